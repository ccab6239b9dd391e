/*
 * Runs the app the way Android would, keeping its own back stack of activity controllers in step
 * with what the app does. open and followStartedActivities push activities, covering the one
 * below. dropFinished pops finished ones, hands their result down and resumes the new top. settle
 * is the pump behind every action (open, tap, type, back, answerPermissions), so each returns only
 * once the app has gone quiet. Permission requests are not turned into activities: the monitor
 * notes who asked, and the request stays on screen until answerPermissions delivers the answer.
 * screen renders the shown windows as plain text.
 */
package com.zalmenex.www.dealerportal.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.zalmenex.www.dealerportal.Activity.LaunchActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer;

/**
 * Runs the app on Robolectric the way Android would: launches LaunchActivity from the launcher,
 * creates each activity that the app starts, delivers results and permission answers, lets the
 * main looper and the network run, and tells what the screen shows.
 * Used by the start runner ({@link Start}) and by the tests.
 */
public class AppDriver {
    /**
     * settle ends after 400 ms of wall time with nothing changing, or after 20 s in all, even if
     * the app never goes quiet.
     */
    private static final long QUIET_MS = 400, TIMEOUT_MS = 20_000;
    /** A self-signed debug certificate: an installed app is signed, Robolectric's package has no signature. */
    private static final String SIGNING_CERT = "MIIBVTCB+6ADAgECAgh/wkQ2kP9u4zAKBggqhkjOPQQDAjAeMRwwGgYDVQQDExNEZWFsZXIgUG9ydGFsIERlYnVnMCAXDTI2MTIxMzEyMjA0OFoYDzIwNTQwNDMwMTIyMDQ4WjAeMRwwGgYDVQQDExNEZWFsZXIgUG9ydGFsIERlYnVnMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAES8oje988ng9Q3R/CE3ZJe1Y2mHYr4xk7SNLU4j/eGwFVjo+FW+IN2+zodvqQoU6ckB4Qf+bWBcoQv1fRRieEjKMhMB8wHQYDVR0OBBYEFLtHGRuvbPDGNkDzVWymtt42oneHMAoGCCqGSM49BAMCA0kAMEYCIQDxMl6eqS55KOf/i00ZtrMi0ukcL1SCSR4/2eKFK8yVCgIhAN7+COhiWtFJvQfBaN/4LJ/+AsOUWdUBC8zBHzHQbXc7";

