/*
 * While started, each location fetches the places near that point from the server, saves them, and
 * asks the geofence helper for fences around the location. It then walks every stored place that
 * has a circle. Entering a circle with no recorded arrival stores the time and reports an arrival.
 * Leaving one with a recorded arrival removes it and reports a departure carrying both times. The
 * shared-preference event store is the only memory between calls. The method is synchronized, so
 * updates are handled one at a time.
 */
package com.ralrelix.sdk.placemonitor;

import com.ralrelix.android.CommunicationManager;
import com.ralrelix.internal.location.services.InternalPlaceEvent;
import com.ralrelix.internal.places.InternalPlace;
import com.ralrelix.sdk.geofencing.GeofenceHelper;
import com.ralrelix.sdk.geometry.DistanceCalculator;
import com.ralrelix.sdk.location.DeviceLocation;
import com.ralrelix.sdk.location.LocationListener2;
import com.ralrelix.sdk.locationengine.LocationDispatcher;
import com.ralrelix.sdk.places.PlaceRepository;
import com.ralrelix.sdk.rest.RestListReader;
import com.ralrelix.sdk.setup.Sdk;
import com.ralrelix.sdk.setup.SdkHelpers;
import com.ralrelix.sdk.tasks.TaskExecutor;
import com.qsl.faar.protocol.GeoCircle;
import com.qsl.faar.protocol.OrganizationPlace;
import com.qsl.faar.protocol.PlaceBubble;

import java.util.List;

/**
 * At each location of the device, while started: fetches the places around it from the server, has the geofences
 * of the nearest requested, and reports an arrival at each place whose circle the device entered and a departure
 * from each it left.
 */
public class PlaceMonitorImpl implements PlaceMonitor, LocationListener2 {

    public final TaskExecutor serverEndpoints;
    public final PlacePreferences placePreferences;
    public final PlaceEventStore placeEventStore;
    public final PlaceRepository placeRepository;
    public final DistanceCalculator distanceCalculator;
    public final RestListReader<PlaceBubble> placeBubbleReader;
    public final PlaceEventStore placeStateStore;
    public final GeofenceHelper geofenceHelper;
    public LocationDispatcher locationDispatcher;
    public CommunicationManager communicationHandler;
    /**
     * Volatile so a stop() from another thread is seen by the next onLocation; a call already past
     * the check still finishes its loop.
     */
    public volatile boolean started;

    public PlaceMonitorImpl(TaskExecutor serverEndpoints, PlacePreferences placePreferences,
                            PlaceEventStore placeEventStore, PlaceRepository placeRepository,
                            DistanceCalculator distanceCalculator, RestListReader<PlaceBubble> placeBubbleReader,
                            PlaceEventStore placeStateStore, GeofenceHelper geofenceHelper) {
        this.serverEndpoints = serverEndpoints;
        this.placePreferences = placePreferences;
        this.placeEventStore = placeEventStore;
        this.placeRepository = placeRepository;
        this.distanceCalculator = distanceCalculator;
        this.placeBubbleReader = placeBubbleReader;
        this.placeStateStore = placeStateStore;
        this.geofenceHelper = geofenceHelper;
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        started = false;
    }

    @Override
    public synchronized void onLocation(DeviceLocation location) {
        // Locations that arrive while stopped are dropped, not queued.
        if (!started) {
            return;
        }
        // Doubles are appended with Double.toString. Example: 52.5 and 13.4 give
        // "v10/places?latitude=52.5&longitude=13.4". The read blocks the calling thread while
        // holding this object's lock.
        List<PlaceBubble> bubbles = placeBubbleReader.readList(serverEndpoints.buildUrl(
                "v10/places?latitude=" + location.latitude + "&longitude=" + location.longitude), PlaceBubble.class);
        // On a null result, earlier saved places stay, so membership is still checked against the
        // last list saved.
        if (bubbles != null) {
            placeRepository.savePlaces(bubbles);
        }
        // Requested on every update, whether or not the fetch succeeded.
        geofenceHelper.requestGeofences(location);
        // One timestamp serves every arrival and departure of this update.
        long now = System.currentTimeMillis();
        for (OrganizationPlace place : placeRepository.getPlaces()) {
            GeoCircle circle = place.getGeoFenceCircle();
            // A place without a circle never arrives or departs here, even if it has a polygon.
            if (circle == null) {
                continue;
            }
            double latitude = circle.getLocation().getLatitude();
            double longitude = circle.getLocation().getLongitude();
            // The comparison is <=, so a point exactly on the radius counts as inside. Example:
            // radius 100 with distance 99.9 or 100 is inside, and 100.1 is outside. The distance
            // and the radius must be in the same unit.
            boolean inside = distanceCalculator.distance(location.latitude, location.longitude, latitude, longitude)
                    <= circle.getRadius();
            Long arrivalTime = placeEventStore.getArrivalTime(place.getUuid());
            // Only changes produce events. Inside with a stored arrival, or outside without one,
            // does nothing, so repeated updates at the same spot report nothing more.
            if (inside && arrivalTime == null) {
                placeEventStore.arrived(place.getUuid(), now);
                // The arrival carries entry time now and a null exit time.
                report(SdkHelpers.arrivalEvent(internalPlace(place, now, null)));
            } else if (!inside && arrivalTime != null) {
                // The store is updated before reporting, so if reporting throws, the departure is
                // not tried again on a later update.
                placeEventStore.departed(place.getUuid());
                // A place with a polygon reports POLYGON with the polygon's UUID; otherwise it
                // reports CIRCLE with the place's UUID. The coordinates passed are the circle's
                // centre in both cases, not the device's position.
                boolean polygon = place.getGeoFencePolygon() != null;
                report(SdkHelpers.departureEvent(internalPlace(place, arrivalTime, now),
                        polygon ? InternalPlaceEvent.InternalPlaceEventFenceType.POLYGON
                                : InternalPlaceEvent.InternalPlaceEventFenceType.CIRCLE,
                        polygon ? place.getGeoFencePolygon().getUuid() : place.getUuid(), latitude, longitude));
            }
        }
    }

    /**
     * Converts through the protocol place and sets the times; the exit time is a Long so arrivals
     * can pass null.
     */
    private static InternalPlace internalPlace(OrganizationPlace place, Long entryTime, Long exitTime) {
        InternalPlace internalPlace = SdkHelpers.copyToInternalPlace(SdkHelpers.toProtocolPlace(place),
                new InternalPlace());
        internalPlace.setEntryTimeMillis(entryTime);
        internalPlace.setExitTimeMillis(exitTime);
        return internalPlace;
    }

    private static void report(InternalPlaceEvent event) {
        // Needs the SDK instance and its placeEventReporter to be set. The report runs on the
        // calling thread, inside the synchronized onLocation.
        Sdk.getInstance().placeEventReporter.report(event);
    }
}
