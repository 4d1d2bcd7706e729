/*
 * Groups what sending sightings needs: the HTTP client, the sighting store, a JSON mapper, user
 * preferences, the app's package name and the place repository, each stored once by the
 * constructor.
 */
package com.ralrelix.sdk.transport;

import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.http.HttpClient;
import com.ralrelix.sdk.places.PlaceRepository;
import com.ralrelix.sdk.storage.SightingStore;

/**
 * The transport of sightings to the server: its HTTP client, store, JSON mapper and the app's identity.
 */
public class SightingTransport {
    public final HttpClient httpClient;
    public final SightingStore sightingStore;
    public final JsonMapper mapper;
    public final UserPreferences userPreferences;
    /**
     * The app's package name as passed in; together with the user preferences it makes up the
     * app's identity.
     */
    public final String packageName;
    public final PlaceRepository placeRepository;

    public SightingTransport(HttpClient httpClient, SightingStore sightingStore, JsonMapper mapper,
                             UserPreferences userPreferences, String packageName, PlaceRepository placeRepository) {
        this.httpClient = httpClient;
        this.sightingStore = sightingStore;
        this.mapper = mapper;
        this.userPreferences = userPreferences;
        this.packageName = packageName;
        this.placeRepository = placeRepository;
    }
}
