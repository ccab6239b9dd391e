package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.GitiPostResultActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.GitiPostUserInfoActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.ScanZhiBaoKaActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.WarrantyApplySuccessActivity;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.ZhibaokaHistoryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** J77-J84: warranty-card scan (typed, scan gun, camera), location check, feedback, owner, car, result, history. */
public class WarrantyJobsTest extends JobTest {

    @Test
    public void typedSerialsAreLookedUpAndListed() {
        openScan(31.188, 121.437);
        typeSerial("6211000001");
        typeSerial("6211000002");
        assertEquals(2, rows().getChildCount());
        assertTrue(app.screen(), app.screen().contains("infoText2: 6211000002"));
        assertTrue(requests("CheckLuntaiNumberUrl").get(0).contains("SerialNumber=6211000001"));
        assertTrue(requests("CheckLuntaiNumberUrl").get(0).contains("operationType=1"));
    }

    @Test
    public void farFromTheStoreTheScanIsBlocked() {
        openScan(31.30, 121.60);
        assertTrue(app.screen(), app.screen().contains("请在门店内操作"));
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
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        app.type("edit_auth_text", backend().smsCode("13912345678"));
        app.tap("edit_type_text");
        pick("rv_contacts", "本田");
        pick("rv_model", "雅阁");
        assertEquals("本田 accord", text("edit_type_text"));
        app.type("edit_price_text", "1600");
        app.tap("bottom_post_text");
        assertTrue(app.top() instanceof GitiPostResultActivity);
        assertEquals("赵先生", text("name_text"));
        assertEquals("2条", text("number_text"));
        assertEquals("销售奖励 10 元", text("feedback_text"));
        JsonObject card = backend().data().getAsJsonArray("warrantyCards").get(0).getAsJsonObject();
        assertEquals("13912345678", card.get("CustPhone").getAsString());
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
        assertTrue(app.screen(), app.screen().contains("6211000002") || app.screen().contains("Comfort 228"));
        assertEquals(1, requests("RequestZhibaokaHistoryUrl?PartnerCode=K2001").size());
    }

    @Test
    public void wrongSerialsAndAnEmptyOwnerAreRefused() {
        openScan(31.188, 121.437);
        typeSerial("62110");
        assertEquals("胎号输入有误，请检查后再操作", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("CheckLuntaiNumberUrl").isEmpty());
        rows().getChildAt(0).findViewById(R.id.edit_qr_info_cancel).performClick();
        typeSerial("6211999999");
        assertTrue(app.screen(), app.screen().contains("feedback_text: 未能识别该条码，请拍照反馈"));
        app.tap("feedback_close");
        rows().getChildAt(0).findViewById(R.id.edit_qr_info_cancel).performClick();
        typeSerial("6211000001");
        app.tap("warranty_apply_text");
        app.tap("bottom_post_text");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("ApplyZhibaokaUrl").isEmpty());
    }

    private void openScan(double lat, double lon) {
        login("retailer01", "retail123");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        app.tap("scan_image");
        app.answerPermissions(true);
        app.answerPermissions(true);
        assertTrue(app.top() instanceof ScanZhiBaoKaActivity);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** Taps "手动输入胎号", which does nothing while the scan is blocked. */
    private void typeSerialIfAllowed() {
        app.find("qr_manual_input_layout").performClick();
        app.settle();
    }

    private ViewGroup rows() {
        return (ViewGroup) app.find("qr_code_info_layout");
    }

    /** Adds a row by hand ("手动输入胎号"), types the serial into it and saves it. */
    private void typeSerial(String serial) {
        app.find("qr_manual_input_layout").performClick();
        app.settle();
        View row = rows().getChildAt(rows().getChildCount() - 1);
        ((TextView) row.findViewById(R.id.edit_qr_info_text)).setText(serial);
        row.findViewById(R.id.edit_qr_info_save).performClick();
        app.settle();
    }

    /** Taps the row of a list whose text is this. */
    private void pick(String list, String text) {
        ViewGroup g = (ViewGroup) app.find(list);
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

    private static List<String> requests(String part) {
        List<String> all = BackendServer.start().requests();
        all.removeIf(r -> !r.contains(part));
        return all;
    }
}
