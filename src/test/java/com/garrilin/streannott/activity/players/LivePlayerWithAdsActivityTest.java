/*
 * Drives LivePlayerWithAdsActivity under Robolectric against test servers for the platform API
 * (StreannServerStandIn), the load balancer, Triton and Segment, plus in-process cast devices and
 * Samsung TV services. setUp points the app's static URLs and system properties at those servers,
 * signs a user in and maps each content id to a copied wav file, so that asserting a URI or a
 * request count shows which path the player took. Each test starts the activity through start,
 * then polls with waitFor, which turns the main looper's clock while ExoPlayer works on its own
 * threads. Started services are read through services, which drains Robolectric's queue, so each
 * call sees only the services started since the previous call. tearDown releases both players and
 * closes every server so the next test starts from fresh statics.
 */
package com.garrilin.streannott.activity.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tritonmediaplayer.TritonMediaPlayerSingleton;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.ScreensTestSupport;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.campaign.CampaignView;
import com.garrilin.streannott.campaign.WebViewAdInterface;
import com.garrilin.streannott.campaign.inside_poll.PollView;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.campaign.model.Campaign;
import com.garrilin.streannott.chromecast.ExpandedControlsActivity;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.Triton;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.login.LoginRequest;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.oauth.Login;
import com.garrilin.streannott.samsungcast.MediaLauncherSingleton;
import com.garrilin.streannott.services.AdPelrorioService;
import com.garrilin.streannott.services.ChromecastService;
import com.garrilin.streannott.util.FloatingPlayerService;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.UrlHandler;
import com.samsung.multiscreen.Search;
import com.samsung.multiscreen.Service;
import com.tritondigital.player.TritonPlayer;
import com.zalvomex.exo2player.ExoPlayerSingleton;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.servers.LoadBalancerStandIn;
import stubs.servers.SegmentStandIn;
import stubs.servers.TritonStandIn;
import stubs.servers.streann.StreannServerStandIn;

