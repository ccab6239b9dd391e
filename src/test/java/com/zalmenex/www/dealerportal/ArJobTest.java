package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.cysavan.sdk.texture.CameraPreview;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zalmenex.www.dealerportal.Activity.ARActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import backend.ArModelZip;
import backend.BackendServer;

/** J119: the AR tire showcase from the home page's AR link. */
public class ArJobTest extends JobTest {

    /** The device: FileDownloader's download service, a Wi-Fi network, free storage, and music that plays. */
    @Before
    public void device() {
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // FileDownloader binds its separate-process service; registering this binder lets
        // bindService connect within the test process, so downloads run inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service).create().get()
                        .onBind(service));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The external cache dir reports 100,000 blocks, 50,000 of them free and available, so a
        // free-space check finds room.
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 100_000, 50_000, 50_000);
        // Every media source reports a 1000 ms duration with no preparation delay, so playback can
        // prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void arLinkDownloadsTheModelAndShowsTheTireOnceTheLabelIsSeen() throws Exception {
        login("retailer01", "retail123");
        WebView home = (WebView) app.find("webView");
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, "component://ar_f22");
        app.settle();
        assertTrue(app.screen(), app.top() instanceof ARActivity);
        app.answerPermissions(true);
        waitFor("scan_view");
        // The backend's request log must show that the ar_f22 archive was fetched; the log doubles
        // as the failure message.
        assertTrue(BackendServer.start().requests().toString(),
                BackendServer.start().requests().stream().anyMatch(r -> r.startsWith("GET /files/ar/ar_f22.zip")));
        showTheLabelToTheCamera();
        waitFor("buy_rb");
        assertTrue(app.screen(), app.screen().contains("home_quit_btn"));
        // On an older device, starting the wheel with x2 checked unchecks it and says speed is not supported
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is restored in the finally block, so later tests see the real value even if a
        // tap throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            app.tap("home_x2_cb");
            // Cleared after checking x2, so the latest toast can only come from starting the
            // wheel.
            ShadowToast.reset();
            app.tap("wheel_info_rb");
            // The sleep gives background work time to post to the main looper before settle runs
            // it.
            Thread.sleep(500);
            app.settle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertFalse(((CheckBox) app.find("home_x2_cb")).isChecked());
        assertEquals("Android版本过低不支持该功能", ShadowToast.getTextOfLatestToast());
    }

    /** The camera that the AR view opened sees the tire label. */
    private void showTheLabelToTheCamera() throws Exception {
        // CameraPreview keeps its Camera in a private field; reflection reaches the instance the
        // AR view opened, so frames can be fed through that camera's preview callback.
        Field field = CameraPreview.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraPreview.getInstance());
        byte[] frame = ArModelZip.labelFrame(1280, 720, 0.4);
        // Feeds up to five frames 300 ms apart and stops as soon as buy_rb shows; the test asserts
        // on the button afterwards through waitFor.
        for (int i = 0; i < 5 && !shown("buy_rb"); i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(300);
            app.settle();
        }
    }

    private void waitFor(String idName) throws InterruptedException {
        // Polls every 200 ms for up to 30 seconds, settling the looper each time, then asserts
        // with the screen and the request log as the message.
        long end = System.currentTimeMillis() + 30_000;
        while (!shown(idName) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            app.settle();
        }
        assertTrue(app.screen() + BackendServer.start().requests(), shown(idName));
    }

    private boolean shown(String idName) {
        try {
            // find throws IllegalArgumentException for an id name it cannot resolve, and that
            // counts as not shown.
            return app.find(idName).isShown();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
