package com.zalmenex.www.dealerportal.Utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities. The base screens add themselves on create and move themselves to
 * the top on resume, so the top is the screen the user sees. Activities that have finished or been
 * destroyed are dropped whenever the stack is read, since no base class removes them.
 */
public class AppManager {

    /**
     * Created with the class, so getAppManager needs no lock and never returns null.
     */
    private static final AppManager instance = new AppManager();

    /**
     * Oldest first; the last element is the current activity.
     */
    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * Puts the activity on top of the stack; an activity already held is not added twice.
     */
    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removing first keeps a single entry per activity and lifts one already held to the top.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /**
     * Moves a resumed activity back to the top, adding it if it was not held yet.
     */
    public synchronized void updateActivity(Activity activity) {
        addActivity(activity);
    }

    /**
     * The activity on top of the stack that is still alive, or null when there is none.
     */
    public synchronized Activity currentActivity() {
        prune();
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /**
     * Finishes every held activity and empties the stack. An activity started just before this
     * call is not held yet, so it survives.
     */
    public synchronized void finishAllActivity() {
        // The loop runs over a copy of a stack already cleared, so anything reaching the stack
        // during finish() cannot disturb it.
        List<Activity> activities = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Leaves the app: finishes every activity, then ends the process.
     */
    public void AppExit(Context context) {
        finishAllActivity();
        // Ends this process at once: nothing after AppExit runs, and onDestroy of the finished
        // activities may never be called.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void prune() {
        // Walking backwards means removing index i shifts only entries already checked.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            // isDestroyed exists from API 17 on.
            if (activity.isFinishing() || activity.isDestroyed()) {
                activityStack.remove(i);
            }
        }
    }
}
