/*
 * Callback that reports a boolean acceptance result and, separately, a click.
 */
package com.garrilin.streannott.interfaces;

public interface IsAcceptedCallback {

    void isAccepted(boolean isAccepted);

    void onClick();
}
