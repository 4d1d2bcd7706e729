/*
 * Drives RetrofitTasks' network calls end to end against a local StreannServerStandIn that is
 * started fresh for each test. Each test signs in through Login the way the splash does, which
 * stores the token in SharedPreferencesHelper. It then calls a RetrofitTasks method and polls with
 * waitFor until the asynchronous result shows up: a finishing activity, a broadcast, a stored user
 * or a toast. Results are read back from SharedPreferencesHelper, the user-services database,
 * AppController's static logged-in flag and the next started activity. The base URL, the API
 * interface and the login state are process-wide statics, so setup resets all three before every
 * test.
 */
package com.garrilin.streannott.background.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garrilin.streannott.activity.AccountProfileChooserActivity;
import com.garrilin.streannott.activity.EventDetailsActivity;
import com.garrilin.streannott.activity.MainLayoutActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.model.login.LoginRequest;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.model.user.ServiceDTO;
import com.garrilin.streannott.oauth.Login;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.servers.streann.StreannServerStandIn;

/** The server calls of RetrofitTasks against the server stand-in (stubs/data/streann-server.json). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class RetrofitTasksTest {

    private StreannServerStandIn server;

    @Before
    public void startServer() throws Exception {
        // A new server instance per test, so each test talks to its own server, and @After closes
        // it again.
        server = new StreannServerStandIn(0);
        // the main API as the splash's configuration call names it (a static of the process: set in every test)
        AppController.setServerBaseUrl(server.baseUrl());
        // Reset after the URL change, so the API interface is built for this test's server and not
        // for an earlier test's address.
        AppController.resetApiInterface();
        // Every test starts signed out, so tokens and users stored by an earlier test cannot
        // satisfy this test's waits.
        SharedPreferencesHelper.logOut();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Polls the condition until it is true, failing with "timed out" after about 10 seconds. Each
     * round idles the Robolectric main looper so posted callbacks (listeners, finish, toasts) run,
     * then sleeps 20 ms to give background network work time. A condition that is already true
     * returns at once, without idling.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    // Signs in as the splash does: the token from Login, stored by the listener
    private static void signIn(String username, String password) throws Exception {
        // A one-element array because the anonymous listener can capture only effectively final
        // locals; its slot also serves as the done flag for waitFor.
        Token[] token = new Token[1];
        new Login(new Login.TokenListener() {
            @Override
            public void tokenResponse(Token result, String name) {
                SharedPreferencesHelper.putUsername(name);
                SharedPreferencesHelper.putToken(result);
                token[0] = result;
            }

            @Override
            public void tokenError(String error, String errorDescription) {
                // An error callback throws, so a refused sign-in surfaces as an AssertionError
                // instead of only a timeout.
                throw new AssertionError(error + " " + errorDescription);
            }
        }).execute(new LoginRequest(username, password, false));
        // Waits on the listener's result rather than on execute(), because the token arrives
        // asynchronously.
        waitFor(() -> token[0] != null);
    }

    /**
     * Signs in, runs the post-login load on a bare Activity, and returns the Intent that the load
     * started. Waiting on isFinishing assumes the load finishes its calling activity once it
     * navigates. A null referrerId means no referred event.
     */
    private static Intent signInAndLoad(String username, String password, String referrerId) throws Exception {
        signIn(username, password);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RetrofitTasks.getUserAndUserServicesAndResellerOnLogin(activity, null, referrerId, false);
        waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the services back from the user database with blockingGet. The order is the data
     * source's order, which the coupon test compares against as a list.
     */
    private static List<String> storedPlanIds() {
        List<String> planIds = new ArrayList<>();
        for (ServiceDTO service : UserDatabaseProvider.provideUserServicesDataSource().getServices().blockingGet()) {
            planIds.add(service.getPackagePlanId());
        }
        return planIds;
    }

    /**
     * Scans every broadcast sent by the application so far for the token action carrying the given
     * info string, so a match from any earlier moment in the test counts.
     */
    private static boolean broadcastSent(String tokenBroadcastInfo) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("tokenBroadcastReceiverIntent".equals(intent.getAction())
                    && tokenBroadcastInfo.equals(intent.getStringExtra("tokenBroadcastInfo"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void getUserAndUserServicesAndResellerOnLoginStoresTheUserServicesAndReseller() throws Exception {
        // No referrer and no profiles for this user, so the load ends on MainLayoutActivity.
        Intent next = signInAndLoad("viewer@example.com", "secret-pass", null);

        assertEquals("user-1", SharedPreferencesHelper.getUserId());
        assertEquals("Vera", SharedPreferencesHelper.getUser().getFirstname());
        assertEquals(List.of("plan-basic"), storedPlanIds());
        assertFalse(SharedPreferencesHelper.getUserOptions().getAccountProfilesOption());
        assertEquals("reseller-1", SharedPreferencesHelper.getFullReseller().getId());
        assertTrue(AppController.isUserLoggedIn);
        assertEquals(MainLayoutActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theFirstScreenIsTheReferredEventOrTheProfileChooserWhenTheServicesOpenProfiles() throws Exception {
        // This account's services turn the profiles option on, so the profile chooser opens first.
        Intent next = signInAndLoad("family@example.com", "family-pass", null);
        assertTrue(SharedPreferencesHelper.getUserOptions().getAccountProfilesOption());
        assertEquals(AccountProfileChooserActivity.class.getName(), next.getComponent().getClassName());

        // A referrer id takes precedence over the chooser: the event screen opens and receives the
        // id as the "referrerId" extra.
        next = signInAndLoad("family@example.com", "family-pass", "event-7");
        assertEquals(EventDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("event-7", next.getStringExtra("referrerId"));
    }

    @Test
    public void aCallRefusedWith401RefreshesTheTokenAndTellsTheScreenWhatToRepeat() throws Exception {
        signIn("viewer@example.com", "secret-pass");
        Token token = SharedPreferencesHelper.getToken();
        // Keeps the valid refresh token but swaps in an access token the server rejects, so the
        // call gets a 401 and must take the refresh path.
        SharedPreferencesHelper.putToken(new Token(token.getRefreshToken(), "access-token-the-server-forgot",
                3600, System.currentTimeMillis() + 3600_000L, "bearer", "read write"));

        RetrofitTasks.getOnlyUser(true);
        // The refused call does not repeat itself. It refreshes the token and broadcasts
        // "getUserAsync", which is why the user is still null while the stored access token has
        // already changed.
        waitFor(() -> broadcastSent("getUserAsync"));
        assertNull(SharedPreferencesHelper.getUser());
        assertNotEquals("access-token-the-server-forgot", SharedPreferencesHelper.getAccessToken());

        // what the splash's receiver does on "getUserAsync"
        RetrofitTasks.getOnlyUser(true);
        waitFor(() -> SharedPreferencesHelper.getUser() != null);
        assertEquals("user-1", SharedPreferencesHelper.getUserId());
    }

    @Test
    public void aRefusedRefreshSignsTheUserOut() throws Exception {
        signInAndLoad("viewer@example.com", "secret-pass", null);
        // Both tokens are unknown to the server, and the expiry lies one millisecond in the past,
        // so a refresh is attempted and the server refuses it.
        SharedPreferencesHelper.putToken(new Token("refresh-token-the-server-never-gave", "expired-access-token",
                3600, System.currentTimeMillis() - 1, "bearer", "read write"));

        RetrofitTasks.refreshTokenIfExist("refreshAllOnSplash");
        // Sign-out is detected through the static flag. The asserts then check that the token, the
        // user and the stored services were cleared and that no success broadcast went out.
        waitFor(() -> !AppController.isUserLoggedIn);

        assertNull(SharedPreferencesHelper.getAccessToken());
        assertNull(SharedPreferencesHelper.getUser());
        assertTrue(storedPlanIds().isEmpty());
        assertFalse(AppController.isUserLoggedIn);
        assertFalse(broadcastSent("refreshAllOnSplash"));
    }

    @Test
    public void aCouponOpensItsPlanOnceAndIsRefusedTheSecondTime() throws Exception {
        signInAndLoad("viewer@example.com", "secret-pass", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The first use adds plan-premium next to plan-basic and turns offline downloads on, with
        // the success toast.
        RetrofitTasks.useCouponCodeVoucher(activity, "WELCOME30", null);
        waitFor(() -> storedPlanIds().contains("plan-premium"));
        assertTrue(SharedPreferencesHelper.getUserOptions().getDownloadOfflineOption());
        assertEquals(activity.getString(com.garrilin.streannott.R.string.coupon_active_social_text), ShadowToast.getTextOfLatestToast());

        // Using the same code again is refused with the wrong-code toast and leaves the stored
        // plans as they were.
        RetrofitTasks.useCouponCodeVoucher(activity, "WELCOME30", null);
        waitFor(() -> activity.getString(com.garrilin.streannott.R.string.wrong_access_code).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("plan-basic", "plan-premium"), storedPlanIds());
    }
}
