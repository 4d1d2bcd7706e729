package com.ralrelix.sdk.consent;

import com.ralrelix.sdk.common.Storage2;

/**
 * Storage object for consents.
 */
public class ConsentStoreRef {

    /** The underlying store. */
    public Storage2 store;

    /**
     * Constructor
     *
     * @param storeImpl The backing store.
     */
    public ConsentStoreRef(final Storage2 storeImpl) {
        // ConsentLoader casts this store to PreferenceStore, so the backing store must be one.
        store = storeImpl;
    }
}
