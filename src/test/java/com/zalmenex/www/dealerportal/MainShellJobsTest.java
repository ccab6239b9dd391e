/*
 * Runs the main-shell jobs against the backend. Each test logs in or starts the app, acts through
 * taps, tab switches, pushes, WebView clients and JS-bridge objects, then checks the top activity,
 * its extras, the visible views and the requests the backend logged. Backend data is edited inside
 * synchronized(backend()) so edits do not race the backend's request handling. H5 pages are
 * fetched by html from the URL the WebView last loaded. href and bridgeArgs pull a link target or
 * a button's bridge arguments out of that markup, and tapHomeLink, checkout and loaded replay what
 * the WebView would do with them.
 */
package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zalmenex.www.dealerportal.Activity.ARActivity;
import com.zalmenex.www.dealerportal.Activity.DealerCampaign.DealerCampaignActivity;
import com.zalmenex.www.dealerportal.Activity.DealerReplaceOrder.ReplaceRetailerOrderActivity;
import com.zalmenex.www.dealerportal.Activity.GitiHeadlines;
import com.zalmenex.www.dealerportal.Activity.Main.Fragment.HomePage.MainFragment;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.Message.MessageActivity;
import com.zalmenex.www.dealerportal.Activity.Message.MessageClassifyActivity;
import com.zalmenex.www.dealerportal.Activity.Order.UserOrderAcitivty;
import com.zalmenex.www.dealerportal.Activity.Product.ShopManagerActivity;
import com.zalmenex.www.dealerportal.Activity.React.MyReactActivity;
import com.zalmenex.www.dealerportal.Activity.ShopCart.OrderOnlineActivity;
import com.zalmenex.www.dealerportal.Activity.StarRelative.StarZoneActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Activity.WebviewForClaim;
import com.zalmenex.www.dealerportal.Activity.Zhibaoka.ScanZhiBaoKaActivity;
import com.zalmenex.www.dealerportal.Model.React.ReactManager;
import com.zalmenex.www.dealerportal.R;
import com.zalmenex.www.dealerportal.Utils.GeTuiIntentReceiveService;
import com.zalmenex.www.dealerportal.adinnet.StockInActivity;
import com.zalmenex.www.dealerportal.adinnet.ui.order.TireOrderAct;
import com.zalmenex.www.dealerportal.adinnet.ui.pay.PaySuccessAct;
import com.zalmenex.www.dealerportal.adinnet.ui.pay.SetectPayAct;
import com.zalmenex.www.dealerportal.adinnet.utils.DeviceIdUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J19-J33: the main shell (cart badge, promotion layer, deferred push, points prompt), the H5
 * home page and its tiles, the H5 cart with checkout and payment result, messages and push.
 * H5 pages run no JavaScript here: a test fetches the page the WebView was given from the
 * stand-in backend and does what a tap on it does: its link goes to the WebViewClient, its
 * button to the JS-bridge method it calls.
 */
public class MainShellJobsTest extends JobTest {

    @Test
    public void cartBadgeShowsTheRetailersCartCount() {
        // Four lines go into K2001's cart before login, so the first count query already sees
        // them.
        putInCart("K2001", 4);
        login("retailer01", "retail123");
        assertEquals("4", badge().getText().toString());
        assertTrue(badge().isShown());
        assertFalse(requests("getShoppingCartCount?Partnercode=K2001").isEmpty());
        // two lines leave the cart on the server: back on the home tab the badge follows the count down
        synchronized (backend()) {
            // Removing index 0 twice drops the first two lines, leaving 2 of the 4.
            backend().data().getAsJsonArray("carts").remove(0);
            backend().data().getAsJsonArray("carts").remove(0);
        }
        // Switching to tab 3 and back to the home tab makes the home tab query the count again,
        // and the badge then reads 2.
        tabs().mBottomBar.setCurrentItem(3);
        tabs().mBottomBar.setCurrentItem(0);
        app.settle();
        assertEquals("2", badge().getText().toString());
    }

