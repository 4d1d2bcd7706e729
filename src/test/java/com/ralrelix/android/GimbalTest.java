/*
 * Checks what Gimbal.setApiKey builds: the Sdk singleton with the key in its user preferences, the
 * place, service and proximity managers, and their running components, all read through
 * package-visible fields. A second test shows that setting up again with the same key keeps stored
 * place data, while a different key clears it. Each test starts from reset singletons and a fresh
 * local server.
 */
package com.ralrelix.android;

import android.app.Application;

import com.ralrelix.RalrelixTestSdk;
import com.ralrelix.sdk.activity.ActivityLifecycleTracker;
import com.ralrelix.sdk.placemanager.PlaceManager;
import com.ralrelix.sdk.placemonitor.PlaceMonitorImpl;
import com.ralrelix.sdk.proximity.ProximityManager;
import com.ralrelix.sdk.setup.GimbalServiceController;
import com.ralrelix.sdk.setup.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.servers.ralrelix.RalrelixServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GimbalTest {

    private RalrelixServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = RalrelixTestSdk.freshSdkAndServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void setApiKeyStartsTheSdkAndItsComponents() {
        Gimbal.setApiKey(app, RalrelixTestSdk.API_KEY);
        Gimbal.enablePushMessaging(true);

        Sdk sdk = Sdk.getInstance();
        assertEquals(RalrelixTestSdk.API_KEY, sdk.userPreferences.getApiKey());
        assertNotNull(PlaceManager.instance);
        assertNotNull(GimbalServiceController.instance);
        ProximityManager proximity = ProximityManager.getInstance();
        assertNotNull(proximity);
        // The proximity manager shares the ActivityLifecycleTracker singleton rather than holding
        // a tracker of its own.
        assertSame(proximity.activityLifecycleTracker, ActivityLifecycleTracker.instance);
        // core: the location component is registered and started
        assertTrue(sdk.coreComponentController.registry.started);
        assertTrue(sdk.coreComponentController.registry.components.contains(sdk.coreComponents.locationManager));
        // places: the monitor runs and hears the location engine's dispatcher
        assertTrue(((PlaceMonitorImpl) PlaceManager.instance.placeMonitor).started);
        assertTrue(PlaceManager.instance.locationDispatcher.listeners.contains(PlaceManager.instance.placeMonitor));
        // proximity: the processor handles the dispatcher's sightings, which started the scanner
        assertTrue(proximity.proximityComponents.registry.started);
        assertTrue(proximity.sightingDispatcher.handlers.items.contains(proximity.sightingProcessor));
        assertTrue(proximity.sightingDispatcher.running.get());
        assertTrue(proximity.beaconScanner.scanning);
        // The enablePushMessaging(true) call above is reflected in the push manager.
        assertTrue(sdk.pushManager.isPushEnabled());
    }

    @Test
    public void aChangedApiKeyClearsThePreviousKeysData() {
        Gimbal.setApiKey(app, RalrelixTestSdk.API_KEY);
        // A marker entry in the place repository shows whether a key change wipes stored data;
        // commit stores it before setApiKey runs.
        app.getSharedPreferences("GIMBAL_PLACE_REPO", 0).edit().putString("places", "[]").commit();
        // Nulling the singleton makes setApiKey set the SDK up again, finding the key stored by
        // the previous call.
        Sdk.instance = null;
        Gimbal.setApiKey(app, RalrelixTestSdk.API_KEY);
        assertTrue(app.getSharedPreferences("GIMBAL_PLACE_REPO", 0).contains("places"));

        Sdk.instance = null;
        // A different key clears the place data, and the new key is stored in its place.
        Gimbal.setApiKey(app, "another-key");
        assertFalse(app.getSharedPreferences("GIMBAL_PLACE_REPO", 0).contains("places"));
        assertEquals("another-key", Sdk.getInstance().userPreferences.getApiKey());
    }
}
