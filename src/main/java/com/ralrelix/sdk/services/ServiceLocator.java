package com.ralrelix.sdk.services;

import com.ralrelix.sdk.places.PlaceRepository;
import com.ralrelix.sdk.setup.Sdk;

/**
 * Finds the SDK's place repository for the parts that are not handed it.
 */
public class ServiceLocator {

    private static ServiceLocator instance;

    public PlaceRepository placeRepository;

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        // Read again on every call, so it follows the current Sdk. Throws if Sdk.getInstance() is
        // null.
        instance.placeRepository = Sdk.getInstance().placeRepository;
        return instance;
    }
}
