/*
 * Checks which places GeofenceManager picks for geofences and how it encloses a polygon in a
 * circle. With reservedGeofenceCount 95 there is room for three fences. Of the four fenced places
 * around a device at (40, -75), the three nearest are kept and the one 5 km away is dropped, while
 * the place without a fence is not picked. The square's circle is centred on its midpoint.
 */
package com.ralrelix.sdk.geofence;

import android.app.Application;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qsl.faar.protocol.GeoCircle;
import com.qsl.faar.protocol.OrganizationPlace;
import com.ralrelix.internal.protocol.UserLocationGeofenceMode;
import com.ralrelix.sdk.location.DeviceLocation;
import com.ralrelix.sdk.places.PlaceRepository;
import com.ralrelix.sdk.setup.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GeofenceManagerTest {

    // around (40, -75): a 200 m square 300 m north, circles 500 m north and south (as near as each other),
    // a circle 5 km north and a place without a geofence
    private static final String PLACES = "["
            + "{uuid:'square', geoFencePolygon:{uuid:'g', locations:["
            + "{latitude:40.0017966,longitude:-75.0011727},{latitude:40.0017966,longitude:-74.9988273},"
            + "{latitude:40.0035932,longitude:-74.9988273},{latitude:40.0035932,longitude:-75.0011727}]}},"
            + "{uuid:'north', geoFenceCircle:{location:{latitude:40.0044916,longitude:-75.0}, radius:100}},"
            + "{uuid:'south', geoFenceCircle:{location:{latitude:39.9955084,longitude:-75.0}, radius:100}},"
            + "{uuid:'far', geoFenceCircle:{location:{latitude:40.045,longitude:-75.0}, radius:100}},"
            + "{uuid:'beacons-only'}]";

    @Test
    public void picksTheNearestPlacesAndEnclosesPolygonsInCircles() {
        Application app = RuntimeEnvironment.getApplication();
        Sdk.instance = new Sdk(app);
        Sdk.instance.serverConfig.store.put("reservedGeofenceCount", 95); // room for 3 geofences
        // The repository uses its own preferences file, so the places saved here are exactly what
        // the manager reads.
        Sdk.instance.placeRepository = new PlaceRepository(app.getSharedPreferences("geofence-test", 0));
        List<OrganizationPlace> places = new Gson().fromJson(PLACES,
                new TypeToken<List<OrganizationPlace>>() { }.getType());
        Sdk.instance.placeRepository.savePlaces(places);
        Location device = new Location("test");
        device.setLatitude(40.0);
        device.setLongitude(-75.0);

        // The manager makes its choice while it is constructed, from the saved places and the
        // device location.
        GeofenceManager manager = new GeofenceManager(new GeofenceStore(app.getSharedPreferences("fences", 0)),
                new DeviceLocation(device), UserLocationGeofenceMode.ENTER_AND_EXIT, true);

        // The TreeSet sorts the ids, so the check does not depend on map order; north and south
        // are equally near and both are kept.
        assertEquals("[north, south, square]", new TreeSet<>(manager.places.keySet()).toString());
        // The enclosing circle is set on the polygon place object itself, so the first parsed
        // place now has a circle.
        GeoCircle square = places.get(0).getGeoFenceCircle();
        // The centre is midway between the corners: (40.0017966 + 40.0035932) / 2 = 40.0026949,
        // and the longitudes average to -75.0.
        assertEquals(40.0026949, square.getLocation().getLatitude(), 0.00001);
        assertEquals(-75.0, square.getLocation().getLongitude(), 0.00001);
        assertEquals(142, square.getRadius().intValue()); // half the 283 m diagonal, and 0.2 % more
    }
}
