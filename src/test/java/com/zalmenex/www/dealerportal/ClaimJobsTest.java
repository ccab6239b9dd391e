package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Code.CheckAgainActivity;
import com.zalmenex.www.dealerportal.Code.CheckRecordDetailActivity;
import com.zalmenex.www.dealerportal.Code.CheckRecordsActivity;
import com.zalmenex.www.dealerportal.Code.ClaimEnd;
import com.zalmenex.www.dealerportal.Code.ClaimForMessage;
import com.zalmenex.www.dealerportal.Code.ClaimForRetreat;
import com.zalmenex.www.dealerportal.Code.ClaimForScancode;
import com.zalmenex.www.dealerportal.Code.ClaimRecord;
import com.zalmenex.www.dealerportal.Code.ClaimRecordAgain;
import com.zalmenex.www.dealerportal.Code.ClaimRecordDetail;
import com.zalmenex.www.dealerportal.Code.CodeLauncherActivity;
import com.zalmenex.www.dealerportal.Code.CodeUtils;
import com.zalmenex.www.dealerportal.Code.ScanCodeActivity;
import com.zalmenex.www.dealerportal.Code.resultJson.CarcodeRecordData;
import com.zalmenex.www.dealerportal.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * J85-J89: claims. The warranty-card check (SOAP CheckWarrantyByCode and the tire lookup), a return
 * claim with photos, the claim history with its re-submission, the write-off records with their
 * re-check, and the code-scanning launcher. Nothing in the first commit opens ClaimForScancode,
 * CheckRecordsActivity or CodeLauncherActivity, so the tests open them with a plain intent after
 * login. The camera is played by the test: it writes a picture to the output the app hands it.
 */
public class ClaimJobsTest extends JobTest {

    /**
     * JUnit runs JobTest's freshProcess first; it clears CommonUtils' tap clock but not
     * CodeUtils', so that one is cleared here.
     */
    @Before
    public void noRecentTap() throws Exception {
        pause();
    }

    @Test
    public void aScannedWarrantyCardIsCheckedAndItsTireShown() throws Exception {
        openCheck();
        app.tap("claim_scancode");
        // Grants the request raised on the way to the scanner; without it the scanner screen never
        // opens.
        app.answerPermissions(true);
        assertTrue(app.screen(), app.top() instanceof CaptureActivity);
        ((CaptureActivity) app.top()).decodeBitmap(code(BarcodeFormat.QR_CODE, "WC20240001"));
        // Decoding does not finish within one settle, so the loop settles until the check screen
        // is back on top.
        waitFor(() -> app.top() instanceof ClaimForScancode);
        assertEquals("WC20240001", text("claim_number"));

        app.tap("claim_SureQuaCode");
        waitFor(() -> app.top() instanceof ClaimForMessage);
        assertEquals("6211000001", text("claim_tireNum"));
        assertEquals("205/55R16", text("claim_spec"));
        assertEquals("Comfort 228", text("claim_pattern"));
        assertEquals("Giti", text("claim_brand"));
        assertEquals("K2001", text("claim_storeCode"));
        // The tire lookup is keyed by the serial that the SOAP card check returned and
        // claim_tireNum shows, not by the card number.
        assertEquals(1, requests("POST /soap/pcr.asmx").size());
        assertEquals(1, requests("GET /api/checkQuaCode?serialnumber=6211000001").size());
    }

