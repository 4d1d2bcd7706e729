/*
 * Holds the user preferences and app context for location filtering; it only stores them and
 * computes nothing.
 */
package com.ralrelix.sdk.locationfilter;

import android.content.Context;

import com.ralrelix.sdk.config.UserPreferences;

/**
 * The settings of location filtering.
 */
public class LocationFilterSettings {

    public final UserPreferences userPreferences;
    public final Context context;

    public LocationFilterSettings(UserPreferences userPreferences, Context context) {
        this.userPreferences = userPreferences;
        this.context = context;
    }
}
