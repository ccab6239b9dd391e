/*
 * Exercises the stock-in screen that opens from the home page tile with ActionID 1021: the
 * distance check against the store, the camera permission, typed and camera-decoded tire codes, a
 * photo appeal for an unknown code, submit and history. openStockIn logs in, places the phone with
 * a GPS fix and a back camera, taps the tile link through the home WebView's client, and answers
 * the location prompt and then the camera prompt. Codes arrive through typeCode's manual entry or
 * as a generated barcode image handed to the ZBarView. Results are read from toasts, the driver's
 * screen text, the backend data and the recorded StockInScanTire requests. For an appeal, the test
 * writes a photo into the file that the camera intent's FileProvider URI points to.
 */
package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import cn.bingoogolapple.qrcode.zbar.ZBarView;
import cn.finalteam.galleryfinal.CameraActivity;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.adinnet.StockInActivity;
import com.zalmenex.www.dealerportal.adinnet.WebAct;
import com.zalmenex.www.dealerportal.adinnet.constants.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/** J90-J93: stock-in of tires by scan, appeal with a photo, submit, history. */
public class StockInJobsTest extends JobTest {
    /**
     * This point counts as inside the store for retailer01; farFromTheStoreSubmitIsDisabled uses
     * 31.30, 121.60 instead.
     */
    private static final double STORE_LAT = 31.188, STORE_LON = 121.437;

    @Test
    public void typedAndScannedTiresAreCheckedAndListed() throws WriterException {
        openStockIn(STORE_LAT, STORE_LON);
        typeCode("6211000001");
        assertEquals("识别成功\n\n205/55R16 Comfort 228", ShadowToast.getTextOfLatestToast());
        ZBarView camera = (ZBarView) app.find("zbarview");
        // After a typed code the camera is still spotting, so a second code can be decoded from a
        // frame.
        assertTrue(camera.isSpotting());
        // code(...) renders the barcode as an image, and decodeFrame hands it to the view as if
        // the camera had captured it.
        camera.decodeFrame(code(BarcodeFormat.CODE_128, "6211000002"));
        app.settle();
        String screen = app.screen();
        // The list shows the last code's barcode, and the count covers both tires.
        assertTrue(screen, screen.contains("tvSpec: 205/55R16") && screen.contains("tvPattern: Comfort 228")
                && screen.contains("tvCount: 2条") && screen.contains("tvBarCode: 6211000002"));
        List<String> scans = requests("StockInScanTire");
        assertEquals(2, scans.size());
        // The typed code is sent with operationType=1 and the scanned one with operationType=2.
        // The longitude sent starts with 121.44, which is not the raw 121.437.
        assertTrue(scans.get(0), scans.get(0).contains("barCode=6211000001&systemEntryId=1&operationType=1&longitude=121.44"));
        assertTrue(scans.get(1), scans.get(1).contains("barCode=6211000002&systemEntryId=1&operationType=2"));
    }

    @Test
    public void aStoreWithoutCoordinatesStocksInWithoutALocation() {
        login("retailer02", "retail456");
        // No location prompt is answered here: the first prompt after the tap is the camera.
        placeAndCamera(STORE_LAT, STORE_LON);
        tapHomeLink(NetworkUrl.HOST + "h5/action?ActionID=1021&K1ReplaceK2=false");
        assertTrue(app.screen(), app.screen().contains("asks for permission: android.permission.CAMERA"));
        app.answerPermissions(true);
        typeCode("6211000005");
        assertEquals("识别成功\n\n295/80R22.5 GAR820", ShadowToast.getTextOfLatestToast());
        assertTrue(app.screen(), app.screen().contains("tvBarCode: 6211000005"));
        List<String> scans = requests("StockInScanTire");
        assertEquals(1, scans.size());
        // Each recorded request ends with its response status. The store has no coordinates, so
        // both longitude and latitude are sent as 0.0.
        assertTrue(scans.get(0), scans.get(0).contains("barCode=6211000005&") && scans.get(0).endsWith("&operationType=1&longitude=0.0&latitude=0.0 -> 200"));
    }