    @Test
    public void homeStillChecksGpsWhenLocationIsDenied() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, login must end by sending the user to the location settings screen, with
        // the toast shown.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        login("retailer01", "retail123");
        List<Intent> left = app.leftApp();
        // leftApp lists intents aimed outside the app; only the last one is checked.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, left.get(left.size() - 1).getAction());
        assertEquals("请先打开手机位置信息才能使用此功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homePromotionLayerOpensTheCampaignPage() {
        login("retailer01", "retail123");
        assertTrue(app.screen(), main().mActivity_content_layout.isShown());
        assertFalse(requests("HomeActivityData?").isEmpty());
        app.tap("activity_image");
        assertTrue(app.screen(), app.top() instanceof WebViewActivity);
        assertEquals("春季促销", app.top().getIntent().getStringExtra("kTitle"));
        // The URL carries the campaign id and its title as gatc.
        assertTrue(app.top().getIntent().getStringExtra("urlString").endsWith("/h5/activity?id=spring&gatc=春季促销"));
    }

    @Test
    public void homeVideoAdShowsForThePwRetailer() {
        // retailer02's home shows the video ad in place of the promotion layer.
        login("retailer02", "retail456");
        assertTrue(app.screen(), app.find("video_layout").isShown());
        assertTrue(main().VIDEOURL.endsWith("/files/video/brand.mp4"));
        assertFalse(main().mActivity_content_layout.isShown());
    }

    @Test
    public void pushedMessageWaitsForTheAppThenOpensAfterLogin() {
        start();
        // A message pushed before login waits: LoginActivity stays on top until login, which then
        // opens the message detail.
        push("{\"PushType\":\"1010\",\"Action\":\"1011\",\"MessageID\":\"101\"}");
        assertTrue(app.top() instanceof com.zalmenex.www.dealerportal.adinnet.ui.login.LoginActivity);
        login();
        assertTrue(app.screen(), app.top() instanceof WebViewActivity);
        assertEquals("消息详情", app.top().getIntent().getStringExtra("kTitle"));
        assertTrue(app.top().getIntent().getStringExtra("urlString").endsWith("/h5/Message_Detail?id=101"));
        // Back lands on MainActivity, so the detail was opened over the shell.
        app.back();
        assertTrue(app.screen(), app.top() instanceof MainActivity);
    }

    @Test
    public void pointsShortPromptShowsTheCashToPayAndTellsReactWhenConfirmed() {
        login("retailer01", "retail123");
        tapHomeLink("积分商城");
        assertTrue(app.screen(), app.top() instanceof MyReactActivity);
        app.back();
        assertTrue(app.screen(), app.top() instanceof MainActivity);
        // Calls the native module as React would, passing 30 as the cash still to pay.
        ReactManager.getInstance(main().getApplication()).invokeNativeMethod("ToastModule", "showPrompt", 30);
        app.settle();
        assertTrue(app.screen(), ((TextView) app.find("center_text")).getText().toString().endsWith("还需支付 30元。"));
        app.tap("shop_cart_confirm");
        assertFalse(app.find("react_shop_cart_layout").isShown());
        // The JS calls made on the React context must include the one that hides the prompt on the
        // React side.
        assertTrue(ReactManager.getInstance(main().getApplication()).getCurrentReactContext().getJSCalls().toString()
                .contains("HideShopCartPrompt"));
    }

