package com.zalvomex.exo2player;

import android.os.Handler;
import android.os.Looper;

/** The handler of the shared player's thread: code running elsewhere posts here to reach the player. */
public class ExoHandler {

  private static Handler handler;

  public static synchronized Handler get() {
    if (handler == null) {
      com.google.android.exoplayer2.SimpleExoPlayer player = ExoPlayerSingleton.getInstance().getPlayer();
      // Bound once: a handler made before the player exists stays on the main looper even after
      // the player is built.
      handler = new Handler(player != null ? player.getApplicationLooper() : Looper.getMainLooper());
    }
    return handler;
  }
}
