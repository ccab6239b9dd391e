/*
 * Drives the dealer portal end to end under Robolectric through the JobTest helpers: the React
 * Native points mall, its cash prompt on the home screen, GeTui pushes and crash reporting. The
 * test plays the JS side by invoking native module methods on the shared React instance manager
 * from ReactManager. It checks what native code sent back by searching the current React context's
 * recorded JS calls as one string. Pushes are handed straight to a freshly built GeTui intent
 * service. Both js and push settle the app before returning, so assertions see the finished
 * screen.
 */
package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonObject;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zalmenex.www.dealerportal.Activity.BaseFragmentActivity;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.Message.MessageClassifyActivity;
import com.zalmenex.www.dealerportal.Activity.Order.UserOrderAcitivty;
import com.zalmenex.www.dealerportal.Activity.React.JavascriptBridge;
import com.zalmenex.www.dealerportal.Activity.React.MyReactActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Application.CrashHandler;
import com.zalmenex.www.dealerportal.Model.React.ReactManager;
import com.zalmenex.www.dealerportal.Utils.GeTuiIntentReceiveService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** J117 the React Native points mall, J23 its cash prompt, J33 push, J118 crash reports. */
public class ReactPushJobsTest extends JobTest {

    @Test
    public void pointsMallFromHomeMountsTheMallWithTheUsersProps() {
        openMall();
        assertTrue(app.screen(), app.top() instanceof MyReactActivity);
        assertTrue(app.screen(), app.screen().contains("React component: MyReactNativeApp"));
        assertTrue(app.screen(), app.screen().contains("currentUserName = K2001"));
        assertTrue(app.screen(), app.screen().contains("tireCategory = 1"));
        // jsCalls() flattens the call list to a string, so this is a substring check; the opening
        // bracket pins the component name as the start of the argument list.
        assertTrue(jsCalls().toString(), jsCalls().contains("AppRegistry.runApplication[MyReactNativeApp"));
    }

    @Test
    public void pointOrdersFromMineMountTheOrderRecords() {
        login("retailer01", "retail123");
        tapText("我的");
        tapText("积分订单");
        assertTrue(app.screen(), app.top() instanceof MyReactActivity);
        assertTrue(app.screen(), app.screen().contains("React component: OrderRecord"));
    }

    @Test
    public void confirmOrderAndOrderDetailOpenOnTopAndOrderDetailCloses() {
        openMall();
        // The cart is passed as a JSON string, and the assertion below expects it to come back
        // unchanged as the submitCarts prop.
        js("ToastModule", "IntentToConfirmOrder", "[{\"ProductId\":\"G1\",\"Quantity\":2}]");
        assertTrue(app.screen(), app.screen().contains("React component: ConfirmOrder"));
        assertTrue(app.screen(), app.screen().contains("submitCarts = [{\"ProductId\":\"G1\",\"Quantity\":2}]"));
        Activity confirm = app.top();
        js("ToastModule", "IntentToOrderDetail");
        assertTrue(app.screen(), app.screen().contains("React component: OrderDetail"));
        // OrderDetail must be a new activity on top of ConfirmOrder, so that FinishOrderDetail can
        // close it alone and leave confirm on top again.
        assertNotEquals(confirm, app.top());
        js("ToastModule", "FinishOrderDetail");
        assertEquals(confirm, app.top());
    }

    @Test
    public void mallShowsLoadingToastAndCartCount() {
        openMall();
        js("ToastModule", "startLoading");
        assertTrue(((BaseFragmentActivity) app.top()).mProgressHUD.isShowing());
        js("ToastModule", "stopLoading");
        assertFalse(((BaseFragmentActivity) app.top()).mProgressHUD.isShowing());
        // The same failing callback goes into both callback slots of show, so the test fails if
        // the module calls back at all.
        Callback none = new Callback() {
            @Override
            public void invoke(Object... args) {
                throw new AssertionError("no callback expected");
            }
        };
        js("ToastModule", "show", "兑换成功", 0, none, none);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        js("ToastModule", "refreshShopCount", 3);
        // texts() keeps only shown TextViews, so this passes only if the refreshed badge with 3 is
        // actually visible.
        assertTrue(app.screen(), texts(app.top().getWindow().getDecorView()).contains("3"));
    }

