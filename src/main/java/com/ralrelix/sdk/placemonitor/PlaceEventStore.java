package com.ralrelix.sdk.placemonitor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The places the device is at, with the time of arrival at each, by place UUID.
 */
public class PlaceEventStore {

    public final SharedPreferences prefs;

    public PlaceEventStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("GIMBAL_PLACE_EVENTS", 0);
    }

    /** @return the arrival time at the place, or null when the device is not at it */
    public Long getArrivalTime(String placeUuid) {
        // contains is checked first, so a place the device is not at gives null rather than the
        // default 0.
        return prefs.contains(placeUuid) ? prefs.getLong(placeUuid, 0L) : null;
    }

    public void arrived(String placeUuid, long time) {
        // commit writes to disk before it returns. A second arrival overwrites the earlier time.
        prefs.edit().putLong(placeUuid, time).commit();
    }

    public void departed(String placeUuid) {
        // Removing a place that is not stored does nothing.
        prefs.edit().remove(placeUuid).commit();
    }
}
