package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;

import com.zalmenex.www.dealerportal.Model.React.ReactManager;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Utils.AppManager;
import com.zalmenex.www.dealerportal.Utils.CommonUtils;
import com.zalmenex.www.dealerportal.start.AppDriver;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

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
        // The store goes back to its starting data before the app starts, so this test's first
        // calls never see changes an earlier test made.
        backend().reset();
        // Emptying the request log makes counts such as requests("LoginURL").size() count only
        // this test's calls.
        BackendServer.start().clearRequests();
        // These four UserManager statics are found by name through reflection, so renaming one
        // makes getDeclaredField throw NoSuchFieldException and every test fails in setup.
        for (String name : new String[]{"instance", "TireShopCart", "user", "K1User"}) {
            Field field = UserManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field react = ReactManager.class.getDeclaredField("reactManager");
        react.setAccessible(true);
        react.set(null, null);
        // Activities still listed by AppManager would otherwise stay open from the previous test.
        AppManager.getAppManager().finishAllActivity();
        Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // A click time left over from the previous test would otherwise carry into this test's
        // first taps.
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
        // on a cold start the version check and the login may outlast one settle
        waitFor(() -> app.top() instanceof LoginActivity);
        app.type("login_uid_ET", userName);
        app.type("login_pwd_ET", password);
        app.tap("login_commit_Btn");
        // This waits at most 50 settles. A refused login keeps the login screen on top, so the
        // loop runs out and the caller checks the screen itself.
        for (int i = 0; i < 50 && app.top() instanceof LoginActivity; i++) {
            app.settle();
        }
        // Only the main screen gets the delayed location request. Other endings, such as the
        // category choice or the password change, return as they are.
        if (app.top() instanceof MainActivity) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            app.settle();
            app.answerPermissions(false);
        }
        return app;
    }

    /** Taps what shows this text on the top screen (or the clickable view holding it), scrolling its list to it first. */
    protected void tapText(String text) {
        View view = findText(app.top().getWindow().getDecorView(), text);
        // A list is searched only when the text is not already in the tree. A RecyclerView has
        // views only for rows near the visible ones, so a far row must be scrolled to first.
        RecyclerView list = view == null ? findList(app.top().getWindow().getDecorView()) : null;
        for (int i = 0; view == null && list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            app.settle();
            view = findText(app.top().getWindow().getDecorView(), text);
        }
        assertTrue("no " + text + "\n" + app.screen(), view != null);
        // This climbs to the nearest ancestor with a click listener. If none has one, the climb
        // stops at the root and the root is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle();
    }

    /** The first shown TextView below v that shows this text, or null. */
    protected static View findText(View v, String text) {
        // contentEquals compares characters, so a styled CharSequence still matches. isShown also
        // skips views whose ancestors are hidden.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The search is depth-first in child order, so the earliest match in the tree wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() != null) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the TextView with this id name on screen. */
    protected String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The requests the backend answered, as "METHOD /path?query -> status", that hold part. */
    protected static List<String> requests(String part) {
        return BackendServer.start().requests().stream().filter(r -> r.contains(part)).collect(Collectors.toList());
    }

    /** Lets the app run until the condition holds (SOAP answers, scanners and decoders come on their own threads). */
    protected void waitFor(BooleanSupplier condition) {
        // The 15 second limit is wall-clock time. A condition that never holds fails with the
        // screen dump as the message.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            app.settle();
        }
        assertTrue(app.screen(), condition.getAsBoolean());
    }

    /** A picture of a code, black on white, as the camera would see it. */
    protected static Bitmap code(BarcodeFormat format, String text) throws WriterException {
        // QR codes are asked for at 200×200 and other formats at 400×200. The bitmap takes the
        // matrix's own size, which may differ from the asked size.
        int width = format == BarcodeFormat.QR_CODE ? 200 : 400;
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, 200);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** The phone is at a place: GPS on, with its last fix there. */
    protected static void gpsAt(double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // The fix carries the current time rather than 0.
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** The phone has a camera app that takes pictures for others (ACTION_IMAGE_CAPTURE). */
    protected static void cameraApp() {
        ComponentName cameraApp = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // An implicit intent only resolves to activities whose filter includes CATEGORY_DEFAULT.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
    }
}
