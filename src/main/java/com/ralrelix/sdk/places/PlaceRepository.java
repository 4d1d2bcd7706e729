package com.ralrelix.sdk.places;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qsl.faar.protocol.OrganizationPlace;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The places the server gave for the device's surroundings, kept as JSON in shared preferences and in memory.
 */
public class PlaceRepository {

    private static final Gson GSON = new Gson();
    private static final Type PLACE_LIST = new TypeToken<ArrayList<OrganizationPlace>>() { }.getType();

    public final SharedPreferences prefs;
    /**
     * Null until the first read loads it from the preferences. After that, this list is what
     * getPlaces returns.
     */
    private ArrayList<OrganizationPlace> places;

    public PlaceRepository(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** @return the kept places (the same list until new places are saved) */
    public synchronized List<OrganizationPlace> getPlaces() {
        if (places == null) {
            // No saved JSON under "places" gives an empty list.
            String json = prefs.getString("places", null);
            places = json == null ? new ArrayList<OrganizationPlace>() : GSON.<ArrayList<OrganizationPlace>>fromJson(json, PLACE_LIST);
        }
        // The list itself, not a copy. savePlaces swaps in a new list rather than changing this
        // one, so a caller iterating the old one is not disturbed.
        return places;
    }

    public synchronized void savePlaces(List<? extends OrganizationPlace> newPlaces) {
        // Copied so later changes to the caller's list do not reach the kept one. A null argument
        // throws.
        places = new ArrayList<OrganizationPlace>(newPlaces);
        // commit writes before returning, while the lock is still held.
        prefs.edit().putString("places", GSON.toJson(places, PLACE_LIST)).commit();
    }
}
