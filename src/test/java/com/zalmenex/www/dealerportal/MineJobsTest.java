/*
 * Drives the Mine tab end to end under Robolectric against the backend that JobTest runs. Each
 * test may edit the backend's JSON first, then logs in and opens the tab through mine. It then
 * taps list entries by label or profile buttons by view id, and checks the top activity, its
 * intent extras, the logged requests or the screen text. entry finds a label by scrolling the list
 * that mineList locates until the label appears. click then climbs to the nearest ancestor that
 * has a click listener, because labels are usually plain text inside a clickable row. Edits that
 * shape the list itself, such as group order or permissions, come before mine. Edits that a tap
 * reads later, such as an open transfer, can come after it.
 */
package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zalmenex.www.dealerportal.Activity.ChangePwdActivity;
import com.zalmenex.www.dealerportal.Activity.DiscountCoupon.CouponsPageActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.Main.TodoActivity;
import com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer.CheckTransferRecordActivity;
import com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer.OnlineBankTransferActivity;
import com.zalmenex.www.dealerportal.Activity.Order.PointOrderActivity;
import com.zalmenex.www.dealerportal.Activity.Order.UserOrderAcitivty;
import com.zalmenex.www.dealerportal.Activity.PersonalCenter.ContactUsActivity;
import com.zalmenex.www.dealerportal.Activity.PersonalCenter.StoresInfoActivity;
import com.zalmenex.www.dealerportal.Activity.React.MyReactActivity;
import com.zalmenex.www.dealerportal.Activity.StarBenefit.StarBenefitActivity;
import com.zalmenex.www.dealerportal.Activity.Technician.TechnicianManagerActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Activity.WebviewForClaim;
import com.zalmenex.www.dealerportal.Adapter.UserProfileStarAdapter;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.adinnet.WebAct;
import com.zalmenex.www.dealerportal.adinnet.constants.Constants;
import com.zalmenex.www.dealerportal.adinnet.ui.order.MyOrderAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J34-J60: the Mine tab, as PersonalCenterFragment (theme GITI, type 2) and UserProfileFragment
 * (theme PW): each entry reaches its screen or page, and the guards of the entries.
 */
public class MineJobsTest extends JobTest {

    /**
     * Each row pairs a list label with the activity it must open. The loop goes back to
     * MainActivity after each tap, so every lookup starts from the same Mine list.
     */
    @Test
    public void mineEntriesOpenTheirNativeScreens() {
        mine("retailer01", "retail123");
        Object[][] entries = {
                {"轮胎订单", MyOrderAct.class}, {"积分订单", MyReactActivity.class}, {"待办事项", TodoActivity.class},
                {"优惠券", CouponsPageActivity.class}, {"积分", PointOrderActivity.class},
                {"我的技师", TechnicianManagerActivity.class}, {"门店信息", StoresInfoActivity.class},
                {"修改密码", ChangePwdActivity.class}, {"联系我们", ContactUsActivity.class}};
        for (Object[] entry : entries) {
            tapEntry((String) entry[0]);
            // The message carries the label and a screen dump, so a failure names the entry that
            // went wrong.
            assertEquals(entry[0] + "\n" + app.screen(), entry[1], app.top().getClass());
            // The point-order entry and others can share MyReactActivity, so this entry is also
            // told apart by its "screen" extra.
            if (entry[1] == MyReactActivity.class) {
                assertEquals("OrderRecord", app.top().getIntent().getStringExtra("screen"));
            }
            // Going back is required: textView searches only the top activity, so the next label
            // would otherwise be looked for on the opened screen.
            app.back();
            assertTrue(app.screen(), app.top() instanceof MainActivity);
        }
    }

