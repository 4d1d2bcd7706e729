package com.garrilin.streannott.inside_game.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's count of extra lives, as the server keeps it after a change.
 */
public class ExtraLive {

    @SerializedName("insideGameExtraLives")
    private int insideGameExtraLives;

    /**
     * The new total rather than the change; the home screen stores it as is.
     */
    public int getInsideGameExtraLives() {
        return insideGameExtraLives;
    }
}
