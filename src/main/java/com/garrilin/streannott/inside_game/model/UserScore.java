/*
 * Leaderboard entry filled by Gson from the annotated keys, or built locally through the
 * constructor, and read through getters.
 */
package com.garrilin.streannott.inside_game.model;

import com.google.gson.annotations.SerializedName;

/**
 * A player on a leaderboard: name, picture and the prize money won (in cents).
 */
public class UserScore {

    @SerializedName("userId")
    private String userId;
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("image")
    private String image;
    @SerializedName("prize")
    private float prize;

    /**
     * Sets only id, first name and image, so a locally built entry has a null last name and a
     * prize of 0.
     */
    public UserScore(String userId, String firstname, String image) {
        this.userId = userId;
        this.firstname = firstname;
        this.image = image;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getImage() {
        return image;
    }

    public float getPrize() {
        return prize;
    }
}
