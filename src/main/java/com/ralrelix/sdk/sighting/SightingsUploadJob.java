/*
 * Recurring background job that posts the processor's buffered sightings once the event buffer
 * reaches the upload threshold. doWork clones the pending sightings and rewrites format-4 payloads
 * on those clones. It then posts a serialised PostSightingsRequest and routes the HTTP outcome
 * through SightingUploadCallback into a CompletionSignal. Finally it waits on that signal and
 * rethrows any error it holds.
 */
package com.ralrelix.sdk.sighting;

import com.ralrelix.proximity.core.service.protocol.PostSightingsRequest;
import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.core.sighting.SightingProcessorImpl;
import com.ralrelix.sdk.upload.UploadRequestSettings;
import com.ralrelix.sdk.job.BackgroundJob;
import com.ralrelix.sdk.http.HttpClient;
import com.ralrelix.sdk.http.HttpResponse;
import com.ralrelix.sdk.json.ProximityJson;
import com.ralrelix.sdk.common.SdkConfig;
import com.ralrelix.sdk.cache.RecentEventBuffer;
import com.ralrelix.sdk.core.Clock;
import com.ralrelix.sdk.core.PreferenceWriter;
import com.ralrelix.sdk.logging.LogFactory;
import com.ralrelix.sdk.sync.CompletionSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Job to send sightings to the backend for further processing.
 */
public class SightingsUploadJob extends BackgroundJob {
    /** Logging infrastructure. */
    public static final LogFactory log = new LogFactory(SightingsUploadJob.class.getName());
    /** Object to process sightings. */
    public SightingProcessor processor;
    /** Lots of configuration stuff. */
    public SdkConfig config;

    /**
     * Job for posting sightings to the backend.
     *
     * @param reader The reader for getting preferences.
     * @param clock  The clock to get the current time.
     * @param processor The sighting processor reference.
     * @param config The lots of configuration stuff references.
     */
    public SightingsUploadJob(final PreferenceWriter reader, 
                              final Clock clock, 
                              final SightingProcessor processor,
                              final SdkConfig config) {
        super(reader, clock, "SightingsUploadJob");
        this.processor = processor;
        this.config = config;
    }

    @Override
    public void doWork(final AtomicBoolean abort) throws Exception {
        // Each branch below hands this signal a result, because the wait loop further down ends
        // only once it is marked done.
        final CompletionSignal<String> signal = new CompletionSignal<String>();
        // Requires processor to be a SightingProcessorImpl; any other implementation makes this
        // cast throw ClassCastException.
        final SightingProcessorImpl p = (SightingProcessorImpl) processor;
        // The processor's monitor is held for the whole HTTP post, so other code that locks the
        // processor waits until the post returns.
        synchronized (p) {
            if (p.eventBuffer.count() >= p.uploadThreshold) {
                final List<Sighting> pending = p.eventBuffer.getSightings();
                final PostSightingsRequest request = new PostSightingsRequest();
                final ArrayList<Sighting> copies = new ArrayList<Sighting>();
                // The payload rewrite below acts on these clones rather than on the entries of
                // pending.
                for (final Sighting sighting : pending) {
                    copies.add((Sighting) sighting.clone());
                }
                //
                // Packet format 4 payloads are sent with their packet version and masked data.
                //
                for (final Sighting sighting : copies) {
                    // The packet version, payload and masked data are joined in that order; for
                    // example, parts V, P and M become V+P+M.
                    if (4 == sighting.getPacketFormat().byteValue()) {
                        sighting.setPayload(sighting.getGen4PacketVersion() + sighting.getPayload()
                                + sighting.getGen4MaskedData());
                    }
                }
                request.setSightings(copies);
                request.setReceiverUuid(p.receiverStore.getReceiver().getReceiverUUID());
                final UploadRequestSettings settings = p.uploadSettings;
                // Passing the signal as the wrapped callback means both onSuccess and onFailure
                // complete the signal.
                final SightingUploadCallback callback = new SightingUploadCallback(p, pending, signal);
                final HttpResponse response = new HttpClient().post(settings.endpoint,
                        ProximityJson.mapper.writeValueAsString(request), settings.options);
                if (response.successful) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(response.statusCode, response.errorMessage);
                }
            } else {
                // Below the threshold nothing is sent, and the signal succeeds at once so the wait
                // below returns.
                signal.onSuccess(null);
            }
        }
        
        Exception error;
        
        synchronized (signal) {
            // The loop re-checks done after every wake-up, so a spurious wake-up cannot end the
            // wait early.
            while (!signal.done) {
                signal.wait();
            }
            error = signal.error;
        }

        // A stored error is rethrown so that the job fails from the caller's point of view.
        if (error != null) {
            throw error;
        }
    }

    @Override
    public long getNextDelay() {        
        
        final RecentEventBuffer buffer = ((SightingProcessorImpl) processor).eventBuffer;
        
        // Example: firstAddedTime 1000, oldestTime 5000 and last run 3000 give min 1000, then max
        // 3000; with the default interval the next run is at 303000.
        final long delay = 
                Math.max(
                        Math.min( buffer.firstAddedTime, buffer.oldestTime ),//sightings delay based on earliest sighting data
                        getLastRunTime()
                );
        
        final SdkConfig config = this.config;
        config.ensureLoaded();
        // Uses 300000 ms (five minutes) when no upload interval is configured.
        return delay + config.valueOrDefault(config.settings.getSightingsUploadIntervalInMillis(), 300000L);
    }

    @Override
    public long getBaseDelay() {
        // Fixed base delay of 60000 ms.
        return 60000L;
    }

    @Override
    public boolean isRecurring() {
        return true;
    }
}
