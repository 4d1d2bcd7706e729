/*
 * Declares the events a game session sends to its host. These cover game availability, progress
 * and completion; preparing, playing and stopping audio or video for an Event; the background
 * image; showing and hiding questions; answer results and timeouts; the prize amount, statistics,
 * the count of right answers and added extra lives.
 */
package com.garrilin.streannott.inside_game;

import com.garrilin.streannott.inside_game.model.Answer;
import com.garrilin.streannott.inside_game.model.Event;
import com.garrilin.streannott.inside_game.model.Game;
import com.garrilin.streannott.inside_game.model.GameStats;

public interface GameCallback {
    void onGameAvailable(Game game);
    void prepareAudio(Event event);
    void playAudio(Event event);
    void stopAudio();
    void prepareVideo(Event event);
    void playVideo(Event event);
    void stopVideo();
    void setBackgroundImage(String background);
    void showQuestion(Event event);
    void gamePrize(double prize);
    void answerResult(Answer answer);
    void gameNotAvailable();
    void questionsCount(int rightAnswersCount);
    void gameStats(GameStats gameStats);
    void onGameCompleted();
    void gameInProgress();
    void addedExtraLive(int lives);
    void hideQuestion();
    void answerTimeout();

}
