/*
 * Drives the SDK end to end under Robolectric against a stub server, which setUp gets from
 * freshSdkAndServer and tearDown closes after each test. The single test grants the location
 * permissions, hands server settings and the API key to the SDK, then feeds simulated platform
 * fixes through deviceAt. After each fix it waits until the stub server has recorded the expected
 * place event and checks its type and ids. Between the two fixes it reads the request ids of the
 * geofences held in the geofence manager's current geofencing request, reached through the place
 * manager's shared monitor.
 */
package com.ralrelix.sdk.geofence;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.android.gms.location.Geofence;
import com.google.gson.JsonObject;
import com.ralrelix.RalrelixTestSdk;
import com.ralrelix.android.Gimbal;
import com.ralrelix.sdk.placemanager.PlaceManager;
import com.ralrelix.sdk.placemonitor.PlaceMonitorImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import stubs.servers.ralrelix.RalrelixServer;

import static com.ralrelix.RalrelixTestSdk.API_KEY;
import static com.ralrelix.RalrelixTestSdk.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceGeofencingTest {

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
    public void theNearestPlacesGetGeofencesAndArrivalAndDepartureAreReported() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the API key is set and before any fix is simulated.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Map<String, Object> settings = new HashMap<>();
        settings.put("reservedGeofenceCount", 96); // room for 2 geofences
        settings.put("organizationId", 77L);
        // The settings are handed over before setApiKey; the organizationId of 77 is what the
        // arrival event must carry back below.
        RalrelixTestSdk.serverSettings(app, settings);
        Gimbal.setApiKey(app, API_KEY);

        deviceAt(app, 40.0, -75.0); // in the cafe's circle, 300 m south of the square
        // await polls until the stub server holds exactly one place event for this key, so the
        // fields below are read from a complete event.
        await(() -> server.placeEvents(API_KEY).size() == 1);
        JsonObject arrival = server.placeEvents(API_KEY).get(0);
        assertEquals("AT", arrival.get("type").getAsString());
        assertEquals(1, arrival.get("placeId").getAsLong());
        assertEquals(77, arrival.get("organizationId").getAsLong());
        // The monitor is cast to PlaceMonitorImpl to reach its geofence helper's manager, whose
        // geofencingRequest holds the geofences it last asked for.
        GeofenceManager manager = ((PlaceMonitorImpl) PlaceManager.instance.placeMonitor).geofenceHelper.manager;
        // A TreeSet sorts the request ids, so the compared string does not depend on the order of
        // the geofences in the request.
        TreeSet<String> fenced = new TreeSet<>();
        for (Geofence geofence : manager.geofencingRequest.getGeofences()) {
            fenced.add(geofence.getRequestId());
        }
        assertEquals("[p-cafe, p-square]", fenced.toString());

        // The shadow clock is moved before the second fix is made, so that fix is stamped two
        // minutes after the first.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2)); // past the updates' minimum interval
        deviceAt(app, 40.02, -75.0); // 2 km north
        await(() -> server.placeEvents(API_KEY).size() == 2);
        // Index 1 is the second event; it must be the departure from the same place id 1 the
        // arrival named.
        JsonObject departure = server.placeEvents(API_KEY).get(1);
        assertEquals("LEFT", departure.get("type").getAsString());
        assertEquals(1, departure.get("placeId").getAsLong());
    }

    /**
     * Builds a network-provider fix with 20 m accuracy and pushes it through the shadowed
     * LocationManager as if the platform had reported it.
     */
    private static void deviceAt(Context context, double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(20f);
        location.setTime(System.currentTimeMillis());
        // Elapsed-realtime nanos come from SystemClock, which the shadow clock drives, so the fix
        // made after advanceBy carries the later time.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager platform = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(platform).simulateLocation(location);
    }
}
