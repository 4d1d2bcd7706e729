/*
 * Callback handed the new visibility state of a player controller as a boolean.
 */
package com.zalvomex.exo2player.interfaces;

public interface ControllerVisibilityChangedCallback {

  void onControllerVisibleChanged(boolean value);
}
