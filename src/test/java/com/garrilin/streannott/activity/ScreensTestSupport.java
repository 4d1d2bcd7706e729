package com.garrilin.streannott.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilin.streannott.R;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.login.LoginRequest;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.oauth.Login;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.UrlHandler;
import com.google.gson.JsonObject;
import com.segment.analytics.Analytics;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stubs.servers.SegmentStandIn;
import stubs.servers.streann.StreannServerStandIn;

/** The server stand-in for a test, and waiting on the main looper for what the screens do in the background. */
public final class ScreensTestSupport {

    private ScreensTestSupport() {
    }

    /** The stand-in for a test, with the device on Wi-Fi (the screens ask ConnectionHelper before they call it). */
    static StreannServerStandIn startServer() throws Exception {
        // The active network gets both the Wi-Fi transport and the internet capability; without
        // them the screens would not call the server.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        StreannServerStandIn server = new StreannServerStandIn(0);
        // the app's statics outlive a test: the configuration answer's server and load balancer are this test's
        System.setProperty(UrlHandler.BASE_URL_PROPERTY, server.baseUrl());
        AppController.setServerBaseUrl(server.baseUrl());
        AppController.setLoadbalancerUrl(server.baseUrl());
        // Reset after the URLs are set: an interface cached by an earlier test would still point
        // at that test's server.
        AppController.resetApiInterface();
        // A user stored by an earlier test must not carry over into this one.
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
                // A refused sign-in becomes an assertion failure that carries the server's error
                // and description.
                throw new AssertionError(error + ": " + description);
            }
        }).execute(new LoginRequest(username, password, false));
        // signIn returns only once AppController.isUserLoggedIn is true, or fails after 30 s.
        waitFor(() -> AppController.isUserLoggedIn);
    }

    /**
     * Polls for up to 30 s of real time. idle() runs only main-looper work that is already due and
     * never moves the device clock; waitOnClock does that.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.call()) {
            // The check runs before each round, so a condition that never holds fails instead of
            // hanging.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the background threads and the server time to answer between checks.
            Thread.sleep(20);
        }
    }

    /** The cast button lists the TVs and Chromecasts on the network: the one of that name is chosen. */
    public static void chooseCastDevice(View castButton, String name) throws Exception {
        // Pending main-thread work runs before the click.
        shadowOf(Looper.getMainLooper()).idle();
        castButton.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.tvList);
        // A one-element array, since the lambda may only capture effectively final locals. It
        // stays -1 until a row of that name appears; if several match, the last one wins.
        int[] row = {-1};
        waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                // Passing a null convertView builds a fresh row, whose name can be read without
                // the list being laid out.
                View view = list.getAdapter().getView(i, null, list);
                if (name.equals(((TextView) view.findViewById(R.id.tvName)).getText().toString())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        list.performItemClick(null, row[0], row[0]);
    }

    /** Whether the stored user is so (there is none until it is stored). */
    static boolean storedUser(Predicate<UserDTO> condition) {
        UserDTO user = SharedPreferencesHelper.getUser();
        // Before any user is stored this is false, so the condition is never handed null.
        return user != null && condition.test(user);
    }

    /**
     * As waitFor, with the device's clock running (the splash and the screens post delayed work): 20 s of it, and 30 s
     * of real time for the stand-ins' answers (a loaded machine), at most.
     */
    static void waitOnClock(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; !condition.call(); i++) {
            // Each round moves the device clock 50 ms, so 400 rounds are 20 s of it. The check
            // fails only after 400 rounds and once 30 s of real time have passed.
            assertTrue("timed out", i < 400 || System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The next activity the app started, waiting for it with the device's clock running. */
    static Intent nextStartedOnClock() throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call returns a
        // later start and the same one is never seen twice.
        waitOnClock(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The first event named so (a track's event, a screen's name, or a type: "identify") Segment's stand-in received. */
    public static JsonObject segmentEvent(SegmentStandIn segment, String name) throws Exception {
        JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            // Queued events are sent only on a flush; the sleep gives the upload time to reach the
            // server.
            Analytics.with(RuntimeEnvironment.getApplication()).flush();
            Thread.sleep(100);
            for (JsonObject event : segment.events()) {
                // A track event carries "event", a screen carries "name", and identify carries
                // "type". The first matching event in the list wins.
                for (String field : new String[]{"event", "name", "type"}) {
                    // isJsonPrimitive comes first because getAsString throws on an object, an
                    // array or a JSON null.
                    if (found[0] == null && event.has(field) && event.get(field).isJsonPrimitive()
                            && name.equals(event.get(field).getAsString())) {
                        found[0] = event;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next activity the app started, waiting for it. */
    static Intent nextStarted() throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
