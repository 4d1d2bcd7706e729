/*
 * Serializable winner result whose fields Gson fills from JSON keys given by the SerializedName
 * annotations. It holds a winner flag, a numeric prize, a prize URL, a background URL for the
 * prize event and a prize type string. Two constants hold prize type values.
 */
package com.garrilin.streannott.inside_game.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Winner implements Serializable {

    /**
     * Declared as Object but holding String values, so comparing with TYPE_PRIZE.equals(type)
     * matches by content, while == would compare references.
     */
    public static final Object TYPE_WEBSITE = "website";
    public static final Object TYPE_PRIZE = "prize";

    /**
     * Gson reads the JSON key isWinner into this field. A missing key leaves it false, just as a
     * missing prize leaves 0.0.
     */
    @SerializedName("isWinner")
    private boolean winner;
    @SerializedName("prize")
    private double prize;
    @SerializedName("prizeUrl")
    private String prizeUrl;
    @SerializedName("prizeEventBackgroundUrl")
    private String prizeEventBackgroundUrl;
    @SerializedName("winnerPrizeType")
    private String winnerPrizeType;


    public boolean isWinner() {
        return winner;
    }

    public void setWinner(boolean winner) {
        this.winner = winner;
    }

    public double getPrize() {
        return prize;
    }

    public void setPrize(double prize) {
        this.prize = prize;
    }

    public String getPrizeUrl() {
        return prizeUrl;
    }

    public void setPrizeUrl(String prizeUrl) {
        this.prizeUrl = prizeUrl;
    }

    public String getPrizeEventBackgroundUrl() {
        return prizeEventBackgroundUrl;
    }

    public void setPrizeEventBackgroundUrl(String prizeEventBackgroundUrl) {
        this.prizeEventBackgroundUrl = prizeEventBackgroundUrl;
    }

    public String getWinnerPrizeType() {
        return winnerPrizeType;
    }

    public void setWinnerPrizeType(String winnerPrizeType) {
        this.winnerPrizeType = winnerPrizeType;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null field prints as 'null'.
        return "Winner{" +
                "isWinner=" + winner +
                ", prize=" + prize +
                ", prizeUrl='" + prizeUrl + '\'' +
                ", prizeEventBackgroundUrl='" + prizeEventBackgroundUrl + '\'' +
                ", winnerPrizeType='" + winnerPrizeType + '\'' +
                '}';
    }
}
