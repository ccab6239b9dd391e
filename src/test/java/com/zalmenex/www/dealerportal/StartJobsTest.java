/*
 * Drives the app's start through AppDriver and checks what it does: the phone-state permission
 * prompt, the version request, the push service registration, and the handling of a newer version
 * or of maintenance. Each test builds a fresh app with AppDriver.launch() or start() and answers
 * permission prompts through the driver. It then reads the screen, the intents that left the app,
 * and the list that requests(...) returns for a path fragment. The download test fetches the
 * update page and the APK directly from BackendServer and compares them with what the app saved.
 */
package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.webkit.WebView;

import com.igexin.sdk.PushManager;
import com.zalmenex.www.dealerportal.Activity.LaunchActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Utils.GeTuiIntentReceiveService;
import com.zalmenex.www.dealerportal.Utils.GeTuiPushService;
import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginActivity;
import com.zalmenex.www.dealerportal.start.AppDriver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

/** J1-J4: the start, the push registration, the version check and the update download. */
public class StartJobsTest extends JobTest {

    @Test
    public void startAsksForThePhonePermissionThenChecksTheVersionAndShowsLogin() {
        // Without start() the permission prompt is still pending, so the first screen is
        // LaunchActivity.
        app = AppDriver.launch();
        assertTrue(app.top() instanceof LaunchActivity);
        assertTrue(app.screen(), app.screen().contains("asks for permission: android.permission.READ_PHONE_STATE"));
        // Granting lets the start send one version request, and with no newer version published in
        // this test it ends at login.
        app.answerPermissions(true);
        assertTrue(app.screen(), app.top() instanceof LoginActivity);
        assertEquals(1, requests("GetAPPVersionUrl?type=android").size());
    }

    @Test
    public void refusingThePhonePermissionOffersTheSettingsAndCancelClosesTheApp() {
        app = AppDriver.launch();
        // Refusing shows a dialog whose title_text and right_text views hold the explanation and
        // the settings button.
        app.answerPermissions(false);
        assertEquals("需要获取手机信息权限，请设置赢在一起APP允许使用获取手机信息权限", text("title_text"));
        assertEquals("前往设置", text("right_text"));
        app.tap("right_text");
        // The newest intent in leftApp() is the one the settings button sent; it opens the app's
        // details page through a package: URI.
        Intent settings = app.leftApp().get(app.leftApp().size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.zalmenex.www.dealerportal", settings.getDataString());

        // A second launch checks the other button: left_text closes the app, so nothing is left on
        // top, and neither refused launch sent a version request.
        app = AppDriver.launch();
        app.answerPermissions(false);
        app.tap("left_text");
        assertNull(app.top());
        assertEquals(0, requests("GetAPPVersionUrl").size());
    }

    @Test
    public void startRegistersTheDeviceForPush() throws Exception {
        // Clearing both private fields of the PushManager singleton means a value left from
        // earlier use of it cannot make the assertions below pass; only this start can set them
        // again.
        for (String name : new String[]{"pushServiceClass", "intentServiceClass"}) {
            Field field = PushManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(PushManager.getInstance(), null);
        }
        start();
        assertEquals(GeTuiPushService.class, PushManager.getInstance().getPushServiceClass());
        assertEquals(GeTuiIntentReceiveService.class, PushManager.getInstance().getIntentServiceClass());
    }

    @Test
    public void aNewerVersionOpensTheUpdatePage() {
        // A published 2.7.0 counts as newer than the installed version, so the start opens the
        // update page instead of login.
        backend().publishVersion("2.7.0");
        start();
        assertTrue(app.screen(), app.top() instanceof WebViewActivity);
        assertEquals("应用更新", app.top().getIntent().getStringExtra("kTitle"));
        // The update page comes from the local BackendServer's /h5/update path.
        assertEquals(BackendServer.start().base() + "/h5/update", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void duringMaintenanceTheStartOffersARetry() {
        backend().maintenance(true);
        start();
        assertEquals("系统维护升级中，敬请谅解！", text("title_text"));
        // Maintenance is switched off before the retry is tapped, so the second version request
        // succeeds; that gives two requests in all.
        backend().maintenance(false);
        app.tap("right_text");
        assertTrue(app.screen(), app.top() instanceof LoginActivity);
        assertEquals(2, requests("GetAPPVersionUrl").size());
    }

    @Test
    public void theDownloadLinkOfTheUpdatePageFetchesTheApkAndStartsTheInstaller() throws Exception {
        // The app saves the APK under external storage, so the storage must report itself as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backend().publishVersion("2.7.0");
        start();
        tapDownloadLink("下载新版本");
        assertTrue(app.screen(), app.screen().contains("asks for permission: android.permission.READ_EXTERNAL_STORAGE"));
        app.answerPermissions(true);
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("立即下载更新？", shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download ends away from the main thread, so waitFor polls until the installer intent
        // has left the app.
        waitFor(() -> !app.leftApp().isEmpty());

        File apk = new File(Environment.getExternalStorageDirectory(), "download/dealerportal.apk");
        // The saved file must be exactly as long as the APK the backend serves.
        assertEquals(download(BackendServer.start().base() + "/files/dealerportal.apk").length, apk.length());
        Intent install = app.leftApp().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's FileProvider, not a file: URI.
        assertEquals("com.zalmenex.www.dealerportal.fileprovider", install.getData().getAuthority());
        assertEquals("dealerportal.apk", install.getData().getLastPathSegment());
    }

    private WebView webView() {
        return (WebView) app.find("webView");
    }

    /**
     * Taps a link of the page on screen that leads to a file: the WebView asks its client, loads the
     * link, and as the answer is no page, hands the URL to its download listener.
     */
    private void tapDownloadLink(String label) throws Exception {
        WebView web = webView();
        // The page is read again over HTTP because the WebView here holds only the URL it was
        // given.
        String page = new String(download(shadowOf(web).getLastLoadedUrl()), StandardCharsets.UTF_8);
        // The link text must equal the label exactly (Pattern.quote keeps its characters literal),
        // and the anchor may carry only an href with no quotes in it.
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(label) + "</a>").matcher(page);
        assertTrue(page, m.find());
        // Escaped ampersands in the href are turned back, so the URL is the one a browser would
        // request.
        String url = m.group(1).replace("&amp;", "&");
        // As in a real WebView, the client decides first; the view loads the URL itself only when
        // the client returns false.
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
        // Either way the URL must end up as the last one loaded.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // An HTML answer would be a page, not a download, so the listener would not be called for
        // it.
        assertTrue(c.getContentType(), !c.getContentType().startsWith("text/html"));
        // Passes a fixed user agent, no content disposition, and the server's own content type and
        // length.
        shadowOf(web).getDownloadListener().onDownloadStart(url, "Mozilla/5.0", null, c.getContentType(), c.getContentLengthLong());
        c.disconnect();
        // Lets the app run what the listener started, such as the storage permission prompt.
        app.settle();
    }

    /**
     * Reads the whole body into memory; the try-with-resources closes the stream even when reading
     * fails.
     */
    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

}
