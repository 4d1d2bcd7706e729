/*
 * Callback with one no-argument completion notice, onComplete, and no return value.
 */
package com.garrilin.streannott.interfaces;

public interface OnCompletionListener {

    void onComplete();
}
