/*
 * Callback that receives a current playback position as a long.
 */
package com.zalvomex.exo2player.interfaces;

public interface ExoPlayerProgressChangeCallback {

  void progressChange(long currentPosition);
}
