/*
 * Robolectric tests that drive the warranty-card scan screen and the screens it leads to through
 * the shared `app` driver and the recording backend inherited from JobTest. Each test logs in,
 * places the GPS, opens the scan screen and feeds in serials in one of three ways: a hand-typed
 * row (`typeSerial`), key events from a fake external keyboard (`gunScan`), or a QR code drawn
 * into a camera preview frame (`frame`). It then checks three things: the rows under
 * `qr_code_info_layout`, the request URLs the backend recorded, and the JSON the backend stored.
 * The asserted `operationType` differs by entry path: 1 typed, 2 camera, 4 scan gun. Tests that
 * stop the backend leave it down until the next test starts it again.
 */
package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.FeedBackActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.GitiPostResultActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.GitiPostUserInfoActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.GitiPostUserInfoManager;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.ScanZhiBaoKaActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.WarrantyApplySuccessActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.QRCodeScanner.Camera.CameraManager;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.ZhibaokaHistoryActivity;
import com.zalmenex.www.dealerportal.Model.Zhibaoka.ZhibaokaInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;

import backend.BackendServer;

/** J77-J84: warranty-card scan (typed, scan gun, camera), location check, feedback, owner, car, result, history. */
public class WarrantyJobsTest extends JobTest {

    @Test
    public void typedSerialsAreLookedUpAndListed() {
        // 31.188, 121.437 is the position these tests use to pass the store check; the blocked
        // test uses 31.30, 121.60 instead.
        openScan(31.188, 121.437);
        typeSerial("6211000001");
        typeSerial("6211000002");
        // Each saved serial keeps its own row, so two saves give two rows, and the screen text
        // shows the second serial.
        assertEquals(2, rows().getChildCount());
        assertTrue(app.screen(), app.screen().contains("infoText2: 6211000002"));
        // Index 0 is the first lookup sent, so its URL must carry the first serial and the
        // typed-entry operation type.
        assertTrue(requests("CheckLuntaiNumberUrl").get(0).contains("SerialNumber=6211000001"));
        assertTrue(requests("CheckLuntaiNumberUrl").get(0).contains("operationType=1"));
    }

    @Test
    public void farFromTheStoreTheScanIsBlocked() {
        openScan(31.30, 121.60);
        assertTrue(app.screen(), app.screen().contains("请在门店内操作"));
        // Because the scan is blocked, this tap adds no row, which is why the count stays 0 and no
        // lookup goes out.
        typeSerialIfAllowed();
        assertEquals(0, rows().getChildCount());
        assertTrue(requests("CheckLuntaiNumberUrl").isEmpty());
    }

    @Test
    public void registerTheCarOwnerWithACarAndSeeTheCard() {
        openScan(31.188, 121.437);
        typeSerial("6211000001");
        typeSerial("6211000002");
        app.tap("warranty_apply_text");
        assertTrue(app.top() instanceof GitiPostUserInfoActivity);
        app.type("edit_name_text", "赵先生");
        app.type("edit_phone_text", "13912345678");
        app.tap("auth_text");
        // The code request is confirmed by toast; the code typed next is read back from the
        // backend's record for that phone number.
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        app.type("edit_auth_text", backend().smsCode("13912345678"));
        app.tap("edit_type_text");
        pick("rv_contacts", "本田");
        pick("rv_model", "雅阁");
        // The field joins the picked brand's label with a model value that differs from the tapped
        // row text "雅阁".
        assertEquals("本田 accord", text("edit_type_text"));
        // leaving keeps the car for the next time the form opens
        app.back();
        app.tap("warranty_apply_text");
        assertEquals("本田 accord", text("edit_type_text"));
        // The stored brand value ("honda") differs from the label shown, so both are checked.
        assertEquals("honda", GitiPostUserInfoManager.getUserInfoCarpinpaValue(app.top()));
        app.type("edit_price_text", "1600");
        app.tap("bottom_post_text");
        assertTrue(app.top() instanceof GitiPostResultActivity);
        assertEquals("赵先生", text("name_text"));
        // "2条" counts the two serials saved before applying; the stored card also carries two
        // items.
        assertEquals("2条", text("number_text"));
        assertEquals("销售奖励 10 元", text("feedback_text"));
        JsonObject card = backend().data().getAsJsonArray("warrantyCards").get(0).getAsJsonObject();
        assertEquals("13912345678", card.get("CustPhone").getAsString());
        // A card registration is stored as OrderType A1, while a sale without a card (next test)
        // is stored as B1.
        assertEquals("A1", card.get("OrderType").getAsString());
        assertEquals(2, card.getAsJsonArray("WarrantyCardItemHistoryViewModel").size());
    }

