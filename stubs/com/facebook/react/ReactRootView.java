// Stand-in for React Native's ReactRootView (com.facebook.react), not the real library. No JS renders here, so
// the view shows which component it was started with and its initial props as text, and tells the JS host
// ("AppRegistry.runApplication", see ReactContext.getJSCalls).
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.TreeSet;

public class ReactRootView extends FrameLayout {
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      Bundle initialProperties) {
        if (reactInstanceManager == null) {
            throw new NullPointerException("startReactApplication needs a ReactInstanceManager");
        }
        // A second start replaces the label here; the real root view throws if already attached.
        jsModuleName = moduleName;
        appProperties = initialProperties == null ? new Bundle() : new Bundle(initialProperties);
        StringBuilder text = new StringBuilder("React component: ").append(moduleName);
        for (String key : new TreeSet<>(appProperties.keySet())) {
            text.append('\n').append(key).append(" = ").append(appProperties.get(key));
        }
        TextView label = new TextView(getContext());
        label.setText(text);
        removeAllViews();
        addView(label);
        reactInstanceManager.attachRootView(this);
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }
}
