/*
 * Feeds hand-built sightings into the SDK's BLE scanner and checks what the stub server receives
 * in sighting batches. setUp gets the SDK and stub server, and tearDown stops the proximity
 * registry before closing the server. The test shortens the upload interval, delivers four
 * sightings for one transmitter, waits until three have been uploaded, and compares the payload
 * and RSSI of each, as well as the batch's receiver UUID with the one stored in the user
 * preferences.
 */
package com.ralrelix.sdk.sighting;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrelix.RalrelixTestSdk;
import com.ralrelix.android.Gimbal;
import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.impl.TransmitterInternal;
import com.ralrelix.sdk.ble.BleScanner;
import com.ralrelix.sdk.proximity.ProximityManager;
import com.ralrelix.sdk.setup.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubs.servers.ralrelix.RalrelixServer;

import static com.ralrelix.RalrelixTestSdk.API_KEY;
import static com.ralrelix.RalrelixTestSdk.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SightingDispatcherTest {

    private RalrelixServer server;

    @Before
    public void setUp() throws Exception {
        server = RalrelixTestSdk.freshSdkAndServer();
    }

    @After
    public void tearDown() {
        ProximityManager.getInstance().proximityComponents.registry.stop();
        server.close();
    }

    @Test
    public void sightingsAreDeduplicatedSmoothedAndUploadedInABatch() {
        Application app = RuntimeEnvironment.getApplication();
        // A 1500 ms upload interval lets batches reach the stub server soon after the sightings
        // are delivered.
        RalrelixTestSdk.serverSettings(app, Collections.singletonMap("sightingsUploadIntervalInMillis", 1500L));
        Gimbal.setApiKey(app, API_KEY);
        BleScanner scanner = ProximityManager.getInstance().beaconScanner;
        TransmitterInternal door = new TransmitterInternal("door", 21);
        long now = System.currentTimeMillis();

        scanner.deliver(sighting("A1", -60, now, 1), door);
        scanner.deliver(sighting("A1", -61, now + 5000, 1), door); // within 10 s of the last A1: dropped
        scanner.deliver(sighting("A1", -80, now + 11000, 1), door); // an outlier: the smoothed RSSI is kept
        // B2 uses packet format 4 with a packet version and masked data; the expected payload
        // 04B2FF is version, payload and masked data joined in that order.
        Sighting gen4 = sighting("B2", -70, now, 4);
        gen4.setGen4PacketVersion("04");
        gen4.setGen4MaskedData("FF");
        scanner.deliver(gen4, door);

        // Four sightings go in and three come out, because the A1 at now + 5000 is dropped.
        await(() -> uploaded().size() == 3);
        List<String> seen = new ArrayList<>();
        for (JsonObject s : uploaded()) {
            seen.add(s.get("payload").getAsString() + " " + s.get("rssi").getAsInt());
        }
        // The third A1 is uploaded with -60 rather than its raw -80.
        assertEquals("[A1 -60, A1 -60, 04B2FF -70]", seen.toString());
        // The receiver UUID stored in the user preferences must be the one sent with the first
        // batch.
        String receiver = Sdk.getInstance().userPreferences.getReceiver().getReceiverUUID();
        assertEquals(receiver, server.sightingBatches(API_KEY).get(0).get("receiver_uuid").getAsString());
    }

    /**
     * Flattens every batch the stub server holds for the API key into one list in batch order, so
     * the count does not depend on how the sightings were split across uploads.
     */
    private List<JsonObject> uploaded() {
        List<JsonObject> sightings = new ArrayList<>();
        for (JsonObject batch : server.sightingBatches(API_KEY)) {
            JsonArray array = batch.getAsJsonArray("sightings");
            for (JsonElement element : array) {
                sightings.add(element.getAsJsonObject());
            }
        }
        return sightings;
    }

    /**
     * Builds a Sighting with the given payload, RSSI, time and packet format; the int format is
     * narrowed to a byte, which holds the 1 and 4 used here.
     */
    private static Sighting sighting(String payload, int rssi, long time, int packetFormat) {
        Sighting sighting = new Sighting();
        sighting.setPayload(payload);
        sighting.setRssi(rssi);
        sighting.setDate(new Date(time));
        sighting.setPacketFormat((byte) packetFormat);
        return sighting;
    }
}
