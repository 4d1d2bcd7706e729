package com.qsl.faar.protocol;

/** Stand-in: the Gimbal v2 protocol's point (com.qsl.faar is not served by any registry). A latitude/longitude pair. */
public class Location {

    private Double latitude;
    private Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
