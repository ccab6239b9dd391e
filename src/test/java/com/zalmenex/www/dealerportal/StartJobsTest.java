package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmenex.www.dealerportal.Activity.LaunchActivity;
import com.zalmenex.www.dealerportal.adinnet.ui.login.LoginActivity;
import com.zalmenex.www.dealerportal.start.AppDriver;

import org.junit.Test;

/** J1-J4: the start, the push registration, the version check and the update download. */
public class StartJobsTest extends JobTest {

    @Test
    public void startAsksForThePhonePermissionThenChecksTheVersionAndShowsLogin() {
        app = AppDriver.launch();
        assertTrue(app.top() instanceof LaunchActivity);
        assertTrue(app.screen(), app.screen().contains("asks for permission: android.permission.READ_PHONE_STATE"));
        app.answerPermissions(true);
        assertTrue(app.screen(), app.top() instanceof LoginActivity);
        assertEquals(1, BackendServer().stream().filter(r -> r.contains("GetAPPVersionUrl")).count());
    }

    private static java.util.List<String> BackendServer() {
        return backend.BackendServer.start().requests();
    }
}