    @Test
    public void sellWithoutACardThenFindTheSaleInTheHistory() {
        openScan(31.188, 121.437);
        typeSerial("6211000002");
        app.tap("not_warranty_apply_text");
        app.tap("bottom_post_text");
        assertTrue(app.screen(), app.top() instanceof WarrantyApplySuccessActivity);
        assertEquals("B1", backend().data().getAsJsonArray("warrantyCards").get(0).getAsJsonObject().get("OrderType").getAsString());
        app.back();
        app.tap("historyRecords");
        assertTrue(app.top() instanceof ZhibaokaHistoryActivity);
        // Either the serial or the tire model is accepted, since the history row may show either.
        assertTrue(app.screen(), app.screen().contains("6211000002") || app.screen().contains("Comfort 228"));
        assertEquals(1, requests("RequestZhibaokaHistoryUrl?PartnerCode=K2001").size());
    }

    @Test
    public void wrongSerialsAndAnEmptyOwnerAreRefused() {
        openScan(31.188, 121.437);
        // A five-digit serial is refused by a toast before any lookup, so no request is recorded.
        typeSerial("62110");
        assertEquals("胎号输入有误，请检查后再操作", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("CheckLuntaiNumberUrl").isEmpty());
        // The refused row is removed so that only the next entry's row is left.
        rows().getChildAt(0).findViewById(R.id.edit_qr_info_cancel).performClick();
        typeSerial("6211999999");
        // An unknown serial opens the photo-feedback prompt, which is closed before going on.
        assertTrue(app.screen(), app.screen().contains("feedback_text: 未能识别该条码，请拍照反馈"));
        app.tap("feedback_close");
        rows().getChildAt(0).findViewById(R.id.edit_qr_info_cancel).performClick();
        typeSerial("6211000001");
        app.tap("warranty_apply_text");
        app.tap("bottom_post_text");
        // An empty owner name stops the submit on the client, so the apply URL is never called.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("ApplyZhibaokaUrl").isEmpty());
    }

    @Test
    public void scanGunSerialIsLookedUpAndListed() {
        openScan(31.188, 121.437);
        // An external alphabetic keyboard with id 7 is built to play the scan gun; registering it
        // with the InputManager shadow lets the screen look it up by id.
        InputDevice gun = new InputDevice.Builder().setId(7).setName("Barcode scanner").setExternal(true)
                .setSources(InputDevice.SOURCE_KEYBOARD).setKeyboardType(InputDevice.KEYBOARD_TYPE_ALPHABETIC).build();
        shadowOf(app.top().getSystemService(InputManager.class)).addInputDevice(gun);
        for (char c : "6211000001".toCharArray()) {
            // Digit to keycode, e.g. '6' gives KEYCODE_0 + 6, which is KEYCODE_6; only digit
            // characters map correctly.
            gunKey(gun, KeyEvent.KEYCODE_0 + (c - '0'));
        }
        // Enter ends the serial, and the lookup is expected only after it.
        gunKey(gun, KeyEvent.KEYCODE_ENTER);
        app.settle();
        assertEquals(1, rows().getChildCount());
        assertTrue(app.screen(), app.screen().contains("infoText2: 6211000001"));
        // A scan-gun entry is reported with operationType 4.
        assertTrue(requests("CheckLuntaiNumberUrl").get(0).contains("operationType=4"));
    }

