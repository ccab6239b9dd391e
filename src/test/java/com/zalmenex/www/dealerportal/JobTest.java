package com.zalmenex.www.dealerportal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;

import com.zalmenex.www.dealerportal.Model.React.ReactManager;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Utils.AppManager;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.start.AppDriver;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/**
 * Base of the job tests: each test runs the app from its start against the stand-in backend,
 * which begins every test from its data file. The app keeps its session in static singletons,
 * which outlive Robolectric's per-test application, so they are emptied here as a new process
 * would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected AppDriver app;

    @Before
    public void freshProcess() throws Exception {
        backend().reset();
        BackendServer.start().clearRequests();
        for (String name : new String[]{"instance", "TireShopCart", "user", "K1User"}) {
            Field field = UserManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field react = ReactManager.class.getDeclaredField("reactManager");
        react.setAccessible(true);
        react.set(null, null);
        AppManager.getAppManager().finishAllActivity();
        Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // FileProvider keeps each authority's roots, which hold the previous test's folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    protected static Store backend() {
        return BackendServer.start().store();
    }

    /** Launches the app from the launcher and grants the phone permission: it ends on the login screen. */
    protected AppDriver start() {
        app = AppDriver.launch();
        app.answerPermissions(true);
        return app;
    }

    /**
     * Starts the app and logs in with a name and password on the login screen. The home page asks for
     * location a second after it opens (MainFragment's @Permission method): the person declines.
     */
    protected AppDriver login(String userName, String password) {
        start();
        app.type("login_uid_ET", userName);
        app.type("login_pwd_ET", password);
        app.tap("login_commit_Btn");
        if (app.top() instanceof MainActivity) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            app.settle();
            app.answerPermissions(false);
        }
        return app;
    }
}
