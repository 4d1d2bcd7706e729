package com.ralrelix.sdk.lifecycle;

/**
 * A part of the SDK that runs while the SDK is started.
 */
public interface Component {

    /**
     * Called by a registry each time it starts; stop pairs with it.
     */
    void start();

    void stop();
}
