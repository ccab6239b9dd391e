package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zalmenex.www.dealerportal.Activity.DealerCampaign.DealerCampaignActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Utils.DPActivityCode;

import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginActivity;

import org.junit.Test;

/** J107-J112: tire search and cart, ordering, campaigns. */
public class TireCartJobsTest extends JobTest {

    @Test
    public void dealerOpensACampaignOfItsOwn() {
        signIn("dealer01", "dealer123");
        app.tap("page_type_ChengYong");
        DPActivityCode.loadActivity(app.top(), DPActivityCode.DealerCompaginActivity, null, null);
        app.settle();
        assertTrue(app.top() instanceof DealerCampaignActivity);
        assertEquals(" 夏季订货会", ((TextView) app.find("campagin_name")).getText().toString());
        assertTrue(backend.BackendServer.start().requests().stream()
                .anyMatch(r -> r.startsWith("GET /api/GetDealerCompagin?K1Code=K1001&K2Code=&Marketing=pcr ")));
        ListView list = (ListView) app.find("list");
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        app.settle();
        assertTrue(app.top() instanceof WebViewActivity);
        String url = app.top().getIntent().getStringExtra("urlString");
        assertTrue(url, url.endsWith("/K2Order/Campaign/Summer?Campaignid=PB-2024-01&K1ReplaceK2=true"));
    }

    /** Logs in as login() does, waiting for the login screen and for the login to finish (network on a cold start). */
    private void signIn(String user, String password) {
        start();
        for (int i = 0; i < 50 && !(app.top() instanceof LoginActivity); i++) {
            app.settle();
        }
        app.type("login_uid_ET", user);
        app.type("login_pwd_ET", password);
        app.tap("login_commit_Btn");
        for (int i = 0; i < 50 && app.top() instanceof LoginActivity; i++) {
            app.settle();
        }
    }
}
