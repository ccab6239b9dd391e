/*
 * Covers the star-store jobs for retailer accounts: star zone, growth and rewards, coupons, store
 * info and location, contacts, technicians, store inspection and star benefits. Screens are
 * reached by handing home-page links to the WebView's client, by PermissionUtil starters, by
 * bottom-bar tabs or by app.open. They are checked through the driver's screen text, the intents
 * the activities received and the backend's data, which some tests edit first. Growth and reward
 * records are added before login so the month totals include them. Inspection tests start from the
 * shop-manager list, where row 0 is an open period and row 1 a closed one.
 */
package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalmenex.www.dealerportal.Activity.DiscountCoupon.CouponsPageActivity;
import com.zalmenex.www.dealerportal.Activity.ImageActivity;
import com.zalmenex.www.dealerportal.Activity.ARActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.PersonalCenter.ContactUsActivity;
import com.zalmenex.www.dealerportal.Activity.PersonalCenter.StoreLocationActivity;
import com.zalmenex.www.dealerportal.Activity.PersonalCenter.StoresInfoActivity;
import com.zalmenex.www.dealerportal.Activity.Product.CheckResultActivity;
import com.zalmenex.www.dealerportal.Activity.Product.JobImagesActivity;
import com.zalmenex.www.dealerportal.Activity.Product.ShopManagerActivity;
import com.zalmenex.www.dealerportal.Activity.StarBenefit.StarBenefitActivity;
import com.zalmenex.www.dealerportal.Activity.StarRelative.BonusActivity;
import com.zalmenex.www.dealerportal.Activity.StarRelative.GrowDescriptionActivity;
import com.zalmenex.www.dealerportal.Activity.StarRelative.GrowthDetailsActivity;
import com.zalmenex.www.dealerportal.Activity.StarRelative.StarZoneActivity;
import com.zalmenex.www.dealerportal.Activity.Technician.TechnicianManagerActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Network.PermissionUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** J94-J106: star zone, growth, rewards, coupons, store info, contacts, technicians, store inspection. */
public class StarStoreJobsTest extends JobTest {

    @Test
    public void starZoneShowsLevelGrowthAndBenefits() {
        // The page must request GetUserStarInfo exactly once, for K2001 with marketing pcr.
        openStarZone();
        assertTrue(app.top() instanceof StarZoneActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("star_welcome: 欢迎您,星级店主!"));
        assertTrue(screen, screen.contains("star_growth: 当前有效成长值 +420"));
        assertTrue(screen, screen.contains("star_count: 您当前享受2项权益"));
        assertTrue(screen, screen.contains("star_webView: web page " + NetworkUrl.GetStarStoneURl));
        assertEquals(1, requests("GetUserStarInfo?PartnerCode=K2001&Marketing=pcr").size());
        // the AR link of the page opens the AR screen alone
        WebView page = (WebView) app.find("star_webView");
        // The link is handed to the star page's own client, as a tap would do, and back must then
        // return to the star zone.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "component://ar_f22");
        app.settle();
        assertTrue(app.screen(), app.top() instanceof ARActivity);
        app.back();
        assertTrue(app.screen(), app.top() instanceof StarZoneActivity);
    }

    @Test
    public void howToEarnGrowthOpensItsPage() {
        openStarZone();
        // The growth link opens a plain WebViewActivity on the HowGetGrowth page of the web host,
        // with its own title.
        app.tap("growth_value_layout");
        assertTrue(app.top() instanceof WebViewActivity);
        assertEquals(NetworkUrl.WEB + "/K2Order/AppPartnerGrowth/HowGetGrowth", app.top().getIntent().getStringExtra("urlString"));
        assertEquals("如何获得成长值", app.top().getIntent().getStringExtra("kTitle"));
    }

    @Test
    public void growthDetailsShowTheMonthAndTheDescription() {
        // A record of 30 added today raises the valid growth from the 420 shown in the star zone
        // to 450. The month view shows the 30 as new.
        addRecord("K2001", "growth", 30);
        openStarZone();
        app.tap("growth_detail");
        assertTrue(app.top() instanceof GrowthDetailsActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("growth_value: +450"));
        assertTrue(screen, screen.contains("add_text: 新增 +30"));
        app.tap("description_text");
        assertTrue(app.top() instanceof GrowDescriptionActivity);
    }

