package com.ralrelix.sdk.location;

import android.content.Context;

import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.geofence.LocationProvider;

/**
 * The location provider when Google Play services are available: the fused location provider.
 */
public class PlayServicesLocationProvider extends LocationProvider {

    public final Context context;
    public final UserPreferences userPreferences;

    /**
     * Only stores the context and preferences; the fused provider is not touched here.
     */
    public PlayServicesLocationProvider(Context context, UserPreferences userPreferences) {
        this.context = context;
        this.userPreferences = userPreferences;
    }
}
