package com.qsl.faar.protocol;

/** Stand-in: the Gimbal v2 protocol's circular geofence of a place (com.qsl.faar is not served by any registry). */
public class GeoFenceCircle extends GeoCircle {

    private String uuid;

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
