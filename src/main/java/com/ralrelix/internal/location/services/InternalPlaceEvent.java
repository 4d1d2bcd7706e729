/*
 * Mutable holder for one place transition: whether it is an arrival or a departure, the place by
 * uuid, id and full object, the arrival and departure times, the fence it came from, and a
 * position. Every field is a boxed or reference type, so each one stays null until its setter
 * runs.
 */
package com.ralrelix.internal.location.services;

import com.ralrelix.internal.places.InternalPlace;

/**
 * An arrival at or a departure from a place.
 */
public class InternalPlaceEvent {

    /**
     * Says whether the event marks entering the place or leaving it.
     */
    public enum InternalPlaceEventType {
        ARRIVE_EVENT,
        DEPART_EVENT
    }

    /** The shape of the geofence a departure was seen from. */
    public enum InternalPlaceEventFenceType {
        CIRCLE,
        POLYGON
    }

    /**
     * Times are in milliseconds and boxed, so either one may be null when the event has no such
     * time.
     */
    private Long arrivalTimeMillis;
    private Long departureTimeMillis;
    private InternalPlaceEventType eventType;
    private String placeUuid;
    /**
     * The numeric id is kept beside placeUuid, but they are set separately and nothing here checks
     * that they name the same place.
     */
    private Long placeId;
    private InternalPlaceEventFenceType fenceType;
    private String fenceId;
    private Double latitude;
    private Double longitude;
    private InternalPlace internalPlace;

    /**
     * May return null, so unboxing it into a long without a check throws NullPointerException.
     */
    public Long getArrivalTimeMillis() {
        return arrivalTimeMillis;
    }

    public void setArrivalTimeMillis(Long arrivalTimeMillis) {
        this.arrivalTimeMillis = arrivalTimeMillis;
    }

    public Long getDepartureTimeMillis() {
        return departureTimeMillis;
    }

    public void setDepartureTimeMillis(Long departureTimeMillis) {
        this.departureTimeMillis = departureTimeMillis;
    }

    public InternalPlaceEventType getEventType() {
        return eventType;
    }

    public void setEventType(InternalPlaceEventType eventType) {
        this.eventType = eventType;
    }

    public void setPlaceUuid(String placeUuid) {
        this.placeUuid = placeUuid;
    }

    public Long getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }

    public void setFenceType(InternalPlaceEventFenceType fenceType) {
        this.fenceType = fenceType;
    }

    public void setFenceId(String fenceId) {
        this.fenceId = fenceId;
    }

    /**
     * Null until setLatitude runs, and likewise for the longitude, so check both before using them
     * as a pair.
     */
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

    public void setInternalPlace(InternalPlace internalPlace) {
        this.internalPlace = internalPlace;
    }
}
