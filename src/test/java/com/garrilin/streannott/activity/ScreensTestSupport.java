package com.garrilin.streannott.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.login.LoginRequest;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.oauth.Login;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.UrlHandler;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.servers.streann.StreannServerStandIn;

/** The server stand-in for a test, and waiting on the main looper for what the screens do in the background. */
final class ScreensTestSupport {

    private ScreensTestSupport() {
    }

    static StreannServerStandIn startServer() throws Exception {
        StreannServerStandIn server = new StreannServerStandIn(0);
        System.setProperty(UrlHandler.BASE_URL_PROPERTY, server.baseUrl());
        AppController.resetApiInterface();
        SharedPreferencesHelper.logOut();
        return server;
    }

    /** Signs in against the stand-in and loads the user, services and reseller, as the sign-in screen does. */
    static void signIn(String username, String password) throws Exception {
        boolean[] done = new boolean[1];
        new Login(new Login.TokenListener() {
            @Override
            public void tokenResponse(Token token, String name) {
                SharedPreferencesHelper.putUsername(name);
                SharedPreferencesHelper.putPassword(password);
                SharedPreferencesHelper.putToken(token);
                RetrofitTasks.getUserAndUserServicesAndResellerOnLogin(null, null, null, false);
            }

            @Override
            public void tokenError(String error, String description) {
                throw new AssertionError(error + ": " + description);
            }
        }).execute(new LoginRequest(username, password, false));
        waitFor(() -> AppController.isUserLoggedIn);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next activity the app started, waiting for it. */
    static Intent nextStarted() throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
