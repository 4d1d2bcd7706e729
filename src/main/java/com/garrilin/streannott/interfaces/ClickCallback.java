/*
 * Callback with one no-argument method, onClick, and no return value.
 */
package com.garrilin.streannott.interfaces;

public interface ClickCallback {

    void onClick();
}
