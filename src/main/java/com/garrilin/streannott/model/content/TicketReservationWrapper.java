/*
 * Pairs a TicketReservation with an ok flag so that one return value can carry both a reservation
 * and whether the operation succeeded.
 */
package com.garrilin.streannott.model.content;

public class TicketReservationWrapper {
    private TicketReservation reservation;
    private boolean ok;

    public TicketReservation getReservation() {
        return reservation;
    }

    public void setReservation(TicketReservation reservation) {
        this.reservation = reservation;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    /**
     * The only constructor, so both values must be supplied when the object is created; the
     * setters can change them afterwards.
     */
    public TicketReservationWrapper(TicketReservation reservation, boolean ok) {
        this.reservation = reservation;
        this.ok = ok;
    }
}
