/*
 * Checks the Player view's calls to its PlayerListener while it plays local WAV files. setUp
 * creates the shared player, copies the test tone to episode.wav, and builds a view with its
 * controller hidden and disabled, wired to a Calls recorder that also holds the view. Each test
 * calls play with a content URI, flags and an optional AdInfo, waits with Media.waitFor for a
 * recorded call, then compares the recorded list or looks for entries in it. tearDown releases the
 * view's player.
 */
package com.zalvomex.exo2player;

import static com.zalvomex.exo2player.Media.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.zalvomex.exo2player.interfaces.PlayerListener;
import com.zalvomex.exo2player.model.AdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The Player view plays a stream and calls PlayerListener as PartAppLayoutPlayerFragment expects. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

  /** Writes down every call, with the duration the view reports when it is prepared. */
  static class Calls implements PlayerListener {
    /**
     * Each call becomes one string with the ad id, seek position, error type or prepared duration
     * appended, so tests compare plain lists of strings.
     */
    final List<String> calls = new ArrayList<>();
    /**
     * Assigned in setUp before play is called; onPlayerPrepared reads the duration from it, so it
     * must be set first.
     */
    Player view;

    boolean has(String call) {
      return calls.contains(call);
    }

    public void onPlayerIdle() { calls.add("idle"); }
    /**
     * With the 500 ms tone this records prepared 500.
     */
    public void onPlayerPrepared() { calls.add("prepared " + view.getDuration()); }
    public void onPlayerError(ExoPlaybackException error) { calls.add("error " + error.type); }
    public void onPlayerStarted() { calls.add("started"); }
    public void onPlayerComplete() { calls.add("complete"); }
    public void restartStream() { calls.add("restart"); }
    public void onSeekStarted(long positionMs) { calls.add("seekStarted " + positionMs); }
    public void onSeekCompleted(long positionMs) { calls.add("seekCompleted " + positionMs); }
    public void onPlayerAdRequested(AdInfo adInfo) { calls.add("adRequested " + adInfo.getId()); }
    public void onPlayerAdStarted(AdInfo adInfo) { calls.add("adStarted " + adInfo.getId()); }
    public void onPlayerAdError(AdInfo adInfo, String error) { calls.add("adError " + adInfo.getId()); }
    public void onPlayerAdCompleted(AdInfo adInfo) { calls.add("adCompleted " + adInfo.getId()); }
    public void onPlayerAllAdsCompleted(AdInfo adInfo) { calls.add("allAdsCompleted " + adInfo.getId()); }
    public void onPlayerAdSkipped(AdInfo adInfo) { calls.add("adSkipped " + adInfo.getId()); }
  }

  private final Application app = RuntimeEnvironment.getApplication();
  private final Calls listener = new Calls();
  private Player view;
  private Uri content;

  @Before
  public void setUp() throws Exception {
    // The shared player is created before the Player view is built.
    ExoPlayerSingleton.getInstance().instantiatePlayer(app, "");
    content = Uri.fromFile(Media.wavFile(app, "episode.wav"));
    view = new Player(app);
    listener.view = view;
    view.hideController();
    view.setUseController(false);
    view.setListener(listener);
  }

  @After
  public void tearDown() {
    view.getPlayer().release();
  }

  @Test
  public void playsPreRollThenStreamToCompletion() throws Exception {
    // The ad is a second copy of the tone, so the ad and the content both finish on their own.
    AdInfo ad = new AdInfo("ad7", "Spring sale", "audio/wav", Uri.fromFile(Media.wavFile(app, "ad.wav")).toString(), 1);
    // The fifth argument is false here; the live-stream test sets it to true.
    view.play(content, "", "", true, false, "", ad);
    waitFor(() -> listener.has("complete"));

    // All four ad calls come before prepared, so the stream is prepared only after the ad has
    // finished, and the final position equals the 500 ms duration.
    assertEquals(List.of("adRequested ad7", "adStarted ad7", "adCompleted ad7", "allAdsCompleted ad7",
        "prepared " + Media.DURATION_MS, "started", "complete"), listener.calls);
    assertEquals(Media.DURATION_MS, view.getCurrentPosition());
  }

  /** A failed ad is reported and the stream plays anyway; a failed stream is reported as a player error. */
  @Test
  public void failuresOfAdAndStreamReachTheListener() throws Exception {
    String missing = Uri.fromFile(new File(app.getCacheDir(), "missing.wav")).toString();
    view.play(content, "", "", true, false, "", new AdInfo("ad8", "Gone", "audio/wav", missing, 5));
    waitFor(() -> listener.has("complete"));
    // The ad file does not exist, so its error is the second call, right after adRequested.
    assertEquals("adError ad8", listener.calls.get(1));
    assertTrue(listener.calls.contains("prepared " + Media.DURATION_MS));

    listener.calls.clear();
    // The same missing file as content, with no ad, must give a source error and neither a
    // prepared nor a complete call.
    view.play(Uri.parse(missing), "", "", true, false, "", null);
    waitFor(() -> listener.has("error " + ExoPlaybackException.TYPE_SOURCE));
    assertTrue(!listener.has("complete") && !listener.has("prepared " + Media.DURATION_MS));
  }

  /** A live stream that ends is restarted instead of completed. */
  @Test
  public void liveStreamEndingAsksForRestart() throws Exception {
    // With true in fifth place the stream is live, and at its end the view asks for restartStream
    // instead of calling onPlayerComplete.
    view.play(content, "", "", true, true, "", null);
    waitFor(() -> listener.has("restart"));
    assertTrue(!listener.has("complete"));
  }

  /** Seeks are told with their target, when asked and when the player is ready there. */
  @Test
  public void seekIsReportedStartedAndCompleted() throws Exception {
    // The fourth argument is false here, unlike the other tests, and the expected list then has no
    // started call.
    view.play(content, "", "", false, false, "", null);
    waitFor(() -> listener.has("prepared " + Media.DURATION_MS));
    // The seek is made on the underlying player rather than through the view, at 200 ms, inside
    // the 500 ms tone.
    view.getPlayer().seekTo(200);
    waitFor(() -> listener.has("seekCompleted 200"));
    assertEquals(List.of("prepared " + Media.DURATION_MS, "seekStarted 200", "seekCompleted 200"), listener.calls);
  }
}
