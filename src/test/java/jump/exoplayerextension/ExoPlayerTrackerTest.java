/*
 * Plays silent media in a SimpleExoPlayer under Robolectric and checks the insights events the
 * JumpKit ExoPlayer extension sends to the local server. setUp starts the server and SDK, waits
 * for registration, builds the player and sets the content info both tests use. play() attaches
 * the tracker before playback starts. The clock is moved in small steps until the player reaches
 * the awaited state, and sentEventCodes waits until the events store is drained. One test covers
 * pause, timeshift and Chromecast; the other plays to the end.
 */
package jump.exoplayerextension;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.SilenceMediaSource;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import jump.JumpTestSupport;
import jump.bdd.EventsService;
import jump.conversion.utilities.Utilities;
import jump.insights.models.contextinformation.JKContextCategory;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.track.events.JKContentType;
import jump.insights.models.track.events.JKRecommendationEffectivenessEventType;
import jump.insights.models.track.events.JKTransactionType;
import stubs.servers.jumpkit.JumpKitServer;

import static jump.JumpTestSupport.APP_KEY;
import static jump.JumpTestSupport.awaitTicking;
import static jump.JumpTestSupport.app;
import static jump.JumpTestSupport.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerTrackerTest {

    /**
     * Playback interval events are left out of comparisons because their count depends on elapsed
     * clock time.
     */
    private static final int PLAYBACK_INTERVAL = 10006;

    private JumpKitServer server;
    private SimpleExoPlayer player;

    @Before
    public void setUp() throws Exception {
        server = JumpTestSupport.startServer();
        jump.JumpKit.start(APP_KEY);
        await("installation registered", () -> Utilities.deviceIsRegistered(app()));
        player = new SimpleExoPlayer.Builder(app()).build();
        JumpKit.insights.setContentInfo(new JKContextContent("vod-7", "Matrix", "", new JKContextCategory("cat-1", "Movies"),
                null, null, "Garrilin", JKTransactionType.RENTAL, JKContentType.MOVIE, ""));
    }

    @After
    public void tearDown() {
        // The player is released before the server stops, so its tracker is finished with first.
        player.release();
        JumpTestSupport.stopServer(server);
    }

    /**
     * The duration is in microseconds. The tracker is attached after prepare but before play(), so
     * the start of playback happens while it is tracked.
     */
    private void play(long durationUs) {
        player.setMediaSource(new SilenceMediaSource(durationUs));
        player.prepare();
        JumpKit.insights.setVideoPlayer(player);
        player.play();
    }

    /** A SimpleExoPlayer's playback is tracked through the extension, and the events reach the server. */
    @Test
    public void playbackIsTrackedAndSent() throws Exception {
        JumpKit.insights.setRecommendationEffectivenesEventType(JKRecommendationEffectivenessEventType.PLAYED);
        // 36,000,000,000 µs is 36,000 s, or ten hours, so playback cannot end during the test.
        play(36_000_000_000L);
        // Steps of 10 ms move the clock so the player's scheduled work advances until it reports
        // playing.
        awaitTicking("playing", Duration.ofMillis(10), player::isPlaying);
        // The timeshift value 30000 is read back from the third filtered event below.
        JumpKit.insights.trackTimeshiftEvent(30000);
        JumpKit.insights.sendContentToChromecast();
        player.pause();
        await("paused", () -> !player.isPlaying());
        JumpKit.insights.setVideoPlayer(null);

        // started, recommendation played, timeshift, to chromecast, paused, exit
        assertEquals(Arrays.asList(10005, 14003, 10013, 10012, 10007, 10010), sentEventCodes());
        List<JsonObject> events = server.events().stream()
                .filter(e -> e.get("event").getAsInt() != PLAYBACK_INTERVAL).collect(Collectors.toList());
        // The first non-interval event is the playback start.
        JsonObject started = events.get(0).getAsJsonObject("contextInformation").getAsJsonObject("playerInfo");
        assertEquals("vod-7", started.get("contentId").getAsString());
        assertEquals(3, started.get("playerType").getAsInt());
        JsonObject timeshift = events.get(2).getAsJsonObject("contextInformation").getAsJsonObject("playerInfo");
        assertEquals(30000, timeshift.getAsJsonObject("contextData").get("timeshift").getAsInt());
        // Start and timeshift share one playbackSession because they belong to the same playback.
        assertEquals(started.get("playbackSession"), timeshift.get("playbackSession"));
    }

    /** A playback that runs to its end is ended, not paused. */
    @Test
    public void playbackToTheEndIsEndedNotPaused() throws Exception {
        // 1,000,000 µs is 1 s of media; with 100 ms steps, about ten clock steps bring the player
        // to STATE_ENDED.
        play(1_000_000L);
        awaitTicking("ended", Duration.ofMillis(100), () -> player.getPlaybackState() == Player.STATE_ENDED);
        JumpKit.insights.setVideoPlayer(null);

        // The end code replaces the pause code in this list, and no timeshift or Chromecast events
        // appear.
        assertEquals(Arrays.asList(10005, 10008, 10010), sentEventCodes());
    }

    /** the codes of the events the server received, once all were sent (playback intervals left out: they depend on time) */
    private List<Integer> sentEventCodes() throws InterruptedException {
        // Each poll moves the clock 1 s so the send timer can fire, until findBatchToSend returns
        // nothing.
        awaitTicking("events sent", Duration.ofSeconds(1), () -> EventsService.get(app()).findBatchToSend().isEmpty());
        return server.events().stream().map(e -> e.get("event").getAsInt())
                .filter(code -> code != PLAYBACK_INTERVAL).collect(Collectors.toList());
    }
}
