/*
 * While started, asks the platform for network-provider location updates, at most one per 60
 * seconds and only after 50 meters of movement. The updates are delivered on the main looper. Each
 * update is wrapped as a DeviceLocation and handed to the SDK's location provider, which decides
 * what goes on to its listeners. stop removes the registration made by start.
 */
package com.ralrelix.sdk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.geofence.LocationProvider;
import com.ralrelix.sdk.lifecycle.Component;
import com.ralrelix.sdk.logging.LogFactory;
import com.ralrelix.sdk.rest.RestCaller;
import com.ralrelix.sdk.setup.Sdk;
import com.ralrelix.sdk.status.DeviceStatusReporter;

/**
 * The core component of locations: while started, the platform's network location updates go to the SDK's
 * location provider, which hands on those it accepts.
 */
public class LocationManager implements Component, LocationListener {

    public static final LogFactory log = new LogFactory(LocationManager.class.getName());

    public final Sdk sdk;
    public final RestCaller restCaller;
    public final DeviceStatusReporter deviceStatusReporter;
    public final LocationProvider locationProvider;
    public final ServerConfig serverConfig;
    public final UserPreferences userPreferences;

    public LocationManager(Sdk sdk, RestCaller restCaller, DeviceStatusReporter deviceStatusReporter,
                           LocationProvider locationProvider, ServerConfig serverConfig,
                           UserPreferences userPreferences) {
        this.sdk = sdk;
        this.restCaller = restCaller;
        this.deviceStatusReporter = deviceStatusReporter;
        this.locationProvider = locationProvider;
        this.serverConfig = serverConfig;
        this.userPreferences = userPreferences;
    }

    @Override
    public void start() {
        // Neither exception is rethrown, so a registry starting this component goes on with its
        // other components; the component then simply gets no updates.
        try {
            // The platform class is written out in full because this class is also named
            // LocationManager. The arguments are 60000 ms minimum time and 50 m minimum distance.
            // Because callbacks come on the main looper, onLocationChanged runs on the main
            // thread.
            platform().requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, 60000L, 50f, this,
                    Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no location permission, or no network location on the device
            log.logger.warn("No location updates: {}", e.toString());
        }
    }

    @Override
    public void stop() {
        // start registers this very object as the listener, so removal must name this to end the
        // callbacks.
        platform().removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only latitude, longitude and accuracy are copied; the provider's filterLocation decides
        // whether the location goes further.
        locationProvider.filterLocation(new DeviceLocation(location));
    }

    /**
     * Required by the LocationListener interface; status changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Provider being switched on is ignored; updates resume through the platform's own
     * registration.
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * Provider being switched off is ignored; no error or state is recorded.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    private android.location.LocationManager platform() {
        // Looks the system service up on every call through the SDK's context provider, so
        // sdk.contextProvider and its context must be set before start or stop.
        return (android.location.LocationManager) sdk.contextProvider.context.getSystemService(
                Context.LOCATION_SERVICE);
    }
}
