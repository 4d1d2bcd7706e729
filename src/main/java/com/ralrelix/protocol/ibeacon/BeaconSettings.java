package com.ralrelix.protocol.ibeacon;

/**
 * The beacon thresholds of a beacon place, as the server sends them.
 */
public class BeaconSettings {

    /**
     * No setters, so these fields are filled only by reflection. Each may be null, so check before
     * unboxing.
     */
    private Integer arrivalRssi;
    private Integer backgroundDepartureInterval;
    private Integer departureInterval;
    private Integer departureRssi;

    public Integer getArrivalRssi() {
        return arrivalRssi;
    }

    public Integer getBackgroundDepartureInterval() {
        return backgroundDepartureInterval;
    }

    public Integer getDepartureInterval() {
        return departureInterval;
    }

    public Integer getDepartureRssi() {
        return departureRssi;
    }
}
