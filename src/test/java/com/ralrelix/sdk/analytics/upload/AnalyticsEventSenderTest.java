/*
 * Sends one analytics event through AnalyticsEventSender, backed by a PendingFileQueue, and checks
 * what reaches the local server. The sent event carries the user id from the server settings, the
 * app user identifier, the event's own attributes, a timestamp and the device latitude. The queue
 * keeps files named from its name, and both files are gone once the upload succeeds. Credentials,
 * a location permission and a last known location are set before Gimbal.setApiKey, so the SDK
 * finds them when it starts.
 */
package com.ralrelix.sdk.analytics.upload;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.qsl.faar.protocol.analytics.ClientEvent;
import com.ralrelix.RalrelixTestSdk;
import com.ralrelix.android.Gimbal;
import com.ralrelix.sdk.core.SystemClock2;
import com.ralrelix.sdk.setup.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubs.servers.ralrelix.RalrelixServer;

import static com.ralrelix.RalrelixTestSdk.API_KEY;
import static com.ralrelix.RalrelixTestSdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventSenderTest {

    private RalrelixServer server;

    @Before
    public void setUp() throws Exception {
        server = RalrelixTestSdk.freshSdkAndServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void anEventIsQueuedAsAJsonLineThenUploadedAndItsFileDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> user = new HashMap<>();
        user.put("userName", "user-5"); // the user the SDK registered as
        user.put("userPassword", "secret-5");
        // The server files uploaded events under this user name, so the test reads them back with
        // "user-5".
        RalrelixTestSdk.serverSettings(app, user);
        // The grant and the network fix give the SDK's location provider a position; its latitude,
        // 40.5, is checked in the sent event.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location last = new Location(LocationManager.NETWORK_PROVIDER);
        last.setLatitude(40.5);
        last.setLongitude(-74.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, last);
        Gimbal.setApiKey(app, API_KEY);
        Sdk sdk = Sdk.getInstance();
        // The queue is named "client-events", which is where the file names checked at the end
        // come from.
        PendingFileQueue queue = new PendingFileQueue("client-events", app, new UploadConfig(sdk.httpClient, sdk.config));
        // The identifier passed here is sent as the IDENTIFIER attribute, next to the event's own
        // "screen" attribute.
        AnalyticsEventSender sender = new AnalyticsEventSender(sdk.config, new SystemClock2(), queue,
                sdk.serverEndpoints, "app-user-42", sdk.locationProvider);

        ClientEvent event = new ClientEvent();
        event.setAttributes(new HashMap<>());
        event.getAttributes().put("screen", "home");
        sender.sendEvent(event);

        // The upload is asynchronous; wait until the server holds exactly one event for the user.
        await(() -> server.analyticsEvents("user-5").size() == 1);
        JsonObject sent = server.analyticsEvents("user-5").get(0);
        assertEquals("user-5", sent.get("userId").getAsString());
        assertEquals("app-user-42", sent.getAsJsonObject("attributes").get("IDENTIFIER").getAsString());
        assertEquals("home", sent.getAsJsonObject("attributes").get("screen").getAsString());
        assertTrue(Long.parseLong(sent.get("timestamp").getAsString()) > 0);
        assertEquals("40.5", sent.get("latitude").getAsString());
        // The queue files can still be present just after the server has the event, hence this
        // second wait for both to go.
        await(() -> !app.getFileStreamPath("client-events-pending").exists()
                && !app.getFileStreamPath("client-events").exists());
    }
}