    @Test
    public void mallOpensHistoryOrdersAndTheCart() {
        openMall();
        js("ToastModule", "historyIntegralOrders");
        assertTrue(app.screen(), app.top() instanceof UserOrderAcitivty);
        js("ToastModule", "IntentToShopCart");
        assertTrue(app.screen(), app.top() instanceof MainActivity);
        assertTrue(app.screen(), app.screen().contains("/dp-payment/Cart/index.html"));
    }

    @Test
    public void autoHeightWebViewLoadsItsSourceAndReportsTheHeight() {
        openMall();
        // The view is created and updated through the React instance manager, as the JS side would
        // do; putting a source map with a uri is what makes it load that url.
        WebView view = (WebView) react().createView("AutoHeightWebView", app.top());
        WritableMap source = Arguments.createMap();
        source.putString("uri", BackendServer.start().base() + "/h5/goods.html");
        react().updateView("AutoHeightWebView", view, Collections.<String, Object>singletonMap("source", source));
        assertEquals(source.getString("uri"), shadowOf(view).getLastLoadedUrl());
        // Finishing the page makes the view run a javascript: url that calls
        // AutoHeightBridge.send, and that url becomes the last one loaded.
        shadowOf(view).getWebViewClient().onPageFinished(view, source.getString("uri"));
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().contains("AutoHeightBridge.send"));
        // The page's script answers through the bridge with its height.
        ((JavascriptBridge) shadowOf(view).getJavascriptInterface("AutoHeightBridge")).send("640");
        // The height string 640 sent through the bridge must come back as a topChange event
        // addressed to this view's id, carrying message=640.
        assertTrue(jsCalls(), jsCalls().contains("RCTEventEmitter.receiveEvent[" + view.getId() + ", topChange, {message=640}"));
    }

    @Test
    public void cashPromptShowsOnHomeAndItsConfirmReachesJs() {
        openMall();
        // Backing out of the mall returns to MainActivity, and showPrompt must draw the prompt
        // there with the 120 filled into the text.
        app.back();
        assertTrue(app.screen(), app.top() instanceof MainActivity);
        js("ToastModule", "showPrompt", 120);
        assertTrue(app.screen(), app.screen().contains("还需支付 120元。"));
        app.tap("shop_cart_confirm");
        assertFalse(app.screen(), app.screen().contains("还需支付"));
        assertTrue(jsCalls().toString(), jsCalls().contains("RCTDeviceEventEmitter.emit[HideShopCartPrompt"));
    }

    @Test
    public void nativeMethodSendsRefreshShopCartToJs() throws Exception {
        openMall();
        js("MyModule", "NativeMethod");
        // NativeMethod sends its event asynchronously, so a settle is not enough; this polls every
        // 100 ms for up to 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!jsCalls().contains("emit[RefreshShopCart") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(jsCalls().toString(), jsCalls().contains("RCTDeviceEventEmitter.emit[RefreshShopCart"));
    }

    @Test
    public void pushedMessageOpensItsDetail() {
        login("retailer01", "retail123");
        // PushType 1010 with Action 1011 carries a MessageID, and the detail page is expected to
        // show that id in its url.
        push("{\"PushType\":\"1010\",\"Action\":\"1011\",\"MessageID\":\"M1\"}");
        assertTrue(app.screen(), app.top() instanceof WebViewActivity);
        assertTrue(app.screen(), app.screen().contains("Message_Detail?id=M1") || app.screen().contains("id=M1"));
        assertTrue(app.screen(), app.screen().contains("消息详情"));
    }

    @Test
    public void pushWithAnotherActionOpensTheMessageCategories() {
        login("retailer01", "retail123");
        // The same PushType with a different Action and no MessageID leads to the message
        // categories instead.
        push("{\"PushType\":\"1010\",\"Action\":\"1012\"}");
        assertTrue(app.screen(), app.top() instanceof MessageClassifyActivity);
    }

    @Test
    public void notificationSetsTheRedDotAndTheClientIdGoesWithLogin() {
        start();
        GeTuiIntentReceiveService service = Robolectric.buildService(GeTuiIntentReceiveService.class).create().get();
        // Both the client id and the notification reach the service before login: the id is
        // expected in the backend's _lastLogin record, and the notification must leave the red dot
        // showing once the main screen appears.
        service.onReceiveClientId(service, "cid-7f3a");
        service.onNotificationMessageArrived(service, new GTNotificationMessage());
        app.type("login_uid_ET", "retailer01");
        app.type("login_pwd_ET", "retail123");
        app.tap("login_commit_Btn");
        assertEquals(View.VISIBLE, app.find("shopCart_red_layout").getVisibility());
        JsonObject last = backend().user("retailer01").getAsJsonObject("_lastLogin");
        assertEquals("cid-7f3a", last.get("ClientId").getAsString());
    }

    @Test
    public void uncaughtExceptionIsPostedToTheErrorLog() throws Exception {
        login("retailer01", "retail123");
        // By the time login finishes, the app has installed CrashHandler as the default handler
        // for uncaught exceptions.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(String.valueOf(handler), handler instanceof CrashHandler);
        final CountDownLatch system = new CountDownLatch(1);
        // Android's own default handler (the one that ends the process), which the app's handler hands the crash on to.
        Field previous = CrashHandler.class.getDeclaredField("mDefaultHandler");
        previous.setAccessible(true);
        previous.set(handler, new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                system.countDown();
            }
        });
        // The exception is thrown on a new thread with no handler of its own, so it reaches the
        // default handler, CrashHandler.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("points sync failed");
            }
        });
        worker.start();
        worker.join();
        // CrashHandler must hand the crash on to the replaced previous handler within 5 seconds;
        // otherwise the latch never opens.
        assertTrue(system.await(5, TimeUnit.SECONDS));
        long end = System.currentTimeMillis() + 10_000;
        // The error log is posted to the backend asynchronously, so this polls every 100 ms for up
        // to 10 seconds until an entry appears.
        while (backend().data().getAsJsonArray("errorLogs").size() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        String log = backend().data().getAsJsonArray("errorLogs").get(0).getAsJsonObject().get("ErrorMSG").getAsString();
        // The anonymous Runnable belongs to this test class, so the class name shows up only if
        // ErrorMSG carries the stack of the thrown exception.
        assertTrue(log, log.contains("ReactPushJobsTest"));
    }

    /** Logs in and opens the points mall from its tile (ActionID 1006) on the H5 home page. */
    private void openMall() {
        login("retailer01", "retail123");
        WebView home = (WebView) app.find("webView");
        // Calling the home WebView's client directly with the tile's action url takes the same
        // path as a tap on the tile, without any page being loaded.
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home,
                BackendServer.start().base() + "/h5/action?ActionID=1006&K1ReplaceK2=false");
        app.settle();
    }

    /**
     * Every helper here works on this one instance manager, obtained through the application
     * context.
     */
    private static ReactInstanceManager react() {
        return ReactManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** What the JS side does: calls a @ReactMethod of a native module, then lets the app run. */
    private void js(String module, String method, Object... args) {
        react().invokeNativeMethod(module, method, args);
        app.settle();
    }

    private static String jsCalls() {
        // getJSCalls() holds the calls native code made into JS; the string form lets tests search
        // it with contains.
        return react().getCurrentReactContext().getJSCalls().toString();
    }

    /** A push from GeTui: the payload handed to the app's GeTui intent service. */
    private void push(String payload) {
        // A new service instance is built for each push; the payload is passed as UTF-8 bytes, as
        // a GeTui transmit message carries it.
        GeTuiIntentReceiveService service = Robolectric.buildService(GeTuiIntentReceiveService.class).create().get();
        service.onReceiveMessageData(service, new GTTransmitMessage(payload.getBytes(StandardCharsets.UTF_8)));
        app.settle();
    }

    /**
     * Walks the tree depth first and keeps the text of each shown TextView. isShown() also checks
     * ancestors, so text under a hidden parent is dropped even though the walk still descends into
     * it.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.isShown() && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
