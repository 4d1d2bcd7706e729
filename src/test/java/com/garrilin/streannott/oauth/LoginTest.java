/*
 * Signs in with a password against a local server whose base URL is set as the app's main API
 * before each test. Login reports either a token or the server's error to the listener, which
 * stores the token the way the app does. Both tests wait for that callback by idling the main
 * looper. The first test then forces the stored token to expire and checks that a refresh swaps
 * the access token, keeps the refresh token and sends a broadcast carrying the caller's tag.
 */
package com.garrilin.streannott.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.login.LoginRequest;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stubs.servers.streann.StreannServerStandIn;

/** Sign-in with a password against the server stand-in (stubs/data/streann-server.json). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class LoginTest {

    /**
     * Port 0 lets the server take any free port, and its base URL is read back after it starts.
     */
    private StreannServerStandIn server;

    /**
     * These fields are filled in only by the listener callbacks, and waitFor polls them.
     */
    private Token token;
    private String username;
    private String error;
    private String errorDescription;

    /**
     * tokenResponse stores both the username and the token, so later reads through
     * SharedPreferencesHelper see what Login returned.
     */
    private final Login.TokenListener listener = new Login.TokenListener() {
        @Override
        public void tokenResponse(Token token, String username) {
            // what the splash and LoginWithCodeFragment do with the answer
            SharedPreferencesHelper.putUsername(username);
            SharedPreferencesHelper.putToken(token);
            LoginTest.this.token = token;
            LoginTest.this.username = username;
        }

        @Override
        public void tokenError(String error, String error_description) {
            LoginTest.this.error = error;
            LoginTest.this.errorDescription = error_description;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new StreannServerStandIn(0);
        // the main API as the splash's configuration call names it (a static of the process: set in every test)
        AppController.setServerBaseUrl(server.baseUrl());
        // The API interface is reset right after the base URL changes, so that this test's calls
        // go to this test's server.
        AppController.resetApiInterface();
        // Logging out clears any stored token, so the wrong-password test can expect getToken to
        // return null.
        SharedPreferencesHelper.logOut();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Polls for up to 10 s. Each round runs everything already queued on the main looper without
     * moving its clock, then sleeps 20 ms. The deadline is checked before each round.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void signInWithAPasswordGivesATokenThatIsStoredAndRefreshedWhenExpired() throws Exception {
        // Taken before the request, so an expiry of at least one hour (3 600 000 ms) past this
        // moment proves the lifetime was added to the current time.
        long before = System.currentTimeMillis();
        new Login(listener).execute(new LoginRequest("viewer@example.com", "secret-pass", false));
        waitFor(() -> token != null || error != null);

        assertNull(error);
        assertEquals("viewer@example.com", username);
        Token stored = SharedPreferencesHelper.getToken();
        assertEquals(token.getAccessToken(), stored.getAccessToken());
        // The full access token is the access token prefixed with "Bearer ".
        assertEquals("Bearer " + token.getAccessToken(), SharedPreferencesHelper.getFullAccessToken());
        assertTrue(stored.getExpires_at() >= before + 3600_000L);

        // the splash finds it expired and has it refreshed
        stored.setExpires_at(System.currentTimeMillis() - 1);
        SharedPreferencesHelper.putToken(stored);
        // The string passed here is sent back as the "tokenBroadcastInfo" extra of the broadcast
        // checked below.
        RetrofitTasks.refreshTokenIfExist("refreshAllOnSplash");
        waitFor(() -> {
            // calls made meanwhile find the old token or the new one, never none
            String accessToken = SharedPreferencesHelper.getAccessToken();
            // This is checked on every poll, so the test fails if the access token is ever missing
            // during the swap.
            assertNotNull(accessToken);
            return !stored.getAccessToken().equals(accessToken);
        });

        Token refreshed = SharedPreferencesHelper.getToken();
        assertNotEquals(stored.getAccessToken(), refreshed.getAccessToken());
        // A refresh changes the access token but keeps the same refresh token, and the new expiry
        // lies in the future.
        assertEquals(stored.getRefreshToken(), refreshed.getRefreshToken());
        assertTrue(refreshed.getExpires_at() > System.currentTimeMillis());
        // Scans every broadcast Robolectric recorded until one carries the tag passed to the
        // refresh.
        waitFor(() -> {
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("refreshAllOnSplash".equals(intent.getStringExtra("tokenBroadcastInfo"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aWrongPasswordReportsTheServersErrorThroughTokenError() throws Exception {
        new Login(listener).execute(new LoginRequest("viewer@example.com", "not-the-password", false));
        waitFor(() -> token != null || error != null);

        // On a wrong password, only tokenError runs, with the server's error code and description,
        // and nothing is stored.
        assertNull(token);
        assertEquals("invalid_grant", error);
        assertEquals("Bad credentials", errorDescription);
        assertNull(SharedPreferencesHelper.getToken());
    }
}