    @Test
    public void scanGunSerialBeforeTheStoreCheckIsHeldBack() {
        login("retailer01", "retail123");
        gpsAt(31.188, 121.437);
        app.tap("scan_image");
        // The permission prompts are still unanswered here, so the gun serial must not reach the
        // lookup; after both are granted the same scan adds a row.
        gunScan("6211000001");
        assertTrue(requests("CheckLuntaiNumberUrl").isEmpty());
        app.answerPermissions(true);
        app.answerPermissions(true);
        gunScan("6211000001");
        assertEquals(1, rows().getChildCount());
    }

    @Test
    public void aFailedLookupDoesNotBlockTheNextSave() {
        openScan(31.188, 121.437);
        BackendServer.running().stop(); // the network is gone; the next test starts the backend again
        typeSerial("6211000001");
        assertEquals("数据请求失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the assertion below see only a toast raised by the second save.
        ShadowToast.reset();
        // Saving the same row again must still reach the network and fail the same way; a stuck
        // first lookup would show no new toast.
        rows().getChildAt(0).findViewById(R.id.edit_qr_info_save).performClick();
        app.settle();
        assertEquals("数据请求失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraFrameWithASerialIsDecodedAndLookedUp() throws Exception {
        openScan(31.188, 121.437);
        // the preview surface comes up, as Android reports it (Robolectric's SurfaceView never does)
        SurfaceView surface = surfaceView((ViewGroup) app.top().getWindow().getDecorView());
        // `toArray` copies the callbacks first, so a callback that changes the list while the loop
        // runs cannot disturb it.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(surface.getHolder());
        }
        app.settle();
        // the camera the scanner opened; its next preview frame shows the code
        Field field = CameraManager.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        // The frame is built at the camera's own preview size so that the byte length matches what
        // the decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("6211000002", size.width, size.height));
        // The loop settles at most five times and stops as soon as a row appears.
        for (int i = 0; i < 5 && rows().getChildCount() == 0; i++) {
            app.settle(); // the frame is decoded on the scanner's own thread
        }
        assertEquals(1, rows().getChildCount());
        assertTrue(app.screen(), app.screen().contains("infoText2: 6211000002"));
        assertTrue(requests("CheckLuntaiNumberUrl").get(0).contains("operationType=2"));
    }

    @Test
    public void unknownTireIsReportedWithAPhotoAndAReason() throws IOException {
        openScan(31.188, 121.437);
        typeSerial("6211999999");
        cameraApp();
        app.tap("feedback_number");
        // Two permission prompts are granted on this path, one after tapping the feedback button
        // and one after the photo is taken.
        app.answerPermissions(true);
        takePhoto();
        app.answerPermissions(true);
        // Exactly one image upload must follow the photo.
        assertEquals(1, requests("UploadZhibaokaFeedBackImage").size());
        assertEquals("6211999999", text("number_text"));
        pickReason("轮胎信息不符");
        app.type("describe_edit", "胎侧条码磨损");
        app.tap("feedback_commit_text");
        assertTrue(app.screen(), app.screen().contains("反馈已提交，感谢您的反馈"));
        // A committed report removes the unknown tire's row, leaving none.
        assertEquals(0, rows().getChildCount());
        JsonObject report = backend().data().getAsJsonArray("tireFeedback").get(0).getAsJsonObject();
        assertEquals("6211999999", report.get("Barcode").getAsString());
        // Picking "轮胎信息不符" is sent as dictionary value "2".
        assertEquals("2", report.get("FeedbackDictValue").getAsString());
        assertEquals("胎侧条码磨损", report.get("FeedbackContent").getAsString());
        assertTrue(report.get("TireImageURL").getAsString(), report.get("TireImageURL").getAsString().contains("/files/uploads/tire/"));
    }

    @Test
    public void failedPhotoUploadForAScannedTireKeepsTheSavedTire() throws IOException {
        openScan(31.188, 121.437);
        typeSerial("6211000001");
        // A second, unknown serial arrives by scan gun after a known one has been saved.
        gunScan("6211999999");
        cameraApp();
        app.tap("feedback_number");
        app.answerPermissions(true);
        takePhoto();
        // Stopping the backend before the second grant makes the photo upload fail on the network.
        BackendServer.running().stop(); // the upload fails on the network
        app.answerPermissions(true);
        // After the failure only one row is left, the one for the tire saved first.
        assertEquals(1, rows().getChildCount());
    }

    @Test
    public void feedbackScreenSendsThePickedType() {
        login("retailer01", "retail123");
        ZhibaokaInfo info = new ZhibaokaInfo();
        info.setBarcode("6211999999");
        info.setOperationType(2);
        BDLocation here = new BDLocation();
        here.setLatitude(31.188);
        here.setLongitude(121.437);
        // FeedBackActivity is opened directly, with the tire info and location passed as Gson JSON
        // and the photo as a path string.
        app.open(new Intent(app.top(), FeedBackActivity.class).putExtra("photo", "tire/6211999999.jpg")
                .putExtra("infoModel", new Gson().toJson(info)).putExtra("location", new Gson().toJson(here)));
        assertEquals("6211999999", text("number_text"));
        // With no reason picked, the screen shows "条码无法识别".
        assertEquals("条码无法识别", text("reason_text"));
        pickReason("轮胎信息不符");
        app.tap("feedback_text");
        assertTrue(app.screen(), app.screen().contains("反馈已提交，感谢您的反馈"));
        JsonObject report = backend().data().getAsJsonArray("tireFeedback").get(0).getAsJsonObject();
        assertEquals("2", report.get("FeedbackDictValue").getAsString());
        // The photo path from the intent is sent unchanged as the image URL.
        assertEquals("tire/6211999999.jpg", report.get("TireImageURL").getAsString());
    }

    private void openScan(double lat, double lon) {
        login("retailer01", "retail123");
        gpsAt(lat, lon);
        app.tap("scan_image");
        // The scan screen asks for two permissions in turn, and both are granted before the screen
        // is checked.
        app.answerPermissions(true);
        app.answerPermissions(true);
        assertTrue(app.top() instanceof ScanZhiBaoKaActivity);
    }

    /** A key of the scan gun, pressed and released, as the system hands it to the screen. */
    private void gunKey(InputDevice gun, int keyCode) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // Arguments are downTime, eventTime, action, keyCode, repeat, metaState, deviceId and
            // scanCode, so the event carries the gun's id; the shadow's `setDevice` also makes
            // `getDevice` return the gun.
            KeyEvent key = new KeyEvent(0, 0, action, keyCode, 0, 0, gun.getId(), 0);
            shadowOf(key).setDevice(gun);
            app.top().dispatchKeyEvent(key);
        }
    }

    /** The scan gun reads a serial of digits and ends it with Enter. */
    private void gunScan(String serial) {
        // Each call builds and registers a new device with the same id 7.
        InputDevice gun = new InputDevice.Builder().setId(7).setName("Barcode scanner").setExternal(true)
                .setSources(InputDevice.SOURCE_KEYBOARD).setKeyboardType(InputDevice.KEYBOARD_TYPE_ALPHABETIC).build();
        shadowOf(app.top().getSystemService(InputManager.class)).addInputDevice(gun);
        for (char c : serial.toCharArray()) {
            gunKey(gun, KeyEvent.KEYCODE_0 + (c - '0'));
        }
        gunKey(gun, KeyEvent.KEYCODE_ENTER);
        app.settle();
    }

    private static SurfaceView surfaceView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // The search is depth-first and returns the first SurfaceView in child order, or null
            // if there is none.
            SurfaceView found = v instanceof SurfaceView ? (SurfaceView) v : v instanceof ViewGroup ? surfaceView((ViewGroup) v) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A landscape NV21 preview frame (white, grey chroma) with the QR code of text in its middle. */
    private static byte[] frame(String text, int width, int height) throws WriterException {
        // ZXing draws the code into a 300 by 300 matrix, quiet zone included.
        BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 is one luma byte per pixel followed by a half-size interleaved chroma plane, e.g.
        // 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // All luma is set to 0xff, which is white.
        java.util.Arrays.fill(frame, (byte) 0xff);
        // 0x80 is zero colour offset for the chroma bytes, so the frame carries no colour.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        // The code is centred, e.g. width 640 and code width 300 give left = 170; the preview must
        // be at least 300 pixels in each direction.
        int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only the luma plane is written, and each dark module becomes black.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /** Plays the system camera app that GalleryFinal's camera screen calls: it saves a photo where asked. */
    private void takePhoto() throws IOException {
        Activity camera = app.top();
        // The camera screen must have started an image capture for result; its intent names the
        // output file.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.DKGRAY);
        // the file behind the FileProvider uri (res/xml/file_paths: "files" or "external" storage)
        String root = output.getPathSegments().get(0);
        // The first path segment picks the storage root, and `substring(root.length() + 2)` drops
        // "/root/", e.g. "/files/a/b.jpg" with root "files" gives "a/b.jpg".
        File file = new File("files".equals(root) ? camera.getFilesDir() : Environment.getExternalStorageDirectory(),
                output.getPath().substring(root.length() + 2));
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes back with no data intent, because the photo is already written to the
        // requested file.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        app.settle();
    }

    /** Opens the reason list and taps the reason with this text. */
    private void pickReason(String reason) {
        app.tap("reason_layout");
        ListView list = (ListView) app.find("reason_list");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh from the adapter, so rows that are not laid out can be
            // matched too.
            View row = list.getAdapter().getView(i, null, list);
            if (reason.equals(((TextView) row.findViewById(R.id.tv_content)).getText().toString())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                app.settle();
                // The reason field must show the picked text before the helper returns.
                assertEquals(reason, text("reason_text"));
                return;
            }
        }
        // The failure message includes the screen dump so the missing reason can be seen.
        throw new AssertionError("no reason " + reason + " in " + app.screen());
    }

    /** Taps "手动输入胎号", which does nothing while the scan is blocked. */
    private void typeSerialIfAllowed() {
        app.find("qr_manual_input_layout").performClick();
        app.settle();
    }

    private ViewGroup rows() {
        // Each row in this layout holds one serial, so its child count is the number of entered
        // serials.
        return (ViewGroup) app.find("qr_code_info_layout");
    }

    /** Adds a row by hand ("手动输入胎号"), types the serial into it and saves it. */
    private void typeSerial(String serial) {
        app.find("qr_manual_input_layout").performClick();
        app.settle();
        // The manual tap appends a row, so the last child is the new, empty one.
        View row = rows().getChildAt(rows().getChildCount() - 1);
        ((TextView) row.findViewById(R.id.edit_qr_info_text)).setText(serial);
        // The save click on the row is what sends the lookup; a serial refused locally gets a
        // toast instead.
        row.findViewById(R.id.edit_qr_info_save).performClick();
        app.settle();
    }

    /** Taps the row of a list whose text is this. */
    private void pick(String list, String text) {
        ViewGroup g = (ViewGroup) app.find(list);
        // Only rows that are laid out as children of the list are searched, unlike `pickReason`,
        // which goes through the adapter.
        for (int i = 0; i < g.getChildCount(); i++) {
            View row = g.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_name);
            if (name != null && name.getText().toString().equals(text)) {
                row.performClick();
                app.settle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + app.screen());
    }

}
