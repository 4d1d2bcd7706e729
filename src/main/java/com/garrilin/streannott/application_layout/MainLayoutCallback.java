/*
 * Callbacks from a layout's player part to its host for fullscreen, closing the player, toolbar
 * state and swipe-to-refresh.
 */
package com.garrilin.streannott.application_layout;

import android.view.ViewGroup;

public interface MainLayoutCallback {
    void fullscreen(PartAppLayoutPlayerFragment mPartAppPlayerFragment, ViewGroup mMainContentWrapper, int with);

    void setSwipeRefreshEnabled(boolean enabled);

    void setTooblarOpen(boolean hidden);

    void closePlayer();

    void exitFullscreen();
}
