package com.garrilin.streannott.inside_game;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.inside_game.model.Answer;
import com.garrilin.streannott.inside_game.model.Event;
import com.garrilin.streannott.inside_game.model.ExtraLive;
import com.garrilin.streannott.inside_game.model.Game;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs the current inside game: loads it, plays its show (media clips and questions at their times), sends the
 * player's answers, reveals the right answer when the answer time is up and keeps the player's standing (wrong
 * answers not yet redeemed with an extra life, and whether the player is out of the game). It also plays the
 * game's background music. Screens bind to it and follow the game through {@link GameCallback}.
 */
public class GameService extends Service {

    private static final String TAG = GameService.class.getSimpleName();
    private static final String RESELLER_ID = "YOUR_RESELLER_ID";
    /** Seconds a question takes answers. */
    static final int ANSWER_TIME = 10;
    /** Extra lives a player may use in one game. */
    static final int MAX_EXTRA_LIVES_PER_GAME = 1;
    /**
     * Background music volume while a show clip plays; full volume is 1.
     */
    private static final float DUCKED_VOLUME = 0.2f;

    /**
     * Set in onCreate and cleared in onDestroy, so the static answer() reaches the running service
     * or is dropped.
     */
    private static GameService sInstance;

    private final IBinder mBinder = new LocalBinder();
    private final List<GameCallback> mCallbacks = new ArrayList<>();
    /**
     * Game state is read and written on the main thread: timers post here and Retrofit delivers
     * enqueue callbacks here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Game mCurrentGame;
    /**
     * False until the first load ends, so callbacks added earlier wait for onGameLoaded instead of
     * hearing there is no game.
     */
    private boolean mGameLoaded;
    private int mQuestionsCount;

    private Event mCurrentQuestion;
    private Answer mSelectedAnswer;
    private Answer mCorrectAnswer;
    private boolean mAnswerTimedOut;
    /**
     * Set once the answer is judged, so it is judged once per question whether time-up, the server
     * reply or the event end comes first.
     */
    private boolean mQuestionResolved;

    private int mPlayerWrongAnswersTemp;
    private int mUsedExtraLives;
    /**
     * 0 or 1; 1 means the player is out and further answers are refused.
     */
    private int mPlayerUsedMaxNumOfExtraLives;

    private MediaPlayer mPlayer;
    private float mVolume = 1f;
    private boolean mMuted;

    public class LocalBinder extends Binder {
        public GameService getService() {
            return GameService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        loadGame();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted by the system after being killed; the game loads again in onCreate when
        // the service is created anew.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Cancels every scheduled event, answer timer and game end so none runs on a destroyed
        // service.
        mHandler.removeCallbacksAndMessages(null);
        stopPlayer();
        // A newer instance may have replaced this one already.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Sends the player's answer to the question on screen. The right answer is shown to everyone when the answer
     * time is up.
     */
    public static void answer(Event event, Answer answer, int questionNumber) {
        if (sInstance != null) {
            sInstance.submitAnswer(event, answer, questionNumber);
        }
    }

    public void addGameCallback(GameCallback callback) {
        // Added only once; adding again just replays the state.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
        // Posted so the replay comes after the caller returns; skipped if the callback was removed
        // meanwhile or nothing has loaded yet, since onGameLoaded informs it then.
        mHandler.post(() -> {
            if (!mCallbacks.contains(callback) || !mGameLoaded) {
                return;
            }
            if (mCurrentGame != null) {
                callback.onGameAvailable(mCurrentGame);
                callback.gamePrize(mCurrentGame.getPrize());
                callback.questionsCount(mQuestionsCount);
            } else {
                callback.gameNotAvailable();
            }
        });
    }

    public void removeGameCallback(GameCallback callback) {
        mCallbacks.remove(callback);
    }

    public Game getCurrentGame() {
        return mCurrentGame;
    }

    /** @return wrong answers the player has not redeemed with an extra life yet */
    public int getPlayerWrongAnswersTemp() {
        return mPlayerWrongAnswersTemp;
    }

    /** @return 1 once the player is out of the game (no extra life can bring them back), else 0 */
    public int getPlayerUsedmaxNumOfExtraLives() {
        return mPlayerUsedMaxNumOfExtraLives;
    }

    /** An extra life was used: the wrong answer is redeemed. */
    public void resetPlayerWrongAnswers() {
        // Only the unredeemed count resets; the used lives keep growing toward
        // MAX_EXTRA_LIVES_PER_GAME.
        mPlayerWrongAnswersTemp = 0;
        mUsedExtraLives++;
    }

    /** Adds bought extra lives to the player's account. */
    public void addExtraLife(int count) {
        AppController.getInstance().getInsideGameApiInterface()
                .addExtraLive(SharedPreferencesHelper.getInsideGameAccessToken(), SharedPreferencesHelper.getUserId(), count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ExtraLive extraLive) -> {
                    SharedPreferencesHelper.setUserExtraLives(extraLive.getInsideGameExtraLives());
                    for (GameCallback callback : callbacks()) {
                        callback.addedExtraLive(extraLive.getInsideGameExtraLives());
                    }
                }, e -> Log.e(TAG, "addExtraLife: ", e));
    }

