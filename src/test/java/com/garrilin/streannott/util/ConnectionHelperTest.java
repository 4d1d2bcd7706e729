/*
 * Checks how ConnectionHelper builds stream addresses from the load-balancer URL and upload and
 * ticket addresses from the main API URL, both stored in AppController. It also checks how
 * generateURL appends token, connection type, playback position and catch-up window parameters.
 * The connection type comes from the active network, which connect() fakes on Robolectric's shadow
 * ConnectivityManager. Sign-out before and after each test keeps a stored token from leaking
 * between tests.
 */
package com.garrilin.streannott.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.TicketReservation;
import com.garrilin.streannott.model.login.Token;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class ConnectionHelperTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void configuredServers() {
        // what the splash stores from services/configurations
        AppController.setServerBaseUrl("https://core.test/api");
        AppController.setLoadbalancerUrl("https://lb.test/balance");
        // Signing out first clears any stored token, so the first playback address has no token
        // parameter.
        SharedPreferencesHelper.logOut();
    }

    @After
    public void forgetServers() {
        SharedPreferencesHelper.logOut();
    }

    /**
     * Gives the active network capabilities with one transport plus INTERNET. Each call replaces
     * the last, so a test can switch network type.
     */
    private void connect(int transport) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    @Test
    public void streamsAreAskedOfTheLoadBalancer() {
        // Stream addresses are the balancer URL plus a path and the id. A radio address gets
        // externalStreamType only when that argument is non-null.
        assertEquals("https://lb.test/balance/vod/v1", ConnectionHelper.getVodURL("v1"));
        assertEquals("https://lb.test/balance/recording/r9", ConnectionHelper.getRecordingURL("r9"));
        assertEquals("https://lb.test/balance/radio/r1", ConnectionHelper.getRadioURL("r1", null));
        assertEquals("https://lb.test/balance/radio/r1?externalStreamType=triton", ConnectionHelper.getRadioURL("r1", "triton"));
        // the selfie-ad client and the ticket passes live on the main API
        assertEquals("https://core.test/api/", ConnectionHelper.getUploadSelfieAdURL());
        TicketReservation ticket = new Gson().fromJson("{\"id\":\"t7\"}", TicketReservation.class);
        // A ticket address is the main API URL plus the reservation id, taken from the JSON, and a
        // pkpass suffix.
        assertEquals("https://core.test/api/services/user/ticket-reservations/t7/pkpass", ConnectionHelper.getTicketURL(ticket));
    }

    @Test
    public void playbackAddressesCarryTokenConnectionAndPosition() {
        connect(NetworkCapabilities.TRANSPORT_WIFI);
        // A position of 0 adds no position parameter, and with no stored token no token parameter
        // is added either.
        Uri anonymous = ConnectionHelper.generateURL(app, ConnectionHelper.getVodURL("v1"), 0L, 0L);
        assertNull(anonymous.getQueryParameter("token"));
        assertEquals("wifi", anonymous.getQueryParameter("connectionType"));
        assertNull(anonymous.getQueryParameter("position"));

        // The token expires an hour from now. Once stored, its access token appears in the built
        // address.
        SharedPreferencesHelper.putToken(new Token("refresh", "access-1", 3600, System.currentTimeMillis() + 3_600_000, "bearer", "read"));
        // The surrounding spaces are trimmed. The parameters come in a fixed order: token, then
        // connectionType, then position=65000.
        Uri resumed = ConnectionHelper.generateURL(app, " " + ConnectionHelper.getVodURL("v1") + " ", 65_000L, 0L);
        assertEquals("https://lb.test/balance/vod/v1?token=access-1&connectionType=wifi&position=65000", resumed.toString());

        // a catch-up window: its end only when it is after its start
        Uri window = ConnectionHelper.generateURL(Uri.parse(ConnectionHelper.getRecordingURL("r9")), 0L, "lte", 1000L, 5000L, app);
        assertEquals("1000", window.getQueryParameter("startTime"));
        assertEquals("5000", window.getQueryParameter("endTime"));
        // With an end of 500 before a start of 1000, endTime is left out.
        assertNull(ConnectionHelper.generateURL(Uri.parse("https://lb.test/x"), 0L, "lte", 1000L, 500L, app).getQueryParameter("endTime"));

        Radio radio = new Gson().fromJson("{\"id\":\"r1\",\"externalStreamType\":\"shoutcast\"}", Radio.class);
        // The radio's own externalStreamType comes before the token and connection type.
        assertEquals("https://lb.test/balance/radio/r1?externalStreamType=shoutcast&token=access-1&connectionType=wifi",
                ConnectionHelper.getFullRadioUrl(app, radio));
    }

    @Test
    public void connectionTypeFollowsTheActiveNetwork() {
        connect(NetworkCapabilities.TRANSPORT_CELLULAR);
        assertTrue(ConnectionHelper.isConnectedToInternet(app));
        // A cellular transport is reported as "lte" and an ethernet transport as "ethernet".
        assertEquals("lte", ConnectionHelper.getConnectionType(app));
        connect(NetworkCapabilities.TRANSPORT_ETHERNET);
        assertEquals("ethernet", ConnectionHelper.getConnectionType(app));

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network inactive and no active network info, the helper reports no
        // connection and "none".
        shadowOf(manager).setDefaultNetworkActive(false);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(ConnectionHelper.isConnectedToInternet(app));
        assertEquals("none", ConnectionHelper.getConnectionType(app));
    }
}