    @Test
    public void anUnknownCodeIsAppealedWithAPhoto() throws IOException {
        openStockIn(STORE_LAT, STORE_LON);
        typeCode("6211999999");
        // An unknown code gets the appeal toast and a storage permission prompt for the photo.
        assertEquals("无效胎号，可拍照申诉", ShadowToast.getTextOfLatestToast());
        assertTrue(app.screen(), app.screen().contains(
                "asks for permission: android.permission.WRITE_EXTERNAL_STORAGE, android.permission.READ_EXTERNAL_STORAGE"));
        app.answerPermissions(true);
        takePhoto();
        assertTrue(app.top() instanceof StockInActivity);
        // The photo is uploaded once, and the code is still added to the list as one tire.
        assertEquals(1, requests("UploadZhibaokaFeedBackImage").size());
        String screen = app.screen();
        assertTrue(screen, screen.contains("tvBarCode: 6211999999") && screen.contains("tvCount: 1条"));
        // ivAbnormal marks the appealed tire.
        assertEquals(View.VISIBLE, app.find("ivAbnormal").getVisibility());
    }

    @Test
    public void submittingStocksTheTiresInAndShowsTheDetail() {
        openStockIn(STORE_LAT, STORE_LON);
        typeCode("6211000001");
        typeCode("6211000002");
        app.tap("tvSubmit");
        assertTrue(app.screen(), app.top() instanceof WebAct);
        // The first stockIns entry in the backend holds both tires and the account's store code
        // K2001.
        JsonObject stockIn = backend().data().getAsJsonArray("stockIns").get(0).getAsJsonObject();
        assertEquals(2, stockIn.getAsJsonArray("tireItems").size());
        assertEquals("K2001", stockIn.get("_partner").getAsString());
        String id = stockIn.get("purchaseOrderID").getAsString();
        String page = shadowOf((WebView) app.find("webView")).getLastLoadedUrl();
        // The detail URL carries type=1 and the backend's order id, then tbpx (its value
        // unchecked), and ends with the account's token.
        assertTrue(page, page.startsWith(Constants.STOCK_DETAIL + "&type=1&purchaseOrderID=" + id + "&tbpx="));
        assertTrue(page, page.endsWith("&token=" + backend().tokenOf("retailer01")));
    }