    public void loadGame() {
        AppController.getInstance().getInsideGameApiInterface()
                .getGame(SharedPreferencesHelper.getInsideGameAccessToken(), RESELLER_ID, false)
                .enqueue(new Callback<Game>() {
                    @Override
                    public void onResponse(Call<Game> call, Response<Game> response) {
                        // An unsuccessful response counts as no game.
                        onGameLoaded(response.isSuccessful() ? response.body() : null);
                    }

                    @Override
                    public void onFailure(Call<Game> call, Throwable t) {
                        onGameLoaded(null);
                    }
                });
    }

    /**
     * Takes the loaded game (null: there is none) and schedules its show. A game whose show is over counts as no
     * game; a player who joins after a question was asked can watch but is out of the game.
     */
    void onGameLoaded(Game game) {
        // Drops the timers of an earlier load so a reload doesn't play events twice; the standing
        // starts over with it.
        mHandler.removeCallbacksAndMessages(null);
        mGameLoaded = true;
        mCurrentGame = null;
        mQuestionsCount = 0;
        mPlayerWrongAnswersTemp = 0;
        mUsedExtraLives = 0;
        mPlayerUsedMaxNumOfExtraLives = 0;

        long now = System.currentTimeMillis();
        long showEnd = 0;
        boolean started = false;
        if (game != null && game.getEvents() != null) {
            for (Event event : game.getEvents()) {
                // Event times are seconds after the game start: e.g. start 20:00:00, 90 s after
                // and 30 s long runs 20:01:30 to 20:02:00.
                long start = game.getStartTime() + event.getStartAfterSeconds() * 1000L;
                long end = start + event.getDurationInSeconds() * 1000L;
                // The latest end of all events, past ones included.
                showEnd = Math.max(showEnd, end);
                if (event.isQuestion()) {
                    mQuestionsCount++;
                }
                // Events already begun are not replayed; a question among them was missed, so the
                // player is out.
                if (start < now) {
                    started = true;
                    if (event.isQuestion()) {
                        mPlayerUsedMaxNumOfExtraLives = 1;
                    }
                    continue;
                }
                // Delays count from now; each event gets a start and an end timer.
                mHandler.postDelayed(() -> startEvent(event), start - now);
                mHandler.postDelayed(() -> endEvent(event), end - now);
            }
        }
        // A game without events has showEnd 0 and counts as no game.
        if (game == null || showEnd <= now) {
            mQuestionsCount = 0;
            for (GameCallback callback : callbacks()) {
                callback.gameNotAvailable();
            }
            return;
        }

        mCurrentGame = game;
        mHandler.postDelayed(this::completeGame, showEnd - now);
        for (GameCallback callback : callbacks()) {
            callback.onGameAvailable(game);
            callback.gamePrize(game.getPrize());
            callback.setBackgroundImage(game.getPortraitBackgroundImage());
            callback.questionsCount(mQuestionsCount);
            if (started) {
                callback.gameInProgress();
            }
        }
    }

    private void startEvent(Event event) {
        if (!TextUtils.isEmpty(event.getUrl())) {
            // The music is lowered before the clip starts.
            duckBackground(true);
            for (GameCallback callback : callbacks()) {
                if (Event.MEDIA_AUDIO.equals(event.getMediaType())) {
                    callback.prepareAudio(event);
                    callback.playAudio(event);
                } else {
                    callback.prepareVideo(event);
                    callback.playVideo(event);
                }
            }
        }
        if (event.isQuestion()) {
            if (mPlayerWrongAnswersTemp > 0) {
                // a wrong answer not redeemed before the next question puts the player out
                mPlayerUsedMaxNumOfExtraLives = 1;
            }
            // Each question starts with no answer, no right answer and open answering.
            mCurrentQuestion = event;
            mSelectedAnswer = null;
            mCorrectAnswer = null;
            mAnswerTimedOut = false;
            mQuestionResolved = false;
            for (GameCallback callback : callbacks()) {
                callback.showQuestion(event);
            }
            // Answering closes after ANSWER_TIME seconds or the question's duration if shorter; a
            // negative duration closes at once. E.g. 6 s gives 6000 ms, 25 s gives 10000 ms.
            mHandler.postDelayed(() -> answerTimeUp(event),
                    Math.min(ANSWER_TIME, Math.max(event.getDurationInSeconds(), 0)) * 1000L);
        }
    }

    private void endEvent(Event event) {
        if (!TextUtils.isEmpty(event.getUrl())) {
            for (GameCallback callback : callbacks()) {
                if (Event.MEDIA_AUDIO.equals(event.getMediaType())) {
                    callback.stopAudio();
                } else {
                    callback.stopVideo();
                }
            }
            duckBackground(false);
        }
        // A question not judged by its end, such as one whose answer reply is still out, is judged
        // now with what is known.
        if (event == mCurrentQuestion) {
            if (!mQuestionResolved) {
                resolveQuestion();
            }
            for (GameCallback callback : callbacks()) {
                callback.hideQuestion();
            }
            mCurrentQuestion = null;
        }
    }

