/*
 * Runs the login-related jobs end to end under Robolectric. Each test drives screens through the
 * app driver by view id name. It then checks the top activity, the user that UserManager holds,
 * the cookies set for the web domain, the push tags and alias, and the requests the backend
 * logged. Several tests edit the backend's user records before acting, so the server answers
 * differently. The private steps at the end restart the process, tap bottom-bar tabs and H5 links,
 * wait on requests, build okhttp answers and read cookies. tab, tapLink and cookie need a screen
 * or a session to be up first.
 */
package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.zalmenex.www.dealerportal.Activity.ChangePwdActivity;
import com.zalmenex.www.dealerportal.Activity.DealerReplaceOrder.ReplaceRetailerOrderActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.SelectCategoryActivity;
import com.zalmenex.www.dealerportal.Activity.VerifyActivity;
import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.zalmenex.www.dealerportal.Network.CustomCallBack;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Utils.AppManager;
import com.zalmenex.www.dealerportal.adinnet.ui.WebActs;
import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginActivity;
import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginLocalPhoneActivity;
import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginVerifyCodeActivity;
import com.zalmenex.www.dealerportal.start.AppDriver;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J5-J18: logging in and out, passwords, the tire category and a dealer acting for a retailer. */
public class LoginJobsTest extends JobTest {

    @Test
    public void storedCredentialsLogInAgainAtTheNextStart() throws Exception {
        // After the restart only stored state is left, yet the main screen must come back with
        // retailer01 as user. The log must hold exactly one POST to the login endpoint, and its
        // recorded body must report AppType android.
        login("retailer01", "retail123");
        restartProcess();
        assertTrue(app.screen(), app.top() instanceof MainActivity);
        assertEquals(1, requests("POST /api/LoginURL").size());
        assertEquals("android", lastLogin("retailer01").get("AppType").getAsString());
        assertEquals("retailer01", UserManager.getInstance().getUser().getUserName());
    }

    @Test
    public void anExpiredSessionLogsOutOnTheNextCall() {
        login("retailer01", "retail123");
        // The token is expired on the server only, so the app still holds its login until the mine
        // tab makes a call and gets the 401 answer. The asserts then require the login screen and
        // a cleared login flag.
        backend().expire(backend().tokenOf("retailer01"));
        tab(3);
        assertTrue(requests("-> 401").size() > 0);
        assertTrue(app.screen(), app.top() instanceof LoginActivity);
        assertFalse(UserManager.getInstance(app.top()).isLogin());
    }

    @Test
    public void aBodyCode401TurnsAnAnswerIntoAnErrorAndOtherAnswersPassWhole() throws Throwable {
        // The body code is the string "401", not a number, and it turns the conversion into an
        // IllegalStateException. A "200" body comes back as the same string, character for
        // character.
        CustomCallBack callBack = new CustomCallBack();
        assertThrows(IllegalStateException.class, () -> callBack.convertResponse(answer("{\"code\":\"401\"}")));
        assertEquals("{\"code\":\"200\",\"data\":2}", callBack.convertResponse(answer("{\"code\":\"200\",\"data\":2}")));
    }

    @Test
    public void anAccountMovedToTheNewAppIsSentToItsDownloadPage() {
        // dealer02 never reaches the main screen. The login ends on WebActs with the download URL
        // and isUpdate true, the login flag stays off, and no theme request is made.
        login("dealer02", "dealer456");
        assertTrue(app.screen(), app.top() instanceof WebActs);
        assertEquals("https://tbr-h5-test.example/app-download", app.top().getIntent().getStringExtra("url"));
        assertTrue(app.top().getIntent().getBooleanExtra("isUpdate", false));
        assertFalse(UserManager.getInstance(app.top()).isLogin());
        assertEquals(0, requests("GetThemeStytle").size());
    }