    @Test
    public void rewardsShowBalanceAndTheMonth() {
        // The record is added for K2002 before retailer02 logs in, so both the balance and the
        // month's new amount are the 260 added.
        addRecord("K2002", "reward", 260);
        login("retailer02", "retail456");
        PermissionUtil.StartWalletRewardIntent(app.top());
        app.settle();
        assertTrue(app.top() instanceof BonusActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("reward_value: 260"));
        assertTrue(screen, screen.contains("add_text: 新增 +260"));
    }

    @Test
    public void couponsAreListedByStateAndOneIsUsed() {
        login("retailer02", "retail456");
        PermissionUtil.StartWalletCouponIntent(app.top());
        app.settle();
        assertTrue(app.top() instanceof CouponsPageActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("coupons_price_text: 100"));
        assertTrue(screen, screen.contains("coupons_moneyoff_text: 满3000可用"));
        // Exactly three MyCouponsList requests are expected. Using a coupon returns to
        // MainActivity with isChange set to the string true and the home page loaded.
        assertEquals(3, requests("MyCouponsList?").size());
        app.tap("coupons_action_layout");
        assertTrue(app.top() instanceof MainActivity);
        assertEquals("true", app.top().getIntent().getStringExtra("isChange"));
        assertTrue(app.screen(), app.screen().contains("webView: web page " + NetworkUrl.HOST + "h5/home"));
    }

    @Test
    public void storeInfoShowsTheStore() {
        // One GetStoreInfo request and one getStoreLocationMsg request must have been made, with
        // the screen showing the store name, the code K2001 and the owner K1001.
        login("retailer01", "retail123");
        PermissionUtil.StartStoreInfoIntent(app.top());
        app.settle();
        assertTrue(app.top() instanceof StoresInfoActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("store_name_value: 徐汇佳通轮胎店"));
        assertTrue(screen, screen.contains("store_code_value: K2001"));
        assertTrue(screen, screen.contains("store_belong_value: K1001"));
        assertEquals(1, requests("GetStoreInfo").size());
        assertEquals(1, requests("getStoreLocationMsg").size());
    }

    @Test
    public void contactUsListsTheLinesAndDialsOne() {
        login("retailer01", "retail123");
        PermissionUtil.StartContactIntent(app.top());
        app.settle();
        assertTrue(app.top() instanceof ContactUsActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("service_title_text: 所属经销商"));
        // The call button starts a dial intent, not a call, with the number as tel: data.
        app.find("call_image_btn").performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008208820", dial.getDataString());
    }

    @Test
    public void technicianIsUnbound() {
        login("retailer01", "retail123");
        app.open(new Intent(app.top(), TechnicianManagerActivity.class));
        assertTrue(app.screen(), app.screen().contains("technician_name: 刘师傅"));
        // After unbinding, the success text names the technician, and the backend keeps one
        // technician for retailer01.
        app.tap("technician_relieve_text");
        assertTrue(app.screen(), app.screen().contains("成功解除技师:刘师傅"));
        assertEquals(1, backend().user("retailer01").getAsJsonArray("_technicians").size());
    }

    @Test
    public void inspectionJobIsStartedFromItsPeriod() {
        openShopManager();
        String screen = app.screen();
        assertTrue(screen, screen.contains("tv_title: 2024 年第二季度店检"));
        assertTrue(screen, screen.contains("tv_status: 待提交"));
        // Opening the open period creates one job on the server. Its JobId is passed to
        // JobImagesActivity, which then loads the job's images once.
        tapRow(0);
        assertTrue(app.top() instanceof JobImagesActivity);
        assertEquals(1, backend().data().getAsJsonArray("inspectionJobs").size());
        int jobId = backend().data().getAsJsonArray("inspectionJobs").get(0).getAsJsonObject().get("JobId").getAsInt();
        assertEquals(jobId, app.top().getIntent().getIntExtra("JobId", -1));
        assertEquals(1, requests("GetJobImagesForApp").size());
    }

