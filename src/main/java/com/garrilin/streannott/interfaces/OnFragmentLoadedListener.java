/*
 * Callback with one no-argument method, loaded, and no return value.
 */
package com.garrilin.streannott.interfaces;

public interface OnFragmentLoadedListener {

    void loaded();
}
