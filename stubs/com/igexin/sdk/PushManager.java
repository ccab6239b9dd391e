// Stand-in for GeTui's PushManager (com.igexin.sdk), not the real library. There is no GeTui server here, so
// nothing is registered anywhere and no client id or message ever arrives on its own: it keeps what the app
// asks for (the service classes given to initialize / registerPushIntentService, the tags of setTag, the alias
// of bindAlias) for tests to read. To deliver a push, a test calls the app's GTIntentService callbacks itself.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private String[] tags = new String[0];
    private String tagSn;
    private String alias;
    private String aliasSn;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized <T extends Service> void initialize(Context context, Class<T> userServiceClass) {
        pushServiceClass = userServiceClass;
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
    }

    /** Replaces the tags of this client; 0 (success). */
    public synchronized int setTag(Context context, Tag[] tags, String sn) {
        String[] names = new String[tags.length];
        for (int i = 0; i < tags.length; i++) {
            names[i] = tags[i].getName();
        }
        this.tags = names;
        this.tagSn = sn;
        // Always 0 here, while GeTui can also return failure codes.
        return 0;
    }

    public synchronized boolean bindAlias(Context context, String alias, String sn) {
        this.alias = alias;
        this.aliasSn = sn;
        // Always true, and no result follows through onReceiveCommandResult as it would with
        // GeTui.
        return true;
    }

    public synchronized Class<? extends Service> getPushServiceClass() {
        return pushServiceClass;
    }

    public synchronized Class<? extends GTIntentService> getIntentServiceClass() {
        return intentServiceClass;
    }

    public synchronized String[] getTags() {
        return tags.clone();
    }

    public synchronized String getTagSn() {
        return tagSn;
    }

    public synchronized String getAlias() {
        return alias;
    }

    public synchronized String getAliasSn() {
        return aliasSn;
    }
}