    @Test
    public void inspectionResultIsShown() {
        openShopManager();
        // The result screen lists the PositivePanorama slot with 未评分 as its score, after one
        // GetJobresultsForApp request.
        tapRow(0);
        app.tap("btn_check_result");
        assertTrue(app.top() instanceof CheckResultActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("left: PositivePanorama"));
        assertTrue(screen, screen.contains("mid: 未评分"));
        assertEquals(1, requests("GetJobresultsForApp").size());
    }

    @Test
    public void starBenefitPagerShowsTheTappedBenefitAndSwitches() {
        login("retailer01", "retail123");
        // The mine tab is index 3 of the bottom bar's first child. Tapping a benefit opens the
        // pager on it after one benefit request for star level 2. Tapping 培训名额 then switches to
        // that benefit, shown as not held.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) app.find("bottomBar")).getChildAt(0);
        tabs.getChildAt(3).performClick();
        app.settle();
        tapText("专属客服");
        assertTrue(app.screen(), app.top() instanceof StarBenefitActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("user_benefit_name: 专属客服权益"));
        assertTrue(screen, screen.contains("user_benefit_state: ，享有 "));
        assertTrue(screen, screen.contains("benefit_desc: 一对一客服经理"));
        assertEquals(1, requests("GetUserStarBenefit?StarLevelID=2").size());
        tapText("培训名额");
        screen = app.screen();
        assertTrue(screen, screen.contains("user_benefit_name: 培训名额权益"));
        assertTrue(screen, screen.contains("user_benefit_state: ，不享有 "));
        assertTrue(screen, screen.contains("benefit_desc: 每年两次技术培训"));
    }

    @Test
    public void storeLocationIsCorrectedWithAnSmsCode() {
        // The fake GPS position is set before login, and the marker on the location screen is
        // checked against it.
        gpsAt(31.1880, 121.4370);
        // a store without a location yet, which the server lets correct it
        login("retailer02", "retail456");
        PermissionUtil.StartStoreInfoIntent(app.top());
        app.settle();
        app.tap("store_location_right");
        app.answerPermissions(true);
        assertTrue(app.top() instanceof StoreLocationActivity);
        // The marker shows the latitude 31.1880 rounded to two places, 31.19.
        assertTrue(app.screen(), app.screen().contains("marker at 31.19"));
        app.tap("send_text");
        // The code is the one the backend sent to the phone number in the location screen's
        // intent. Committing returns to the store info, hides the correction button and reloads
        // the location, which makes the second getStoreLocationMsg request. The stored position is
        // compared within 0.01 degrees.
        app.type("edit_msg", backend().smsCode(app.top().getIntent().getStringExtra("phone")));
        app.tap("commit_btn");
        assertTrue(app.screen(), app.top() instanceof StoresInfoActivity);
        assertEquals(View.GONE, app.find("store_location_right").getVisibility());
        assertEquals(2, requests("getStoreLocationMsg").size());
        JsonObject location = backend().user("retailer02").getAsJsonObject("_location");
        assertEquals(31.188, location.get("Latitude").getAsDouble(), 0.01);
        assertEquals(121.437, location.get("Longitude").getAsDouble(), 0.01);
        assertEquals(1, requests("ModifyStoreLocationInfo?validateCode=").size());
    }

