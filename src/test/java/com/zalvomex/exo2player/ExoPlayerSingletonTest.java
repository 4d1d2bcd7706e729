/*
 * Exercises the shared ExoPlayerSingleton against local files and a stub HTTP server. setUp
 * creates the player and starts a server with two routes: /media/ returns the test WAV bytes, and
 * /lb/ answers with JSON whose url points back to /media/ under the same name. tearDown closes the
 * server, releases the player and clears the paused-by-user flag. Each test prepares a URL through
 * the singleton, then uses Media.waitFor to run the main looper and clock until the player reaches
 * the state it checks.
 */
package com.zalvomex.exo2player;

import static com.zalvomex.exo2player.Media.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.util.Collections;

import stubs.servers.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerSingletonTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * One singleton serves all tests; its player is replaced in each setUp and released in each
   * tearDown.
   */
  private final ExoPlayerSingleton exo = ExoPlayerSingleton.getInstance();
  private HttpStandIn server;

  @Before
  public void setUp() throws Exception {
    // Each test gets a new player here, since tearDown releases the previous one.
    exo.instantiatePlayer(app, "");
    byte[] wav = Media.wavBytes();
    // The /lb/ lambda reads the server field when a request arrives, after the field has been
    // assigned, so its JSON can name this server's own /media/ path.
    server = new HttpStandIn(0)
        .route("GET", "/media/.*", r -> HttpStandIn.Reply.bytes(200, wav, "audio/mpeg"))
        .route("GET", "/lb/(.*)", r -> HttpStandIn.Reply.json(
            Collections.singletonMap("url", server.baseUrl() + "media/" + r.group(1))));
  }

  @After
  public void tearDown() {
    server.close();
    exo.getPlayer().release();
    // The flag is set through a static call, so it is reset here to keep
    // pausedByUserPreparesWithoutPlaying from affecting later tests.
    ExoPlayerSingleton.setIsPausedByUser(false);
  }

  /** A local media file prepared through the singleton reaches READY with its duration, and plays. */
  @Test
  public void preparesLocalFileToReadyWithDuration() throws Exception {
    File wav = Media.wavFile(app, "tone.wav");
    exo.preparePlayer(app, Uri.fromFile(wav).toString());
    SimpleExoPlayer player = exo.getPlayer();
    waitFor(() -> player.getPlaybackState() == Player.STATE_READY);

    assertEquals(Media.DURATION_MS, player.getDuration());
    // The WAV's samples reach the player as raw PCM, so the audio format's MIME type is audio/raw.
    assertEquals("audio/raw", player.getAudioFormat().sampleMimeType);
    assertTrue(exo.isPlaying());
    assertFalse(exo.isMp3VideoPlaying());
    assertSame(exo.getTrackSelector(), player.getTrackSelector());
    // The 500 ms tone runs to its end while waitFor advances the clock, and after ENDED isPlaying
    // turns false.
    waitFor(() -> player.getPlaybackState() == Player.STATE_ENDED);
    assertFalse(exo.isPlaying());
  }

  /** Offline: what the download manager stored is played from its cache once the server is gone. */
  @Test
  public void downloadedMediaPlaysFromTheDownloadCache() throws Exception {
    // the device is online: its network is validated, as ExoPlayer's default download requirement wants
    ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
    shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    // The download directory is given as a path below the files directory; the isDirectory check
    // after completion confirms it was created there.
    exo.instantiateDownloadManager(app, app.getFilesDir(), "Streann/downloads");
    DownloadManager downloads = exo.getEDM().getDownloadManager();
    String url = server.baseUrl() + "media/episode.wav";
    downloads.addDownload(new DownloadRequest.Builder("episode", Uri.parse(url)).build());
    // resumeDownloads lets the manager start the request just added; the wait then polls the
    // download index until that entry is completed.
    downloads.resumeDownloads();
    waitFor(() -> {
      try {
        Download d = downloads.getDownloadIndex().getDownload("episode");
        return d != null && d.state == Download.STATE_COMPLETED;
      } catch (Exception e) {
        // getDownload declares a checked exception, which a BooleanSupplier cannot throw, so it is
        // rethrown as an AssertionError.
        throw new AssertionError(e);
      }
    });
    assertTrue(new File(app.getFilesDir(), "Streann/downloads").isDirectory());
    // With the server closed, the playback below can only succeed from what was downloaded.
    server.close();

    exo.preparePlayer(app, url);
    // the short media can be played to its end between two looks
    waitFor(() -> exo.getPlayer().getPlaybackState() == Player.STATE_READY || exo.getPlayer().getPlaybackState() == Player.STATE_ENDED
        || exo.getPlayer().getPlayerError() != null);
    // The wait also ends on a player error, so this checks that no error was the reason it ended.
    assertEquals(null, exo.getPlayer().getPlayerError());
    assertEquals(Media.DURATION_MS, exo.getPlayer().getDuration());
    downloads.release();
  }

  /** A stream the user paused is prepared but does not start; after he resumes, the next one starts. */
  @Test
  public void pausedByUserPreparesWithoutPlaying() throws Exception {
    File wav = Media.wavFile(app, "tone.wav");
    ExoPlayerSingleton.setIsPausedByUser(true);
    exo.preparePlayer(app, Uri.fromFile(wav).toString());
    waitFor(() -> exo.getPlayer().getPlaybackState() == Player.STATE_READY);
    // With the flag set the player is prepared and READY, but playWhenReady stays false.
    assertFalse(exo.getPlayer().getPlayWhenReady());
    assertFalse(exo.isPlaying());

    ExoPlayerSingleton.setIsPausedByUser(false);
    // Preparing again after the flag is cleared plays the tone through to ENDED.
    exo.preparePlayer(app, Uri.fromFile(wav).toString());
    waitFor(() -> exo.getPlayer().getPlaybackState() == Player.STATE_ENDED);
  }

  /** A load-balancer address is resolved to the stream it names before playing; an mp3 there is told as such. */
  @Test
  public void loadBalancedAddressPlaysTheStreamItNames() throws Exception {
    // The /lb/ route answers with the url of media/song.mp3; the player's current item must carry
    // that resolved URI, not the lb address.
    exo.preparePlayer(app, server.baseUrl() + "lb/song.mp3");
    waitFor(() -> exo.getPlayer().getPlaybackState() == Player.STATE_READY);
    assertEquals(Media.DURATION_MS, exo.getPlayer().getDuration());
    assertEquals(server.baseUrl() + "media/song.mp3", exo.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    // The .mp3 name is on the address, while the bytes served are the WAV tone.
    assertTrue(exo.isMp3VideoPlaying());
  }
}
