/*
 * Chooses which places to register as platform geofences and builds the geofence objects. The
 * constructor ranks every place in the place repository by how far the last known device location
 * is from the edge of the place's circle, and it keeps the closest ones. Places that only have a
 * polygon first get an enclosing circle, fitted in a local metre plane and converted back to
 * latitude and longitude. addGeofences then turns the kept places into requests on a caller's
 * builder, leaving out those whose uuids the store already lists.
 */
package com.ralrelix.sdk.geofence;

import com.ralrelix.internal.protocol.UserLocationGeofenceMode;
import com.ralrelix.sdk.location.DeviceLocation;
import com.ralrelix.sdk.logging.LogFactory;
import com.ralrelix.sdk.places.PlaceRepository;
import com.ralrelix.sdk.setup.Sdk;
import com.ralrelix.sdk.services.ServiceLocator;
import com.ralrelix.sdk.common.SdkConfig;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.qsl.faar.protocol.GeoCircle;
import com.qsl.faar.protocol.GeoFenceCircle;
import com.qsl.faar.protocol.Location;
import com.qsl.faar.protocol.OrganizationPlace;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class GeofenceManager {

    public static final LogFactory LOG = new LogFactory(GeofenceManager.class.getName());

    /**
     * Nearest places keyed by uuid, filled by the constructor.
     */
    public Map<String, OrganizationPlace> places;
    public GeofencingRequest geofencingRequest;
    public GeofenceStore store;
    public List<String> uuids;
    public DeviceLocation lastLocation;
    public PolygonGeometry polygonGeometry;
    public UserLocationGeofenceMode mode;
    public boolean enabled;

    public GeofenceManager(GeofenceStore store, DeviceLocation oldLocation, UserLocationGeofenceMode mode, boolean enabled) {
        this.store = store;
        this.lastLocation = oldLocation;
        // Keeps at most 98 minus the configured reserved count, so a reserved count of 3 keeps 95
        // places; lastLocation has to be assigned first because the ranking reads it.
        this.places = selectNearestPlaces(this.lastLocation, (98 - getConfig().getReservedGeofenceCount()));
        this.mode = mode;
        this.enabled = enabled;
    }

    /**
     * Returns true only if at least one geofence was added; places already listed in the store or
     * without a circle are skipped, and an empty map adds nothing.
     */
    public final boolean addGeofences(GeofencingRequest.Builder builder, Map<String, OrganizationPlace> places) {
        boolean added = false;
        for (OrganizationPlace place : places.values()) {
            if (!this.store.getUuids().contains(place.getUuid())) {
                Geofence geofence = null;
                GeoCircle geoFenceCircle = place.getGeoFenceCircle();
                if (geoFenceCircle != null) {
                    geofence = buildGeofence(geoFenceCircle.getLocation(), geoFenceCircle.getRadius().intValue(), place.getUuid(), true);
                }
                if (geofence != null) {
                    builder.addGeofence(geofence);
                    added = true;
                }
            }
        }
        return added;
    }

    public final Geofence buildGeofence(Location point, int radius, String uuid, boolean monitorEnter) {
        Geofence.Builder builder = new Geofence.Builder();
        int defaultRadius = 50;
        // Radii below 50 metres are raised to 50, so a 30 m circle is registered as 50 m.
        if (radius < 50) {
            radius = defaultRadius;
        }
        point.getLatitude();
        point.getLongitude();

        builder.setCircularRegion(point.getLatitude(), point.getLongitude(), radius);
        builder.setRequestId(uuid);
        // -1 is the platform's never-expire value, so the fence stays until it is removed.
        builder.setExpirationDuration(-1L);
        // 3 = enter and exit, 2 = exit only
        builder.setTransitionTypes(monitorEnter ? 3 : 2);


        return builder.build();
    }

    /**
     * Ranks every repository place and returns up to limit of them keyed by uuid, setting a circle
     * on polygon-only places as a side effect. oldLocation must be non-null whenever any place has
     * a circle.
     */
    public final Map<String, OrganizationPlace> selectNearestPlaces(DeviceLocation oldLocation, int limit) {
        PlaceDistance distance;
        TreeSet<PlaceDistance> closest = new TreeSet<PlaceDistance>();
        for (Iterator placeIterator = ((ArrayList<OrganizationPlace>) (ArrayList) ((PlaceRepository) ServiceLocator.getInstance().placeRepository).getPlaces()).iterator(); placeIterator.hasNext(); ) {
            OrganizationPlace place = (OrganizationPlace) placeIterator.next();

            // Only places with a polygon and no circle are converted; the fitted circle, or null
            // when fitting fails, is stored on the place.
            if (place.getGeoFenceCircle() == null && place.getGeoFencePolygon() != null) {
                if (this.polygonGeometry == null) {
                    this.polygonGeometry = new PolygonGeometry();
                }
                List<Location> list = place.getGeoFencePolygon().getLocations();
                // vertices as cumulative planar offsets from the first vertex
                PolygonGeometry.Point2D[] coords = new PolygonGeometry.Point2D[list.size()];
                Location prev = null;
                int i = 0;
                for (Location loc : list) {
                    if (i == 0) {
                        // The first vertex is the plane origin, and each later one adds its offset
                        // from its predecessor, so an offset of (10, 5) after (0, 0) gives (10,
                        // 5).
                        coords[i] = new PolygonGeometry.Point2D(0.00000000000000000d, 0.00000000000000000d);
                    } else {
                        PolygonGeometry.Point2D delta = this.polygonGeometry.toPlaneOffset(prev, loc);
                        coords[i] = new PolygonGeometry.Point2D(coords[i - 1].x + delta.x, coords[i - 1].y + delta.y);
                    }
                    prev = loc;
                    i += 1;
                }
                PolygonGeometry.Point2D[] coordArray = coords;
                List<PolygonGeometry.Point2D> coordList = Arrays.asList(coordArray);
                List ml = new ArrayList(coordList);
                Collections.shuffle(ml);
                Deque coordDeq = new ArrayDeque();
                for (Object coord : ml) {
                    coordDeq.addFirst(coord);
                }
                // The fitted centre lies in the same plane as coords, so it is relative to the
                // first vertex; getPlaceFromCircleFit relies on that.
                PolygonGeometry.CircleFit circle = this.polygonGeometry.enclosingCircle(coordDeq, new ArrayDeque());
                GeoFenceCircle geoFence = null;
                if (circle == null) {
                    place.getGeoFencePolygon().getId();
                } else {
                    geoFence = getPlaceFromCircleFit(place, circle);
                }
                place.setGeoFenceCircle(geoFence);
            }

            if (this.polygonGeometry == null) {
                this.polygonGeometry = new PolygonGeometry();
            }
            // A place still without a circle ranks last with Integer.MAX_VALUE.
            if (place.getGeoFenceCircle() == null) {
                distance = new PlaceDistance(place, Integer.MAX_VALUE);
            } else {
                Location userLocation = new Location();
                userLocation.setLatitude(oldLocation.latitude);
                userLocation.setLongitude(oldLocation.longitude);
                PolygonGeometry.Point2D delta = this.polygonGeometry.toPlaneOffset(userLocation, place.getGeoFenceCircle().getLocation());
                // Straight-line distance in the plane from the device at the origin to the circle
                // centre.
                double distBetween = Math.sqrt(Math.pow(0.00000000000000000d - delta.x, 2.00000000000000000d) + Math.pow(0.00000000000000000d - delta.y, 2.00000000000000000d));
                // Ranking uses the distance to the circle edge: a centre 300 m away with radius
                // 100 gives 200, and a device 20 m from the centre of that circle gives 80.
                distance = new PlaceDistance(place, Math.abs((int) distBetween - place.getGeoFenceCircle().getRadius().intValue()));
            }
            // Because of the TreeSet ordering, a place equal in distance and uuid to an existing
            // entry is not added again.
            closest.add(distance);
        }
        Map<String, OrganizationPlace> result = new HashMap();
        for (PlaceDistance dist : closest) {
            // Entries are taken in ascending distance until limit reaches zero; a zero limit gives
            // an empty map, and a negative one never reaches zero, so every place is kept.
            if (limit == 0) {
                break;
            }
            result.put(dist.place.getUuid(), dist.place);
            limit--;
        }
        return result;
    }

    /**
     * Reads the configuration from the SDK singleton, so the SDK must be set up before a manager
     * is constructed.
     */
    public SdkConfig getConfig() {
        return Sdk.getInstance().config;
    }

    public class PlaceDistance implements Comparable {
        public final int distance;
        public final OrganizationPlace place;

        public PlaceDistance(OrganizationPlace place, int distance) {
            this.place = place;
            this.distance = distance;
        }

        /**
         * Orders by distance, then by uuid, so that distinct places at equal distance both stay in
         * the TreeSet.
         */
        @Override
        public int compareTo(Object another) {
            int difference = this.distance - ((PlaceDistance) another).distance;
            return difference != 0 ? difference : this.place.getUuid().compareTo(((PlaceDistance) another).place.getUuid());
        }
    }


    /**
     * Converts the fitted circle back to geographic coordinates around the polygon's first vertex.
     * The code treats circle.y as the northward offset and circle.x as the eastward one, turns
     * each into an angle by dividing by EARTH_RADIUS, and scales the longitude change by the
     * cosine of the midpoint latitude because meridians converge.
     */
    private GeoFenceCircle getPlaceFromCircleFit(OrganizationPlace place, PolygonGeometry.CircleFit circle) {
        double latRadians;
        double lngRadians;
        Location origin = place.getGeoFencePolygon().getLocationAtIndex(0);
        double latitudeRadians = Math.toRadians(origin.getLatitude());
        double longitudeRadians = Math.toRadians(origin.getLongitude());
        // offsets are in meters
        double deltaLatRadians = circle.y / PolygonGeometry.EARTH_RADIUS;
        double deltaLngRadians = circle.x / PolygonGeometry.EARTH_RADIUS;
        double middleLatRadians = latitudeRadians + (0.50000000000000000d * deltaLatRadians);
        double cosMiddleLatRadians = Math.cos(middleLatRadians);
        // Where that cosine is exactly zero, the longitude is left unchanged instead of dividing
        // by zero.
        if (cosMiddleLatRadians == 0.00000000000000000d) {
            latRadians = latitudeRadians + deltaLatRadians;
            lngRadians = longitudeRadians;
        } else {
            latRadians = latitudeRadians + deltaLatRadians;
            lngRadians = longitudeRadians + (deltaLngRadians / cosMiddleLatRadians);
        }
        Location geoFenceCenterPoint = new Location();
        geoFenceCenterPoint.setLatitude(Math.toDegrees(latRadians));
        geoFenceCenterPoint.setLongitude(Math.toDegrees(lngRadians));
        GeoFenceCircle geoFence = new GeoFenceCircle();
        geoFence.setLocation(geoFenceCenterPoint);
        // The radius is enlarged by 0.2% and rounded up, so a fitted radius of 100 becomes 100.2
        // and then 101.
        geoFence.setRadius(Double.valueOf(Math.ceil(circle.radius * 1.00200000000000000d)).intValue());
        // The new circle takes the polygon's uuid.
        geoFence.setUuid(place.getGeoFencePolygon().getUuid());
        return geoFence;
    }

}
