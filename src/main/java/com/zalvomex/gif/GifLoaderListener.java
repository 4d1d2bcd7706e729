/*
 * Callbacks for two failed GIF outcomes: a load error, or zero decoded frames.
 */
package com.zalvomex.gif;

public interface GifLoaderListener {

  void onGifError();

  void onGifZeroFrames();

}
