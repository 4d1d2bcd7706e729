package com.qsl.faar.protocol;

/**
 * Stand-in: the Gimbal v2 protocol's arrival ("AT") or departure ("LEFT") at a place, as it is reported to the server
 * (com.qsl.faar is not served by any registry).
 */
public class OrganizationPlaceEvent {

    private Long organizationId;
    private Long placeId;
    private Double latitude;
    private Double longitude;
    private String type;
    private Long time;

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
