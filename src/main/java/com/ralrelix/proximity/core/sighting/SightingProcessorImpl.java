/*
 * The constructor builds the sighting pipeline's parts from the Sdk singleton: a clock, the event
 * buffer, the RSSI smoother, the upload job and the upload request settings. onSighting swaps in
 * the smoothed RSSI when the smoother returns one, then submits a SightingTask for the sighting to
 * the scan policy's execution manager. onUploadSuccess empties the event buffer.
 */
package com.ralrelix.proximity.core.sighting;

import android.content.Context;

import com.ralrelix.proximity.impl.TransmitterInternal;
import com.ralrelix.sdk.cache.RecentEventBuffer;
import com.ralrelix.sdk.common.SdkConfig;
import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.core.Clock;
import com.ralrelix.sdk.core.PreferenceWriter;
import com.ralrelix.sdk.core.SystemClock2;
import com.ralrelix.sdk.http.HttpClient;
import com.ralrelix.sdk.rest.RestTemplateFactory;
import com.ralrelix.sdk.scan.ScanContext;
import com.ralrelix.sdk.scan.ScanPolicy;
import com.ralrelix.sdk.scanning.ScanCoordinator;
import com.ralrelix.sdk.scanning.SightingReporter;
import com.ralrelix.sdk.setup.Sdk;
import com.ralrelix.sdk.sighting.RssiSmoother;
import com.ralrelix.sdk.sighting.SightingCache;
import com.ralrelix.sdk.sighting.SightingHandler;
import com.ralrelix.sdk.sighting.SightingProcessor;
import com.ralrelix.sdk.sighting.SightingTask;
import com.ralrelix.sdk.sighting.SightingsUploadJob;
import com.ralrelix.sdk.transport.SightingTransport;
import com.ralrelix.sdk.upload.UploadRequestSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes the sightings of the dispatcher: smooths their RSSI, drops repeats of a payload within 10 seconds
 * ({@link SightingTask}), keeps the rest in the event buffer and wakes the upload worker that sends them in batches.
 */
public class SightingProcessorImpl implements SightingProcessor, SightingHandler, ScanContext {

    public final SightingTransport transport;
    public final Context context;
    public final ScanPolicy scanPolicy;
    public final UserPreferences userPreferences;
    public final ServerConfig serverConfig;
    public final ScanCoordinator scanCoordinator;
    public final SightingCache sightingCache = new SightingCache();
    public final RecentEventBuffer eventBuffer;
    public final RssiSmoother rssiSmoother;
    public final SightingsUploadJob worker;
    /** The store of the receiver (this device) the sightings are uploaded for. */
    public final UserPreferences receiverStore;
    public final UploadRequestSettings uploadSettings;
    /** The number of buffered sightings an upload waits for. */
    public int uploadThreshold = 1;
    public SightingReporter sightingReporter;

    public SightingProcessorImpl(SightingTransport transport, Context context, ScanPolicy scanPolicy,
                                 UserPreferences userPreferences, ServerConfig serverConfig,
                                 ScanCoordinator scanCoordinator) {
        this.transport = transport;
        this.context = context;
        this.scanPolicy = scanPolicy;
        this.userPreferences = userPreferences;
        this.serverConfig = serverConfig;
        this.scanCoordinator = scanCoordinator;
        // Sdk.getInstance() must already return an instance, or reading its config throws a
        // NullPointerException.
        Sdk sdk = Sdk.getInstance();
        SdkConfig config = sdk.config;
        // One clock instance goes to the buffer, the smoother and the upload job, so all three
        // read the same time source.
        Clock clock = new SystemClock2();
        eventBuffer = new RecentEventBuffer(clock);
        rssiSmoother = new RssiSmoother(clock, config);
        // The upload job keeps its state in its own SharedPreferences file, opened in private mode
        // (0). It receives this before receiverStore and uploadSettings are assigned, so it can
        // read those only after the constructor returns.
        worker = new SightingsUploadJob(new PreferenceWriter(context.getSharedPreferences("GIMBAL_SIGHTINGS_UPLOAD", 0)),
                clock, this, config);
        // Points to the same UserPreferences object as userPreferences, so both fields name one
        // store.
        receiverStore = userPreferences;
        Map<String, String> headers = new HashMap<>();
        headers.put(HttpClient.CONTENT_TYPE_HEADER, HttpClient.APPLICATION_JSON);
        // The API key is read once, here, so a key stored later does not reach these headers.
        headers.put(RestTemplateFactory.API_KEY_HEADER, userPreferences.getApiKey());
        // Resolves the sightings path against the SDK's server endpoints. The URL and headers are
        // built once, when this processor is created.
        uploadSettings = new UploadRequestSettings(sdk.serverEndpoints.buildUrl("v10/sightings"), headers);
    }

    @Override
    public void onSighting(Sighting sighting, TransmitterInternal transmitter) {
        // The smoother gets both the raw RSSI and the payload. A null result leaves the raw RSSI
        // in place.
        Integer smoothed = rssiSmoother.smoothRssi(sighting.getRssi(), sighting.getPayload());
        if (smoothed != null) {
            sighting.setRssi(smoothed);
        }
        // The task is submitted after smoothing, so it sees the updated RSSI on the same sighting
        // object.
        scanPolicy.executionManager.execute(new SightingTask(this, sighting));
    }

    /** The buffered sightings were uploaded. */
    public void onUploadSuccess() {
        // Drops every buffered event, so the next upload starts from an empty buffer.
        eventBuffer.clear();
    }
}
