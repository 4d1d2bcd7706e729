/*
 * A price entry made of an identifier, an amount and a currency string, plus a country code. The
 * constructor and setters cover the first three; countryCode has only a getter, so it stays null
 * unless something outside assigns it.
 */
package com.garrilin.streannott.model.content;

import java.io.Serializable;

public class Currency implements Serializable {

    private String id;
    /**
     * Boxed, so it can be null; a caller that unboxes it to a long must check first.
     */
    private Long price;
    private String currency;
    private String countryCode;

    public Currency(String id, Long price, String currency) {
        this.id = id;
        this.price = price;
        this.currency = currency;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
