/*
 * Receives player events: idle, prepared, started, complete, errors with the ExoPlayer exception,
 * seek start and end positions and a stream restart request. It also gets ad events, each carrying
 * the AdInfo concerned; ad errors also bring a message string.
 */
package com.zalvomex.exo2player.interfaces;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.zalvomex.exo2player.model.AdInfo;

public interface PlayerListener {

  void onPlayerIdle();

  void onPlayerPrepared();

  void onPlayerError(ExoPlaybackException error);

  void onPlayerStarted();

  void onPlayerComplete();

  void restartStream();

  void onSeekStarted(long positionMs);

  void onSeekCompleted(long positionMs);

  void onPlayerAdRequested(AdInfo adInfo);

  void onPlayerAdStarted(AdInfo adInfo);

  void onPlayerAdError(AdInfo adInfo, String error);

  void onPlayerAdCompleted(AdInfo adInfo);

  void onPlayerAllAdsCompleted(AdInfo adInfo);

  void onPlayerAdSkipped(AdInfo adInfo);
}