    @Test
    public void historyOpensTheStockInRecordsPageWhichLeadsBackToTheScan() {
        openStockIn(STORE_LAT, STORE_LON);
        app.tap("tvHistory");
        assertTrue(app.top() instanceof WebAct);
        WebView web = (WebView) app.find("webView");
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(NetworkUrl.STOCK + "/scansale/k2inv/input_record?&tbpx="));
        assertTrue(page, page.endsWith("&token=" + backend().tokenOf("retailer01")));
        ((WebAct.AndroidInterface) shadowOf(web).getJavascriptInterface("myObject")).goToStockInScan();
        app.settle();
        assertTrue(app.screen(), app.top() instanceof StockInActivity);
        // Each opening of StockInActivity checks the distance once, so opening it a second time
        // makes two requests.
        assertEquals(2, requests("VerifyCustomerDistanceStoreScope").size());
    }

    // Rules the jobs rest on.

    @Test
    public void openingTheScreenAsksForLocationOnce() {
        login("retailer01", "retail123");
        placeAndCamera(STORE_LAT, STORE_LON);
        tapHomeLink(NetworkUrl.HOST + "h5/action?ActionID=1021&K1ReplaceK2=false");
        assertTrue(app.top() instanceof StockInActivity);
        // Location is asked for before the camera.
        assertTrue(app.screen(), app.screen().contains(
                "asks for permission: android.permission.ACCESS_FINE_LOCATION, android.permission.ACCESS_COARSE_LOCATION"));
        app.answerPermissions(true);
        assertTrue(app.screen(), app.screen().contains("asks for permission: android.permission.CAMERA"));
        // Granting location leads to one distance check before the camera prompt is answered.
        assertEquals(1, requests("VerifyCustomerDistanceStoreScope").size());
    }

    @Test
    public void farFromTheStoreSubmitIsDisabled() {
        openStockIn(31.30, 121.60);
        // Away from the store the screen shows the in-store notice, submit is disabled, and the
        // bottom bar is hidden.
        assertTrue(app.screen(), app.screen().contains("请在门店内操作"));
        assertFalse(app.find("tvSubmit").isEnabled());
        assertFalse(app.find("llBottom").isShown());
    }

    @Test
    public void wrongAndRepeatedCodesAreRefused() {
        openStockIn(STORE_LAT, STORE_LON);
        typeCode("62110");
        // A five-digit code is refused on the phone itself and sends no request.
        assertEquals("胎号输入有误，请检查后再操作", ShadowToast.getTextOfLatestToast());
        typeCode("6211000001");
        typeCode("6211000001");
        // A repeated code is refused before any request, so only the first 6211000001 reaches the
        // backend.
        assertEquals("该胎号已经添加过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests("StockInScanTire").size());
    }

    /** Logs in and opens the stock-in tile (ActionID 1021) at a place; grants location, then the camera if it starts. */
    private void openStockIn(double lat, double lon) {
        login("retailer01", "retail123");
        placeAndCamera(lat, lon);
        tapHomeLink(NetworkUrl.HOST + "h5/action?ActionID=1021&K1ReplaceK2=false");
        // The first grant is for location. The second is answered only when a camera prompt is on
        // screen, so the helper works whether or not one follows.
        app.answerPermissions(true);
        if (app.screen().contains("asks for permission: android.permission.CAMERA")) {
            app.answerPermissions(true);
        }
        assertTrue(app.top() instanceof StockInActivity);
    }

    /** The phone is at a place (GPS on), has a back camera and a camera app. */
    private static void placeAndCamera(double lat, double lon) {
        // Registers a camera app and a GPS fix, then adds a back-facing camera with id 0 so the
        // scanner view can open one.
        cameraApp();
        gpsAt(lat, lon);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** A tap on a link of the home page: the page's WebViewClient gets the link. */
    private void tapHomeLink(String url) {
        WebView web = (WebView) app.find("webView");
        // The client's return value is ignored; the tile link is expected to open the native
        // screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        app.settle();
    }

    /** "无法识别？手动输入", the code, then confirm. */
    private void typeCode(String code) {
        // Taps tvUnrecognized only while the entry field is hidden, so repeated calls reuse the
        // open field.
        if (!app.find("etCode").isShown()) {
            app.tap("tvUnrecognized");
        }
        app.type("etCode", code);
        app.tap("tvConfirm");
    }

    /** The system camera app takes the photo GalleryFinal's camera screen asks for. */
    private void takePhoto() throws IOException {
        assertTrue(app.screen(), app.top() instanceof CameraActivity);
        // The newest intent that left the app is the capture request CameraActivity sent.
        Intent asked = app.leftApp().get(app.leftApp().size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 64×48 dark grey JPEG is written where EXTRA_OUTPUT points, as a camera app would write
        // it.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.DKGRAY);
        try (OutputStream o = new FileOutputStream(fileOf(out))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // Result data is null because the photo is passed back through the output file, not
        // through the intent.
        shadowOf(app.top()).receiveResult(asked, Activity.RESULT_OK, null);
        app.settle();
    }

    /** The file behind a uri of the app's FileProvider (the roots of res/xml/file_paths.xml the camera uses). */
    private static File fileOf(Uri uri) {
        // The first path segment names the file_paths.xml root: "external" maps to external
        // storage and anything else to the app's files dir; the other segments are joined under
        // it, so external/DCIM/a.jpg becomes DCIM/a.jpg under external storage.
        List<String> path = uri.getPathSegments();
        File root = path.get(0).equals("external") ? Environment.getExternalStorageDirectory()
                : RuntimeEnvironment.getApplication().getFilesDir();
        return new File(root, String.join("/", path.subList(1, path.size())));
    }

}
