package com.garrilin.streannott.storage.app;

import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.util.SharedPreferencesHelper;

/**
 * Per-reseller switches of this white-label build, read from the full reseller the server sent (stored in the app
 * database); off while none is stored.
 */
public class ResellerProvider {

    public static boolean showEventsInEpgTab() {
        // The stored reseller is fetched again on every call, and nothing is cached in this class.
        ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();
        return reseller != null && reseller.isShowEventsInEpgTab();
    }

    public static boolean showFullSearchOnMain() {
        ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();
        return reseller != null && reseller.isShowFullSearchOnMain();
    }
}
