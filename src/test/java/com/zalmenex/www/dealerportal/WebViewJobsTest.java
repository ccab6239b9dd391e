/*
 * Opens WebViewActivity on the account manager URL through page(), which logs in first only when
 * no app is running yet. Each test then plays one page action: the chrome client's file chooser, a
 * method of the activity's JavaScript objects, or a link through the client's
 * shouldOverrideUrlLoading. The assertions look at the activity that ends up on top, at intents
 * started on the application or for a result, or at the javascript: URL the activity loads back
 * into its WebView. That last loaded URL is how the app answers the page.
 */
package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.zalmenex.www.dealerportal.Activity.DiscountCoupon.CouponsPageActivity;
import com.zalmenex.www.dealerportal.Activity.GitiHeadlines;
import com.zalmenex.www.dealerportal.Activity.ARActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.TireOrder.TireOrderActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.CustomView.BottomBar.BottomBar;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.adinnet.ui.order.TireOrderAct;
import com.zalmenex.www.dealerportal.zxing.activity.CaptureActivity;
import com.zalmenex.www.dealerportal.zxingbarcode.activity.CaptureBarActivity;
import com.zalmenex.www.dealerportal.zxingqrcode.activity.CaptureQrActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

/**
 * J61-J63: the shared H5 host WebViewActivity. The pages' JavaScript does not run here, so the
 * tests call what the page calls: the file chooser of the WebChromeClient, the methods of the
 * JavaScript objects, and the WebViewClient's shouldOverrideUrlLoading for a link.
 */
public class WebViewJobsTest extends JobTest {

    @Test
    public void formPhotoFromTheCameraGoesBackToTheFileChooser() {
        WebViewActivity web = page();
        // A one-element array lets the lambda store the chosen URIs, since a captured local must
        // stay effectively final.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        // No chooser params are passed; the app shows its own choice dialog.
        shadowOf(webView()).getWebChromeClient().onShowFileChooser(webView(), callback, null);
        app.settle();
        assertTrue(app.screen(), app.screen().contains("请选择图片上传方式"));

        // Checks that the positive button is the camera before clicking it.
        button(DialogInterface.BUTTON_POSITIVE, "相机");
        app.answerPermissions(true);
        // The camera is started for a result, so its intent is read from the activity's
        // started-for-result queue.
        Intent camera = lastStartedForResult(web);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        Uri output = camera.getParcelableExtra("output");
        assertEquals("com.zalmenex.www.dealerportal.fileprovider", output.getAuthority());

        // With null data, the app returns the photo as a file: URI whose last segment matches the
        // FileProvider URI it handed to the camera.
        shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
        app.settle();
        assertEquals(1, chosen[0].length);
        assertTrue(chosen[0][0].toString(), chosen[0][0].toString().startsWith("file:")
                && chosen[0][0].getLastPathSegment().equals(output.getLastPathSegment()));
    }

