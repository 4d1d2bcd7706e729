/*
 * Callback with one argument-free method that signals a split view change.
 */
package com.zalvomex.exo2player.interfaces;

public interface OnSplitView {

  void onChanged();
}
