/*
 * Callback that receives subtitle text as a string.
 */
package com.zalvomex.exo2player.interfaces;

public interface SubtitleChangeCallback {

  void subtitleChange(String text);
}
