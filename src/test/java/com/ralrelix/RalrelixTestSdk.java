/*
 * Shared setup for the SDK tests. freshSdkAndServer resets the SDK's static singletons and starts
 * a local server. serverSettings seeds the preferences the SDK reads as server configuration, and
 * await polls a condition. Tests call freshSdkAndServer in @Before and close the returned server
 * in @After, because static fields survive between tests in the same sandbox.
 */
package com.ralrelix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ralrelix.sdk.activity.ActivityLifecycleTracker;
import com.ralrelix.sdk.bluetooth.BluetoothAdapterWrapper;
import com.ralrelix.sdk.googleservices.GooglePlayServicesChecker;
import com.ralrelix.sdk.json.ProximityJson;
import com.ralrelix.sdk.placemanager.PlaceManager;
import com.ralrelix.sdk.proximity.ProximityManager;
import com.ralrelix.sdk.scan.ScanPolicy;
import com.ralrelix.sdk.setup.GimbalServiceController;
import com.ralrelix.sdk.setup.Sdk;
import com.ralrelix.sdk.tasks.TaskExecutor;
import com.ralrelix.sdk.transitions.GeofenceTransitionTracker;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.servers.ralrelix.RalrelixServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the SDK's singletons outlive a test in Robolectric's sandbox, the server stand-in, waiting. */
public final class RalrelixTestSdk {

    /** The app the server stand-in's data file knows. */
    public static final String API_KEY = "gimbal-key-placeholder";

    private RalrelixTestSdk() {
    }

    /** Clears the SDK's singletons and starts the server stand-in, which the SDK's one setting points at. */
    public static RalrelixServer freshSdkAndServer() throws IOException {
        // The proximity registry is stopped before its reference is dropped, so components from an
        // earlier test do not keep running unreachable.
        if (ProximityManager.instance != null && ProximityManager.instance.proximityComponents != null) {
            ProximityManager.instance.proximityComponents.registry.stop();
        }
        // Each singleton and its saved application context are nulled, so nothing built for an
        // earlier test's application carries into this one.
        Sdk.instance = null;
        Sdk.appContext = null;
        PlaceManager.instance = null;
        PlaceManager.appContext = null;
        ProximityManager.instance = null;
        ProximityManager.appContext = null;
        GimbalServiceController.instance = null;
        GimbalServiceController.appContext = null;
        ScanPolicy.instance = null;
        BluetoothAdapterWrapper.instance = null;
        GeofenceTransitionTracker.instance = null;
        ActivityLifecycleTracker.instance = null;
        GooglePlayServicesChecker.locationServicesAvailable = null;
        ProximityJson.mapper = null;
        RalrelixServer server = new RalrelixServer(0, RalrelixServer.DATA_FILE);
        // The SDK's task executor takes its base URL from this property, which points the SDK's
        // requests at the local server.
        System.setProperty(TaskExecutor.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /** Stores settings as the server's configuration would, before the SDK starts. */
    public static void serverSettings(Context context, Map<String, Object> settings) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences.Editor editor = context.getSharedPreferences("GIMBAL_SERVER_CONFIG", 0).edit();
        for (Map.Entry<String, Object> e : settings.entrySet()) {
            // Values are stored by runtime type: Integer and Long as numbers, and anything else
            // cast to String, so a value of another type throws ClassCastException.
            if (e.getValue() instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) e.getValue());
            } else if (e.getValue() instanceof Long) {
                editor.putLong(e.getKey(), (Long) e.getValue());
            } else {
                editor.putString(e.getKey(), (String) e.getValue());
            }
        }
        // commit writes synchronously, so the settings are stored before the SDK starts and reads
        // them.
        editor.commit();
    }

    /** Waits up to 10 s for the condition, running the main looper meanwhile. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the wait.
                fail("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Between checks the thread sleeps for 20 ms of real time, so background work can
                // progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
