package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalmenex.www.dealerportal.Activity.DiscountCoupon.CouponsPageActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.PersonalCenter.ContactUsActivity;
import com.zalmenex.www.dealerportal.Activity.PersonalCenter.StoresInfoActivity;
import com.zalmenex.www.dealerportal.Activity.Product.CheckResultActivity;
import com.zalmenex.www.dealerportal.Activity.Product.JobImagesActivity;
import com.zalmenex.www.dealerportal.Activity.Product.ShopManagerActivity;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;

/** J94-J106: star zone, growth, rewards, coupons, store info, contacts, technicians, store inspection. */
public class StarStoreJobsTest extends JobTest {

    @Test
    public void starZoneShowsLevelGrowthAndBenefits() {
        openStarZone();
        assertTrue(app.top() instanceof StarZoneActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("star_welcome: 欢迎您,星级店主!"));
        assertTrue(screen, screen.contains("star_growth: 当前有效成长值 +420"));
        assertTrue(screen, screen.contains("star_count: 您当前享受2项权益"));
        assertTrue(screen, screen.contains("star_webView: web page " + NetworkUrl.GetStarStoneURl));
        assertEquals(1, requests("GetUserStarInfo?PartnerCode=K2001&Marketing=pcr").size());
    }

    @Test
    public void howToEarnGrowthOpensItsPage() {
        openStarZone();
        app.tap("growth_value_layout");
        assertTrue(app.top() instanceof WebViewActivity);
        assertEquals(NetworkUrl.WEB + "/K2Order/AppPartnerGrowth/HowGetGrowth", app.top().getIntent().getStringExtra("urlString"));
        assertEquals("如何获得成长值", app.top().getIntent().getStringExtra("kTitle"));
    }

    @Test
    public void growthDetailsShowTheMonthAndTheDescription() {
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
        assertTrue(screen, screen.contains("coupons_moneyoff_text: 满100可用"));
        assertEquals(3, requests("MyCouponsList?").size());
        app.tap("coupons_action_layout");
        assertTrue(app.top() instanceof MainActivity);
        assertEquals("true", app.top().getIntent().getStringExtra("isChange"));
        assertTrue(app.screen(), app.screen().contains("webView: web page " + NetworkUrl.HOST + "h5/home"));
    }

    @Test
    public void storeInfoShowsTheStore() {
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
        tapRow(0);
        app.tap("btn_check_result");
        assertTrue(app.top() instanceof CheckResultActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("left: PositivePanorama"));
        assertTrue(screen, screen.contains("mid: 未评分"));
        assertEquals(1, requests("GetJobresultsForApp").size());
    }

    // Rules the jobs rest on.

    @Test
    public void closedInspectionPeriodIsRefused() {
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
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        app.settle();
    }

    /** A growth or reward record of today for an account. */
    private static void addRecord(String account, String kind, int number) {
        JsonObject row = new JsonObject();
        row.addProperty("_account", account);
        row.addProperty("Kind", kind);
        row.addProperty("Day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        row.addProperty("Type", 1);
        row.addProperty("TypeName", "进货");
        row.addProperty("Number", number);
        row.addProperty("remark", "");
        synchronized (backend()) {
            backend().data().getAsJsonArray("growth").add(row);
        }
    }

    private static List<String> requests(String part) {
        return BackendServer.start().requests().stream().filter(r -> r.contains(part)).collect(Collectors.toList());
    }
}
