/*
 * Checks that the app's download tracker starts out listing a download already stored in
 * ExoPlayer's download index, then follows adds and removals made through the app's
 * DownloadManager. setUp writes a completed row into the index before the manager is fetched. The
 * test then drives the manager and polls the tracker with waitFor, which keeps the Robolectric
 * main looper running while the manager works. It also checks that a listener is told of changes
 * only while it is registered. tearDown releases the manager and the singleton's player after each
 * test.
 */
package com.garrilin.streannott.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.zalvomex.exo2player.ExoPlayerSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class DownloadTrackerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tracker's map is keyed by content URI, so this URI is what the test looks the stored
     * download up by.
     */
    private final Uri stored = Uri.parse("https://cdn.example/vod/stored/manifest.mpd");
    private DownloadManager downloadManager;

    @Before
    public void setUp() throws Exception {
        // a download the app finished in an earlier run
        DownloadRequest request = new DownloadRequest.Builder("vod-1", stored).build();
        // Try-with-resources closes the database provider once the row is written. The row is in
        // place before the app's manager is fetched below.
        try (ExoDatabaseProvider database = new ExoDatabaseProvider(app)) {
            // Arguments after the state are start time 1000 ms, update time 2000 ms, content
            // length 4096 bytes, and no stop or failure reason.
            new DefaultDownloadIndex(database).putDownload(new Download(request, Download.STATE_COMPLETED, 1000, 2000,
                    4096, Download.STOP_REASON_NONE, Download.FAILURE_REASON_NONE));
        }

        // the app's download manager, made as the app starts
        downloadManager = ExoPlayerSingleton.getInstance().getEDM().getDownloadManager();
    }

    @After
    public void tearDown() {
        // Releasing the manager stops its internal thread, and the player is released too, so
        // neither keeps working after the test ends.
        downloadManager.release();
        ExoPlayerSingleton.getInstance().getPlayer().release();
    }

    /** The downloads screen lists what is stored, then follows new and removed downloads and tells its listeners. */
    @Test
    public void listsStoredDownloadsAndFollowsChanges() throws Exception {
        // Exactly one entry is expected: the row written in setUp, under its URI, with its id and
        // completed state unchanged.
        DownloadTracker tracker = AppController.getInstance().getDownloadTracker();
        assertEquals(1, tracker.getDownloads().size());
        Download download = tracker.getDownloads().get(stored);
        assertEquals("vod-1", download.request.id);
        assertEquals(Download.STATE_COMPLETED, download.state);

        AtomicInteger changes = new AtomicInteger();
        // The listener only counts callbacks. One change may notify it several times, so later
        // checks compare counts rather than expect exact numbers.
        DownloadTracker.Listener listener = changes::incrementAndGet;
        tracker.addListener(listener);

        Uri added = Uri.parse("https://cdn.example/vod/new/manifest.mpd");
        // addDownload is asynchronous, so the tracker is polled until the new URI shows up. By
        // then the listener must have been called at least once.
        downloadManager.addDownload(new DownloadRequest.Builder("vod-2", added).build());
        waitFor(() -> tracker.getDownloads().containsKey(added));
        assertTrue(changes.get() > 0);

        // Removal is by request id, while the tracker is checked by URI. The other download must
        // stay listed.
        downloadManager.removeDownload("vod-1");
        waitFor(() -> !tracker.getDownloads().containsKey(stored));
        assertTrue(tracker.getDownloads().containsKey(added));

        // After the listener is removed, the tracker still updates its map until it is empty. The
        // count must stay at its earlier value, proving that removed listeners are not called.
        int told = changes.get();
        tracker.removeListener(listener);
        downloadManager.removeDownload("vod-2");
        waitFor(() -> tracker.getDownloads().isEmpty());
        assertEquals(told, changes.get());
        assertFalse(tracker.getDownloads().containsKey(added));
    }

    /**
     * Polls for at most 15 s of wall time and throws AssertionError on timeout. Each round
     * advances the main looper 10 ms of fake time so that posted callbacks run, then sleeps 5 ms
     * so the manager's own thread can progress. A condition that is already true returns at once.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }
}
