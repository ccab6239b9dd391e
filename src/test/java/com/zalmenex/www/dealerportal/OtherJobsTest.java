/*
 * Covers the headlines, owner activities, feedback, early tire order and welcome jobs. Screens are
 * reached by handing a URL to the home WebView's client, by starting an activity with app.open, or
 * by going through the welcome pages. They are checked through the driver's text dump of the
 * screen and the intents the activities received. The two welcome tests share
 * walkThroughTheWelcomePages and differ only in whether a dealer has logged in before.
 */
package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.zalmenex.www.dealerportal.Activity.Activities.PeopleActivitiesActivity;
import com.zalmenex.www.dealerportal.Activity.GitiHeadlines;
import com.zalmenex.www.dealerportal.Activity.SelectCategoryActivity;
import com.zalmenex.www.dealerportal.Activity.Tire.TireOrderActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Activity.WebviewForFeedback;
import com.zalmenex.www.dealerportal.Activity.WelcomeActivity;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginActivity;
import com.zalmenex.www.dealerportal.start.AppDriver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** J113-J116 and the orphan intro pages (J8): headlines, owner activities, feedback, early tire order, welcome. */
public class OtherJobsTest extends JobTest {

    @Test
    public void headlinesShowTheirTabsAndTheVideoTab() {
        login("retailer01", "retail123");
        WebView home = (WebView) app.find("webView");
        // The ActionID 1019 link goes straight to the home page's client, as a tap on it would. It
        // opens the headlines screen with its first page loaded.
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, NetworkUrl.HOST + "h5/action?ActionID=1019&K1ReplaceK2=true");
        app.settle();
        assertTrue(app.top() instanceof GitiHeadlines);
        String screen = app.screen();
        assertTrue(screen, screen.contains("最新") && screen.contains("问答") && screen.contains("视频"));
        assertTrue(screen, screen.contains("headline_webview: web page " + NetworkUrl.headlineUrl1));
        ((TabLayout) app.find("headline_tablayout")).getTabAt(4).select();
        app.settle();
        // Once the fifth tab, index 4, is selected, its page must be headlineUrl5 with the
        // retailer's login token appended.
        String token = backend().tokenOf("retailer01");
        assertTrue(app.screen(), app.screen().contains("web page " + NetworkUrl.headlineUrl5 + token));
    }

    @Test
    public void ownerActivitiesListBannersAndOpenOne() {
        login("retailer01", "retail123");
        app.open(new Intent(app.top(), PeopleActivitiesActivity.class));
        // The list is built after a HomeBannerURL request and must hold two entries. Tapping the
        // first opens WebViewActivity with the owner-activity URL and its title.
        assertFalse(requests("/api/HomeBannerURL").isEmpty());
        ListView list = (ListView) app.find("activityListView");
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle();
        assertTrue(app.top() instanceof WebViewActivity);
        assertEquals(NetworkUrl.HOST + "h5/GetOwnerActivityURl", app.top().getIntent().getStringExtra("urlString"));
        assertEquals("车主节", app.top().getIntent().getStringExtra("kTitle"));
    }

    @Test
    public void feedbackPageClosesFromItsTopButton() {
        login("retailer01", "retail123");
        String url = NetworkUrl.HOST + "h5/feedBack";
        app.open(new Intent(app.top(), WebviewForFeedback.class).putExtra("url", url));
        // The object registered for the page's script as myObject is the activity itself. Calling
        // goToTopBtn on it acts as the page would and must close the feedback screen.
        WebView web = (WebView) app.find("webView_feedback");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        ((WebviewForFeedback) shadowOf(web).getJavascriptInterface("myObject")).goToTopBtn();
        app.settle();
        assertFalse(app.top() instanceof WebviewForFeedback);
    }

    @Test
    public void earlyTireOrderOpensThePageOfTheAccountKind() {
        login("retailer01", "retail123");
        app.open(new Intent(app.top(), TireOrderActivity.class));
        // For a retailer account the K2 order page is loaded, under the 轮胎订单 title.
        assertTrue(app.screen(), app.screen().contains("webView: web page " + NetworkUrl.TireOrderUrlK2));
        assertTrue(app.screen(), app.screen().contains("title_label: 轮胎订单"));
    }

    @Test
    public void welcomePagesLeadToLogin() {
        // Only the backend is started and a bare driver is made, with nobody logged in, so the
        // welcome pages end on the login form.
        BackendServer.start();
        app = new AppDriver();
        walkThroughTheWelcomePages();
        assertTrue(app.screen(), app.top() instanceof LoginActivity);
    }

    @Test
    public void welcomePagesLogAStoredDealerIn() {
        // dealer01 logged in before, so the welcome pages log in again with the stored account.
        // They must reach the category choice without a failure toast or the login form.
        login("dealer01", "dealer123");
        walkThroughTheWelcomePages();
        assertTrue(app.screen(), app.top() instanceof SelectCategoryActivity);
        assertNotEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(app.screen(), app.screen().contains("login_commit_Btn"));
    }

    private void walkThroughTheWelcomePages() {
        app.open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        assertTrue(app.top() instanceof WelcomeActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the splash before the pages
        app.settle();
        ((ViewPager) app.find("ScrollPages_ViewPager")).setCurrentItem(2);
        app.settle();
        // into_Btn is tapped on page index 2, the page the pager was moved to directly.
        app.tap("into_Btn");
    }
}