    @Test
    public void homeTilesOpenTheirScreensByActionId() {
        login("retailer01", "retail123");
        // LinkedHashMap keeps insertion order, so the last link tapped is 新品上市, and its intent is
        // the one whose kTitle is checked after the loop.
        Map<String, Class<?>> opens = new LinkedHashMap<>();
        opens.put("积分订单", UserOrderAcitivty.class);
        opens.put("积分商城", MyReactActivity.class);
        opens.put("轮胎订货", TireOrderAct.class);
        opens.put("线上团购", OrderOnlineActivity.class);
        opens.put("质保理赔", WebviewForClaim.class);
        opens.put("门店巡检", ShopManagerActivity.class);
        opens.put("代零售商下单", ReplaceRetailerOrderActivity.class);
        opens.put("经销商活动", DealerCampaignActivity.class);
        opens.put("质保卡扫码", ScanZhiBaoKaActivity.class);
        opens.put("星级专区", StarZoneActivity.class);
        opens.put("车主活动", WebViewActivity.class);
        opens.put("佳通头条", GitiHeadlines.class);
        opens.put("售后服务", WebviewForClaim.class);
        opens.put("备货验收", StockInActivity.class);
        opens.put("新品上市", WebViewActivity.class);
        // The home page is fetched once, and every link is looked up in that same markup.
        String page = html(lastUrl(homeWeb()));
        Intent started = null;
        for (Map.Entry<String, Class<?>> e : opens.entrySet()) {
            homeClient().shouldOverrideUrlLoading(homeWeb(), href(page, e.getKey()));
            // getNextStartedActivity removes and returns the next started intent, so each pass
            // sees the activity its own link started.
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(e.getKey(), started);
            assertEquals(e.getKey(), e.getValue().getName(), started.getComponent().getClassName());
        }
        assertEquals("新品上市", started.getStringExtra("kTitle"));
        // These two links switch tabs instead of starting an activity: the cart is tab 1 and
        // messages is tab 2.
        tapHomeLink("购物车");
        assertEquals(1, tabs().mBottomBar.getCurrentItemPosition());
        tapHomeLink("我的消息");
        assertEquals(2, tabs().mBottomBar.getCurrentItemPosition());
    }

    @Test
    public void rebuiltTabsOpenOnTheAskedTab() {
        login("retailer01", "retail123");
        // loadRootFragment rebuilds the tabs on index 3, and both the bottom bar and the shown
        // fragment must follow.
        main().loadRootFragment(3);
        app.settle();
        assertEquals(3, tabs().mBottomBar.getCurrentItemPosition());
        assertFalse(tabs().mFragments[3].isHidden());
    }

    @Test
    public void scanIconOpensTheWarrantyCardScanner() {
        login("retailer01", "retail123");
        app.tap("scan_image");
        assertTrue(app.screen(), app.top() instanceof ScanZhiBaoKaActivity);
    }

    @Test
    public void searchBoxOpensTheTireOrderPage() {
        login("retailer01", "retail123");
        app.tap("search_edit");
        assertTrue(app.screen(), app.top() instanceof TireOrderAct);
    }

    @Test
    public void bellOpensTheMessagesTab() {
        login("retailer01", "retail123");
        app.tap("home_title_msgicon");
        assertEquals(2, tabs().mBottomBar.getCurrentItemPosition());
        assertTrue(app.screen(), app.screen().contains("系统公告"));
    }

    @Test
    public void cartCheckoutOpensThePaymentPage() {
        putInCart("K2001", 2);
        synchronized (backend()) {
            // A pattern containing & and # checks that the line comes through URL encoding into
            // the payment URL intact.
            backend().data().getAsJsonArray("carts").get(0).getAsJsonObject().addProperty("Pattern", "Sport&Touring #1");
        }
        login("retailer01", "retail123");
        String flowNo = checkout();
        assertTrue(app.screen(), app.top() instanceof SetectPayAct);
        String url = app.top().getIntent().getStringExtra("url");
        assertTrue(url, url.contains("/stock/dp-payment/AffirmOrder/index.html?partner=K2001"));
        // The flow number is bounded by & on both sides, so a longer number that starts the same
        // way does not match.
        assertTrue(url, url.contains("&orderFlowNo=" + flowNo + "&"));
        // orderData in the payment URL, decoded by getQueryParameter and parsed, must equal the
        // lines the backend stored for its first payment order.
        assertEquals(backend().data().getAsJsonArray("payOrders").get(0).getAsJsonObject().get("_lines"),
                JsonParser.parseString(Uri.parse(url).getQueryParameter("orderData")));
    }

