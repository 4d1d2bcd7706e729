/*
 * Serializable mutable record of one win. It holds ids for the win and its game, a type, a URL, a
 * prize amount, a date as a long, and a prize message with a font colour string. Each field has a
 * plain getter and setter with no checks, and toString prints all eight fields.
 */
package com.garrilin.streannott.inside_game.model;

import java.io.Serializable;

public class Win implements Serializable {

    private String id;
    private String gameId;
    private String type;
    private String url;
    /**
     * Both longs default to 0 when never set, while the string fields default to null.
     */
    private long prize;
    private long date;
    private String prizeMessage;
    private String prizeMessageFontColor;

    /**
     * Each accessor below passes its value through unchanged; null strings are accepted and
     * returned as null.
     */
    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getPrize() {
        return prize;
    }

    public void setPrize(long prize) {
        this.prize = prize;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getPrizeMessage() {
        return prizeMessage;
    }

    public void setPrizeMessage(String prizeMessage) {
        this.prizeMessage = prizeMessage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrizeMessageFontColor() {
        return prizeMessageFontColor;
    }

    public void setPrizeMessageFontColor(String prizeMessageFontColor) {
        this.prizeMessageFontColor = prizeMessageFontColor;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, because string concatenation converts them that way.
        return "Win{" +
                "id=" + id + "" +
                "gameId=" + gameId +
                ", type=" + type +
                ", url='" + url +
                ", prize='" + prize +
                ", date='" + date +
                ", prizeMessage='" + prizeMessage +
                ", prizeMessageFontColor='" + prizeMessageFontColor +
                '}';
    }
}
