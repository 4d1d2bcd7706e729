/*
 * Drives a Brightcove BaseVideoView under Robolectric and checks which insights events the JumpKit
 * extension delivers to the local server. setUp starts the server and the SDK, then waits until
 * Utilities.deviceIsRegistered is true before any tracking begins. The test plays, moves the
 * clock, sends to Chromecast, pauses and detaches the view. sentEventCodes then waits for the
 * local events store to drain and returns the codes in the order the server got them.
 */
package jump.brightcoveplayerextension;

import com.brightcove.player.event.Event;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import jump.JumpTestSupport;
import jump.bdd.EventsService;
import jump.conversion.utilities.Utilities;
import jump.insights.models.contextinformation.JKContextCategory;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.track.events.JKContentType;
import jump.insights.models.track.events.JKTransactionType;
import stubs.servers.jumpkit.JumpKitServer;

import static jump.JumpTestSupport.APP_KEY;
import static jump.JumpTestSupport.app;
import static jump.JumpTestSupport.await;
import static jump.JumpTestSupport.awaitTicking;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BrightcovePlayerTrackerTest {

    /**
     * Playback interval events are dropped from the comparison because how many arrive depends on
     * how far the clock moved.
     */
    private static final int PLAYBACK_INTERVAL = 10006;

    private JumpKitServer server;

    @Before
    public void setUp() throws Exception {
        server = JumpTestSupport.startServer();
        jump.JumpKit.start(APP_KEY);
        await("installation registered", () -> Utilities.deviceIsRegistered(app()));
    }

    @After
    public void tearDown() {
        JumpTestSupport.stopServer(server);
    }

    /** A Brightcove video view's playback is tracked through the extension and reaches the server. */
    @Test
    public void playbackIsTrackedAndSent() throws Exception {
        BaseVideoView view = new BaseVideoView(app());
        // The video carries a 60000 duration under Event.DURATION in its property map.
        view.add(new Video(Collections.singletonMap(Event.DURATION, 60_000)));
        JumpKit.insights.setContentInfo(new JKContextContent("vod-9", "Alien", "", new JKContextCategory("cat-1", "Movies"),
                null, null, "Garrilin", JKTransactionType.FREE, JKContentType.MOVIE, ""));
        JumpKit.insights.setVideoPlayer(view);

        view.start();
        // Two seconds of clock pass between start and the Chromecast call.
        JumpTestSupport.advance(Duration.ofSeconds(2));
        JumpKit.insights.sendContentToChromecast();
        view.pause();
        // Detaching the view is the last step, and the exit code is expected last, after pause.
        JumpKit.insights.setVideoPlayer(null);

        // started, to chromecast, paused, exit
        assertEquals(Arrays.asList(10005, 10012, 10007, 10010), sentEventCodes());
        // This reads the unfiltered list, so it checks whichever event the server received first.
        assertEquals("vod-9", server.events().get(0).getAsJsonObject("contextInformation")
                .getAsJsonObject("playerInfo").get("contentId").getAsString());
    }

    private List<Integer> sentEventCodes() throws InterruptedException {
        // Each poll moves the clock 1 s so the SDK's send timer can fire; done once
        // findBatchToSend returns an empty batch, meaning nothing is left to send.
        awaitTicking("events sent", Duration.ofSeconds(1), () -> EventsService.get(app()).findBatchToSend().isEmpty());
        return server.events().stream().map(e -> e.get("event").getAsInt())
                .filter(code -> code != PLAYBACK_INTERVAL).collect(Collectors.toList());
    }
}
