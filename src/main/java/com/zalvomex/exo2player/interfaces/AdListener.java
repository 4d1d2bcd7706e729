/*
 * Callback with one argument-free method that signals an ad error.
 */
package com.zalvomex.exo2player.interfaces;

public interface AdListener {

  void onAdError();
}