    @Test
    public void logInWithNameAndPassword() {
        // A full login must do more than show the main screen. It must leave the server's token on
        // the user and report Version 2.6.0 in the login body. It must also set the DPUSERNAME
        // cookie for the web pages and register the retailer push tag, with the account code K2001
        // as alias.
        login("retailer01", "retail123");
        assertTrue(app.screen(), app.top() instanceof MainActivity);
        assertEquals("retailer01", UserManager.getInstance().getUser().getUserName());
        assertEquals(backend().tokenOf("retailer01"), UserManager.getInstance().getUser().getLoginToken());
        assertEquals("2.6.0", lastLogin("retailer01").get("Version").getAsString());
        assertEquals("retailer01", cookie("DPUSERNAME"));
        assertArrayEquals(new String[]{"GitiRetailerPCR"}, PushManager.getInstance().getTags());
        assertEquals("K2001", PushManager.getInstance().getAlias());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndAnEmptyFieldIsRefused() {
        // The server's message appears in the dialog's tv_msg, and btn_neg closes it. The password
        // is cleared first while the name is still filled, then the name, so each empty-field
        // check is hit alone. The single LoginURL request left at the end is the wrong-password
        // one, so neither empty form was sent.
        login("retailer01", "wrong");
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals("用户名或密码错误", text("tv_msg"));
        assertFalse(UserManager.getInstance(app.top()).isLogin());
        app.tap("btn_neg");

        app.type("login_pwd_ET", "");
        app.tap("login_commit_Btn");
        assertEquals("密码必须填写", text("login_notice_text"));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        app.type("login_uid_ET", "");
        app.tap("login_commit_Btn");
        assertEquals("用户名必须填写", text("login_notice_text"));
        assertEquals(1, requests("LoginURL").size());
    }

    @Test
    public void aManagerWithTheInitialPasswordMustChangeIt() {
        // The login is first checked with ValidatePassword. The change screen is found through the
        // context of its password field, and its intent passes the entered password on as
        // Password.
        login("manager01", "welcome");
        assertEquals(1, requests("GET /api/ValidatePassword?username=manager01").size());
        Activity change = (Activity) app.find("apply_pwd_ET").getContext();
        assertTrue(change instanceof ChangePwdActivity);
        assertEquals("manager01 - 修改密码", ((TextView) change.findViewById(R.id.title_label)).getText().toString());
        assertEquals("welcome", change.getIntent().getStringExtra("Password"));
    }

    @Test
    public void logInWithPhoneAndSmsCode() {
        // The code typed is the one the backend issued for 13800000002, and that number logs in as
        // retailer01. Once the code is used, the backend has none left for the number.
        start();
        app.tap("btnLoginCode");
        assertTrue(app.top() instanceof LoginVerifyCodeActivity);
        app.type("etUsername", "13800000002");
        app.tap("vtCodeView");
        assertEquals("获取成功", ShadowToast.getTextOfLatestToast());
        app.type("etVerifyCode", backend().smsCode("13800000002"));
        app.tap("btnLogin");
        assertTrue(app.screen(), app.top() instanceof MainActivity);
        assertEquals("retailer01", UserManager.getInstance().getUser().getUserName());
        assertNull(backend().smsCode("13800000002"));
    }

    @Test
    public void chooseALoginMethod() {
        start();
        // On the local-phone screen btnLogin leaves that screen on top. The other buttons move
        // between the three login screens and end on the password form.
        app.tap("btnLoginLocal");
        assertTrue(app.top() instanceof LoginLocalPhoneActivity);
        app.tap("btnLogin");
        assertTrue(app.top() instanceof LoginLocalPhoneActivity);
        app.tap("btnLoginCode");
        assertTrue(app.top() instanceof LoginVerifyCodeActivity);
        app.tap("btnLoginLocal");
        app.tap("btnLoginPwd");
        assertTrue(app.screen(), app.top() instanceof LoginActivity);
        // this login screen hands the login to the update check: it still ends on the main screen
        Activity loginScreen = app.top();
        app.type("login_uid_ET", "retailer01");
        app.type("login_pwd_ET", "retail123");
        app.tap("login_commit_Btn");
        // The main screen may need more rounds than one settle, so the test polls for it. By then
        // the login screen it started from must be finishing or destroyed.
        waitFor(() -> app.top() instanceof MainActivity);
        assertTrue(loginScreen.isFinishing() || loginScreen.isDestroyed());
        assertArrayEquals(new String[]{"GitiRetailerPCR"}, PushManager.getInstance().getTags());
    }

    @Test
    public void recoverAForgottenPassword() {
        // Recovery takes three steps. The account code K2001 brings up the masked mobile number,
        // and the SMS code the backend sent unlocks step three. The confirmed new password then
        // ends on the login screen, with the backend storing it as _password.
        start();
        app.tap("login_forget_Btn");
        assertTrue(app.top() instanceof VerifyActivity);
        app.tap("sign_Select");
        app.type("verify_k1k2_Code", "K2001");
        app.tap("step_1_Sign_Next");
        awaitRequest("RetrievePostK1K2Url?code=K2001");
        assertEquals("138****0002", text("step_2_mobile_TV"));
        app.tap("step_2_VerifyCode");
        awaitRequest("RetrieveVerifyCodeUrl");
        app.type("step_2_code_ET", backend().smsCode("13800000002"));
        app.tap("step_2_reset_Btn");
        app.type("step_3_password_ET", "newpass1");
        app.type("step_3_Confirm_Pass_ET", "newpass1");
        app.tap("step_3_Commit_Btn");
        awaitRequest("RetrivePostPasswordUrl");
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals("newpass1", backend().user("retailer01").get("_password").getAsString());
    }

    @Test
    public void changeThePasswordFromMine() {
        // Opened from the mine tab, the change screen's title carries the user name. Once the
        // success dialog is confirmed, the main screen is back and the backend holds newpass2.
        login("retailer01", "retail123");
        tab(3);
        tapText("修改密码");
        assertTrue(app.top() instanceof ChangePwdActivity);
        assertEquals("retailer01 - 修改密码", text("title_label"));
        app.type("apply_pwd_ET", "newpass2");
        app.type("apply_pwd_confirm_ET", "newpass2");
        app.tap("btn_apply");
        awaitRequest("RetrivePostPasswordUrl");
        assertEquals("密码修改成功！", text("tv_msg"));
        app.tap("btn_pos");
        assertTrue(app.top() instanceof MainActivity);
        assertEquals("newpass2", backend().user("retailer01").get("_password").getAsString());
    }

    @Test
    public void theNewPasswordMustBeGivenTwiceAndNotBeTheInitialOne() {
        login("manager01", "welcome");
        // Each row holds a new password, its confirmation and the toast expected. The rows are
        // both empty, a mismatch, and the initial password welcome given twice. None of the three
        // may send RetrivePostPasswordUrl.
        String[][] cases = {{"", "", "输入不能为空"}, {"abc123", "abc124", "两次输入密码不一样"}, {"welcome", "welcome", "密码不能修改为初始密码"}};
        for (String[] c : cases) {
            app.type("apply_pwd_ET", c[0]);
            app.type("apply_pwd_confirm_ET", c[1]);
            app.tap("btn_apply");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, requests("RetrivePostPasswordUrl").size());
    }

    @Test
    public void logOutFromMine() {
        // Logging out goes through a confirmation dialog. Only after btn_pos does the login screen
        // show, with the login flag cleared.
        login("retailer02", "retail456");
        tab(3);
        app.tap("profile_loginout_Btn");
        assertEquals("确认退出吗？", text("tv_msg"));
        app.tap("btn_pos");
        assertTrue(app.screen(), app.top() instanceof LoginActivity);
        assertFalse(UserManager.getInstance(app.top()).isLogin());
    }

    @Test
    public void aDealerChoosesTheTireCategoryAfterLogin() {
        // A dealer is first asked for a tire category. page_type_ShangYong selects category 2,
        // which is written to the user and to the DPCURTIRECATEGORY cookie, and the push tags then
        // cover both dealer tags.
        login("dealer01", "dealer123");
        assertTrue(app.top() instanceof SelectCategoryActivity);
        app.tap("page_type_ShangYong");
        assertTrue(app.screen(), app.top() instanceof MainActivity);
        assertEquals(2, UserManager.getInstance().getUser().getCurrentTireCategory());
        assertEquals("2", cookie("DPCURTIRECATEGORY"));
        assertEquals("GITI", UserManager.getInstance().getAppTheme().getThemeKey());
        assertArrayEquals(new String[]{"GitiDealerPCR", "GitiDealerTBR"}, PushManager.getInstance().getTags());
    }

    @Test
    public void aDealerOfBothCategoriesSwitchesInMine() {
        // The first authorized brand is dropped from dealer01's record before login, which changes
        // what the server reports for the account. The theme request count is read just before the
        // switch, so the assert checks that the switch adds exactly one. This test reads the
        // category from the DPTIRECATEGORY cookie.
        JsonArray brands = backend().user("dealer01").getAsJsonArray("AuthorizedBrands");
        brands.remove(0);
        login("dealer01", "dealer123");
        app.tap("page_type_ChengYong");
        tab(3);
        assertTrue(((android.widget.CompoundButton) app.find("profile_category_ChengYong")).isChecked());
        int themeCalls = (int) requests("GetThemeStytle").size();
        app.tap("profile_category_ShangYong");
        assertEquals(2, UserManager.getInstance().getUser().getCurrentTireCategory());
        assertEquals("2", cookie("DPTIRECATEGORY"));
        assertEquals(themeCalls + 1, requests("GetThemeStytle").size());
        assertTrue(((android.widget.CompoundButton) app.find("profile_category_ShangYong")).isChecked());
    }

    @Test
    public void aDealerOrdersForOneOfItsRetailers() throws Exception {
        // The retailer list is requested for dealer K1001, page 1, 10 per page. Picking the
        // retailer makes K2001 the current user with the K1ReplaceK2 flag on and keeps dealer01 as
        // the K1 user. The server session under the new token records dealer01 as acting dealer.
        login("dealer01", "dealer123");
        app.tap("page_type_ChengYong");
        tapLink("代零售商下单");
        assertTrue(app.screen(), app.top() instanceof ReplaceRetailerOrderActivity);
        assertEquals(1, requests("getRetailerList?partnerCode=K1001&page=1&pageSize=10").size());
        assertEquals("徐汇佳通轮胎店", text("location_name"));
        app.tap("replace_order_image");
        assertTrue(app.screen(), app.top() instanceof MainActivity);
        assertEquals("K2001", UserManager.getInstance().getUser().getCode());
        assertTrue(UserManager.getInstance().getUser().getK1ReplaceK2());
        assertEquals("dealer01", UserManager.getInstance().getK1User().getUserName());
        String token = UserManager.getInstance().getUser().getLoginToken();
        assertEquals("dealer01", backend().session(token).actingDealer);
        assertEquals("K2001", cookie("DPUSERCODE"));
    }

    @Test
    public void aRetailerTheServerRefusesLeavesTheDealerLoggedIn() throws Exception {
        login("dealer01", "dealer123");
        app.tap("page_type_ChengYong");
        tapLink("代零售商下单");
        // The retailer's master code is changed after the list is shown and before the pick, so
        // the server refuses the switch. The toast shows, the list screen stays and dealer01
        // remains the user.
        backend().user("retailer01").getAsJsonObject("CustomerInfoAndMasterK1").addProperty("K2MasterCode", "K1009");
        app.tap("replace_order_image");
        assertEquals("选择用户失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof ReplaceRetailerOrderActivity);
        assertEquals("dealer01", UserManager.getInstance().getUser().getUserName());
    }

    // ---------------------------------------------------------------- steps

    /** Ends the process and starts the app again from the launcher: only what the app stored is kept. */
    private void restartProcess() throws Exception {
        // Activities are finished and settled before the process state is reset, so none of them
        // carries into the new process.
        AppManager.getAppManager().finishAllActivity();
        app.settle();
        freshProcess();
        app = AppDriver.launch();
    }

    /** Taps a tab of the bottom bar of MainActivity (0 home, 1 cart, 2 messages, 3 mine). */
    private void tab(int index) {
        // The bottom bar's first child is a LinearLayout with one view per tab, so index picks the
        // tab directly. The click is settled, so the tab's screen and its requests are done when
        // this returns.
        LinearLayout tabs = (LinearLayout) ((ViewGroup) app.find("bottomBar")).getChildAt(0);
        tabs.getChildAt(index).performClick();
        app.settle();
    }

    /** Taps a link of the H5 page on screen: the WebView hands it to its client, or loads it. */
    private void tapLink(String label) throws Exception {
        // The markup is fetched again from the WebView's last loaded URL so the test can search it
        // for the link itself.
        WebView web = (WebView) app.find("webView");
        String page;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Only an anchor written exactly as <a href="...">label</a> matches, and the first match
        // wins. The label is quoted so its characters match literally. Example: <a
        // href="/r?p=K1001&amp;page=1">label</a> yields /r?p=K1001&page=1 once the entity is
        // undone.
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(label) + "</a>").matcher(page);
        assertTrue(page, m.find());
        String url = m.group(1).replace("&amp;", "&");
        // If shouldOverrideUrlLoading returns true, the client has handled the link, for example
        // by starting an activity. Otherwise the WebView loads the URL, as a real tap would.
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
        app.settle();
    }

    /** Waits for a Volley call (which the driver does not see) to reach the server, then for its answer. */
    private void awaitRequest(String part) {
        // At most 50 settle rounds are tried while no matching request is logged. If none appears,
        // the failure message names the fragment.
        for (int i = 0; i < 50 && requests(part).size() == 0; i++) {
            app.settle();
        }
        assertTrue(part + " not sent", requests(part).size() > 0);
        app.settle();
    }

    /** An HTTP 200 answer with a JSON body. */
    private static okhttp3.Response answer(String body) {
        // okhttp's Response.Builder refuses to build without a request, protocol, code and
        // message, so the request is filled with the login URL. The body is the given JSON, typed
        // application/json.
        return new okhttp3.Response.Builder().request(new okhttp3.Request.Builder().url(NetworkUrl.LoginURL).build())
                .protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                .body(okhttp3.ResponseBody.create(okhttp3.MediaType.parse("application/json"), body)).build();
    }

    private static JsonObject lastLogin(String userName) {
        // Returns the _lastLogin object of the backend's user record; tests read AppType and
        // Version from it.
        return backend().user(userName).getAsJsonObject("_lastLogin");
    }

    /** The value of a cookie the app set for its web pages. */
    private static String cookie(String name) {
        // CookieManager returns every cookie for the domain as one string, such as
        // "DPUSERNAME=retailer01; DPUSERCODE=K2001", or null when there are none. The string is
        // split on ';' and spaces, and each piece is matched against the name plus '='. That way a
        // cookie whose name merely starts with the asked name is never taken. With the example,
        // DPUSERCODE gives K2001, and a missing name gives null.
        String all = CookieManager.getInstance().getCookie(NetworkUrl.DOMAIN);
        for (String c : all == null ? new String[0] : all.split(";\\s*")) {
            if (c.startsWith(name + "=")) {
                return c.substring(name.length() + 1);
            }
        }
        return null;
    }
}