/**
 * The full-screen player against the platform server, load balancer and Triton stand-ins; streams are a 0.5 s wav
 * (the exo2player tests' tone) played by the real ExoPlayer on Robolectric's audio track.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class LivePlayerWithAdsActivityTest {

    /**
     * The Robolectric application that Context calls, service queues and broadcast lists are read
     * from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();
    private StreannServerStandIn server;
    private LoadBalancerStandIn loadBalancer;
    private TritonStandIn triton;
    private SegmentStandIn segment;
    /**
     * File URI of the copied wav; every id added to the load balancer in setUp maps to it, so
     * comparing a media item's URI to it shows the content, and not a pre-roll, is playing.
     */
    private String tone;

    @Before
    public void setUp() throws Exception {
        // The server is created first because the base URL it reports is needed by the property,
        // the AppController setter and the sign-in below.
        server = new StreannServerStandIn(0);
        // the app's statics outlive a test: the configuration answer's server is this test's
        System.setProperty(UrlHandler.BASE_URL_PROPERTY, server.baseUrl());
        AppController.setServerBaseUrl(server.baseUrl());
        // Resetting after the base URL is set makes the app build its API client against this
        // test's server.
        AppController.resetApiInterface();
        // Logging out first means signIn starts from no stored user, whatever an earlier test
        // left.
        SharedPreferencesHelper.logOut();
        signIn("viewer@example.com", "secret-pass");
        loadBalancer = new LoadBalancerStandIn(0);
        AppController.setLoadbalancerUrl(loadBalancer.baseUrl());
        // the load balancer the server names (and serves pre-roll media from)
        System.setProperty("streann.loadbalancer.url", loadBalancer.baseUrl());
        triton = new TritonStandIn(0);
        System.setProperty(TritonPlayer.SERVER_PROPERTY, triton.baseUrl());
        // Clears the singleton's static mInstance field by reflection, dropping the Triton player
        // instance an earlier test left.
        Field instance = TritonMediaPlayerSingleton.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ExoPlayerSingleton.getInstance().instantiatePlayer(app, "");
        tone = wav("tone.wav");
        // All three content kinds point at the same tone, so channel, radio and vod tests can
        // share one expected URI.
        loadBalancer.addStream("channel", "ch-1", tone).addStream("radio", "r-1", tone).addStream("vod", "v-1", tone);
        segment = new SegmentStandIn(0);
        // The Segment property gets "v1" appended to the server's base URL.
        System.setProperty("segment.api.url", segment.baseUrl() + "v1");
    }

    @After
    public void tearDown() {
        // Players are released before the servers close, so no player is still fetching from a
        // closed server.
        exo().release();
        TritonMediaPlayerSingleton.getInstance().release();
        server.close();
        loadBalancer.close();
        triton.close();
        System.clearProperty(TritonPlayer.SERVER_PROPERTY);
        System.clearProperty("streann.loadbalancer.url");
        System.clearProperty("segment.api.url");
        segment.close();
        // Removes every cast device a test put on the network, so the next test's cast list starts
        // empty.
        for (CastDevice device : CastDevice.onNetwork()) {
            device.remove();
        }
    }

    /** A channel plays the stream the load balancer names for it. */
    @Test
    public void aChannelPlaysTheStreamTheLoadBalancerNamesForIt() throws Exception {
        // The channel is built from JSON, and the fourth argument is the category that
        // lastPlayedFromCategory is expected to record.
        LivePlayerWithAdsActivity activity = start(LivePlayerWithAdsActivity.getIntent(app,
                gson.fromJson("{\"id\":\"ch-1\",\"name\":\"News 24\"}", Channel.class), "Home", "News", null)).get();

        waitFor(() -> exo().getPlaybackState() == Player.STATE_READY && exo().isPlaying());
        assertEquals(tone, playingUri());
        // Exactly one request shows the player asked the load balancer once, before the
        // half-second tone could end and be asked for again.
        assertEquals(1, loadBalancer.requests("channel", "ch-1").size());
        assertEquals("News 24", ((TextView) activity.findViewById(R.id.player_programs_title)).getText().toString());
        assertEquals("News", AppController.lastPlayedFromCategory);
    }

    /**
     * Analytics: the player's events reach Segment with the user and the content: its pre-roll requested and
     * played, playback started (with the stream's bitrate), the content watched when it closes; a stream's error.
     */
    @Test
    public void thePlayersEventsReachSegment() throws Exception {
        // The pre-roll points at a media path on the load balancer, so its URI differs from tone
        // and the two can be told apart.
        InsideAd preroll = gson.fromJson("{\"id\":\"pre-1\",\"name\":\"Promo\",\"type\":\"local_video\",\"url\":\""
                + loadBalancer.baseUrl() + "media/promo.wav\",\"durationInSeconds\":3}", InsideAd.class);
        ActivityController<LivePlayerWithAdsActivity> player = start(LivePlayerWithAdsActivity.getIntent(app,
                gson.fromJson("{\"id\":\"ch-1\",\"name\":\"News 24\"}", Channel.class), "Home", "News", preroll));
        // Waiting for the tone's URI, not just for playing, skips the moment when the pre-roll is
        // the one playing.
        waitFor(() -> exo().isPlaying() && tone.equals(playingUri())); // after the pre-roll
        player.get().findViewById(R.id.player_close).performClick();
        // Closing and then destroying the activity is what lets the watched event be expected
        // afterwards.
        player.pause().stop().destroy();

        assertEquals("pre-1", properties("Ad Requested").get("ad_asset_id").getAsString());
        assertTrue(properties("Ad Played").get("is_preroll_ad").getAsBoolean());
        JsonObject started = properties("Video Playback Started");
        assertEquals("ch-1", started.get("content_asset_id").getAsString());
        assertEquals("News", started.get("category").getAsString());
        assertEquals(128f, started.get("bitrate").getAsFloat(), 0f); // the tone: 8 kHz, 16 bits
        assertEquals("user-1", started.get("userId").getAsString());
        assertEquals("News 24", properties("Video Content Watched").get("title").getAsString());
        JsonObject watched = properties("Video Content Watched");
        assertEquals(new JsonPrimitive("ch-1"), watched.get("content_asset_id"));
        // An equal session_id ties the watched event to the same playback as the started event.
        assertEquals(started.get("session_id"), watched.get("session_id"));
        // ch-gone was never added to the load balancer, so this second player is expected to show
        // its error view and report a playback error.
        TextView error = start(LivePlayerWithAdsActivity.getIntent(app, gson.fromJson("{\"id\":\"ch-gone\"}", Channel.class), "", "", null))
                .get().findViewById(R.id.player_error);
        waitFor(error::isShown);
        assertEquals("ch-gone", properties("Video Playback Error").get("content_asset_id").getAsString());
    }

    /** Polls: a user whose plan opens no polls sees the campaign's ad on the player, and no poll after it. */
    @Test
    public void aPlanWithoutPollsShowsNoPollAfterTheAd() throws Exception {
        SharedPreferencesHelper.logOut();
        // Another account is signed in, one whose plan, per the test's name, opens no polls.
        signIn("family@example.com", "family-pass");
        LivePlayerWithAdsActivity activity = start(LivePlayerWithAdsActivity.getIntent(app,
                gson.fromJson("{\"id\":\"ch-1\",\"name\":\"News 24\"}", Channel.class), "", "", null)).get();
        waitFor(() -> { // the campaign's ad comes 30 s into the stream
            // Each check moves the clock one second plus waitFor's own 10 ms, so the ad due 30 s
            // in shows after about 30 iterations, well inside the 15 s wall-clock limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ShadowLog.getLogsForTag("Campaign").stream().anyMatch(log -> log.msg.startsWith("showAd"));
        });
        CampaignView campaign = activity.findViewById(R.id.player_campaign_view);
        ((WebViewAdInterface) shadowOf(campaign.getAdPlayerView()).getJavascriptInterface("Android")).stopAd();
        waitFor(() -> campaign.getVisibility() == android.view.View.GONE);
        // Every remaining child is checked, so a PollView added anywhere in the campaign view
        // fails the test.
        for (int i = 0; i < campaign.getChildCount(); i++) {
            assertFalse(campaign.getChildAt(i) instanceof PollView);
        }
    }

    /**
     * A Chromecast chosen with the player's cast button plays the content from where it was, while the player
     * pauses; the cast service's notification controls it, sends the heartbeat and, on stop, stop-active-player;
     * its main action opens the expanded controls.
     */
    @Test
    public void aChromecastChosenOnThePlayerPlaysTheContent() throws Exception {
        // A second vod id is mapped to a longer file, so the position is above zero and still
        // moving when the cast starts.
        loadBalancer.addStream("vod", "v-2", loadBalancer.baseUrl() + "media/long.wav");
        LivePlayerWithAdsActivity activity = start(LivePlayerWithAdsActivity.getIntent(app, gson.fromJson(
                "{\"id\":\"v-2\",\"videoOnDemandInfos\":[{\"languageCode\":\"EN\",\"title\":\"Little Foxes\"}]}", VideoOnDemand.class), "", "", null)).get();
        // the load balancer's media comes at the pace it plays: the player renders what came and buffers again
        waitFor(() -> exo().getCurrentPosition() > 0);
        CastDevice.addToNetwork(new CastDevice("cc-1", "Kitchen"));
        ScreensTestSupport.chooseCastDevice(activity.findViewById(R.id.player_cast), "Kitchen");

        RemoteMediaClient remote = CastContext.getSharedInstance(app).getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        MediaInfo media = remote.getMediaInfo();
        // The cast receives the load balancer URL of the vod with a token query, so the start of
        // the URL is checked, not all of it.
        assertTrue(media.getContentId(), media.getContentId().startsWith(loadBalancer.baseUrl() + "vod/v-2?token="));
        assertEquals("Little Foxes", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertTrue(remote.isPlaying());
        // playWhenReady false means the local player paused itself once the cast session began.
        assertFalse(exo().getPlayWhenReady());

        List<Intent> cast = services(ChromecastService.class);
        // The first two ChromecastService intents are replayed in order into one built service,
        // with start ids 1 and 2.
        ServiceController<ChromecastService> service = Robolectric.buildService(ChromecastService.class, cast.get(0)).create().startCommand(0, 1);
        service.withIntent(cast.get(1)).startCommand(0, 2);
        // Moves the main looper's clock 61 seconds so that timed work in the service, such as the
        // heartbeat logged next, can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> ShadowLog.getLogsForTag("StreannOTT").stream().anyMatch(log -> log.msg.equals("sendHeartbeat v-2 200")));
        service.withIntent(new Intent(app, ChromecastService.class).setAction("pauseAction")).startCommand(0, 3);
        assertTrue(remote.isPaused());

        // The first notification posted is taken to be the cast service's, and its content intent
        // is the one checked.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent controls = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ExpandedControlsActivity.class.getName(), controls.getComponent().getClassName());
        ExpandedControlsActivity expanded = Robolectric.buildActivity(ExpandedControlsActivity.class, controls).setup().get();
        assertEquals("Little Foxes", ((TextView) ((ViewGroup) expanded.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());

        service.withIntent(new Intent(app, ChromecastService.class).setAction("stopAction")).startCommand(0, 4);
        // The position is read after stop and cut to whole seconds, so 42,500 ms would have to be
        // logged as "stopActivePlayer 42".
        long castSeconds = remote.getApproximateStreamPosition() / 1000;
        waitFor(() -> ShadowLog.getLogsForTag("StreannOTT").stream().anyMatch(log -> log.msg.equals("stopActivePlayer " + castSeconds)));
        service.destroy();
        // After the service is destroyed the cast session is expected to be gone.
        assertEquals(null, CastContext.getSharedInstance(app).getSessionManager().getCurrentCastSession());
    }

    /** A Chromecast that left the network before it was chosen starts no session: the stream plays on here. */
    @Test
    public void aChromecastGoneBeforeItIsChosenLeavesTheStreamHere() throws Exception {
        LivePlayerWithAdsActivity activity = start(LivePlayerWithAdsActivity.getIntent(app,
                gson.fromJson("{\"id\":\"ch-1\",\"name\":\"News 24\"}", Channel.class), "", "", null)).get();
        waitFor(() -> exo().isPlaying());
        CastDevice kitchen = new CastDevice("cc-1", "Kitchen");
        CastDevice.addToNetwork(kitchen);
        // Idling delivers the new device's discovery so the cast dialog lists it.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.player_cast).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.tvList);
        assertEquals(1, list.getCount());
        // The device leaves the network after the list is shown but before the item is clicked,
        // which is the case under test.
        kitchen.remove();
        list.performItemClick(null, 0, 0);

        assertEquals(null, CastContext.getSharedInstance(app).getSessionManager().getCurrentCastSession());
        assertTrue(exo().getPlayWhenReady());
        // An empty list means no ChromecastService was started while the session failed to start.
        assertTrue(services(ChromecastService.class).isEmpty());
    }

    /** A Samsung TV chosen with the player's cast button is sent the content; the player pauses. */
    @Test
    public void aSamsungTvChosenOnThePlayerIsSentTheContent() throws Exception {
        LivePlayerWithAdsActivity activity = start(LivePlayerWithAdsActivity.getIntent(app,
                gson.fromJson("{\"id\":\"ch-1\",\"name\":\"News 24\",\"image\":\"https://images.example/news.png\"}", Channel.class), "", "", null)).get();
        waitFor(() -> exo().isPlaying());
        // The TV is added to Search so the player's cast button can find it by its name.
        Service tv = new Service("tv-1", "Living room", "Samsung Smart TV");
        Search.addService(tv);
        try {
            ScreensTestSupport.chooseCastDevice(activity.findViewById(R.id.player_cast), "Living room");
            assertEquals(1, tv.received().size());
            String sent = tv.received().get(0);
            // The message is JSON with each slash escaped as a backslash and a slash, so the base
            // URL is escaped the same way before it is compared.
            assertTrue(sent, sent.startsWith("play {\"url\":\"" + loadBalancer.baseUrl().replace("/", "\\/") + "channel\\/ch-1?token="));
            assertTrue(sent, sent.endsWith("\"title\":\"News 24\",\"image\":\"https:\\/\\/images.example\\/news.png\"}"));
            assertFalse(exo().getPlayWhenReady());
        } finally {
            // Disconnecting and removing the TV in finally means a failed assertion still leaves
            // no TV found by a later test.
            MediaLauncherSingleton.getInstance(app).disconnect();
            tv.remove();
        }
    }

    /**
     * The player's channel list (channels-v2) switches to the channel picked, where the user has access; the
     * pre-roll its check-access carries plays first, and its impression is counted by the server.
     */
    @Test
    public void theChannelListSwitchesToThePickedChannelAfterItsPreroll() throws Exception {
        // Both ids in the channel list play the tone; only the pre-roll carried by check-access
        // differs.
        loadBalancer.addStream("channel", "ch-news", tone).addStream("channel", "ch-sport", tone);
        ActivityController<LivePlayerWithAdsActivity> controller = start(LivePlayerWithAdsActivity.getIntent(app,
                gson.fromJson("{\"id\":\"ch-news\",\"name\":\"News 24\"}", Channel.class), "", "", null));
        LivePlayerWithAdsActivity activity = controller.get();
        waitFor(() -> exo().isPlaying());
        activity.findViewById(R.id.player_channels).performClick();
        ListView list = activity.findViewById(R.id.player_channels_list);
        waitFor(() -> list.getAdapter() != null && list.isShown());
        // Two entries are expected from the server's channel list, and index 1 is the one clicked
        // below.
        assertEquals(2, list.getCount());
        // Sport One is in a plan the viewer lacks: the player says so and goes on
        list.performItemClick(null, 1, 1);
        TextView error = activity.findViewById(R.id.player_error);
        waitFor(error::isShown);
        assertEquals(app.getString(R.string.no_access_text), error.getText().toString());
        SharedPreferencesHelper.logOut();
        // Signs in as a user with the plan, so the same click now gets access.
        signIn("buyer@example.com", "buyer-pass");
        activity.findViewById(R.id.player_channels).performClick();
        waitFor(list::isShown);
        list.performItemClick(null, 1, 1);
        // Switching channels starts an activity; its intent is captured here and delivered to the
        // same controller below.
        Intent next = waitForStartedActivity(activity);
        List<String> played = new ArrayList<>();
        // The listener is added before newIntent so every media item the switch plays is recorded
        // in order, the pre-roll first.
        exo().addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                if (mediaItem != null) {
                    played.add(mediaItem.playbackProperties.uri.toString());
                }
            }
        });
        controller.newIntent(next);
        // (the half-second live tone restarts, asking again, when it ends)
        waitFor(() -> !loadBalancer.requests("channel", "ch-sport").isEmpty() && exo().isPlaying());
        assertEquals(loadBalancer.baseUrl() + "media/match-day.wav", played.get(0));
        // The last item, not the second, is checked because the live tone may have been asked for
        // again and added more entries.
        assertEquals(tone, played.get(played.size() - 1));
        waitFor(() -> ShadowLog.getLogsForTag("StreannOTT").stream()
                .anyMatch(log -> log.msg.equals("putInsideAdImpression pre-sport 200")));
        // the server's count after one more impression of ours
        assertTrue(postImpression("pre-sport").contains("\"impressions\":2"));
        assertEquals("Sport One", ((TextView) activity.findViewById(R.id.player_programs_title)).getText().toString());
        assertFalse(list.isShown());
    }

    /** A Triton station is played by the Triton player (playStation), not by ExoPlayer; its songs show. */
    @Test
    public void aTritonStationStartsPlayStation() throws Exception {
        // The station is added and marked on air before the activity asks Triton for its stream.
        triton.addStation("KROCKFM", "K-Rock").setOnAir("KROCKFM", true);
        LivePlayerWithAdsActivity activity = start(LivePlayerWithAdsActivity.getIntent(app,
                gson.fromJson("{\"id\":\"KROCKFM\",\"name\":\"K-Rock\"}", Triton.class))).get();

        TritonMediaPlayerSingleton station = TritonMediaPlayerSingleton.getInstance();
        waitFor(() -> station.getPlaybackState() == TritonMediaPlayerSingleton.STATE_PLAYING);
        // (the Triton player asks again by itself when a slow answer keeps it buffering)
        assertTrue(triton.streamRequests("KROCKFM") >= 1);
        // ExoPlayer staying idle shows the Triton player, and not ExoPlayer, took the station.
        assertEquals(Player.STATE_IDLE, exo().getPlaybackState());

        // A track cue point, as the Triton player would deliver it, whose artist and title the
        // description view is expected to show.
        Bundle song = new Bundle();
        song.putString("cue_type", "track");
        song.putString("cue_title", "Black Dog");
        song.putString("track_artist_name", "Led Zeppelin");
        station.getPlayer().deliverCuePoint(song);
        waitFor(() -> "Led Zeppelin - \"Black Dog\"".equals(
                ((TextView) activity.findViewById(R.id.player_program_description)).getText().toString()));
        assertEquals("KROCKFM", properties("PlayTriton").get("ContentID").getAsString());
    }

    /** Leaving the screen hands the stream to the floating player; coming back takes it back; back leaves it there. */
    @Test
    public void theStreamGoesToTheFloatingPlayerWhileTheScreenIsAway() throws Exception {
        ActivityController<LivePlayerWithAdsActivity> controller = start(LivePlayerWithAdsActivity.getIntent(app,
                gson.fromJson("{\"id\":\"ch-1\",\"name\":\"News 24\"}", Channel.class), "Home", "News", null));
        waitFor(() -> exo().isPlaying());

        // Pausing and stopping the screen is what hands the stream to the floating player.
        controller.pause().stop();
        List<Intent> handed = services(FloatingPlayerService.class);
        // services returns only intents for FloatingPlayerService, so index 0 is the first one
        // started since setUp.
        assertEquals(FloatingPlayerService.START, handed.get(0).getAction());
        assertEquals("fromChannels", handed.get(0).getStringExtra("type"));
        assertEquals("ch-1", gson.fromJson(handed.get(0).getStringExtra("fromChannels"), Channel.class).getId());
        assertEquals("fromChannels", SharedPreferencesHelper.getFloatingPlayerContentType());
        // the channel has no image: the floating player shows it all the same
        FloatingPlayerService floating = Robolectric.buildService(FloatingPlayerService.class, handed.get(0)).create().startCommand(0, 1).get();
        assertEquals("News 24", shadowOf(floating).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The stream keeps playing through the handoff; the floating player takes it over, not a
        // new player.
        assertTrue(exo().getPlayWhenReady());

        controller.start().resume();
        // The draining in services means index 0 here is the first intent started after the
        // resume, not the START seen above.
        assertEquals(FloatingPlayerService.REMOVE_VIEW, services(FloatingPlayerService.class).get(0).getAction());

        controller.get().onBackPressed();
        // Back sends START again, so the stream stays in the floating player while the activity
        // finishes.
        assertEquals(FloatingPlayerService.START, services(FloatingPlayerService.class).get(0).getAction());
        assertTrue(controller.get().isFinishing());
    }

    /** The network lost while a channel plays comes back: the screens are told the connection is lost, then back. */
    @Test
    public void aConnectionBackAfterItWasLostWhilePlayingIsTold() throws Exception {
        start(LivePlayerWithAdsActivity.getIntent(app, gson.fromJson("{\"id\":\"ch-1\",\"name\":\"News 24\"}", Channel.class), "", "", null));
        waitFor(() -> exo().getPlaybackState() == Player.STATE_READY && exo().isPlaying());
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        NetworkInfo wifi = manager.getActiveNetworkInfo();

        // Clearing the active network before onLost makes any check of the connection during the
        // callback see no network.
        shadowOf(manager).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The same network info is restored before onAvailable, so the callback sees a connection
        // again.
        shadowOf(manager).setActiveNetworkInfo(wifi);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<Boolean> told = new ArrayList<>();
        // Only connectionChanged broadcasts are kept, in the order sent; a missing extra would
        // read as false.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("connectionChanged".equals(intent.getAction())) {
                told.add(intent.getBooleanExtra("hasConnection", false));
            }
        }
        // Exactly one lost and one back, in that order, with no repeats.
        assertEquals(Arrays.asList(false, true), told);
    }

    /** A video on demand that ends in the floating player closes it: its notification goes. */
    @Test
    public void aVideoThatEndsInTheFloatingPlayerClosesIt() throws Exception {
        ActivityController<LivePlayerWithAdsActivity> vod = start(LivePlayerWithAdsActivity.getIntent(app,
                gson.fromJson("{\"id\":\"v-1\"}", VideoOnDemand.class)));
        waitFor(() -> exo().isPlaying());
        vod.pause().stop();
        // The built service takes over the half-second vod, which then ends inside the floating
        // player.
        FloatingPlayerService floating = Robolectric.buildService(FloatingPlayerService.class,
                services(FloatingPlayerService.class).get(0)).create().startCommand(0, 1).get();

        waitFor(() -> vod.get().isFinishing());
        // A stopped foreground means the floating player's notification was removed when the video
        // ended.
        assertTrue(shadowOf(floating).isForegroundStopped());
        assertFalse(AppController.isFloatingPlaying);
    }

    /** A live stream that ends is asked for again; the end of a video on demand, or close, ends the player. */
    @Test
    public void liveStreamsRestartAndOtherStreamsEndThePlayer() throws Exception {
        LivePlayerWithAdsActivity channel = start(LivePlayerWithAdsActivity.getIntent(app,
                gson.fromJson("{\"id\":\"ch-1\",\"name\":\"News 24\"}", Channel.class), "", "", null)).get();
        // A second request for ch-1 shows the half-second live tone ended and the player asked for
        // it again instead of finishing.
        waitFor(() -> loadBalancer.requests("channel", "ch-1").size() == 2);
        assertFalse(channel.isFinishing());
        channel.findViewById(R.id.player_close).performClick();
        assertTrue(channel.isFinishing());
        assertEquals(Player.STATE_IDLE, exo().getPlaybackState());

        ActivityController<LivePlayerWithAdsActivity> vod = start(LivePlayerWithAdsActivity.getIntent(app,
                gson.fromJson("{\"id\":\"v-1\"}", VideoOnDemand.class)));
        // The vod is expected to finish the activity by itself when its half-second tone ends.
        waitFor(() -> vod.get().isFinishing());
        // One request shows the ended vod was not asked for again.
        assertEquals(1, loadBalancer.requests("vod", "v-1").size());
        vod.pause().stop();
        // No START among the started intents means stopping a finished vod handed nothing to the
        // floating player.
        for (Intent intent : services(FloatingPlayerService.class)) {
            assertFalse(FloatingPlayerService.START.equals(intent.getAction()));
        }
    }

    /** An inside ad of the campaign holds the stream while it plays; the stream goes on when it stops. */
    @Test
    public void anInsideAdHoldsTheStreamUntilItStops() throws Exception {
        LivePlayerWithAdsActivity activity = start(LivePlayerWithAdsActivity.getIntent(app,
                gson.fromJson("{\"id\":\"ch-1\",\"name\":\"News 24\"}", Channel.class), "", "", null)).get();
        waitFor(() -> exo().isPlaying());
        // A campaign is built around one local-video inside ad, and the interface is used just as
        // the ad's page would use it.
        Campaign campaign = new Campaign(gson.fromJson("{\"id\":\"ad-9\",\"name\":\"Ad\",\"type\":\"local_video\"}", InsideAd.class));
        WebViewAdInterface page = new WebViewAdInterface(campaign, activity);

        page.startAd();
        // READY with playWhenReady false means the stream is loaded but held while the ad plays.
        waitFor(() -> exo().getPlaybackState() == Player.STATE_READY && !exo().getPlayWhenReady());
        // longer than the live tone, which may have ended and restarted meanwhile: the stream still waits
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(exo().isPlaying());
        // the ad's sound silences the stream until the ad ends
        page.sound(1);
        waitFor(() -> exo().getVolume() == 0f);
        page.stopAd();
        waitFor(() -> exo().isPlaying());
        assertEquals(1f, exo().getVolume(), 0f);
        // An empty list shows stopAd also removed the ad from the campaign.
        assertTrue(campaign.getInsideAds().isEmpty());
    }

    /** A radio with a Pelrorio ad site plays its audio ads beside the stream; pause and close reach the ads. */
    @Test
    public void aRadioWithAnAdSiteDrivesTheAudioAdService() throws Exception {
        Radio radio = gson.fromJson("{\"id\":\"r-1\",\"radioInfos\":[{\"name\":\"Rock FM\",\"languageCode\":\"en\"}]}", Radio.class);
        // The ad site id is passed as an extra, and the test expects it to be handed on to the ad
        // service as it is.
        LivePlayerWithAdsActivity activity = start(LivePlayerWithAdsActivity.getIntent(app, radio, "", "")
                .putExtra("ad_site_id", 501)).get();
        waitFor(() -> exo().isPlaying());

        List<Intent> ads = services(AdPelrorioService.class);
        // Exactly one AdPelrorioService intent since setUp: the play.
        assertEquals(1, ads.size());
        assertEquals("play", ads.get(0).getAction());
        assertEquals(501, ads.get(0).getIntExtra("ad_site_id", 0));
        activity.findViewById(R.id.player_pause).performClick();
        // Each services call drains the queue, so index 0 is the intent the pause click started.
        assertEquals("pause", services(AdPelrorioService.class).get(0).getAction());
        assertFalse(exo().getPlayWhenReady());
        activity.findViewById(R.id.player_close).performClick();
        assertEquals("stop", services(AdPelrorioService.class).get(0).getAction());
    }

    /** Signs in against the server stand-in as the sign-in screen does. */
    private static void signIn(String username, String password) throws Exception {
        // The listener does what the sign-in screen does with a token: it stores the name,
        // password and token, then loads the user, services and reseller.
        new Login(new Login.TokenListener() {
            @Override
            public void tokenResponse(Token token, String name) {
                SharedPreferencesHelper.putUsername(name);
                SharedPreferencesHelper.putPassword(password);
                SharedPreferencesHelper.putToken(token);
                RetrofitTasks.getUserAndUserServicesAndResellerOnLogin(null, null, null, false);
            }

            @Override
            public void tokenError(String error, String description) {
                // A failed sign-in throws an AssertionError carrying the error and its
                // description.
                throw new AssertionError(error + ": " + description);
            }
        }).execute(new LoginRequest(username, password, false));
        // Blocks until the app marks the user as logged in, and gives up through waitFor after 15
        // s.
        waitFor(() -> AppController.isUserLoggedIn);
    }

    /** The properties of the first event of that name Segment's stand-in received. */
    private JsonObject properties(String event) throws Exception {
        // Returns the event's "properties" object, the part every analytics assertion reads.
        return ScreensTestSupport.segmentEvent(segment, event).getAsJsonObject("properties");
    }

    private ActivityController<LivePlayerWithAdsActivity> start(Intent intent) {
        // setup runs the activity through create, start and resume, so it is on screen and playing
        // when returned.
        return Robolectric.buildActivity(LivePlayerWithAdsActivity.class, intent).setup();
    }

    private static SimpleExoPlayer exo() {
        // The player is the one shared singleton, the same instance the activity and the floating
        // player use.
        return ExoPlayerSingleton.getInstance().getPlayer();
    }

    private static String playingUri() {
        MediaItem item = exo().getCurrentMediaItem();
        // Null when no media item is loaded, so a comparison with tone simply fails instead of
        // throwing.
        return item == null ? null : item.playbackProperties.uri.toString();
    }

    /** The services of that class started since the last call, oldest first (the others are dropped). */
    private List<Intent> services(Class<?> service) {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        // Every queued start is taken off the queue, including the ones for other services, which
        // is why each call sees only starts made after the previous call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents with no component, such as implicit ones, are skipped.
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                started.add(intent);
            }
        }
        return started;
    }

    private String wav(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // The resource is always the exo2player tone; name only sets the file's name in the cache
        // directory.
        try (InputStream in = getClass().getResourceAsStream("/com/zalvomex/exo2player/tone.wav")) {
            // REPLACE_EXISTING lets each setUp copy over the file the last test left.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Returned as a file URI string, the same form the player reports for its current item.
        return Uri.fromFile(file).toString();
    }

    private String postImpression(String adId) throws Exception {
        // Posts to the server's public impression endpoint for the given ad, as the app would, and
        // returns the body with its count.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "services/public/inside-ad/impression/" + adId).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            // A form body with a single field, userId.
            out.write("userId=test".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper and moves the clock (ExoPlayer's threads schedule by it) until the condition holds. */
    private static Intent waitForStartedActivity(LivePlayerWithAdsActivity activity) throws InterruptedException {
        // A one-element array holds the intent, because the lambda cannot assign a local variable
        // but can write into an array it captured.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * The deadline is wall-clock time, not looper time, so each test waits at most about 15 s
     * whatever the condition idles.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass moves the main looper's clock 10 ms, so callbacks posted by ExoPlayer's
            // threads run, then sleeps 5 ms of real time so those threads can get on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }
}
