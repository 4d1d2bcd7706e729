/*
 * Runs AdAdapter end to end against a local ad server and a local media server. Each listener
 * event is recorded as "TYPE SYSTEM" so a test can assert the exact sequence. With no system
 * chosen, the adapter tries AdSystemType.ADMAN first and moves on to TRITON when Adman reports
 * NONE; a chosen system is tried alone. Playback callbacks run on the main looper, so tests poll
 * with await while idling it, and advance playback time with idleFor.
 */
package com.pelrorio.adadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.TestAppController;
import com.pelrorio.adadapter.view.DefaultAdsView;
import com.tritondigital.ads.AdRequestBuilder;
import com.tritondigital.ads.SyncBannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.servers.AdServerStandIn;
import stubs.servers.LoadBalancerStandIn;

/**
 * The audio-ad adapter over the Adman and Triton-ads stand-ins and the ad server stand-in; the ads' media are the
 * load balancer stand-in's three-second WAVs, which the host's MediaPlayer plays for their length.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class) // the host's MediaPlayer
public class AdAdapterTest {

    /**
     * The Triton test ads are registered on the server for this station and requested with it, so
     * the two uses must match.
     */
    private static final int STATION = 77;

    private AdServerStandIn server;
    private LoadBalancerStandIn media;
    private final Context context = RuntimeEnvironment.getApplication();
    private AdAdapter adapter;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServerStandIn(0);
        // The property points ad requests at the local server; tearDown clears it so it does not
        // leak into other tests.
        System.setProperty(AdRequestBuilder.SERVER_PROPERTY, server.baseUrl());
        media = new LoadBalancerStandIn(0);
        adapter = new AdAdapter(context);
        adapter.getTritonAdapter().updateRequest(new AdRequestBuilder().withStationId(STATION));
        // Each event is recorded as its type and ad system, for example "STARTED ADMAN".
        adapter.addListener(event -> events.add(event.getType() + " " + event.adSystemType));
    }

    @After
    public void tearDown() {
        server.close();
        media.close();
        System.clearProperty(AdRequestBuilder.SERVER_PROPERTY);
    }

    @Test
    public void anAdmanAdIsRequestedPreparedStartedAndCompletedInOrder() {
        // The clip lasts three seconds, so it finishes within the four seconds idled below.
        server.addAd(new AdServerStandIn.Ad("voice-1", "pelrorio").forAdmanSite(1249)
                .media("audio/wav", media.baseUrl() + "media/voice-1.wav", 3).extension("voice", "1"));
        // Choosing ADMAN skips the fallback, so no Triton events appear.
        adapter.setAdSystemType(AdSystemType.ADMAN);

        adapter.start();
        // Events arrive only after network work, so the test polls, idling the main looper between
        // checks.
        await(() -> events.contains("STARTED ADMAN"));
        assertTrue(adapter.isPlaying());
        // Four seconds of looper time play past the three-second clip, which yields
        // ALMOST_COMPLETE and then COMPLETED.
        idleFor(4_000);

        assertEquals(Arrays.asList("PREPARE ADMAN", "READY ADMAN", "STARTED ADMAN", "ALMOST_COMPLETE ADMAN",
                "COMPLETED ADMAN"), events);
        assertFalse(adapter.isActive());
    }

    @Test
    public void withoutAnAdmanAdATritonAdPlaysAndItsBannerShowsUntilSkipped() {
        // No Adman ad is registered, so the default order falls through to Triton; three banner
        // sizes let the test see which one is chosen.
        server.addAd(new AdServerStandIn.Ad("triton-1", "Triton").forTritonStation(STATION)
                .media("audio/wav", media.baseUrl() + "media/triton-1.wav", 3)
                .banner(320, 50, "https://cdn.example/triton-1-320x50.png")
                .banner(300, 250, "https://cdn.example/triton-1-300x250.png")
                .banner(728, 90, "https://cdn.example/triton-1-728x90.png"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultAdsView adsView = new DefaultAdsView(activity);
        adsView.bindAd(adapter);

        adapter.start();
        await(() -> events.contains("STARTED TRITON"));
        // NONE ADMAN comes first: Adman had no ad, and only then did Triton prepare and start.
        assertEquals(Arrays.asList("NONE ADMAN", "PREPARE TRITON", "READY TRITON", "STARTED TRITON"), events);
        // While the ad plays, the bound ad view is attached to the activity's content frame.
        assertSame(activity.findViewById(android.R.id.content), adsView.getView().getParent());
        SyncBannerView banner = adsView.getView().findViewById(R.id.pelrorio_ad_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Of the three banners, the 300x250 one is the one loaded.
        assertEquals("https://cdn.example/triton-1-300x250.png", shadowOf(banner).getLastLoadedUrl());

        // Skipping reports SKIPPED and then COMPLETED, and detaches the ad view from the screen.
        adapter.skip();
        assertEquals("SKIPPED TRITON", events.get(4));
        assertEquals("COMPLETED TRITON", events.get(5));
        assertNull(adsView.getView().getParent());
        assertFalse(adapter.isActive());
    }

    @Test
    public void whenTheAdServerFailsBothSystemsReportFailed() {
        // Closing the server first makes the requests fail; both systems then report FAILED, Adman
        // before Triton.
        server.close();
        adapter.start();
        // Exactly two events are expected, one per system.
        await(() -> events.size() == 2);
        assertEquals(Arrays.asList("FAILED ADMAN", "FAILED TRITON"), events);
        assertFalse(adapter.isActive());
    }

    @Test
    public void aTritonAdItCannotPlayIsReportedAndLeavesTheAdapterFree() {
        // The media is javascript, not audio, so Triton reports FAILED right after PREPARE instead
        // of READY.
        server.addAd(new AdServerStandIn.Ad("vpaid-1", "Triton").forTritonStation(STATION)
                .media("application/javascript", "https://cdn.example/vpaid-1.js", 15));
        adapter.setAdSystemType(AdSystemType.TRITON);

        adapter.start();
        await(() -> events.contains("FAILED TRITON"));
        assertEquals(Arrays.asList("PREPARE TRITON", "FAILED TRITON"), events);
        // A failed ad still leaves the adapter inactive, free to start another.
        assertFalse(adapter.isActive());
    }

    /**
     * Advances Robolectric's main-looper clock by the given time and runs the tasks that fall due,
     * without waiting in real time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls every 5 ms of real time for up to 5 s, running pending main-looper tasks between
     * checks so callbacks posted to the main thread can land. It throws AssertionError on timeout.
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
