/*
 * Callback with one no-argument method, back, and no return value.
 */
package com.garrilin.streannott.interfaces;

public interface BackCallback {

    void back();
}
