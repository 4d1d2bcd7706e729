/*
 * A linkable account's name and an int image resource, readable only.
 */
package com.garrilin.streannott.model.user;

public class LinkAccount {

    private String name;
    private int imageResource;

    public String getName() {
        return name;
    }

    public int getImageResource() {
        return imageResource;
    }
}
