package com.garrilin.streannott.inside_game.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A pack of extra lives for sale: how many lives, at what price (in cents).
 */
public class ExtraLives implements Serializable {

    @SerializedName("count")
    private int count;
    /**
     * In cents, as an int: 199 is a price of 1.99.
     */
    @SerializedName("price")
    private int price;

    public int getCount() {
        return count;
    }

    public int getPrice() {
        return price;
    }
}
