/*
 * Names three leaderboard scopes: this week, all time and per game.
 */
package com.garrilin.streannott.inside_game;

public enum LeaderboardType {
    THIS_WEEK,
    ALL_TIME,
    PER_GAME;
}