    private void submitAnswer(Event event, Answer answer, int questionNumber) {
        // Refused with no question on screen, for another question (by id), for a second answer,
        // after time-up, or for a player who is out.
        if (event == null || answer == null || mCurrentQuestion == null || !mCurrentQuestion.getId().equals(event.getId())
                || mSelectedAnswer != null || mAnswerTimedOut || mPlayerUsedMaxNumOfExtraLives > 0) {
            return;
        }
        // Recorded before the request so a second tap is refused while it runs.
        mSelectedAnswer = answer;
        // Captured so replies that arrive after the question has changed are ignored.
        final Event question = mCurrentQuestion;
        AppController.getInstance().getInsideGameApiInterface()
                .answer(SharedPreferencesHelper.getInsideGameAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                        event.getId(), answer.getId(), RESELLER_ID, SharedPreferencesHelper.getUserId(), true,
                        questionNumber == 1)
                .enqueue(new Callback<Answer>() {
                    @Override
                    public void onResponse(Call<Answer> call, Response<Answer> response) {
                        if (question != mCurrentQuestion) return;
                        if (response.isSuccessful()) {
                            // The body is taken as the right answer; an unsuccessful reply leaves
                            // it null, and the player's answer then isn't counted wrong.
                            mCorrectAnswer = response.body();
                        }
                        // Before time-up the reply waits for answerTimeUp, so everyone sees the
                        // right answer at once.
                        if (mAnswerTimedOut && !mQuestionResolved) {
                            resolveQuestion();
                        }
                    }

                    @Override
                    public void onFailure(Call<Answer> call, Throwable t) {
                        if (question == mCurrentQuestion && mAnswerTimedOut && !mQuestionResolved) {
                            resolveQuestion();
                        }
                    }
                });
    }

    private void answerTimeUp(Event event) {
        if (event != mCurrentQuestion) return;
        mAnswerTimedOut = true;
        for (GameCallback callback : callbacks()) {
            callback.answerTimeout();
        }
        // an answer on its way is judged when the server's answer comes
        if (mSelectedAnswer == null || mCorrectAnswer != null) {
            resolveQuestion();
        }
    }

    /**
     * Judges the player's answer: none, or not the right one, is a wrong answer; a wrong answer after the extra
     * lives of the game are used up puts the player out. Then the right answer is shown.
     */
    private void resolveQuestion() {
        mQuestionResolved = true;
        // A player already out is not counted again but still sees the right answer.
        if (mPlayerUsedMaxNumOfExtraLives < 1) {
            boolean wrong = mSelectedAnswer == null || (mCorrectAnswer != null && !mSelectedAnswer.equals(mCorrectAnswer));
            if (wrong) {
                mPlayerWrongAnswersTemp++;
                // With MAX 1: the first wrong answer can still be redeemed with an extra life; a
                // wrong answer after one was used puts the player out.
                if (mUsedExtraLives >= MAX_EXTRA_LIVES_PER_GAME) {
                    mPlayerUsedMaxNumOfExtraLives = 1;
                }
            }
        }
        for (GameCallback callback : callbacks()) {
            callback.answerResult(mCorrectAnswer);
        }
    }

    private void completeGame() {
        for (GameCallback callback : callbacks()) {
            callback.onGameCompleted();
        }
    }

    private List<GameCallback> callbacks() {
        // A copy, so callbacks may add or remove themselves while being notified.
        return new ArrayList<>(mCallbacks);
    }

    /** Plays the game's background music, looping. */
    public void startPlayer() {
        // One player at a time; a call while one exists does nothing.
        if (mCurrentGame == null || TextUtils.isEmpty(mCurrentGame.getBackgroundAudio()) || mPlayer != null) {
            return;
        }
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            mPlayer.setDataSource(mCurrentGame.getBackgroundAudio());
            mPlayer.setLooping(true);
            mPlayer.setOnPreparedListener(mediaPlayer -> {
                // Volume is read on prepare, since muting or ducking may have changed it while
                // preparing.
                float volume = mMuted ? 0f : mVolume;
                mediaPlayer.setVolume(volume, volume);
                mediaPlayer.start();
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "startPlayer: ", e);
            // Releases the half-built player so a later startPlayer can try again.
            stopPlayer();
        }
    }

    public void stopPlayer() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            // Release runs even when stop throws for a player not yet prepared.
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void mutePlayer() {
        mMuted = true;
        changeVolume(0f);
    }

    public void unmutePlayer() {
        mMuted = false;
        changeVolume(1f);
    }

    /** Lowers the background music while a clip of the show plays, and brings it back after. */
    private void duckBackground(boolean duck) {
        // While muted the volume stays 0; ducking never raises it.
        if (!mMuted) {
            changeVolume(duck ? DUCKED_VOLUME : 1f);
        }
    }

    private void changeVolume(float target) {
        if (mPlayer == null) {
            // With no player the target is only stored, and startPlayer applies it once prepared.
            mVolume = target;
            return;
        }
        // mVolume follows the eased value, so a change started mid-fade begins from where the last
        // one got.
        new ChangeVolumeWithEasing(mPlayer, value -> mVolume = value).execute(target, mVolume);
    }
}