    /**
     * Each row adds the URL the page must load. app.screen() reports a loaded web view as "web
     * page " followed by its URL.
     */
    @Test
    public void mineEntriesOpenTheirH5Pages() {
        mine("retailer01", "retail123");
        // The token is read after login because the feedback and after-sale URLs end with it.
        String token = UserManager.getInstance().getUser().getLoginToken();
        // The reward and after-sale URLs carry retailer01's CRM id and store code K2001 as
        // literals, so they depend on the backend's user data.
        Object[][] entries = {
                {"客户经理", WebViewActivity.class, NetworkUrl.UserManagerUrl},
                {"奖励", WebAct.class, Constants.BONUS},
                {"奖品", WebViewActivity.class, NetworkUrl.UserRewardUrl + "CRM-K2001&storeCode=K2001"},
                {"店员管理", WebViewActivity.class, NetworkUrl.GetClerkManagementURl},
                {"库存管理", WebAct.class, Constants.STOCK},
                {"意见反馈", WebViewActivity.class, NetworkUrl.feedBackUrl + token},
                {"售后服务", WebviewForClaim.class, NetworkUrl.afterSaleUrl + "K2001&token=" + token}};
        for (Object[] entry : entries) {
            tapEntry((String) entry[0]);
            assertEquals(entry[0] + "\n" + app.screen(), entry[1], app.top().getClass());
            assertTrue(app.screen(), app.screen().contains("web page " + entry[2]));
            // The prize page has a title action that opens the award records. Its extra back
            // returns to the prize page before the loop's own back.
            if ("奖品".equals(entry[0])) {
                app.tap("title_action_right");
                assertTrue(app.screen(), app.screen().contains("web page " + NetworkUrl.TEST
                        + "/Page/AwardRecord/index.html?storeid=K2001"));
                app.back();
            }
            app.back();
            assertTrue(app.screen(), app.top() instanceof MainActivity);
        }
    }

    /**
     * The same entry leads to different screens depending on the backend. With no unfinished
     * transfer it opens a new transfer. With one, it opens CheckTransferRecordActivity listing the
     * unfinished transfers.
     */
    @Test
    public void bankTransferOpensANewTransferOrTheUnfinishedOnes() {
        mine("retailer01", "retail123");
        tapEntry("银行转账");
        assertTrue(app.screen(), app.top() instanceof OnlineBankTransferActivity);
        app.back();

        // an unfinished transfer of the retailer, as TransferApi stores it
        JsonObject open = JsonParser.parseString("{PayOrderNo:'PAY77', AbcOrderNo:'ABC77', PayToCrmId:'CRM-K1001',"
                + " Amount:'100.00', TransDate:'2024-05-01 10:00:00', PayOrderState:'11', Template:'', SalesTotalQty:'4',"
                + " SalesTotalAmount:'100.00', SalesOrderList:[{SalesId:'SO1', OrderDateTime:'2024-05-01', Qty:'4',"
                + " LineAmount:'100.00'}], _from:'K2001', _to:'K1001'}").getAsJsonObject();
        // The entry reads the transfers when it is tapped, so adding the record after login is
        // enough to change where it goes.
        backend().data().getAsJsonArray("transfers").add(open);
        tapEntry("银行转账");
        assertTrue(app.screen(), app.top() instanceof CheckTransferRecordActivity);
        assertEquals("未完成支付订单", app.top().getIntent().getStringExtra("Title"));
        // The unfinished orders travel to the record screen as a string extra, so finding the pay
        // order number in it is enough.
        assertTrue(app.top().getIntent().getStringExtra("TransferOrders").contains("PAY77"));
    }

    @Test
    public void storeQrCodeIsShownAndSavedToTheGallery() {
        mine("retailer01", "retail123");
        tapEntry("门店二维码");
        assertTrue(app.screen(), app.screen().contains("店铺二维码"));
        // The QR image is requested from the backend with the store code as CreateText: K2001 for
        // retailer01.
        assertTrue(String.join("\n", requests("CreatQRImageCode")).contains("CreateText=K2001"));
        app.tap("btn_pos");
        // Saving finishes asynchronously. The loop keeps settling the looper for up to ten seconds
        // until the success toast shows. The assertion after it then reports whatever toast came
        // last.
        long end = System.currentTimeMillis() + 10_000;
        while (!"二维码已经成功保存到系统相册中".equals(ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < end) {
            app.settle();
        }
        assertEquals("二维码已经成功保存到系统相册中", ShadowToast.getTextOfLatestToast());
        // The saved image must also be announced to the media scanner. The OR over every broadcast
        // sets scanned if any one of them is a scan request for a file named after the user.
        boolean scanned = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                    && i.getData().getPath().endsWith("retailer01.jpg");
        }
        assertTrue(scanned);
    }

