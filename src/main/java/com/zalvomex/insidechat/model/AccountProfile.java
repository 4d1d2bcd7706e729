/*
 * Plain holder for a profile's image and name, each read and written through its own getter and
 * setter.
 */
package com.zalvomex.insidechat.model;

public class AccountProfile {

    private String image;
    private String name;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
