/*
 * A reserved ticket: its identifier, seat number, a barcode URL string and the reseller Event it
 * belongs to, all read-only.
 */
package com.garrilin.streannott.model.content;

import com.garrilin.streannott.model.reseller.Event;

public class TicketReservation {

    private String id;
    private String seatNumber;
    private String ticketBarcodeUrl;
    private Event event;

    public String getId() {
        return id;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public String getTicketBarcodeUrl() {
        return ticketBarcodeUrl;
    }

    public Event getEvent() {
        return event;
    }
}
