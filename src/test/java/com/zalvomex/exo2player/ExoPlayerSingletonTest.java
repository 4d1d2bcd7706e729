package com.zalvomex.exo2player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerSingletonTest {

  @Test
  public void preparesLocalFileToReady() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File wav = new File(app.getCacheDir(), "tone.wav");
    Files.copy(getClass().getResourceAsStream("tone.wav"), wav.toPath());
    ExoPlayerSingleton s = ExoPlayerSingleton.getInstance();
    s.instantiatePlayer(app, "");
    s.preparePlayer(app, wav.toURI().toString());
    SimpleExoPlayer p = s.getPlayer();
    p.addListener(new Player.EventListener() {
      @Override public void onPlaybackStateChanged(int st) { System.out.println("STATE " + st); }
      @Override public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException e) { e.printStackTrace(System.out); }
    });
    waitFor(() -> p.getPlaybackState() == Player.STATE_READY || p.getPlaybackState() == Player.STATE_ENDED, 10000);
    System.out.println("state=" + p.getPlaybackState() + " dur=" + p.getDuration() + " audio=" + p.getAudioFormat() + " playing=" + p.isPlaying());
    long t = System.currentTimeMillis();
    waitFor(() -> p.getPlaybackState() == Player.STATE_ENDED, 5000);
    System.out.println("state=" + p.getPlaybackState() + " pos=" + p.getCurrentPosition() + " after " + (System.currentTimeMillis()-t));
    p.release();
  }

  static void waitFor(BooleanSupplier c, long ms) throws InterruptedException {
    long end = System.currentTimeMillis() + ms;
    while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
      Thread.sleep(10);
    }
  }
}
