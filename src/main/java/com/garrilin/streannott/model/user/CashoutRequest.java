/*
 * A request to cash out an amount with a note; the date and paid status are only read here, so
 * they come from reflection.
 */
package com.garrilin.streannott.model.user;

public class CashoutRequest {

    private int amount;
    private String note;
    private long date;
    private boolean paid;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getDate() {
        return date;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
