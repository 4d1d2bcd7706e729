/*
 * Runs the screen where a player watches a live quiz game and answers its questions, driven by
 * callbacks from a bound game service and an answer list fragment. Once the service binds, the
 * activity starts playback, joins the game on the server, shows the prize and background, and
 * refreshes the player count. Each question event replaces the answer fragment, starts a countdown
 * and advances a question counter. A wrong answer opens an eliminated overlay, which offers to
 * spend a stored extra life or buy more. When the game completes, the server decides between a
 * winner dialog and the leaderboard.
 */
package com.garrilin.streannott.inside_game.view;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zalvomex.insidechat.util.BaseUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.WebViewActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.elements.CountDownAnimation;
import com.garrilin.streannott.inside_game.GameService;
import com.garrilin.streannott.inside_game.InsideGamePlayer;
import com.garrilin.streannott.inside_game.model.Answer;
import com.garrilin.streannott.inside_game.model.Event;
import com.garrilin.streannott.inside_game.model.ExtraLive;
import com.garrilin.streannott.inside_game.model.ExtraLives;
import com.garrilin.streannott.inside_game.model.Game;
import com.garrilin.streannott.inside_game.model.GameStats;
import com.garrilin.streannott.inside_game.model.Winner;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InsideGamePlayActivity extends InsideGameBaseActivity
        implements EventListFragment.EventClickedListener, CountDownAnimation.CountDownListener,
        View.OnClickListener, WinnerDialogFragment.OnFragmentInteractionListener {

    private static final String TAG = InsideGamePlayActivity.class.getSimpleName();
    /**
     * Start count given to the answer countdown each time a question appears.
     */
    private static final int ANSWER_TIME = 10;

    private InsideGamePlayer mInsideGamePlayer;
    private CountDownAnimation mCountDownAnimation;
    private EventListFragment mEventListFragment;

    private TextView mTvSubtitle;
    
    private ImageView mIvMute;

    /**
     * Total set by questionsCount; onDestroy compares it with mCurrentQuestion to tell whether the
     * game was left early.
     */
    private int mQuestionCount = 0;
    /**
     * Number of the most recently shown question, starting at 1; showQuestion increments it before
     * it is displayed.
     */
    private int mCurrentQuestion = 0;

    private Answer mSelectedAnswer;
    /**
     * Set when the eliminated overlay has been shown. It is passed to each new answer fragment,
     * and useExtraLive clears it after hiding the overlay.
     */
    private boolean mEliminatedShown = false;
    /**
     * Extra life packs offered by the current game, cached on binding. Entries 0 and 1 fill the
     * two buy buttons.
     */
    private List<ExtraLives> mGameExtraLives;
    private View mGooglePayButton;
    /**
     * Game id remembered by sendGameJoinedRequest and later sent with useExtraLive, so the join
     * must happen first.
     */
    private String mGameId;

    /**
     * Runs the delayed player-count fetch; onPause and onDestroy remove all its pending callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * True between onPause and onResume. It also becomes true once the winner dialog is shown. It
     * holds back checkWinner and changes how a winner response is handled.
     */
    private boolean isPaused = false;
    private TextView tv;
    /**
     * Set in onServiceBinded and read by gamePrize, which expects it to be non-null.
     */
    private String prizeType;
    private String prizeMessage;
    private LinearLayout mBuyOneLifeWrapper;
    private LinearLayout mBuyThreeLifesWrapper;
    private TextView mBuyLiveLabel;
    private boolean isPlayerMuted = false;
    private TextView buyLiveBtn1Text;
    private TextView buyLiveBtn2Text;
    private ImageView buyLiveBtn1Image;
    private ImageView buyLiveBtn2Image;
    private int totalPrice = 0;
    /**
     * Chooses which branch setupUseExtraLiveOption takes. It is set at the end of a non-eliminated
     * pass and cleared when a life is added or used.
     */
    private boolean isUserEliminated = false;
    /**
     * Holds the user-image subscription. It is disposed in onPause and recreated in onResume,
     * because a disposed CompositeDisposable immediately disposes anything added to it later.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Kept in a field because Picasso holds Target instances only weakly, so an anonymous target
     * could be collected before the image arrives.
     */
    private Target mBackgroundTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_game_play);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposing here cancels an unfinished user lookup. onResume replaces the container so
        // later subscriptions are not disposed on arrival.
        mCompositeDisposable.dispose();
        isPaused = true;
        mInsideGamePlayer.onPause();
        // The countdown and any pending player-count fetch are dropped, so a paused screen does no
        // more work on its own.
        cancelCountDownAnimation();
        mGameService.stopPlayer();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        if(mCompositeDisposable.isDisposed()){
            mCompositeDisposable = new CompositeDisposable();
        }
        super.onResume();
        mInsideGamePlayer.onResume();
        isPaused = false;
    }

    @Override
    protected void onDestroy() {
        // The counter only reaches the total when the last question has been shown; otherwise the
        // server is told the player left this game.
        if(mCurrentQuestion != mQuestionCount){
            sendGameLeftRequest(mGameService.getCurrentGame().getId());
        }
        mInsideGamePlayer.destroy();
        mGameService.stopPlayer();
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mCompositeDisposable.dispose();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the confirm dialog decides.
        showExitDialog();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive fullscreen flags are re-applied whenever focus comes back, for example after a
        // dialog closes, so the system bars hide again.
        if(hasFocus){
            getWindow().getDecorView().setSystemUiVisibility(
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        }
    }

    private void init() {
        mInsideGamePlayer = findViewById(R.id.inside_game_player);
        mTvSubtitle = findViewById(R.id.ig_subtitle);
        tv = findViewById(R.id.ig_today_prize_tv);
        mIvMute = findViewById(R.id.ig_mute);

        mGooglePayButton = findViewById(R.id.googlepay_button);
        // Starts a payment for totalPrice with a life count of 0, but only when the stored
        // reseller has a merchant id. Otherwise an indefinite snackbar explains why, and its Ok
        // action only dismisses it.
        mGooglePayButton.setOnClickListener(view -> {
            if(SharedPreferencesHelper.getFullReseller().getMerchantId() != null) {
                requestPayment(totalPrice, 0, InsideGamePlayActivity.this);
            } else {
                Snackbar.make(view, getResources().getString(R.string.reseller_merchant_id_not_available), Snackbar.LENGTH_INDEFINITE)
                        .setAction("Ok", view1 -> {

                        })
                        .show();
            }
        });

        // The spinner stays up until the first video, audio or question event hides it.
        showProgressBar();
        setUserImage();
        findViewById(R.id.btn_back).setOnClickListener(this);
        mIvMute.setOnClickListener(this);
        updateUILives();
    }


    private void setUserImage() {

        // Loads the stored user off the main thread. With no user, or on a lookup error, the
        // activity finishes, because the screen needs a signed-in player.
        mCompositeDisposable.add(UserDatabaseProvider.provideUserDataSource()
                .getUserAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    finish();
                })

                .subscribe(userDTO -> {
            if(userDTO == null){
                finish();
            } else {

                CircleImageView imageView = findViewById(R.id.ig_user_icon);
                // A text drawable made from the username shows at once. It serves as the fallback
                // when there is no image URL, and it stays if the remote load fails.
                imageView.setImageDrawable(BaseUtils.createTextDrawable(userDTO.getUsername()));

                if (!TextUtils.isEmpty(userDTO.getImage())) {
                    Picasso.get().load(userDTO.getImage())
                            .into(imageView);
                }
            }
        }));

    }

    private void setPrize(double priceInCents) {
        // The cent amount is divided by 100 and shown with two decimals in the default locale. For
        // example, 12345 becomes 123.45 where the decimal mark is a point.
        String prize = String.format("%.2f", (priceInCents / 100));
        tv.setText(getString(R.string.today_prize, prize));
    }

    private void setPrizeMessage(String prizeMessage) {
        tv.setText(prizeMessage);
    }

    private void showQuestionDialog(Event event) {
        // A fresh fragment replaces the previous question each time. It is told whether the
        // eliminated overlay has already appeared.
        mEventListFragment = EventListFragment.newInstance(event, false, mEliminatedShown);
        checkBackgroundAudio();
        getFragmentManager().beginTransaction()
                .replace(R.id.ig_container, mEventListFragment, "EventListFragment")
                .commit();

        // The answer countdown runs only while the player has not used an extra life in this game.
        if(mGameService.getPlayerUsedmaxNumOfExtraLives() < 1) {
            initCountDownAnimation();
        }
    }

    private void hideQuestionDialog() {
        // Null until the first question arrives, so hiding before that does nothing.
        if (mEventListFragment != null) {
            getFragmentManager().beginTransaction()
                    .remove(mEventListFragment)
                    .commit();
        }
    }

    private void hideQuestionCounter() {
        TextView textView = findViewById(R.id.ig_question_count);
        if (textView.getVisibility() != View.GONE) {
            textView.setVisibility(View.GONE);
        }
    }

    private void setQuestionCounter(int count) {
        // Stores the number it is given, so the displayed counter and mCurrentQuestion always
        // match.
        mCurrentQuestion = count;
        TextView textView = findViewById(R.id.ig_question_count);
        textView.setText(getString(R.string.question_counter, mCurrentQuestion, mQuestionCount));
        if (textView.getVisibility() != View.VISIBLE) {
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void showProgressBar() {
        findViewById(R.id.ig_progress).setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        // INVISIBLE keeps the spinner's space in the layout, and isProgressBarVisible then reports
        // false.
        findViewById(R.id.ig_progress).setVisibility(View.INVISIBLE);
    }

    private boolean isProgressBarVisible() {
        return findViewById(R.id.ig_progress).getVisibility() == View.VISIBLE;
    }

    private void sendGameJoinedRequest(final String gameId){
        // Saved before the call so useExtraLive has the id even if the join response fails or is
        // still pending.
        mGameId = gameId;
        AppController.getInstance()
                .getInsideGameApiInterface()
                .joinGame(SharedPreferencesHelper.getInsideGameAccessToken(), gameId)
                .enqueue(new Callback<GameStats>() {
                    @Override
                    public void onResponse(Call<GameStats> call, Response<GameStats> response) {
                        Log.d(TAG, "onResponse: " + gameId);
                        Log.d(TAG, "onResponse: " + call.request().url());
                        GameStats gameStats = response.body();
                        // Only a successful response with a body updates the player count;
                        // failures are ignored and the count keeps its last value.
                        if (response.isSuccessful()) {
                            if (gameStats != null) {
                                updateGameStats(gameStats);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GameStats> call, Throwable t) {

                    }
                });
    }

    private void sendGameLeftRequest(String gameId){
        // Fire-and-forget: the result and any failure are ignored, since the activity is being
        // destroyed when this runs.
        AppController.getInstance()
                .getInsideGameApiInterface()
                .leftGame(SharedPreferencesHelper.getInsideGameAccessToken(), gameId)
                .enqueue(new Callback<GameStats>() {
                    @Override
                    public void onResponse(Call<GameStats> call, Response<GameStats> response) {

                    }

                    @Override
                    public void onFailure(Call<GameStats> call, Throwable t) {

                    }
                });
    }

    private void showExitDialog() {
        // All dialog texts come from the language the user selected, not the device locale.
        Helper.showAreYouSureDialog(
                this,
                LocaleHelper.getStringWithLocaleById(R.string.app_name, SharedPreferencesHelper.getSelectedLanguage(), this),
                LocaleHelper.getStringWithLocaleById(R.string.are_you_sure_exit_text, SharedPreferencesHelper.getSelectedLanguage(), this),
                LocaleHelper.getStringWithLocaleById(R.string.cancel, SharedPreferencesHelper.getSelectedLanguage(), this),
                LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), this))
                .getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            startActivity(new Intent(this, InsideGameMainActivity.class));
            finish();
        });
    }

    private void initCountDownAnimation() {
        TextView textView = findViewById(R.id.ig_questions_tv);
        textView.setVisibility(View.VISIBLE);
        // A new CountDownAnimation is created per question and bound to the countdown text, which
        // is made visible first. onCountDownEnd hides it again.
        mCountDownAnimation = new CountDownAnimation(textView, ANSWER_TIME);
        mCountDownAnimation.setCountDownListener(this);
        startCountDownAnimation();
    }

    private void startCountDownAnimation() {
        ScaleAnimation fade_in = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0.0f);
        // false lets the scale and fade each keep their own interpolator. Every tick grows the
        // number from half to one and a half times its size, centred, while it fades out.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fade_in);
        animation.addAnimation(fadeOut);
        mCountDownAnimation.setAnimation(animation);
        mCountDownAnimation.setStartCount(ANSWER_TIME);
        mCountDownAnimation.start();
    }

    private void cancelCountDownAnimation() {
        // Null before the first question, so pausing early does nothing here.
        if (mCountDownAnimation != null) {
            mCountDownAnimation.cancel();
        }
    }

    private void updateGameStats(GameStats gameStats) {
        // Formats the in-game user count by walking its digits from right to left. A comma goes to
        // the right of each digit whose index from the left is a multiple of 3 and that has at
        // least two digits after it. For example, "1234567" gets commas after indexes 0 and 3,
        // giving "1,234,567".
        TextView textView = findViewById(R.id.ig_insiders_tv);
        String strCnt = String.valueOf(gameStats.getInGameUsers());
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = strCnt.length() - 1; i > -1; i--) {
            if (strCnt.length() > i + 2 && i % 3 == 0) {
                stringBuilder.insert(0, ",");
            }
            String c = strCnt.substring(i, i + 1);
            stringBuilder.insert(0, c);
        }
        textView.setText(stringBuilder.toString());
    }

    private void addBackgroundImage(String imageUrl) {
        // With an empty or null URL the bundled default background is used; a remote image
        // replaces it only when its bitmap loads.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.get().load(imageUrl)
                    .into(mBackgroundTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            findViewById(R.id.ig_play_wrapper)
                                    .setBackground(new BitmapDrawable(getResources(), bitmap));
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
        } else {
            findViewById(R.id.ig_play_wrapper)
                    .setBackground(ContextCompat.getDrawable(this, R.drawable.inside_game_background));
        }
    }

    private void checkBackgroundAudio() {
        // The mute toggle appears only when the current game has background audio to silence.
        if (!TextUtils.isEmpty(mGameService.getCurrentGame().getBackgroundAudio())) {
            mIvMute.setVisibility(View.VISIBLE);
        } else {
            mIvMute.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCountDownEnd(CountDownAnimation animation) {
        ((TextView) findViewById(R.id.ig_questions_tv)).setVisibility(View.INVISIBLE);
    }

    @Override
    public void prepareVideo(Event event) {
        // Only preloads the media URL; playback starts with the matching play callback.
        mInsideGamePlayer.prepareVideo(event.getUrl());
    }

    @Override
    public void playVideo(Event event) {
        if (isProgressBarVisible()) {
            hideProgressBar();
        }
        // The mute toggle is hidden while a video plays and brought back by stopVideo.
        mIvMute.setVisibility(View.GONE);
        mInsideGamePlayer.playVideo();

        // Subtitles appear only for events of type "media" that carry text.
        if (!TextUtils.isEmpty(event.getText()) && event.getType().equals("media")) {
            mTvSubtitle.setText(event.getText());
            mTvSubtitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopVideo() {
        mInsideGamePlayer.stopVideo();
        // Clearing the text keeps a stale subtitle from reappearing when the view is shown for the
        // next media event.
        mTvSubtitle.setText("");
        mTvSubtitle.setVisibility(View.GONE);
        mIvMute.setVisibility(View.VISIBLE);
    }

    @Override
    public void prepareAudio(Event event) {
        mInsideGamePlayer.prepareAudio(event.getUrl());
    }

    @Override
    public void playAudio(Event event) {
        if (isProgressBarVisible()) {
            hideProgressBar();
        }
        mInsideGamePlayer.playAudio();
        if (!TextUtils.isEmpty(event.getText()) && event.getType().equals("media")) {
            mTvSubtitle.setText(event.getText());
            mTvSubtitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopAudio() {
        mInsideGamePlayer.stopAudio();
        // Unlike stopVideo, the subtitle view stays visible here, only emptied.
        mTvSubtitle.setText("");
    }

    @Override
    public void showQuestion(Event event) {
        if (isProgressBarVisible()) {
            hideProgressBar();
        }
        showQuestionDialog(event);
        // Pre-increment makes the first question number 1. The same value is stored back and
        // displayed.
        setQuestionCounter(++mCurrentQuestion);
    }

    @Override
    public void hideQuestion() {
        hideQuestionDialog();
        // Any eliminated overlay is closed along with the question, so it never outlives its
        // question.
        hideEliminatedDialog();
        hideQuestionCounter();
    }

    @Override
    public void onGameCompleted() {
        // Polls every second starting now. The winner is checked, and the timer stopped, only on
        // the first tick that finds the activity resumed, so a game finished in the background is
        // resolved after returning.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (!isPaused) {
                        timer.cancel();
                        checkWinner();
                    }
                });
            }
        }, 0, 1000);

    }

    private void checkWinner() {
        AppController.getInstance()
                .getInsideGameApiInterface()
                .getWinner(SharedPreferencesHelper.getInsideGameAccessToken(), SharedPreferencesHelper.getXAuthToken(), mGameService.getCurrentGame().getId(), SharedPreferencesHelper.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Winner>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Winner winner) {
                        // A response that arrives while paused just closes the screen without
                        // showing a result.
                        if (isPaused) {
                            finish();
                        } else if (!winner.isWinner()) {
                            startActivity(LeaderBoardActivity.getIntent(InsideGamePlayActivity.this, mGameService.getCurrentGame().getId()));
                            finish();
                        } else {
                            // Winners get the dialog, and marking the activity paused makes any
                            // later response take the closing path instead of opening a second
                            // dialog.
                            updateUser();
                            WinnerDialogFragment winnerDialogFragment = WinnerDialogFragment.newInstance(winner);
                            winnerDialogFragment.show(getFragmentManager(), WinnerDialogFragment.TAG);
                            isPaused = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On any error the player goes to the leaderboard, as a non-winner would.
                        startActivity(LeaderBoardActivity.getIntent(InsideGamePlayActivity.this, mGameService.getCurrentGame().getId()));
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void gameNotAvailable() {
        // Without an available game the player goes back to the game list.
        startActivity(new Intent(this, InsideGameMainActivity.class));
        finish();
    }

    @Override
    public void gameInProgress() {
        // do nothing
    }

    @Override
    public void onGameAvailable(Game game) {
        // do nothing
    }

    @Override
    public void questionsCount(int questionCount) {
        this.mQuestionCount = questionCount;
        TextView textView = findViewById(R.id.ig_question_count);
        // Updates only the text with the current number; visibility stays with setQuestionCounter
        // and hideQuestionCounter.
        textView.setText(getString(R.string.question_counter, mCurrentQuestion, mQuestionCount));
    }

    @Override
    public void answerTimeout() {
        // Locks the answer buttons once time runs out, provided a question fragment exists.
        if (mGameService != null && mEventListFragment != null) {
            mEventListFragment.setButtonsLocked(true);
        }
    }

    @Override
    public void gamePrize(double prizeInCents) {
        // Expects prizeType to be set already by onServiceBinded. Prize-type games show the amount
        // in cents; any other type shows the stored prize message.
        if (prizeType.equals(Game.PRIZE_TYPE_PRIZE)) {
            setPrize(prizeInCents);
        } else {
            setPrizeMessage(prizeMessage);
        }
    }

    @Override
    public void gameStats(GameStats gameStats) {
        updateGameStats(gameStats);
    }

    @Override
    public void setBackgroundImage(String imageUrl) {
        addBackgroundImage(imageUrl);
    }

    @Override
    public void addedExtraLive(int userExtraLives) {
        // Clearing the flag first makes setupUseExtraLiveOption take its non-eliminated branch, so
        // the use-a-life option can appear again. This relies on mBuyLiveLabel having been set by
        // showEliminatedFrame.
        isUserEliminated = false; 
        updateUILives();
        setupUseExtraLiveOption();
    }

    @Override
    public void answerResult(Answer answerId) {
        if (mEventListFragment != null) {
            // Marks the correct option in the fragment. Any wrong answer counted by the service
            // then brings up the eliminated overlay.
            mEventListFragment.setCorrectAnswer(answerId);
        }
        if (mGameService.getPlayerWrongAnswersTemp() > 0) {
            showEliminatedDialog();
        }
    }

    @Override
    public void onServiceBinded(Service binder) {
        // Only a GameService binding is handled. Without a current game the screen closes, since
        // every later step needs the game.
        if (binder instanceof GameService) {
            if (mGameService.getCurrentGame() != null) {
                mGameService.startPlayer();
                // Extra life packs are cached now so the eliminated overlay can price them without
                // asking the service again.
                mGameExtraLives = mGameService.getCurrentGame().getExtraLives();
                addBackgroundImage(mGameService.getCurrentGame().getPortraitBackgroundImage());
                // The join sets mGameId and updates the player count when it answers. A second
                // count fetch follows five seconds later.
                sendGameJoinedRequest(((GameService) binder).getCurrentGame().getId());
                getGameUsersDelayed();
                Game game = mGameService.getCurrentGame();
                if (game != null) {
                    this.prizeType = game.getWinnerPrizeType();
                    if (prizeType.equals(Game.PRIZE_TYPE_PRIZE)) {
                        setPrize(game.getPrize());
                    } else {
                        this.prizeMessage = game.getPrizeMessage();
                        setPrizeMessage(prizeMessage);
                    }
                    // Applies the game's own text color to the prize line.
                    setPrizeFontColor(game.getPrizeMessageFontColor());
                }
                checkBackgroundAudio();
            } else {
                finish();
            }
        }
    }

    private void getGameUsersDelayed() {
        // One-shot fetch. It is cancelled if the activity pauses or is destroyed before the five
        // seconds pass.
        mHandler.postDelayed(() -> getGameUsers(), 5000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.ig_mute:
                // Toggles playback volume through the service and swaps the icon so it shows the
                // state the player is in.
                if (isPlayerMuted) {
                    mGameService.unmutePlayer();
                    mIvMute.setImageResource(R.drawable.ic_volume_up_white_24dp);
                    isPlayerMuted = false;
                } else {
                    mGameService.mutePlayer();
                    mIvMute.setImageResource(R.drawable.mute);
                    isPlayerMuted = true;
                }
                break;
        }
    }

    private void getGameUsers() {
        // Returns early when the delayed fetch runs after the service or its game is gone.
        if(mGameService == null){
            return;
        }
        if(mGameService.getCurrentGame() == null){
            return;
        }
        AppController.getInstance()
                .getInsideGameApiInterface()
                .getGameUsers(SharedPreferencesHelper.getInsideGameAccessToken(), SharedPreferencesHelper.getXAuthToken(), mGameService.getCurrentGame().getId())
                .enqueue(new Callback<GameStats>() {
                    @Override
                    public void onResponse(Call<GameStats> call, Response<GameStats> response) {
                        GameStats gameStats = response.body();
                        if (response.isSuccessful()) {
                            if (gameStats != null) {
                                updateGameStats(gameStats);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GameStats> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onEventClicked(Event event, Answer selectedAnswer) {
        mSelectedAnswer = selectedAnswer;
        // An answer is sent, with the current question number, only when no extra life has been
        // used and no wrong answer is pending. A pending wrong answer reopens the eliminated
        // overlay. After a life has been used with no wrong answer pending, the click only records
        // the selection.
        if (mGameServiceBound && mGameService != null && (mGameService.getPlayerUsedmaxNumOfExtraLives() < 1) && (mGameService.getPlayerWrongAnswersTemp() == 0)) {
            GameService.answer(event, selectedAnswer, mCurrentQuestion);
        } else if (mGameServiceBound && mGameService != null && (mGameService.getPlayerUsedmaxNumOfExtraLives() < 1 || mGameService.getPlayerWrongAnswersTemp() > 0)) {
            showEliminatedDialog();
        }
    }

    @Override
    public void proceed() {
        // Leaving the winner dialog leads to the leaderboard for this game.
        startActivity(LeaderBoardActivity.getIntent(this, mGameService.getCurrentGame().getId()));
        finish();
    }

    @Override
    public void openWeb(String url) {
        Intent intent = WebViewActivity.createIntent(this, url);
        // The extra tells the web screen it was opened from inside a game.
        intent.putExtra("insideGame", true);
        startActivity(intent);
    }

    private void setPrizeFontColor(String fontColorCode) {
        // Color.parseColor throws for null or unrecognised color strings; any failure keeps the
        // current text color.
        try {
            tv.setTextColor(Color.parseColor(fontColorCode));

        } catch (Exception e) {
        }

    }

    private void updateUILives() {
        ((TextView)findViewById(R.id.ig_total_extra_lives_label)).setText(String.valueOf(SharedPreferencesHelper.getUserExtraLives()));

    }

    private void setupUseExtraLiveOption() {
        // Offering a stored life needs all of the following: at least one life, a question left
        // after the current one, a pending wrong answer, and no life used yet. For example, on
        // question 3 of 5 with 2 lives, one wrong answer and none used, the option is shown; on
        // question 5 of 5 it is not.
        boolean isExtraLiveAvailable = SharedPreferencesHelper.getUserExtraLives() > 0;
        boolean isLastQuestion = mCurrentQuestion >= mQuestionCount;
        boolean isFirstWrongAnswer = mGameService.getPlayerWrongAnswersTemp() > 0;
        boolean userHavePlayedExtraLive = mGameService.getPlayerUsedmaxNumOfExtraLives() == 1;

        // After a non-eliminated pass the flag is set, so the next call shows the eliminated
        // message with no use-a-life option. This holds until addedExtraLive or useExtraLive
        // clears the flag.
        if(isUserEliminated){
            findViewById(R.id.use_life_buy_life_wrapper).setVisibility(View.GONE);
            mBuyLiveLabel.setText(getString(R.string.buy_extra_life_user_eliminated));
            mBuyLiveLabel.requestLayout();
            ((TextView)findViewById(R.id.ig_total_extra_lives)).setText(getResources().getString(R.string.extra_lives) + " "+  SharedPreferencesHelper.getUserExtraLives());

        } else {
            if (isExtraLiveAvailable && !isLastQuestion && isFirstWrongAnswer && !userHavePlayedExtraLive) {
                if(findViewById(R.id.use_life_buy_life_wrapper).getVisibility() != View.VISIBLE){
                    findViewById(R.id.use_life_buy_life_wrapper).setVisibility(View.VISIBLE);
                }

                // The listener is re-set on each qualifying call; pressing it asks the server to
                // spend one stored life.
                findViewById(R.id.use_life_buy_life_wrapper).setOnClickListener(view -> {
                    useExtraLive();
                    view.setPressed(true);
                    view.setSelected(true);
                });

                mBuyLiveLabel.setText(getString(R.string.buy_extra_life_option));
                ((TextView)findViewById(R.id.ig_total_extra_lives)).setText(getResources().getString(R.string.extra_lives) + " "+  SharedPreferencesHelper.getUserExtraLives());

            } else {
                findViewById(R.id.use_life_buy_life_wrapper).setVisibility(View.GONE);
                mBuyLiveLabel.setText(getString(R.string.buy_extra_life));
                mBuyLiveLabel.requestLayout();
            }

            isUserEliminated = true;
        }
    }

    private void showEliminatedFrame() {
        // The buy views are looked up here, so setupUseExtraLiveOption and setupExtraLivesPrices
        // must run after this method.
        mBuyOneLifeWrapper = findViewById(R.id.buy_one_life_wrapper);
        mBuyThreeLifesWrapper = findViewById(R.id.buy_three_lifes_wrapper);
        mBuyLiveLabel = findViewById(R.id.buy_life_label);
        
        findViewById(R.id.eliminated_frame_background).setVisibility(View.VISIBLE);
        // Brought to front so the dimmed background covers the video and the question fragment.
        findViewById(R.id.eliminated_frame_background).bringToFront();
        findViewById(R.id.eliminated_wrapper).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.ig_total_extra_lives)).setText(getResources().getString(R.string.extra_lives) + " "+  SharedPreferencesHelper.getUserExtraLives());

        // The buy buttons are filled and wired only when the game offers extra life packs. Each
        // one buys the pack at the same index in mGameExtraLives, and only when a reseller
        // merchant id exists.
        if (mGameExtraLives != null && !mGameExtraLives.isEmpty()) {

            setupExtraLivesPrices(mGameExtraLives);

            mBuyOneLifeWrapper.setOnClickListener(view -> {
                mBuyOneLifeWrapper.setPressed(true);
                mBuyOneLifeWrapper.setSelected(true);
                if(SharedPreferencesHelper.getFullReseller().getMerchantId() != null) {
                    requestPayment(mGameExtraLives.get(0).getPrice(), mGameExtraLives.get(0).getCount(), InsideGamePlayActivity.this);
                } else {
                    Snackbar.make(view, getResources().getString(R.string.reseller_merchant_id_not_available), Snackbar.LENGTH_INDEFINITE)
                            .setAction("Ok", view1 -> {

                            })
                            .show();
                }
            });

            mBuyThreeLifesWrapper.setOnClickListener(view -> {
                mBuyThreeLifesWrapper.setPressed(true);
                mBuyThreeLifesWrapper.setSelected(true);
                if(SharedPreferencesHelper.getFullReseller().getMerchantId() != null) {
                    requestPayment(mGameExtraLives.get(1).getPrice(), mGameExtraLives.get(1).getCount(), InsideGamePlayActivity.this);
                } else {
                    Snackbar.make(view, getResources().getString(R.string.reseller_merchant_id_not_available), Snackbar.LENGTH_INDEFINITE)
                            .setAction("Ok", view1 -> {

                            })
                            .show();
                }
            });
        }
    }
    
    private void showEliminatedDialog() {
        // The flag only ever moves to true here; useExtraLive is what clears it.
        if (!mEliminatedShown) {
            mEliminatedShown = true;
        }
        showEliminatedFrame();
        // The frame must be shown first, because it assigns mBuyLiveLabel, which the option setup
        // writes to.
        setupUseExtraLiveOption();
    }

    private void setupExtraLivesPrices(List<ExtraLives> extraLives) {
        mBuyOneLifeWrapper.setVisibility(View.VISIBLE);
        mBuyThreeLifesWrapper.setVisibility(View.VISIBLE);

        buyLiveBtn1Image = findViewById(R.id.buyLiveBtn1Image);
        buyLiveBtn1Text = findViewById(R.id.buyLiveBtn1Text);
        buyLiveBtn2Image = findViewById(R.id.buyLiveBtn2Image);
        buyLiveBtn2Text = findViewById(R.id.buyLiveBtn2Text);

        // The icon is picked from the pack's life count, and the price in cents is shown as US
        // dollars with two decimals. For example, 199 becomes "$1.99" whatever the device locale.
        Picasso.get()
                .load( setImage(extraLives.get(0).getCount()))
                .into(buyLiveBtn1Image);
        buyLiveBtn1Text.setText("$" + String.format(Locale.US, "%.2f", (float) extraLives.get(0).getPrice() / 100));

        Picasso.get()
                .load( setImage(extraLives.get(1).getCount()))
                .into(buyLiveBtn2Image);
        buyLiveBtn2Text.setText("$" + String.format(Locale.US, "%.2f", (float) extraLives.get(1).getPrice() / 100));

    }

    private void hideEliminatedDialog() {

        View eliminatedWrapper = findViewById(R.id.eliminated_wrapper);
        if (eliminatedWrapper.getVisibility() == View.VISIBLE) {
            // Hidden with INVISIBLE here, while useExtraLive uses GONE. Both overlay views are
            // only changed when currently visible.
            eliminatedWrapper.setVisibility(View.INVISIBLE);
        }

        if (findViewById(R.id.eliminated_frame_background).getVisibility() == View.VISIBLE) {
            findViewById(R.id.eliminated_frame_background).setVisibility(View.INVISIBLE);
        }
    }

    private void useExtraLive() {
        AppController.getInstance()
                .getInsideGameApiInterface()
                .useExtraLive(SharedPreferencesHelper.getInsideGameAccessToken(), SharedPreferencesHelper.getUserId(), mGameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ExtraLive>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ExtraLive extraLive) {
                        // The server's remaining life count replaces the stored one and refreshes
                        // the label. A null body skips only this update.
                        if(extraLive != null) {
                            SharedPreferencesHelper.setUserExtraLives(extraLive.getInsideGameExtraLives());
                            updateUILives();
                        } 

                        // Clearing the service's wrong-answer count lets onEventClicked send
                        // answers again. Dropping isUserEliminated re-enables the use-a-life
                        // option.
                        mGameService.resetPlayerWrongAnswers();
                        isUserEliminated = false;

                        if (mEliminatedShown) {
                            findViewById(R.id.eliminated_wrapper).setVisibility(View.GONE);
                            findViewById(R.id.eliminated_frame_background).setVisibility(View.GONE);
                            mEliminatedShown = false;
                        }

                        // The current question fragment also forgets the wrong pick, so the player
                        // can answer again.
                        mEventListFragment.resetWrongAnswer();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private int setImage(int life) {
        // Maps a pack's life count from 1 to 9 to its icon drawable; any other count gets -1.
        switch (life) {
            case 1:
                return R.drawable.extralife1;
            case 2:
                return R.drawable.extralife2;
            case 3:
                return R.drawable.extralife3;
            case 4:
                return R.drawable.extralife4;
            case 5:
                return R.drawable.extralife5;
            case 6:
                return R.drawable.extralife6;
            case 7:
                return R.drawable.extralife7;
            case 8:
                return R.drawable.extralife8;
            case 9:
                return R.drawable.extralife9;
        }
        return -1;
    }
}
