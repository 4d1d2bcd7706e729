package com.ralrelix.sdk.config;

import com.ralrelix.sdk.common.PreferenceStore;

import java.util.UUID;

/**
 * What the app and the device set for the SDK: the API key (the SDK is started once it has one) and the receiver
 * identity of the device.
 */
public class UserPreferences {

    public final PreferenceStore store;

    public UserPreferences(PreferenceStore store) {
        this.store = store;
    }

    public String getApiKey() {
        return store.get("Api_Key", String.class, null);
    }

    public boolean isStarted() {
        // Started means only that an API key is stored.
        return getApiKey() != null;
    }

    /** @return the receiver of this device; its UUID is made on first use and kept */
    public synchronized Receiver getReceiver() {
        // Synchronized, so two first calls on this object cannot make and store two different
        // UUIDs.
        String uuid = store.get("Receiver_Uuid", String.class, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // Stored at once, so later calls return the same receiver.
            store.put("Receiver_Uuid", uuid);
        }
        return new Receiver(uuid);
    }

    /** The device as a receiver of beacon sightings. */
    public static class Receiver {

        private final String receiverUUID;

        public Receiver(String receiverUUID) {
            this.receiverUUID = receiverUUID;
        }

        public String getReceiverUUID() {
            return receiverUUID;
        }
    }
}
