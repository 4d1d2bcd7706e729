package com.qsl.faar.protocol;

import java.util.List;

/**
 * Stand-in: the Gimbal v2 protocol's place of an organization, as the place server serves it (com.qsl.faar is not
 * served by any registry). Its geofence is a circle or a polygon.
 */
public class OrganizationPlace {

    private Long id;
    private String uuid;
    private String name;
    private String domain;
    private List<PlaceAttribute> placeAttributes;
    private GeoFenceCircle geoFenceCircle;
    private GeoFencePolygon geoFencePolygon;

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    public List<PlaceAttribute> getPlaceAttributes() {
        return placeAttributes;
    }

    public GeoFenceCircle getGeoFenceCircle() {
        return geoFenceCircle;
    }

    public void setGeoFenceCircle(GeoFenceCircle geoFenceCircle) {
        this.geoFenceCircle = geoFenceCircle;
    }

    public GeoFencePolygon getGeoFencePolygon() {
        return geoFencePolygon;
    }
}
