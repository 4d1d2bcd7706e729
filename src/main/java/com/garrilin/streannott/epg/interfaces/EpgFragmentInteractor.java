/*
 * Callbacks that signal when loading starts and when it completes.
 */
package com.garrilin.streannott.epg.interfaces;

public interface EpgFragmentInteractor {

    void onLoadingStarted();

    void onLoadingCompleted();
}