    @Test
    public void cartPageGetsTheDeviceId() throws Exception {
        login("retailer01", "retail123");
        tabs().mBottomBar.setCurrentItem(1);
        app.settle();
        WebView web = cartWeb();
        // The cart tab registers its bridge as nativeMethod, and the method is called by name
        // through reflection, as the page's JS would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("nativeMethod");
        bridge.getClass().getMethod("GetDeviceUUID").invoke(bridge);
        app.settle();
        app.answerPermissions(true);
        // The cart tab's page gets the id as javascript:setDeviceUUID( '…' ), with spaces inside
        // the parentheses.
        assertEquals("javascript:setDeviceUUID( '" + DeviceIdUtil.getDeviceId(main()) + "' )", lastUrl(web));
    }

    @Test
    public void paymentResultShowsThePaidOrder() {
        putInCart("K2001", 2);
        login("retailer01", "retail123");
        String flowNo = checkout();
        WebView web = (WebView) app.find("webView");
        // The payment page is fetched and its 确认支付 link is handed to the client; loaded then
        // reports the resulting page as finished.
        String page = html(lastUrl(web));
        String pay = href(page, "确认支付");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay);
        loaded(web);
        assertTrue(app.screen(), app.top() instanceof PaySuccessAct);
        // The result screen queries CheckPayStatus with the flow number, and the backend's order
        // then has status 1.
        assertFalse(requests("CheckPayStatus?orderFlowno=" + flowNo).isEmpty());
        JsonObject order = backend().data().getAsJsonArray("payOrders").get(0).getAsJsonObject();
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(order.get("orderNo").getAsString(), ((TextView) app.find("tv_order_no")).getText().toString());
        assertTrue(app.find("tv_pay_yes").isShown());
        app.tap("tv_home");
        // tv_home returns to the shell on the home tab.
        assertTrue(app.screen(), app.top() instanceof MainActivity);
        assertEquals(0, tabs().mBottomBar.getCurrentItemPosition());
    }

    @Test
    public void messagesTabListsCategoriesAndACategoryOpensItsMessages() {
        login("retailer01", "retail123");
        tabs().mBottomBar.setCurrentItem(2);
        app.settle();
        // The category list comes from GetMessageClassifyList and shows more than the default
        // category.
        assertFalse(requests("GetMessageClassifyList").isEmpty());
        assertTrue(app.screen(), app.screen().contains("订单消息"));
        tapText("系统公告");
        assertTrue(app.screen(), app.top() instanceof MessageActivity);
    }

    @Test
    public void messageListShowsTheCategorysMessagesAndOpensOne() {
        login("retailer01", "retail123");
        tabs().mBottomBar.setCurrentItem(2);
        app.settle();
        tapText("系统公告");
        assertFalse(requests("GetMessageList?").isEmpty());
        // Only 系统公告 messages are listed; a message from another category must not appear.
        assertTrue(app.screen(), shows("系统升级通知") && shows("新版本发布"));
        assertFalse(app.screen(), shows("订单已发货"));
        tapText("新版本发布");
        assertTrue(app.screen(), app.top() instanceof WebViewActivity);
        assertTrue(app.top().getIntent().getStringExtra("urlString").endsWith("/h5/Message_Detail?id=102"));
    }

    @Test
    public void pushOpensTheMessageOrTheCategoriesAndANotificationLightsTheDot() {
        GeTuiIntentReceiveService service = Robolectric.setupService(GeTuiIntentReceiveService.class);
        // The GeTui client id given to the service must reach the backend with the login, where it
        // is stored under _lastLogin.ClientId.
        service.onReceiveClientId(RuntimeEnvironment.getApplication(), "cid-42");
        login("retailer01", "retail123");
        assertEquals("cid-42", backend().user("retailer01").getAsJsonObject("_lastLogin").get("ClientId").getAsString());
        push("{\"PushType\":\"1010\",\"Action\":\"1011\",\"MessageID\":\"103\"}");
        assertTrue(app.screen(), app.top() instanceof WebViewActivity);
        assertTrue(app.top().getIntent().getStringExtra("urlString").endsWith("/h5/Message_Detail?id=103"));
        // Action 1011 with a MessageID opens that message; action 1012 opens the category list.
        push("{\"PushType\":\"1010\",\"Action\":\"1012\"}");
        assertTrue(app.screen(), app.top() instanceof MessageClassifyActivity);
        // Two backs close the category list and the message detail, returning to the shell.
        app.back();
        app.back();
        service.onNotificationMessageArrived(RuntimeEnvironment.getApplication(), new GTNotificationMessage());
        // Resuming the home fragment directly makes it read the notification state and light the
        // red dot.
        main().mFragment.mFragments[0].onResume();
        assertTrue(app.find("shopCart_red_layout").isShown());
    }

    @Test
    public void cartBadgeAndPromotionFollowTheAccount() {
        putInCart("K1001", 1);
        login("dealer01", "dealer123");
        // a dealer picks a category first; dealers have no cart badge
        app.tap("page_type_ChengYong");
        assertTrue(requests("getShoppingCartCount").isEmpty());
        assertTrue(app.screen(), main().mActivity_content_layout.isShown());
        // the dealer's promotion is the AR showcase
        app.tap("activity_image");
        assertTrue(app.screen(), app.top() instanceof ARActivity);
    }

    // ------------------------------------------------------------------------------------------

    private MainActivity main() {
        // Valid only while MainActivity is on top; otherwise the cast fails.
        return (MainActivity) app.top();
    }

    private MainFragment tabs() {
        return main().mFragment;
    }

    /**
     * Types the retailer01 credentials into the login screen already shown, for tests that started
     * the app with start() instead of login(user, pass).
     */
    private void login() {
        app.type("login_uid_ET", "retailer01");
        app.type("login_pwd_ET", "retail123");
        app.tap("login_commit_Btn");
    }

    private TextView badge() {
        // The cart tab is the second child of the bottom bar's first child, and its badge is the
        // first TextView among that tab's children.
        ViewGroup tab = (ViewGroup) ((ViewGroup) tabs().mBottomBar.getChildAt(0)).getChildAt(1);
        for (int i = 0; i < tab.getChildCount(); i++) {
            if (tab.getChildAt(i) instanceof TextView) {
                return (TextView) tab.getChildAt(i);
            }
        }
        throw new AssertionError("no badge on the cart tab");
    }

    /** Puts lines of the first tires of the data file into a partner's cart. */
    private static void putInCart(String partner, int lines) {
        // Line i is a deep copy of tire i with ID 900+i and quantity 2, so two lines get IDs 900
        // and 901. Because it is a copy, the tire entry itself is left unchanged.
        JsonObject data = backend().data();
        synchronized (backend()) {
            for (int i = 0; i < lines; i++) {
                JsonObject line = data.getAsJsonArray("tires").get(i).getAsJsonObject().deepCopy();
                line.addProperty("ID", 900 + i);
                line.addProperty("Quantity", 2);
                line.addProperty("_partner", partner);
                line.addProperty("_primaryK1", "");
                data.getAsJsonArray("carts").add(line);
            }
        }
    }

    /** GeTui hands a pass-through message to the app's intent service. */
    private void push(String payload) {
        // A fresh service instance is used each time, and settle lets the app act on the message
        // before the test checks.
        GeTuiIntentReceiveService service = Robolectric.setupService(GeTuiIntentReceiveService.class);
        service.onReceiveMessageData(RuntimeEnvironment.getApplication(),
                new GTTransmitMessage(payload.getBytes(StandardCharsets.UTF_8)));
        app.settle();
    }

    private WebView homeWeb() {
        return (WebView) tabs().mFragments[0].getView().findViewById(R.id.webView);
    }

    private WebViewClient homeClient() {
        return shadowOf(homeWeb()).getWebViewClient();
    }

    private WebView cartWeb() {
        return (WebView) tabs().mFragments[1].getView().findViewById(R.id.webView);
    }

    private static String lastUrl(WebView web) {
        // The URL the WebView was last told to load, including javascript: URLs.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Taps a link of the home page: the WebView hands it to the page's WebViewClient. */
    private void tapHomeLink(String label) {
        // Fetches the page at the home WebView's current URL and hands the labelled link to its
        // client, as a tap would.
        homeClient().shouldOverrideUrlLoading(homeWeb(), href(html(lastUrl(homeWeb())), label));
        app.settle();
    }

    /** Opens the cart tab and taps the page's checkout button; returns the payment's flow number. */
    private String checkout() {
        tabs().mBottomBar.setCurrentItem(1);
        app.settle();
        WebView web = cartWeb();
        // The three arguments are the state, order data and flow number the page passes to
        // skipToOrder; the third is returned so tests can find the order.
        List<String> args = bridgeArgs(html(lastUrl(web)), "nativeMethod", "skipToOrder");
        Object bridge = shadowOf(web).getJavascriptInterface("nativeMethod");
        try {
            bridge.getClass().getMethod("skipToOrder", String.class, String.class, String.class)
                    .invoke(bridge, args.get(0), args.get(1), args.get(2));
        } catch (ReflectiveOperationException e) {
            // A missing or failing bridge method fails the test.
            throw new AssertionError(e);
        }
        app.settle();
        return args.get(2);
    }

    /** The WebView has loaded its page: the page is fetched and the client told, as a WebView does. */
    private void loaded(WebView web) {
        String url = lastUrl(web);
        // Fetching the page lets the backend see the request the WebView would make;
        // onPageFinished then runs the client's after-load logic.
        html(url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        app.settle();
    }

    private boolean shows(String text) {
        return findText(app.top().getWindow().getDecorView(), text) != null;
    }

    /**
     * Characters that may not appear raw in a URL are percent-encoded first: a space becomes %20
     * and { becomes %7B, while % itself and non-ASCII text pass through unchanged. The body is
     * read in 8 KB chunks and decoded as UTF-8, and any I/O failure fails the test with the URL.
     */
    private static String html(String url) {
        try {
            StringBuilder encoded = new StringBuilder();
            for (char ch : url.toCharArray()) {
                encoded.append(" \"<>{}|\\^`[]".indexOf(ch) >= 0 ? String.format("%%%02X", (int) ch) : String.valueOf(ch));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(encoded.toString()).openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(url, e);
        }
    }

    private static String unescape(String s) {
        // &amp; is replaced last, so "&amp;quot;" becomes the text "&quot;" rather than a quote
        // mark.
        return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    /** The target of the link with this label. */
    private static String href(String page, String label) {
        // Only the exact form <a href="...">label</a> matches, with the label taken literally; the
        // first match wins.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(label) + "</a>").matcher(page);
        assertTrue("no link " + label + " in " + page, m.find());
        return unescape(m.group(1));
    }

    /** The string arguments a page's button hands to a JS-bridge method. */
    private static List<String> bridgeArgs(String page, String object, String method) {
        // Captures everything after the method name up to the closing )" of the onclick attribute,
        // for example ,'1','[{&quot;n&quot;:2}]','F9' for skipToOrder.
        Matcher m = Pattern.compile("onclick=\"callNative\\('" + object + "','" + method + "'([^\"]*)\\)\"").matcher(page);
        assertTrue("no button " + method + " in " + page, m.find());
        // After unescaping, each single-quoted argument is taken, allowing backslash escapes
        // inside it; the example above yields 1, [{"n":2}] and F9.
        Matcher arg = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'").matcher(unescape(m.group(1)));
        List<String> args = new ArrayList<>();
        while (arg.find()) {
            // Drops each escaping backslash, so \' becomes '.
            args.add(arg.group(1).replaceAll("\\\\(.)", "$1"));
        }
        return args;
    }
}
