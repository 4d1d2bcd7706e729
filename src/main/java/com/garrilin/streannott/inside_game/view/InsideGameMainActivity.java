/*
 * Fills the home screen from callbacks of InsideGameBaseActivity (game available, not available,
 * in progress, completed, prize, background) and from inside-game API calls that read the stored
 * access token and user id each time they run. The current game is cached in mGame, which
 * gamePrize reads to choose between the prize message and a money amount. Every request goes into
 * one CompositeDisposable: onPause disposes it and onResume replaces it, so results arriving while
 * paused are dropped. Extra lives are stored through SharedPreferencesHelper, and the label is
 * always drawn from that store.
 */
package com.garrilin.streannott.inside_game.view;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.WebViewActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.inside_game.LeaderboardType;
import com.garrilin.streannott.inside_game.model.Answer;
import com.garrilin.streannott.inside_game.model.Event;
import com.garrilin.streannott.inside_game.model.Game;
import com.garrilin.streannott.inside_game.model.GameStats;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Home of the inside game: the next game (when it starts, its prize) with the way into it, the player's extra
 * lives (and buying more), won prizes, cash out, and the weekly and all-time leaderboards. The show itself plays
 * in {@link InsideGamePlayActivity}; this screen only follows whether there is a game.
 */
public class InsideGameMainActivity extends InsideGameBaseActivity
        implements View.OnClickListener, WonPrizesDialogFragment.OnFragmentInteractionListener {

    private static final String TAG = InsideGameMainActivity.class.getSimpleName();

    private TextView mStatusTv;
    private TextView mPrizeTv;
    private TextView mLivesTv;
    private View mPlayButton;
    /**
     * Null while no game is known; set by onGameAvailable and cleared by gameNotAvailable.
     */
    private Game mGame;
    /**
     * A disposed CompositeDisposable disposes anything added to it straight away, which is why
     * onResume swaps in a new one after onPause.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps the loader reachable
     * until the bitmap arrives.
     */
    private Target mBackgroundTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_game_main);
        init();
    }

    private void init() {
        mStatusTv = findViewById(R.id.ig_main_status);
        mPrizeTv = findViewById(R.id.ig_main_prize);
        mLivesTv = findViewById(R.id.ig_main_lives);
        mPlayButton = findViewById(R.id.ig_main_play);
        // Stays hidden until onGameAvailable reports a game.
        mPlayButton.setVisibility(View.GONE);

        mPlayButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.ig_main_get_lives).setOnClickListener(this);
        findViewById(R.id.ig_main_prizes).setOnClickListener(this);
        findViewById(R.id.ig_main_cash_out).setOnClickListener(this);
        findViewById(R.id.ig_main_this_week).setOnClickListener(this);
        findViewById(R.id.ig_main_all_time).setOnClickListener(this);

        // The weekly board is shown first; onInsideGameToken rebuilds it.
        showLeaderBoard(LeaderboardType.THIS_WEEK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without this, the requests below would be disposed the moment they were added.
        if (mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // Shows the stored count at once, then asks the server for the current one, which redraws
        // the label when it arrives.
        updateLives();
        getUserExtraLives();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCompositeDisposable.dispose();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.ig_main_play) {
            startActivity(new Intent(this, InsideGamePlayActivity.class));
        } else if (id == R.id.ig_main_get_lives) {
            // replace keeps at most one overlay in the container, however often the button is
            // tapped.
            getFragmentManager().beginTransaction()
                    .replace(R.id.ig_main_overlay_container, new GetMoreLivesFragment())
                    .commit();
        } else if (id == R.id.ig_main_prizes) {
            showWonPrizes();
        } else if (id == R.id.ig_main_cash_out) {
            startActivity(new Intent(this, CashOutActivity.class));
        } else if (id == R.id.ig_main_this_week) {
            showLeaderBoard(LeaderboardType.THIS_WEEK);
        } else if (id == R.id.ig_main_all_time) {
            showLeaderBoard(LeaderboardType.ALL_TIME);
        }
    }

    @Override
    protected void onInsideGameToken() {
        // Runs the lives request again and rebuilds the weekly board now that the token callback
        // has fired.
        super.onInsideGameToken();
        getUserExtraLives();
        showLeaderBoard(LeaderboardType.THIS_WEEK);
    }

    private void showLeaderBoard(LeaderboardType type) {
        // Each call creates a new fragment. The game id is null here because only the per-game
        // board in LeaderBoardActivity needs one.
        getFragmentManager().beginTransaction()
                .replace(R.id.ig_main_leaderboard_container, LeaderBoardFragment.createInstance(type, null))
                .commit();
    }

    private void showWonPrizes() {
        // The request runs on the io scheduler and shows the dialog on the main thread. A failure
        // is only logged, and pausing before the reply drops it, so then no dialog opens.
        mCompositeDisposable.add(AppController.getInstance().getInsideGameApiInterface()
                .getWonPrizes(SharedPreferencesHelper.getInsideGameAccessToken(), SharedPreferencesHelper.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wins -> WonPrizesDialogFragment.newInstance(wins)
                                .show(getFragmentManager(), WonPrizesDialogFragment.TAG),
                        e -> Log.e(TAG, "showWonPrizes: ", e)));
    }

    private void getUserExtraLives() {
        mCompositeDisposable.add(AppController.getInstance().getInsideGameApiInterface()
                .getUserExtraLives(SharedPreferencesHelper.getInsideGameAccessToken(), SharedPreferencesHelper.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(extraLive -> {
                    // Stored before updateLives, because the label reads the count back from the
                    // store.
                    SharedPreferencesHelper.setUserExtraLives(extraLive.getInsideGameExtraLives());
                    updateLives();
                }, e -> Log.e(TAG, "getUserExtraLives: ", e)));
    }

    private void updateLives() {
        mLivesTv.setText(getString(R.string.extra_lives) + " " + SharedPreferencesHelper.getUserExtraLives());
    }

    @Override
    public void onServiceBinded(Service service) {
    }

    @Override
    public void onGameAvailable(Game game) {
        // Pattern "dd MMM HH:mm" gives a two-digit day, a short month name and 24-hour time.
        mStatusTv.setText(getString(R.string.ig_next_game,
                DateFormat.format("dd MMM HH:mm", game.getStartTime()).toString()));
        mGame = game;
        mPlayButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void gameNotAvailable() {
        // Clearing mGame also sends a later gamePrize call to its money branch.
        mGame = null;
        mStatusTv.setText(R.string.ig_no_game);
        mPrizeTv.setText("");
        mPlayButton.setVisibility(View.GONE);
    }

    @Override
    public void gameInProgress() {
        // Only the status text changes; mGame and the play button keep their state.
        mStatusTv.setText(R.string.ig_game_in_progress);
    }

    @Override
    public void onGameCompleted() {
        gameNotAvailable();
    }

    @Override
    public void addedExtraLive(int lives) {
        // Redraws from the stored count rather than from the argument.
        updateLives();
    }

    @Override
    public void setBackgroundImage(String background) {
        // A null or empty address keeps the current background.
        if (TextUtils.isEmpty(background)) {
            return;
        }
        // On success the bitmap replaces the wrapper's background; a failure leaves it as it was.
        Picasso.get().load(background).into(mBackgroundTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                findViewById(R.id.ig_main_wrapper).setBackground(new BitmapDrawable(getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }

    @Override
    public void gamePrize(double prize) {
        // Example: with a game of type "prize", or with no game, a prize of 1250 shows "12.50".
        // String.format uses the default locale, so the separator may be a comma.
        if (mGame != null && !Game.PRIZE_TYPE_PRIZE.equals(mGame.getWinnerPrizeType())) {
            mPrizeTv.setText(mGame.getPrizeMessage());
        } else {
            mPrizeTv.setText(getString(R.string.today_prize, String.format("%.2f", prize / 100)));
        }
    }

    // The show plays in InsideGamePlayActivity: nothing of it is shown here.

    @Override
    public void prepareAudio(Event event) {
    }

    @Override
    public void playAudio(Event event) {
    }

    @Override
    public void stopAudio() {
    }

    @Override
    public void prepareVideo(Event event) {
    }

    @Override
    public void playVideo(Event event) {
    }

    @Override
    public void stopVideo() {
    }

    @Override
    public void showQuestion(Event event) {
    }

    @Override
    public void hideQuestion() {
    }

    @Override
    public void answerResult(Answer answer) {
    }

    @Override
    public void answerTimeout() {
    }

    @Override
    public void questionsCount(int rightAnswersCount) {
    }

    @Override
    public void gameStats(GameStats gameStats) {
    }

    @Override
    public void deletePrize(String id) {
        // The reply is ignored and errors are only logged; nothing on screen changes here.
        mCompositeDisposable.add(AppController.getInstance().getInsideGameApiInterface()
                .deleteWonPrize(SharedPreferencesHelper.getInsideGameAccessToken(), id, SharedPreferencesHelper.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wins -> {
                }, e -> Log.e(TAG, "deletePrize: ", e)));
    }

    @Override
    public void openWeb(String url) {
        Intent intent = WebViewActivity.createIntent(this, url);
        // Marks the web page as opened from the inside game.
        intent.putExtra("insideGame", true);
        startActivity(intent);
    }
}