    /**
     * dealer01 first picks the page_type_ChengYong page. Tab 3 is Mine in every test here.
     */
    @Test
    public void updateFromMineShowsTheNewVersionAndOpensTheDownload() {
        login("dealer01", "dealer123");
        app.tap("page_type_ChengYong");
        tab(3);
        tapEntry("版本更新");
        // Before a newer version is published, the update entry shows no download popup.
        assertFalse("no update yet: no popup", app.screen().contains("pop_btnDownload"));

        // publishVersion makes the backend report 2.7.0, but the main screen checks only when it
        // loads. That is why the category switch below comes before the second tap.
        backend().publishVersion("2.7.0");
        // switching the tire category reloads the theme and the main screen, which checks again
        tapEntry("商用车胎");
        tab(3);
        tapEntry("版本更新");
        assertTrue(app.screen(), app.screen().contains("pop_version: 2.7.0"));
        assertTrue(app.screen(), app.screen().contains("新增电子质保卡"));
        ((TextView) app.find("pop_btnDownload")).performClick();
        // The download button starts a VIEW intent. Robolectric records it rather than opening a
        // browser, so it is read back here.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString(), download.getDataString().endsWith("/files/dealerportal.apk"));
    }

    /**
     * 专属客服 opens the benefit pager with its function number in FuncNO. 年度旅游 instead stays on
     * MainActivity and shows a notice.
     */
    @Test
    public void starBenefitOpensTheBenefitPagerOrShowsItsNotice() {
        mine("retailer01", "retail123");
        tapEntry("专属客服");
        assertTrue(app.screen(), app.top() instanceof StarBenefitActivity);
        assertEquals(10026, app.top().getIntent().getIntExtra("FuncNO", 0));
        app.back();
        tapEntry("年度旅游");
        assertTrue(app.screen(), app.top() instanceof MainActivity);
        assertTrue(app.screen(), app.screen().contains("四星及以上门店可享"));
    }

    /**
     * The GITI theme's groups are stored in reverse before login. 我的订单 must still be the list's
     * second child, so the fragment orders groups by their sort order, not by array order.
     */
    @Test
    public void mineGroupsAreInTheirSortOrder() {
        JsonObject setting = backend().data().getAsJsonObject("themes").getAsJsonObject("GITI").getAsJsonObject("PersonalSetting");
        JsonArray reversed = new JsonArray();
        for (int i = setting.getAsJsonArray("Groups").size() - 1; i >= 0; i--) {
            reversed.add(setting.getAsJsonArray("Groups").get(i));
        }
        setting.add("Groups", reversed);
        mine("retailer01", "retail123");
        // findText searches only inside that child, so a label elsewhere in the list does not
        // count.
        assertNotNull(app.screen(), findText(mineList().getChildAt(1), "我的订单"));
    }

