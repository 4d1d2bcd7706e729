/*
 * Callback offering two no-argument choices to implementers: exit or proceed.
 */
package com.garrilin.streannott.interfaces;

public interface ExitCallback {

    void exit();

    void proceed();
}
