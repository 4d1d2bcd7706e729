package com.qsl.faar.protocol;

/** Stand-in: the Gimbal v2 protocol's circular region (com.qsl.faar is not served by any registry). */
public class GeoCircle {

    protected Location location;
    protected Integer radius;

    public Location getLocation() {
        return location;
    }

    /** @return the radius in meters */
    public Integer getRadius() {
        return radius;
    }
}
