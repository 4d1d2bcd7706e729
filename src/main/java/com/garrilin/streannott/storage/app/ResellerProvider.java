package com.garrilin.streannott.storage.app;

/**
 * Per-reseller switches of this white-label build that the server's reseller data does not carry.
 * The build for the placeholder reseller (YOUR_RESELLER_ID) turns none of them on.
 */
public class ResellerProvider {

    private static final boolean SHOW_EVENTS_IN_EPG_TAB = false;

    private static final boolean SHOW_FULL_SEARCH_ON_MAIN = false;

    public static boolean showEventsInEpgTab() {
        return SHOW_EVENTS_IN_EPG_TAB;
    }

    public static boolean showFullSearchOnMain() {
        return SHOW_FULL_SEARCH_ON_MAIN;
    }
}
