/*
 * View-side player actions: show or hide the controller, remove the player and add touch
 * listeners.
 */
package com.zalvomex.exo2player.interfaces;

import android.view.View;

public interface PlayerViewInstance {

  void hideController();

  void showController();

  void removePlayer();

  void addOnTouchListener(View.OnTouchListener listener);
}
