/*
 * Player operations behind an interface: position and duration queries, seeking, a subtitle URL,
 * volume, play-when-ready state, playback state and release.
 */
package com.zalvomex.exo2player.interfaces;

public interface PlayerInstance {

  boolean isCurrentWindowDynamic();

  long getCurrentPosition();

  void seekToDefaultPosition();

  void seekTo(long positionMs);

  void setSubtitle(String url);

  void release();

  long getDuration();

  void setVolume(float volume);

  int getPlaybackState();

  void setPlayWhenReady(boolean mode);

  boolean getPlayWhenReady();

}
