/*
 * Mutable holder for two user counts, users in game and users online. They are set through the
 * constructor or the setters and shown by toString.
 */
package com.garrilin.streannott.inside_game.model;

public class GameStats {

    /**
     * Plain ints with no range check, so negative or zero counts are stored exactly as given.
     */
    private int inGameUsers;
    private int onlineUsers;

    public GameStats(int inGameUsers, int onlineUsers) {
        this.inGameUsers = inGameUsers;
        this.onlineUsers = onlineUsers;
    }

    public int getInGameUsers() {
        return inGameUsers;
    }

    public void setInGameUsers(int inGameUsers) {
        this.inGameUsers = inGameUsers;
    }

    public int getOnlineUsers() {
        return onlineUsers;
    }

    public void setOnlineUsers(int onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    @Override
    public String toString() {
        return "GameStats{" +
                "inGameUsers=" + inGameUsers +
                ", onlineUsers=" + onlineUsers +
                '}';
    }

}