    @Test
    public void pagePhotoFromTheGalleryIsSentToThePageAsBase64() throws IOException {
        WebViewActivity web = page();
        // showList offers two items, taking a photo (0) and the album (1); item 1 sends a
        // GET_CONTENT pick for images.
        web.showList();
        app.settle();
        assertTrue(app.screen(), app.screen().contains("拍照") && app.screen().contains("相册"));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A small red PNG in the cache dir is returned as the picked file.
        File picture = new File(web.getCacheDir(), "shop.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        app.settle();
        String script = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:getPhoto('") && script.endsWith("')"));
        // Cuts off the getPhoto(' prefix and the closing "')" (two characters); the decoded bytes
        // start with FF D8, so the app re-encodes the PNG as JPEG.
        byte[] jpeg = Base64.getDecoder().decode(script.substring("javascript:getPhoto('".length(), script.length() - 2));
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void scannersReturnTheCodeToThePageOrShowIt() throws WriterException {
        WebViewActivity web = page();
        // After the camera permission, gotoBarcode opens CaptureActivity. A decoded code comes
        // back to the page as a callbackBarcode javascript: URL.
        web.gotoBarcode("");
        app.settle();
        app.answerPermissions(true);
        assertTrue(app.screen(), app.top() instanceof CaptureActivity);
        ((CaptureActivity) app.top()).decodeBitmap(code(BarcodeFormat.QR_CODE, "SN2024050100017"));
        waitFor(() -> app.top() instanceof WebViewActivity);
        assertEquals("javascript:callbackBarcode('SN2024050100017')", shadowOf(webView()).getLastLoadedUrl());

        // The bar code reader shows its result as a toast instead of passing it to the page.
        web.showBarCodeReader();
        app.settle();
        assertTrue(app.screen(), app.top() instanceof CaptureBarActivity);
        ((CaptureBarActivity) app.top()).decodeBitmap(code(BarcodeFormat.CODE_128, "6901234567892"));
        waitFor(() -> app.top() instanceof WebViewActivity);
        assertEquals("6901234567892", ShadowToast.getTextOfLatestToast());

        web.showQRReader();
        app.settle();
        // getClass() is compared exactly, so a subclass of either scanner screen would fail.
        assertEquals(CaptureQrActivity.class, app.top().getClass());
        // Backs out of the QR screen so the combined reader opens from the page.
        app.back();
        web.showQRCodeAndBarCodeReader();
        app.settle();
        assertEquals(CaptureActivity.class, app.top().getClass());
    }

    @Test
    public void pageLinksOpenNativeScreens() {
        // Each step opens a fresh page() on top and then calls one of its methods.
        page().goToTireOrder();
        app.settle();
        assertTrue(app.screen(), app.top() instanceof TireOrderActivity);
        // The order screen gets its position as the string "0", and the question screen gets index
        // 3.
        assertEquals("0", app.top().getIntent().getStringExtra("position"));

        page().goToMyCoupons();
        app.settle();
        assertTrue(app.screen(), app.top() instanceof CouponsPageActivity);

        page().gotoQuestionAnswer("");
        app.settle();
        assertTrue(app.screen(), app.top() instanceof GitiHeadlines);
        assertEquals(3, app.top().getIntent().getIntExtra("index", 0));

        page().AppNewWebVCHandle("活动详情", NetworkUrl.UserManagerUrl + "?page=2");
        app.settle();
        // The new web screen shows the given title and loads the given URL.
        assertTrue(app.screen(), app.screen().contains("活动详情")
                && app.screen().contains("web page " + NetworkUrl.UserManagerUrl + "?page=2"));

        // A link with ActionID=1008 opens the native order screen instead of loading.
        link(page(), NetworkUrl.UserManagerUrl + "?ActionID=1008");
        app.settle();
        assertTrue(app.screen(), app.top() instanceof TireOrderAct);

        page().goToShoppingCart();
        app.settle();
        assertTrue(app.screen(), app.top() instanceof MainActivity);
        // The shopping cart opens MainActivity with bottom bar item 1 selected.
        assertEquals(1, ((BottomBar) app.top().findViewById(R.id.bottomBar)).getCurrentItemPosition());
    }

    @Test
    public void pageLinksLoadInPlaceOrLeaveThePage() {
        WebViewActivity web = page();
        link(web, NetworkUrl.UserManagerUrl + "?store={|storeid|}");
        app.settle();
        // The {|storeid|} placeholder is replaced by the account's store code K2001, and the link
        // loads in the same WebView.
        assertEquals(NetworkUrl.UserManagerUrl + "?store=K2001", shadowOf(webView()).getLastLoadedUrl());

        link(web, NetworkUrl.HOST + "video/intro.mp4");
        // A video link leaves the app through ACTION_VIEW on the same URL.
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(NetworkUrl.HOST + "video/intro.mp4", video.getDataString());
        app.settle();

        web.goToBrowser("https://example.com/guide");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/guide", browser.getDataString());
        // goToBrowser hands the URL to a browser and finishes the page.
        assertTrue(web.isFinishing());
        app.settle();

        page().onBack();
        app.settle();
        // onBack returns to MainActivity.
        assertTrue(app.screen(), app.top() instanceof MainActivity);

        link(page(), "component://ar_f22");
        app.settle();
        assertTrue(app.screen(), app.top() instanceof ARActivity);
    }

    // ---- steps ----

    /** Logs in as retailer01 and opens the page the Mine tab opens for the account manager (10008). */
    private WebViewActivity page() {
        // Logs in only on the first call; later calls stack another page on the running app.
        if (app == null) {
            login("retailer01", "retail123");
        }
        // The activity reads the URL from urlString and the title from kTitle.
        Intent intent = new Intent(app.top(), WebViewActivity.class);
        intent.putExtra("urlString", NetworkUrl.UserManagerUrl);
        intent.putExtra("kTitle", "我的客户经理");
        app.top().startActivity(intent);
        app.settle();
        assertTrue(app.screen(), app.top() instanceof WebViewActivity);
        return (WebViewActivity) app.top();
    }

    private WebView webView() {
        return (WebView) app.top().findViewById(R.id.webView);
    }

    /** A tap on a link of the page (the app then runs on with app.settle()). */
    private static void link(WebViewActivity web, String url) {
        WebView view = (WebView) web.findViewById(R.id.webView);
        // Each link must be taken by the client (true); a link that loads in place is loaded by
        // the client itself, with its URL rewritten.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
    }

    /** The last intent the app started for a result (the driver has already handed it on). */
    private static Intent lastStartedForResult(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Checks the button's label before clicking, so a dialog whose buttons differ fails here.
     */
    private void button(int which, String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        app.settle();
    }

}