    /**
     * Bottom first, so the last element is the top; each controller was set up (created, started,
     * resumed) when added.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * screen prints a toast only when its text differs from the one printed last, so the same text
     * shown twice in a row appears once.
     */
    private String lastToast;
    /** A permission request on screen (the system's permission dialog), waiting for an answer. */
    private Intent permissionRequest;
    /** The activity that asked for the permission request on screen, which gets the answer. */
    private Activity permissionAsker;
    /** The activity that asked for each permission request, noted as it starts the request. */
    private final Map<Intent, Activity> askers = new IdentityHashMap<>();
    /** The intents started for other apps (settings, installer, browser ...), oldest first. */
    private final List<Intent> leftApp = new ArrayList<>();
    /** Activities another activity covers: stopped until they are on top again. */
    private final Set<Activity> stopped = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * The starting activity is known only here, as who; the intent later read from the
     * application's queue carries no caller, so the asker is noted now, keyed by the intent object
     * itself.
     */
    public AppDriver() {
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()
                .addMonitor(new Instrumentation.ActivityMonitor() {
                    @Override
                    public Instrumentation.ActivityResult onStartActivity(Context who, Intent started, Bundle options) {
                        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                            askers.put(started, (Activity) who);
                        }
                        // Null lets the start go on as usual, so the intent still reaches the
                        // queue that followStartedActivities reads.
                        return null;
                    }
                });
    }

    /**
     * The backend starts before any activity so the first requests reach it, and the package gets
     * a signature before LaunchActivity is created so code reading it finds one.
     */
    public static AppDriver launch() {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(Base64.getDecoder().decode(SIGNING_CERT))};
        AppDriver driver = new AppDriver();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        driver.open(intent);
        return driver;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Creates the activity of an intent on top of the stack. */
    public Activity open(Intent intent) {
        // The intent needs an explicit component; classOf throws IllegalStateException when its
        // class does not exist.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = classOf(intent);
        // The old top is paused and stopped before setup resumes the new one, in the order Android
        // uses.
        coverTop();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        settle();
        return top();
    }

    /** Runs the main looper, the clock and the network until nothing has changed for a while. */
    public void settle() {
        // Each pass advances the looper clock 50 ms and sleeps at least 20 ms of wall time, so the
        // 400 ms quiet window is at most 20 passes, about 1 s of looper time.
        long end = System.currentTimeMillis() + TIMEOUT_MS, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < QUIET_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The single | runs both every pass; with || the finished activities would not be
            // dropped in a pass that started one.
            boolean changed = followStartedActivities() | dropFinished();
            // a request still on the way (OkGo's, or any other being answered) is not quiet: its answer is yet to come
            boolean waiting = OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0
                    || BackendServer.running() != null && BackendServer.running().busy();
            // A non-idle looper still has messages due, so the quiet window starts over.
            if (changed || waiting || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            try {
                // The sleep gives the network and backend threads real time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and settle gives up at once.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private boolean followStartedActivities() {
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // Drains every intent started since the last pass, in order.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            changed = true;
            // The request is kept as the dialog on screen; removing it from askers keeps the map
            // from growing.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                permissionRequest = next;
                permissionAsker = askers.remove(next);
            } else if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                coverTop();
                // Same as open, without its settle, since settle is what is running.
                stack.add(Robolectric.buildActivity(classOf(next), next).setup());
            } else {
                leftApp.add(next);
                System.out.println("(leaves the app: " + next + ")");
            }
        }
        return changed;
    }

    /** Pauses and stops the top activity, as Android does when another activity covers it. */
    private void coverTop() {
        Activity below = top();
        // stopped.add is false for an activity already stopped, so two starts in one pass pause
        // and stop it once.
        if (below != null && !below.isFinishing() && !below.isDestroyed() && stopped.add(below)) {
            stack.get(stack.size() - 1).pause().stop();
        }
    }

    private boolean dropFinished() {
        boolean changed = false;
        // Walking from the end keeps removals from shifting the entries still to visit.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                Activity finished = c.get();
                stack.remove(i);
                boolean covered = stopped.remove(finished);
                if (!finished.isDestroyed()) {
                    // An activity that was not covered is still resumed and must be paused and
                    // stopped before it is destroyed.
                    if (!covered) {
                        c.pause().stop();
                    }
                    c.destroy();
                }
                // Only a finished top with an activity below hands on a result. With stack [A, B,
                // C] and C finished at i = 2, the size drops to 2, so B gets the result and is
                // resumed; if only B finished, 2 ≠ 1 and nothing resumes.
                if (i > 0 && i == stack.size()) {
                    ShadowActivity shadow = shadowOf(finished);
                    Activity below = stack.get(i - 1).get();
                    if (finished.getCallingActivity() != null || shadow.getResultIntent() != null) {
                        // A copy of the finished activity's own intent stands for the request that
                        // started it.
                        shadowOf(below).receiveResult(new Intent(finished.getIntent()),
                                shadow.getResultCode(), shadow.getResultIntent());
                    }
                    // Only a stopped activity needs restart; resume follows in either case.
                    if (stopped.remove(below)) {
                        stack.get(i - 1).restart();
                    }
                    stack.get(i - 1).resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no such activity: " + intent.getComponent(), e);
        }
    }

    /** The intents the app started for other apps (settings, installer, browser ...), oldest first. */
    public List<Intent> leftApp() {
        return new ArrayList<>(leftApp);
    }

    /** Answers the permission request on screen, as the system's permission dialog would. */
    public void answerPermissions(boolean grant) {
        if (permissionRequest == null) {
            throw new IllegalStateException("no permission request on screen");
        }
        // One answer per permission name, all the same.
        String[] names = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Granting updates the shadow application, so later permission checks pass; a denial
        // changes nothing, so they still fail.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        Intent request = permissionRequest;
        // Cleared first, so a second answer with no new request throws.
        permissionRequest = null;
        // The answer goes to the asking activity as a RESULT_OK result carrying names and results,
        // in the platform dialog's form, which the activity turns into its permission callback.
        shadowOf(permissionAsker).receiveResult(request, Activity.RESULT_OK, answer);
        settle();
    }

    /** The view with this id name on any window, the top one first. */
    public View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> roots = roots();
        // Roots are walked from the last one listed, taken as the top, so a dialog's view wins
        // over the activity beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on screen");
    }

    public void tap(String idName) {
        View v = find(idName);
        // The click runs the listener as a tap would; settle then follows any screens it starts or
        // closes.
        v.performClick();
        settle();
    }

    public void type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        settle();
    }

    public void back() {
        // Usually finishes the top activity; settle's dropFinished then pops it and resumes the
        // one below.
        top().onBackPressed();
        settle();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            // Windows whose views are not shown, such as those of covered activities, are left
            // out.
            if (root != null && root.isShown()) {
                roots.add(root);
            }
        }
        return roots;
    }

    /** What a person sees: the top activity, its windows and dialogs, the last toast. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = top();
        out.append("== ").append(activity == null ? "(no activity)" : activity.getClass().getSimpleName()).append('\n');
        for (View root : roots()) {
            out.append("-- window ").append(root.getClass().getSimpleName()).append('\n');
            dump(root, out, "  ");
        }
        if (permissionRequest != null) {
            out.append("-- asks for permission: ").append(String.join(", ",
                    permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))).append('\n');
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            out.append("-- toast: ").append(toast).append('\n');
            lastToast = toast;
        }
        return out.toString();
    }

    private static void dump(View v, StringBuilder out, String indent) {
        // Both INVISIBLE and GONE views are skipped together with their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids made by View.generateViewId (as in FixLoadMoreView) have no entry name, so idName
        // gives null and the line has no id prefix.
        String id = v.getId() > 0 && v.getResources() != null ? idName(v) : null;
        String line = null;
        // EditText and CompoundButton are checked before TextView because both are TextViews; an
        // empty field with a hint prints as "[] (hint)".
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            line = "[" + e.getText() + "]" + (e.getText().length() == 0 && e.getHint() != null ? " (" + e.getHint() + ")" : "");
        } else if (v instanceof CompoundButton) {
            line = (((CompoundButton) v).isChecked() ? "(x) " : "( ) ") + ((TextView) v).getText();
        } else if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            // A TextView with no text prints nothing.
            line = text.length() > 0 ? text.toString() : null;
        } else if (v instanceof WebView) {
            line = "web page " + shadowOf((WebView) v).getLastLoadedUrl();
        } else if (v instanceof ImageView && id != null && v.hasOnClickListeners()) {
            line = "(icon)";
        }
        if (line != null) {
            // Line breaks become spaces so each view is one line; the indent never grows, so the
            // tree prints flat.
            out.append(indent).append(id != null ? id + ": " : "").append(line.replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), out, indent);
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            // A view whose id has no entry name is printed without one.
            return null;
        }
    }
}
