/*
 * Starts AdPelrorioService with play, pause and stop intents against a local ad server and a local
 * media server. setUp points the ad request builder at the ad server with a system property and
 * always adds a voice ad for site 1249, so the media-request counts show which site's ad was
 * fetched. The tests read the service's private adapter through reflection, and run the main
 * looper in fake time to play a three-second ad to its end or hold it paused. They also check
 * whether the service stopped itself.
 */
package com.garrilin.streannott.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelrorio.adadapter.AdAdapter;
import com.tritondigital.ads.AdRequestBuilder;

import com.garrilin.streannott.application.TestAppController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.servers.AdServerStandIn;
import stubs.servers.LoadBalancerStandIn;

/**
 * AdPelrorioService started as the mini controller and the floating player start it, against the ad server
 * stand-in; the ads' media are the load balancer stand-in's three-second WAVs, which the host's MediaPlayer reads and
 * plays for their length; the test notes which media were read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class AdPelrorioServiceTest {

    /**
     * Both servers are on port 0 and are closed in tearDown. The ad URLs point at the media
     * server's base URL.
     */
    private AdServerStandIn server;
    private LoadBalancerStandIn media;
    private ServiceController<AdPelrorioService> controller;

    @Before
    public void setUp() throws Exception {
        server = new AdServerStandIn(0);
        // The property is cleared in tearDown, so later tests don't send ad requests to a closed
        // server.
        System.setProperty(AdRequestBuilder.SERVER_PROPERTY, server.baseUrl());
        media = new LoadBalancerStandIn(0);
        // the adapter's own default site; a service that ignored ad_site_id would play this one
        server.addAd(voiceAd(1249));
    }

    @After
    public void tearDown() {
        server.close();
        media.close();
        System.clearProperty(AdRequestBuilder.SERVER_PROPERTY);
    }

    @Test
    public void playFetchesTheSitesVoiceAdPlaysItToTheEndAndStops() {
        // Two voice ads now exist. Exactly one media request for site 501, and none for 1249,
        // shows the service asked for the site named in the intent.
        server.addAd(voiceAd(501));

        start("play", 501);
        await(() -> adapter().isPlaying());
        assertEquals(1, media.requests("media", "voice-501").size());
        assertTrue(media.requests("media", "voice-1249").isEmpty());

        // 4 000 ms of fake time is longer than the 3-second ad. The ad ends, the adapter goes
        // inactive, and the service stops itself.
        idleFor(4_000);
        assertFalse(adapter().isActive());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void withoutAVoiceAdTheSitesTritonAdPlays() {
        // This ad has no "voice" extension and is tied to station 502. No voice ad exists for site
        // 502, and the test expects this station ad to play instead.
        server.addAd(new AdServerStandIn.Ad("triton-502", "Triton").forTritonStation(502)
                .media("audio/wav", media.baseUrl() + "media/triton-502.wav", 3));

        start("play", 502);
        await(() -> adapter().isPlaying());
        assertEquals(1, media.requests("media", "triton-502").size());
        // Playing on its own does not stop the service.
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void aSiteWithoutAdsStopsTheServiceAfterBothServersAnswered() {
        // Site 503 has no ads, so the service stops itself without fetching the site-1249 media.
        start("play", 503);
        await(() -> shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(media.requests("media", "voice-1249").isEmpty());
    }

    @Test
    public void pauseHoldsTheAdPlayResumesItAndStopEndsIt() {
        server.addAd(voiceAd(501));
        start("play", 501);
        await(() -> adapter().isPlaying());

        // Pause stops the sound but keeps the ad active. After 20 s of fake time, far past the
        // ad's length, it is still held rather than ended.
        command("pause", 0);
        assertFalse(adapter().isPlaying());
        assertTrue(adapter().isActive());
        idleFor(20_000);
        assertTrue(adapter().isActive());

        // the mini controller sends its id once and 0 afterwards: the held ad goes on, no new request
        command("play", 0);
        // A media count still at one shows that resuming did not fetch the ad again.
        assertTrue(adapter().isPlaying());
        assertEquals(1, media.requests("media", "voice-501").size());

        // Stop ends the held ad and stops the service at once, without any idling.
        command("stop", 0);
        assertFalse(adapter().isActive());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    /**
     * For site 501 this gives ad id "voice-501" and media URL "<media base>media/voice-501.wav", 3
     * s long, with extension voice=1.
     */
    private AdServerStandIn.Ad voiceAd(int site) {
        return new AdServerStandIn.Ad("voice-" + site, "pelrorio").forAdmanSite(site)
                .media("audio/wav", media.baseUrl() + "media/voice-" + site + ".wav", 3).extension("voice", "1");
    }

    /**
     * The service reads the action and the "ad_site_id" extra from this explicit intent.
     */
    private static Intent intent(String action, int adSiteId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdPelrorioService.class);
        intent.setAction(action);
        intent.putExtra("ad_site_id", adSiteId);
        return intent;
    }

    private void start(String action, int adSiteId) {
        // Creates a new service and delivers the first intent with flags 0 and start id 1.
        controller = Robolectric.buildService(AdPelrorioService.class, intent(action, adSiteId)).create().startCommand(0, 1);
    }

    private void command(String action, int adSiteId) {
        // Sends a further intent to the same service instance with start id 2, the way a second
        // startService call would.
        controller.withIntent(intent(action, adSiteId)).startCommand(0, 2);
    }

    /**
     * Reads the private field mAdAdapter by name. A rename shows up as an AssertionError here.
     */
    private AdAdapter adapter() {
        try {
            Field field = AdPelrorioService.class.getDeclaredField("mAdAdapter");
            field.setAccessible(true);
            return (AdAdapter) field.get(controller.get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void idleFor(long millis) {
        // Moves the main looper's fake clock forward and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls for up to 5 s of wall time, running all queued main-looper tasks between 5 ms sleeps.
     * An interrupt becomes an AssertionError.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
