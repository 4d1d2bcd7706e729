package com.qsl.faar.protocol;

import java.util.List;

/** Stand-in: the Gimbal v2 protocol's polygonal geofence of a place (com.qsl.faar is not served by any registry). */
public class GeoFencePolygon {

    private Long id;
    private String uuid;
    private List<Location> locations;

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    /** @return the vertices, in order */
    public List<Location> getLocations() {
        return locations;
    }

    public Location getLocationAtIndex(int index) {
        return locations.get(index);
    }
}
