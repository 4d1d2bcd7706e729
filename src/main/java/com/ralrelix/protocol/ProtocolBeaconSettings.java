package com.ralrelix.protocol;

/**
 * The beacon thresholds of a place: the RSSI of an arrival and of a departure, and the departure intervals in seconds.
 */
public class ProtocolBeaconSettings {

    /**
     * All four values are boxed and null when unset, so check before unboxing.
     */
    private Integer arrivalRssi;
    /**
     * backgroundDepartureInterval and departureInterval have setters but no getters in this class.
     */
    private Integer backgroundDepartureInterval;
    private Integer departureInterval;
    private Integer departureRssi;

    public Integer getArrivalRssi() {
        return arrivalRssi;
    }

    public void setArrivalRssi(Integer arrivalRssi) {
        this.arrivalRssi = arrivalRssi;
    }

    public void setBackgroundDepartureInterval(Integer backgroundDepartureInterval) {
        this.backgroundDepartureInterval = backgroundDepartureInterval;
    }

    public void setDepartureInterval(Integer departureInterval) {
        this.departureInterval = departureInterval;
    }

    public Integer getDepartureRssi() {
        return departureRssi;
    }

    public void setDepartureRssi(Integer departureRssi) {
        this.departureRssi = departureRssi;
    }
}