    @Test
    public void k0AccountIsRefused() {
        // the manager (K0) with the PW theme, so the profile page, and no forced password change
        JsonObject settings = backend().data().getAsJsonObject("settings");
        settings.addProperty("initialPassword", "-");
        user("manager01").getAsJsonArray("AuthorizedBrands").get(0).getAsJsonObject().addProperty("Type", "PW");
        mine("manager01", "welcome");
        // For the K0 account the to-do button shows a notice and opens nothing, so MainActivity
        // stays on top.
        app.tap("profile_todo");
        assertTrue(app.screen(), app.screen().contains("温馨提示") && app.screen().contains("该功能暂未开放"));
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void theManagerScrollsToItsManagementEntry() {
        // the manager (K0) without the forced password change: 管理功能 is the last of its service entries
        backend().data().getAsJsonObject("settings").addProperty("initialPassword", "-");
        mine("manager01", "welcome");
        // isShown is true only once the view is attached and visible, which entry ensures by
        // scrolling the list to the last service entry.
        assertTrue(app.screen(), entry("管理功能").isShown());
    }

    @Test
    public void missingPermissionShowsNoPermission() {
        JsonArray permissions = user("retailer01").getAsJsonArray("Permission");
        // JsonArray.remove drops the first element equal to 113. This is done before login, so the
        // login response no longer carries that permission.
        permissions.remove(new JsonPrimitive(113));
        mine("retailer01", "retail123");
        tapEntry("优惠券");
        assertTrue(app.screen(), app.screen().contains("您没有该权限！"));
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void uncheckedAccountOpensNothing() {
        mine("retailer03", "retail789");
        // The request log is cleared after login, so the final check sees only what these taps
        // sent.
        backend.BackendServer.start().clearRequests();
        for (String entry : new String[]{"客户经理", "我的技师", "银行转账"}) {
            tapEntry(entry);
            assertTrue(entry + "\n" + app.screen(), app.top() instanceof MainActivity);
        }
        // The bank transfer entry must stop before asking for transfer records, not merely fail to
        // open a screen.
        assertTrue(requests("getTransferRecord").isEmpty());
    }

    /**
     * retailer02's account shows the profile page, whose entries are buttons tapped by view id
     * rather than labels in a list.
     */
    @Test
    public void profileEntriesOpenTheirScreens() {
        mine("retailer02", "retail456");
        Object[][] entries = {
                {"profile_nav_tireticket_Btn", CouponsPageActivity.class}, {"my_coupons_layout", CouponsPageActivity.class},
                {"profile_nav_point_Btn", PointOrderActivity.class}, {"profile_pointOrder_Btn", UserOrderAcitivty.class},
                {"profile_tireOrder_Btn", MyOrderAct.class}, {"profile_technician", TechnicianManagerActivity.class},
                {"profile_MSG", OnlineBankTransferActivity.class}};
        // As in the Mine list tests, each button must open its screen and going back must land on
        // MainActivity.
        for (Object[] entry : entries) {
            app.tap((String) entry[0]);
            assertEquals(entry[0] + "\n" + app.screen(), entry[1], app.top().getClass());
            app.back();
            assertTrue(app.screen(), app.top() instanceof MainActivity);
        }
    }

    /**
     * The profile page's own buttons open the personal info page, the manager page and the store
     * QR code.
     */
    @Test
    public void profileAndManagerPagesAndQrCodeFromTheProfile() {
        mine("retailer02", "retail456");
        app.tap("profile_nav_profile_Btn");
        assertTrue(app.screen(), app.top() instanceof WebViewActivity);
        assertTrue(app.screen(), app.screen().contains("个人信息"));
        assertTrue(app.screen(), app.screen().contains("web page " + NetworkUrl.UserProfileUrlSign));
        app.back();
        app.tap("profile_Manager");
        assertTrue(app.screen(), app.screen().contains("web page " + NetworkUrl.UserManagerUrl));
        app.back();
        app.tap("profile_qrcode");
        assertTrue(app.screen(), app.screen().contains("店铺二维码"));
        // The QR request carries K2002, retailer02's store code, rather than K2001.
        assertTrue(String.join("\n", requests("CreatQRImageCode")).contains("CreateText=K2002"));
    }

    // ---- steps ----

    /** Logs in and opens the Mine tab. */
    private void mine(String user, String password) {
        login(user, password);
        // Later steps look up bottomBar on the top activity, so login must have ended on the main
        // screen.
        assertTrue(app.screen(), app.top() instanceof MainActivity);
        tab(3);
    }

    /**
     * The bar's first child holds the tabs in order; clicking one and settling lets the fragment
     * switch finish.
     */
    private void tab(int position) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) app.find("bottomBar")).getChildAt(0);
        tabs.getChildAt(position).performClick();
        app.settle();
    }

    /** Taps an entry of the Mine list by its name, scrolling the list to it as a person would. */
    private void tapEntry(String name) {
        click(entry(name));
    }

    /** The entry of the Mine list with that name, once the list is scrolled to it. */
    private View entry(String name) {
        // The label is first sought on the visible screen. The list is fetched only when that
        // fails, so list stays null only when view is already found, and the loop condition stops
        // before using it.
        View view = textView(name);
        RecyclerView list = view == null ? mineList() : null;
        // Scrolls to each adapter position in turn and settles so the RecyclerView binds the rows
        // there. It stops at the first position where the label shows, and fails with a screen
        // dump if none does.
        for (int i = 0; view == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            app.settle();
            view = textView(name);
        }
        assertNotNull("no entry " + name + "\n" + app.screen(), view);
        return view;
    }

    /** The list of PersonalCenterFragment. */
    private RecyclerView mineList() {
        return mineList(app.top().getWindow().getDecorView());
    }

    /**
     * Depth-first search over the view tree, taking children in index order. It returns the first
     * RecyclerView that is shown and uses UserProfileStarAdapter, or null if there is none. The
     * isShown test skips lists of hidden fragments.
     */
    private static RecyclerView mineList(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof UserProfileStarAdapter && v.isShown()) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = mineList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void click(View view) {
        // Climbs from the label to the nearest ancestor with a click listener. If none has one, it
        // clicks the topmost View ancestor, where the parent chain stops being a View.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle();
    }

    private View textView(String text) {
        Activity top = app.top();
        return findText(top.getWindow().getDecorView(), text);
    }

    /**
     * Returns the user's record inside the backend data itself, so edits to it reach the server's
     * responses. An unknown name throws IllegalArgumentException carrying that name.
     */
    private static JsonObject user(String name) {
        for (com.google.gson.JsonElement u : backend().data().getAsJsonArray("users")) {
            if (name.equals(u.getAsJsonObject().get("UserName").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(name);
    }
}
