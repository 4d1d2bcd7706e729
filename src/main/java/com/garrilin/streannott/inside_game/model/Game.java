/*
 * Read-only Gson model of one game, filled from the JSON keys named in the annotations and exposed
 * only through getters. The home screen reads the start time for its status line and reads the
 * prize type and message to choose what its prize line shows.
 */
package com.garrilin.streannott.inside_game.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A trivia game: when it starts, its show (media clips and questions), its prize (money in cents, or a message)
 * and look, and the packs of extra lives on sale during it.
 */
public class Game {

    /**
     * The home screen shows prizeMessage for any other winnerPrizeType, null included. It shows a
     * money amount for this type, or when it holds no game.
     */
    public static final String PRIZE_TYPE_PRIZE = "prize";

    @SerializedName("id")
    private String id;
    /**
     * Milliseconds since the epoch, the unit DateFormat.format expects when the home screen
     * formats it.
     */
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("events")
    private List<Event> events;
    @SerializedName("prize")
    private double prize;
    @SerializedName("winnerPrizeType")
    private String winnerPrizeType;
    @SerializedName("prizeMessage")
    private String prizeMessage;
    @SerializedName("prizeMessageFontColor")
    private String prizeMessageFontColor;
    @SerializedName("backgroundAudio")
    private String backgroundAudio;
    @SerializedName("portraitBackgroundImage")
    private String portraitBackgroundImage;
    @SerializedName("extraLives")
    private List<ExtraLives> extraLives;

    public String getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public List<Event> getEvents() {
        return events;
    }

    public double getPrize() {
        return prize;
    }

    public String getWinnerPrizeType() {
        return winnerPrizeType;
    }

    public String getPrizeMessage() {
        return prizeMessage;
    }

    public String getPrizeMessageFontColor() {
        return prizeMessageFontColor;
    }

    public String getBackgroundAudio() {
        return backgroundAudio;
    }

    public String getPortraitBackgroundImage() {
        return portraitBackgroundImage;
    }

    public List<ExtraLives> getExtraLives() {
        return extraLives;
    }
}