    @Test
    public void unknownOrEmptyCardsAreRefused() {
        openCheck();
        // The number field is still empty here, so the first tap is refused with a toast and
        // nothing is sent.
        app.tap("claim_SureQuaCode");
        assertEquals("无法验证质保卡号！请输入正确的质保卡号或使用扫码识别。", ShadowToast.getTextOfLatestToast());
        // Without this the second tap on the same button would come too soon after the first and
        // be dropped.
        pause();
        app.type("claim_number", "WC99999999");
        app.tap("claim_SureQuaCode");
        // The refusal toast comes only after the SOAP answer arrives, hence waitFor rather than a
        // direct assert.
        waitFor(() -> "提示：质保卡不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.top() instanceof ClaimForScancode);
        // An unknown card stops before the tire lookup, and the screen stays on the check.
        assertTrue(requests("checkQuaCode").isEmpty());
    }

    @Test
    public void fileAReturnClaimWithPhotos() throws Exception {
        // openMessage ends with pause, so this tap is not dropped.
        openMessage("WC20240001");
        app.tap("claim_retreat");
        assertTrue(app.screen(), app.top() instanceof ClaimForRetreat);
        // Opens the reason list that pickReason reads from.
        app.tap("retreat_linear_changeReason");
        pickReason("胎冠爆破");
        app.type("retreat_mileage", "12000");
        app.type("retreat_pattern", "3.5");
        app.type("retreat_remark", "高速爆胎");
        // All three slots are filled; the next test shows that one photo is refused.
        for (int slot = 0; slot < 3; slot++) {
            photo("claimRetreat_list", slot);
        }
        app.tap("retreat_SureQuaCode");
        waitFor(() -> app.top() instanceof ClaimEnd);
        assertEquals("WC20240001", text("claimend_code"));

        // Status "3" selects the claim this submission stored, and claim returns the first match
        // for the card.
        JsonObject claim = claim("WC20240001", "3");
        assertEquals("K2001", claim.get("Code").getAsString());
        assertEquals("胎冠爆破", claim.get("Reason").getAsString());
        assertEquals("12000", claim.get("mile").getAsString());
        assertEquals("电子质保卡优惠券_PC", claim.get("CouponActivityName").getAsString());
        assertEquals(3, claim.getAsJsonArray("Images").size());
        // The card is marked verified by the store code K2001, the same code shown in
        // claim_storeCode.
        JsonObject card = warranty("WC20240001");
        assertTrue(card.get("_verified").getAsBoolean());
        assertEquals("K2001", card.get("_verifiedBy").getAsString());
        assertEquals(1, requests("POST /api/uploadErrorPicAndReason2").size());

        app.tap("claimend_back");
        assertTrue(app.screen(), app.top() instanceof MainActivity);
    }

    @Test
    public void aClaimWithoutTheRequiredPhotosIsNotSent() throws Exception {
        openMessage("WC20240001");
        app.tap("claim_retreat");
        // Nothing is filled in yet, so the reason check is the first to refuse.
        app.tap("retreat_SureQuaCode");
        assertEquals("故障原因为必填项", ShadowToast.getTextOfLatestToast());
        app.tap("retreat_linear_changeReason");
        pickReason("其他");
        app.type("retreat_mileage", "500");
        photo("claimRetreat_list", 0);
        // The earlier taps were recent, so the tap clock is reset before submitting again.
        pause();
        app.tap("retreat_SureQuaCode");
        assertEquals("必选图片还未选中", ShadowToast.getTextOfLatestToast());
        // The part also matches uploadErrorPicAndReason2, so this proves that no upload of either
        // kind was sent.
        assertTrue(requests("uploadErrorPicAndReason").isEmpty());
    }

    @Test
    public void resubmitARejectedClaimFromTheHistory() throws Exception {
        openCheck();
        app.tap("claim_history");
        assertTrue(app.screen(), app.top() instanceof ClaimRecord);
        // The history is asked for store K2001, page size 10, first page.
        assertEquals(1, requests("GET /api/getCardCodeMessage?Code=K2001&pagesize=10&pagenumber=1&pcortb=1").size());
        ListView list = (ListView) app.find("recordsList");
        // Footer views are in the adapter's count, so they are subtracted to count only the two
        // records.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertTrue(app.screen(), app.screen().contains("WC20240003") && app.screen().contains("未通过"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle();
        // recorddetail_change becomes visible only after the pcr2 SOAP answer fills the detail, so
        // the wait covers both.
        waitFor(() -> app.top() instanceof ClaimRecordDetail && app.find("recorddetail_change").getVisibility() == View.VISIBLE);
        assertEquals("6211000002", text("claim_tireNum"));
        assertEquals("205/55R16", text("claim_spec"));
        assertEquals("Comfort 228", text("claim_pattern"));
        assertEquals("照片不清晰，请补充", text("recorddetail_result"));
        assertEquals("100000003", text("recorddetail_type"));
        assertEquals(1, requests("POST /soap/pcr2.asmx").size());

        app.tap("recorddetail_change");
        // claimAgain_point3 shows only after the claimCheckAgain answer is applied; the earlier
        // reason fills claimAgain_reason.
        waitFor(() -> app.top() instanceof ClaimRecordAgain && app.find("claimAgain_point3").getVisibility() == View.VISIBLE);
        assertEquals(1, requests("GET /api/claimCheckAgain?id=WC20240003").size());
        assertEquals("扎钉", text("claimAgain_reason"));
        assertEquals(View.GONE, app.find("claimAgain_point1").getVisibility());
        app.type("claimAgain_mileage", "20500");
        for (int slot = 0; slot < 3; slot++) {
            photo("claimAgain_list", slot);
        }
        app.tap("claimAgain_submit");
        waitFor(() -> app.top() instanceof ClaimEnd);
        assertEquals("WC20240003", text("claimend_code"));

        // The resubmission reuses the stored claim's ID 502 and carries the new mileage and three
        // images.
        JsonObject claim = claim("WC20240003", "3");
        assertEquals(502, claim.get("ID").getAsInt());
        assertEquals("20500", claim.get("mile").getAsString());
        assertEquals(3, claim.getAsJsonArray("Images").size());
        // The stored claim must carry no _rewrite key.
        assertTrue(!claim.has("_rewrite"));
    }

    @Test
    public void recheckARejectedWriteOffFromTheRecords() throws Exception {
        login("retailer01", "retail123");
        // The records screen is opened from whatever screen is on top, because the Intent needs a
        // Context.
        app.top().startActivity(new Intent(app.top(), CheckRecordsActivity.class));
        app.settle();
        assertTrue(app.screen(), app.top() instanceof CheckRecordsActivity);
        ListView records = (ListView) app.find("recordsList");
        assertEquals("WC20240003", ((TextView) records.getChildAt(0).findViewById(R.id.cardNum_tv)).getText().toString());
        TextView status = (TextView) records.getChildAt(0).findViewById(R.id.cardStatus_tv);
        assertEquals("未通过", status.getText().toString());
        // The status text itself takes the click that opens the detail.
        status.performClick();
        waitFor(() -> app.top() instanceof CheckRecordDetailActivity && app.find("checkAgain").getVisibility() == View.VISIBLE);
        String rows = detailRows();
        assertTrue(rows, rows.contains("客户姓名：王先生") && rows.contains("客户手机号：13900000003")
                && rows.contains("规格：205/55R16") && rows.contains("状态：未通过") && rows.contains("审核意见：照片不清晰，请补充"));

        // Kept so its bare result code can be handed back after the re-check screen finishes.
        Activity detail = app.top();
        app.tap("checkAgain");
        waitFor(() -> app.top() instanceof CheckAgainActivity && text("cardCode_tv").equals("WC20240003"));
        assertEquals("6211000002", text("serialnumber_tv"));
        assertEquals("205/55R16", text("spec_tv"));
        app.tap("backCheck");
        app.tap("backReason_Rl");
        pickReason("胎侧损伤/鼓包");
        // Registers an activity that answers ACTION_IMAGE_CAPTURE, so the capture intent resolves
        // on this screen.
        cameraApp();
        for (int slot = 0; slot < 3; slot++) {
            photo("uploadImgGrid", slot);
        }
        Activity check = app.top();
        app.tap("submit_Btn");
        // The screen finishes only after the backend has answered the submission.
        waitFor(check::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(9, shadowOf(check).getResultCode());
        // AppDriver hands back only results that carry data; these screens answer with a bare code (9)
        resultGoesBack(check);
        // The detail passes the code on in turn, and the records screen reloads when it gets it.
        resultGoesBack(detail);
        assertTrue(app.screen(), app.top() instanceof CheckRecordsActivity);

        JsonObject claim = claim("WC20240003", "3");
        assertEquals(502, claim.get("ID").getAsInt());
        assertEquals("胎侧损伤/鼓包", claim.get("Reason").getAsString());
        assertEquals("6211000002", claim.get("SerialNumber").getAsString());
        assertEquals(3, claim.getAsJsonArray("Images").size());
        // Two list loads: the first when the screen opened, the second after the result came back.
        assertEquals(2, requests("GET /api/getCardCodeMessage?Code=K2001").size());
        assertTrue(app.screen(), app.screen().contains("待审核"));
    }

    @Test
    public void theLauncherStartsScanningAndEachCodeIsLookedUp() throws Exception {
        login("retailer01", "retail123");
        app.top().startActivity(new Intent(app.top(), CodeLauncherActivity.class));
        app.settle();
        app.tap("startScan");
        assertTrue(app.screen(), app.top() instanceof ScanCodeActivity);
        // The launcher asks for 9 codes, which the count label shows as 0/9.
        assertEquals(9, app.top().getIntent().getIntExtra("num", -1));
        assertEquals("已扫描 0/9", text("scan_count"));
        app.tap("scan_btn");
        app.answerPermissions(true);
        assertTrue(app.screen(), app.top() instanceof CaptureActivity);
        ((CaptureActivity) app.top()).decodeBitmap(code(BarcodeFormat.QR_CODE, "6211000005"));
        // The tire line for the scanned serial appears only after the checkQuaCode answer arrives.
        waitFor(() -> app.top() instanceof ScanCodeActivity && app.screen().contains("Giti  295/80R22.5  GAR820"));
        assertEquals("已扫描 1/9", text("scan_count"));
        assertEquals(1, requests("GET /api/checkQuaCode?serialnumber=6211000005").size());
    }

    // ---- steps ----

    /** A tap some seconds after the last one: the claim screens drop taps closer than their interval. */
    private static void pause() {
        // CodeUtils.lastClickTime is static, so setting it to 0 through reflection makes the next
        // tap count as long after the last one.
        try {
            Field last = CodeUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here instead of letting taps be dropped
            // without notice.
            throw new IllegalStateException(e);
        }
    }

    /** Logs in as retailer01 (PCR) and opens the warranty-card check, which nothing in the app opens. */
    private void openCheck() {
        login("retailer01", "retail123");
        // The new screen lands on top of the home screen that login left.
        app.top().startActivity(new Intent(app.top(), ClaimForScancode.class));
        app.settle();
        assertTrue(app.screen(), app.top() instanceof ClaimForScancode);
    }

    /** Checks a typed card number and ends on the claim's tire screen. */
    private void openMessage(String card) {
        openCheck();
        app.type("claim_number", card);
        app.tap("claim_SureQuaCode");
        waitFor(() -> app.top() instanceof ClaimForMessage);
        // Leaves the tap clock cleared for the caller's next tap.
        pause();
    }

    /** Picks a reason in the reason list that is open. */
    private void pickReason(String reason) {
        ListView reasons = (ListView) app.find("reasonListview");
        // Matches the adapter's items and clicks child view i, which lines up with position i only
        // while the list shows its first rows unscrolled.
        for (int i = 0; i < reasons.getAdapter().getCount(); i++) {
            if (reason.equals(reasons.getAdapter().getItem(i))) {
                reasons.performItemClick(reasons.getChildAt(i), i, i);
                app.settle();
                return;
            }
        }
        // A reason absent from the adapter fails the test with its name.
        throw new AssertionError("no reason " + reason + " in the list");
    }

    /** Delivers a finished screen's bare result code to the screen below, as Android does for startActivityForResult. */
    private void resultGoesBack(Activity finished) {
        // Settles first so the finished screen has left the top before the result goes to the
        // screen under it.
        app.settle();
        assertTrue(app.screen(), finished.isFinishing() && app.top() != finished);
        // Passes the finished screen's own intent as the request, with no data, as the screens
        // here send only a code.
        shadowOf(app.top()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), null);
        app.settle();
    }

    /** Taps a photo slot, chooses the camera and takes a picture: the camera writes to the output it was given. */
    private void photo(String listId, int slot) throws Exception {
        AbsListView list = (AbsListView) app.find(listId);
        // Clicking the slot opens the choice of photo source, where upload_fromCamara is found.
        list.performItemClick(list.getChildAt(slot), slot, slot);
        app.settle();
        app.tap("upload_fromCamara");
        // The permission prompt may not come up for every photo, so it is answered only when the
        // screen shows it.
        if (app.screen().contains("-- asks for permission")) {
            app.answerPermissions(true);
        }
        Activity screen = app.top();
        // The last intent that left the app is the one the camera tap started.
        Intent started = app.leftApp().get(app.leftApp().size() - 1);
        // A chooser wraps the real capture intent in EXTRA_INTENT, so it is unwrapped before its
        // action and output are read.
        Intent camera = Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The colour changes with the slot, so each picture differs: slot 0 gives rgb(0,90,160)
        // and slot 2 gives rgb(80,90,160).
        picture.eraseColor(Color.rgb(40 * slot, 90, 160));
        try (OutputStream out = new FileOutputStream(fileOf(screen, output))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is given for the intent as started, chooser or not, with no data, because the
        // picture is already at the output.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
        app.settle();
    }

    /** The file behind an address of the app's FileProvider (its roots are in res/xml/file_paths.xml). */
    private static File fileOf(Context context, Uri uri) {
        // The first path segment names the provider root; any name other than cache, files or
        // external_files maps to external storage.
        String root = uri.getPathSegments().get(0);
        File base = "cache".equals(root) ? context.getCacheDir() : "files".equals(root) ? context.getFilesDir()
                : "external_files".equals(root) ? context.getExternalFilesDir(null) : Environment.getExternalStorageDirectory();
        // Cuts "/root/" from the path: for "/cache/img/a.jpg", root "cache" has length 5, and
        // substring(7) gives "img/a.jpg".
        return new File(base, uri.getPath().substring(root.length() + 2));
    }

    /** The rows of the write-off detail, "title：value" each (the list shows only those that fit on the screen). */
    private String detailRows() {
        ListView list = (ListView) app.find("detailCheckList");
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads the adapter's items rather than its views, so rows off the screen are included
            // too.
            CarcodeRecordData row = (CarcodeRecordData) list.getAdapter().getItem(i);
            rows.append(row.getmTitle()).append(row.getmContent()).append('\n');
        }
        return rows.toString();
    }

    /** The claim of a card in the store with that status. */
    private static JsonObject claim(String card, String status) {
        JsonArray claims = backend().data().getAsJsonArray("claims");
        for (int i = 0; i < claims.size(); i++) {
            JsonObject k = claims.get(i).getAsJsonObject();
            // Both the card and the status must match; the status is compared as a string.
            if (card.equals(k.get("CouponNumber").getAsString()) && status.equals(k.get("Status").getAsString())) {
                return k;
            }
        }
        // The message lists every stored claim, to show what was there instead.
        throw new AssertionError("no claim " + card + " with status " + status + " in " + claims);
    }

    private static JsonObject warranty(String card) {
        JsonArray cards = backend().data().getAsJsonArray("warrantyCodes");
        for (int i = 0; i < cards.size(); i++) {
            // Returns the first stored card whose WarrantyCode equals the number.
            if (card.equals(cards.get(i).getAsJsonObject().get("WarrantyCode").getAsString())) {
                return cards.get(i).getAsJsonObject();
            }
        }
        throw new AssertionError("no card " + card);
    }
}
