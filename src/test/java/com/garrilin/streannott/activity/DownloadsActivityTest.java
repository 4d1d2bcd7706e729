/*
 * Robolectric tests for downloading a VOD. setUp starts the local test server and a load balancer
 * built from the shipped data file and points the app at it. It also marks the active network as
 * validated and gives the data directory free space. The tests open The Long Night's page, press
 * its download button and hand each start of the download service to Robolectric until vod-1 is
 * complete. They then go through the downloads screen, offline playback and delete. The
 * downloadService field holds one controller across both downloads within a test.
 */
package com.garrilin.streannott.activity;

import static com.garrilin.streannott.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.application_layout.AppLayoutFragment;
import com.garrilin.streannott.media.MediaDownloadService;
import com.garrilin.streannott.offline.OfflinePlayerActivity;
import com.garrilin.streannott.offline.util.DownloadedMediaUtil;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Paths;
import java.time.Duration;

import stubs.servers.LoadBalancerStandIn;
import stubs.servers.streann.StreannServerStandIn;

/** Downloads: from the movie page's download button to the downloads screen, offline playback and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class DownloadsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StreannServerStandIn server;
    private LoadBalancerStandIn loadBalancer;
    /**
     * A single service controller per test, so every start intent in downloadTheLongNight goes to
     * the same service instance.
     */
    private ServiceController<MediaDownloadService> downloadService;

    @Before
    public void setUp() throws Exception {
        server = ScreensTestSupport.startServer();
        // the shipped data's load balancer: the downloadable VOD is a DASH stream (the app downloads adaptive streams)
        loadBalancer = new LoadBalancerStandIn(0, Paths.get(StreannServerStandIn.DEFAULT_DATA_FILE));
        // the Wi-Fi is validated (the download manager waits for a working network)
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Adds the validated capability to the active network's capabilities, then tells every
        // registered network callback, so listeners registered earlier see the change too.
        NetworkCapabilities wifi = manager.getNetworkCapabilities(manager.getActiveNetwork());
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(manager.getActiveNetwork(), wifi);
        }
        // Registers 100,000 total, free and available blocks for the data directory, so free-space
        // checks do not stop the download.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000);
        // The app asks this load balancer for stream addresses; this is set after the server has
        // started.
        AppController.setLoadbalancerUrl(loadBalancer.baseUrl());
    }

    @After
    public void tearDown() {
        server.close();
        loadBalancer.close();
    }

    /** Download a VOD from its page, see it listed with its state, play it with no connection, delete it. */
    @Test
    public void downloadListPlayOfflineAndDelete() throws Exception {
        MainLayoutActivity home = openTheLongNight("family@example.com", "family-pass");
        // the family plan opens vod-1, which may be downloaded
        waitFor(() -> AppLayoutFragment.isMovieView() && home.findViewById(R.id.downloadMovie) != null
                && home.findViewById(R.id.downloadMovie).getVisibility() == View.VISIBLE);
        View download = home.findViewById(R.id.downloadMovie);
        // The click makes the app ask the system to start MediaDownloadService, which nextService
        // then picks up.
        download.performClick();

        // the system starts the download service the app asked for
        Intent start = nextService(MediaDownloadService.class);
        // Builds the service from that intent and runs one start command (flags 0, start id 1).
        Robolectric.buildService(MediaDownloadService.class, start).create().startCommand(0, 1);
        // Download.STATE_COMPLETED for vod-1 means the whole stream is in the download cache.
        waitFor(() -> {
            Download d = DownloadedMediaUtil.getDownload("vod-1");
            return d != null && d.state == Download.STATE_COMPLETED;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the page's progress watch
        // The selected state of the download button marks the movie as downloaded.
        assertTrue(home.findViewById(R.id.downloadMovie).isSelected());

        // no connection: the page offers the downloads screen
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network and then calls onLost on every callback, which makes the page
        // offer the downloads screen.
        shadowOf(manager).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(manager.getActiveNetwork());
        }
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent downloads = ScreensTestSupport.nextStarted();
        assertEquals(DownloadsActivity.class.getName(), downloads.getComponent().getClassName());
        DownloadsActivity list = Robolectric.buildActivity(DownloadsActivity.class, downloads).setup().get();
        RecyclerView rv = list.findViewById(R.id.vodsRv);
        // Exactly one row: the one downloaded VOD.
        waitFor(() -> rv.getChildCount() == 1);
        View item = rv.getChildAt(0);
        assertEquals("The Long Night", ((TextView) item.findViewById(R.id.downloadTitleTv)).getText().toString());
        // A completed download shows its play button.
        assertEquals(View.VISIBLE, item.findViewById(R.id.downloadPlay).getVisibility());

        item.findViewById(R.id.downloadPlay).performClick();
        Intent play = ScreensTestSupport.nextStarted();
        loadBalancer.close(); // only the download cache can answer now
        OfflinePlayerActivity player = Robolectric.buildActivity(OfflinePlayerActivity.class, play).setup().get();
        PlayerView view = player.findViewById(R.id.offline_player_view);
        long end = System.currentTimeMillis() + 30_000; // the player's thread runs on the looper clock: let it go on
        // The loop stops at a player error, at STATE_READY or at STATE_ENDED. Each pass moves the
        // main looper clock 10 ms and sleeps 5 ms of real time, and fails once 30 seconds of wall
        // time pass.
        while (view.getPlayer().getPlayerError() == null
                && view.getPlayer().getPlaybackState() != Player.STATE_READY && view.getPlayer().getPlaybackState() != Player.STATE_ENDED) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // A media item is loaded and no error was raised, so playback came from the cache alone.
        assertNotNull(view.getPlayer().getCurrentMediaItem());
        assertEquals(null, view.getPlayer().getPlayerError());

        item.findViewById(R.id.downloadDelete).performClick();
        // Deleting removes the vod-1 entry, and the empty-state view appears.
        waitFor(() -> DownloadedMediaUtil.getDownload("vod-1") == null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.noContent).getVisibility());
        // At least one request for vod-1 reached the load balancer, so the download was fetched
        // through it.
        assertTrue(loadBalancer.requests("vod", "vod-1").size() >= 1);
    }

    /** Back on the list from the player, a download deleted there is downloaded again from the movie page. */
    @Test
    public void aDownloadDeletedOnTheListAfterPlayingDownloadsAgain() throws Exception {
        // The first download comes from a page opened fresh, with the family user signed in.
        downloadTheLongNight(openTheLongNight("family@example.com", "family-pass"));
        // The downloads screen is built with no intent, unlike the first test, where it came from
        // the page's offer.
        ActivityController<DownloadsActivity> list = Robolectric.buildActivity(DownloadsActivity.class).setup();
        list.pause().resume(); // back from the offline player
        RecyclerView rv = list.get().findViewById(R.id.vodsRv);
        waitFor(() -> rv.getChildCount() == 1);
        rv.getChildAt(0).findViewById(R.id.downloadDelete).performClick();
        waitFor(() -> DownloadedMediaUtil.getDownload("vod-1") == null);

        // The second download must complete again after the delete, sharing the same service
        // controller.
        downloadTheLongNight(openTheLongNight("family@example.com", "family-pass"));
    }

    /** The viewer's plan has no download option: the movie page shows no download button. */
    @Test
    public void aPlanWithoutDownloadsShowsNoDownloadButton() throws Exception {
        // With the viewer's plan, the wish list button marks a fully loaded movie page.
        MainLayoutActivity home = openTheLongNight("viewer@example.com", "secret-pass");
        waitFor(() -> AppLayoutFragment.isMovieView() && home.findViewById(R.id.movieWishList) != null
                && home.findViewById(R.id.movieWishList).getVisibility() == View.VISIBLE);
        // Passes when the download button is either hidden or gone.
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.downloadMovie).getVisibility());
    }

    /** Signs the user in and opens The Long Night's page from the home. */
    private static MainLayoutActivity openTheLongNight(String user, String password) throws Exception {
        ScreensTestSupport.signIn(user, password);
        MainLayoutActivity home = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        waitFor(() -> HomeContentTest.find(root, "The Long Night") != null);
        HomeContentTest.click(HomeContentTest.find(root, "The Long Night"));
        return home;
    }

    /** Presses the page's download button; the system hands each start of the download service to it till the download is done. */
    private void downloadTheLongNight(MainLayoutActivity home) throws Exception {
        waitFor(() -> AppLayoutFragment.isMovieView() && home.findViewById(R.id.downloadMovie) != null
                && home.findViewById(R.id.downloadMovie).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.downloadMovie).performClick();
        waitFor(() -> {
            // getNextStartedService takes each started intent off Robolectric's queue, so intents
            // for other services are dropped. Each intent for MediaDownloadService is run as one
            // more start command.
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MediaDownloadService.class.getName())) {
                if (downloadService == null) {
                    downloadService = Robolectric.buildService(MediaDownloadService.class, next).create();
                }
                downloadService.withIntent(next).startCommand(0, 1);
            }
            Download done = DownloadedMediaUtil.getDownload("vod-1");
            return done != null && done.state == Download.STATE_COMPLETED;
        });
    }

    private Intent nextService(Class<?> service) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            // Intents for other services are taken off the queue and skipped until one for the
            // asked class turns up.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(service.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