    @Test
    public void inspectionPhotoIsTakenUploadedPreviewedAndSubmitted() throws IOException {
        openShopManager();
        tapRow(0);
        JobImagesActivity job = (JobImagesActivity) app.top();
        // The view with id 0 is the first image slot. Dialog row 0 starts the camera chooser once
        // the permission is granted.
        job.findViewById(0).performClick();
        app.settle();
        tapDialogItem(0);
        app.answerPermissions(true);
        Intent chooser = shadowOf(job).getNextStartedActivityForResult().intent;
        Intent camera = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // the camera app writes the photo to the file that the output uri names
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is a 40 by 30 blue JPEG at quality 90. It is written to the external cache dir
        // under the uri's last path segment before the result is delivered. The upload then stores
        // its URL under PositivePanorama.
        try (OutputStream out = new FileOutputStream(new File(job.getExternalCacheDir(), output.getLastPathSegment()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(job).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        app.settle();
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject images = backend().data().getAsJsonArray("inspectionJobs").get(0).getAsJsonObject().getAsJsonObject("Images");
        String uploaded = images.get("PositivePanorama").getAsString();
        assertTrue(uploaded, !uploaded.isEmpty());

        // With an image in the slot, the same tap now offers 查看大图. Row 1 then opens ImageActivity
        // on the uploaded URL.
        job.findViewById(0).performClick();
        app.settle();
        assertTrue(app.screen(), app.screen().contains("查看大图"));
        tapDialogItem(1);
        assertTrue(app.screen(), app.top() instanceof ImageActivity);
        assertEquals(uploaded, app.top().getIntent().getStringExtra("url"));
        app.back();

        // Every image slot of the job is set to the uploaded URL on the server before submitting,
        // so no slot is empty. After confirming, the job's status must be 2.
        for (String slot : images.keySet()) {
            images.addProperty(slot, uploaded);
        }
        app.tap("title_action_right");
        app.tap("btn_pos");
        assertTrue(app.screen(), app.screen().contains("提交成功"));
        assertEquals(2, backend().data().getAsJsonArray("inspectionJobs").get(0).getAsJsonObject().get("JobStatus").getAsInt());
    }

    // Rules the jobs rest on.

    @Test
    public void closedInspectionPeriodIsRefused() {
        // Row 1 is a closed period. The list stays on top with the expired message, and no job is
        // created on the server.
        openShopManager();
        tapRow(1);
        assertTrue(app.top() instanceof ShopManagerActivity);
        assertTrue(app.screen(), app.screen().contains("本次店检已过期"));
        assertEquals(0, backend().data().getAsJsonArray("inspectionJobs").size());
    }

    private void openStarZone() {
        login("retailer01", "retail123");
        tapHomeLink(NetworkUrl.HOST + "h5/action?ActionID=1017&K1ReplaceK2=false");
    }

    private void openShopManager() {
        login("retailer01", "retail123");
        tapHomeLink(NetworkUrl.HOST + "h5/action?ActionID=1012&K1ReplaceK2=false");
        assertTrue(app.top() instanceof ShopManagerActivity);
    }

    /** A tap on a link of the home page: the page's WebViewClient gets the link. */
    private void tapHomeLink(String url) {
        WebView web = (WebView) app.find("webView");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        app.settle();
    }

    /** A tap on a row of the inspection periods. */
    private void tapRow(int row) {
        ListView list = (ListView) app.find("lv_container");
        // List positions count header views, while getChildAt counts from the first visible row.
        // Example: with one header and the list at its top, row 0 is position 1 and child 1.
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        app.settle();
    }

    /** Taps the row of the list dialog on screen. */
    private void tapDialogItem(int position) {
        ListView items = (ListView) app.find("lv_items_dialog");
        // getChildAt takes the position as a child index, so the row must be among the visible
        // ones with the dialog list at its top.
        items.performItemClick(items.getChildAt(position), position, position);
        app.settle();
    }

    /** A growth or reward record of today for an account. */
    private static void addRecord(String account, String kind, int number) {
        JsonObject row = new JsonObject();
        row.addProperty("_account", account);
        row.addProperty("Kind", kind);
        // The day is today's date, so the record falls in the current month. Growth and reward
        // records both go into the growth array, told apart by Kind.
        row.addProperty("Day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        row.addProperty("Type", 1);
        row.addProperty("TypeName", "进货");
        row.addProperty("Number", number);
        row.addProperty("remark", "");
        // The backend object's monitor is held while appending, so the append does not interleave
        // with other code that locks the same object.
        synchronized (backend()) {
            backend().data().getAsJsonArray("growth").add(row);
        }
    }

}
