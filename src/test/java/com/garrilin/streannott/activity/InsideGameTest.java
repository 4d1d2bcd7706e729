/*
 * Robolectric tests that drive the Inside Game screens against a game server built from
 * InsideGameStandIn.DATA_FILE, a Streann server from ScreensTestSupport and a chat fixture. setUp
 * opens all three, puts the game server's address in RetrofitManager's game URL property, signs
 * in, accepts the game's terms and binds a real GameService for the screens. tearDown undoes this
 * in reverse order. openMain is the common entry to the main screen. The play tests build
 * InsideGamePlayActivity from the intent that screen started, and answer and holder step the main
 * looper until a question shows. Results that depend on server replies are awaited through
 * ScreensTestSupport.waitFor.
 */
package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.background.retrofit.RetrofitManager;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.inside_game.GameService;
import com.garrilin.streannott.inside_game.view.CashOutActivity;
import com.garrilin.streannott.inside_game.view.InsideGameMainActivity;
import com.garrilin.streannott.inside_game.view.InsideGamePlayActivity;
import com.garrilin.streannott.inside_game.view.WinnerDialogFragment;
import com.garrilin.streannott.inside_game.view.WonPrizesDialogFragment;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.zalvomex.insidechat.ChatFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

import stubs.servers.insidegame.InsideGameStandIn;
import stubs.servers.streann.StreannServerStandIn;

/** Inside Game's next game, leaderboards, prizes, lives, playing a game, cash-out and its push. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class InsideGameTest {

    /**
     * Each of these three is opened in setUp and closed in tearDown, so every test starts with
     * fresh servers.
     */
    private StreannServerStandIn server;
    private ChatFixture chat;
    private InsideGameStandIn game;

    @Before
    public void setUp() throws Exception {
        server = ScreensTestSupport.startServer();
        chat = new ChatFixture();
        game = new InsideGameStandIn(0, InsideGameStandIn.DATA_FILE);
        // Set before any screen is built so the game calls of this test reach its own game server;
        // tearDown clears it so later test classes do not inherit the address.
        System.setProperty(RetrofitManager.INSIDE_GAME_URL_PROPERTY, game.baseUrl());
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        SharedPreferencesHelper.setInsideGameTermsOfUseAccepted(true);
        // else each frame of the answer countdown's animation moves the clock on, and one idle runs the answer time out
        ShadowView.setUseRealViewAnimations(true);
        // the device runs the game service the screens bind to
        GameService service = Robolectric.buildService(GameService.class).create().get();
        // Robolectric's shadow hands this created service's binder to any bindService call for the
        // GameService component, so the screens connect to a running service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GameService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // Restores Robolectric's default so other test classes are not affected by the real
        // animations switched on in setUp.
        ShadowView.setUseRealViewAnimations(false);
        System.clearProperty(RetrofitManager.INSIDE_GAME_URL_PROPERTY);
        // Closed in the reverse order of opening.
        game.close();
        chat.close();
        server.close();
    }

    /**
     * Waits until the play button shows, then checks that the stored game token is one the chat
     * server issued. It then waits for "Extra lives: 1", so every caller starts with exactly one
     * extra life on record.
     */
    private InsideGameMainActivity openMain() throws Exception {
        InsideGameMainActivity main = Robolectric.buildActivity(InsideGameMainActivity.class).setup().get();
        // signed in to the chat server, the game and the lives are asked for again with the game token
        ScreensTestSupport.waitFor(() -> main.findViewById(R.id.ig_main_play).getVisibility() == View.VISIBLE);
        assertTrue(chat.server.issuedTokens().contains(SharedPreferencesHelper.getInsideGameToken().getAccessToken()));
        ScreensTestSupport.waitFor(() -> text(main, R.id.ig_main_lives).equals("Extra lives: 1"));
        return main;
    }

    /**
     * Returns "" for a view that is not there, so waitFor conditions keep polling instead of
     * throwing a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void theNextGameLivesLeaderboardsAndWonPrizes() throws Exception {
        InsideGameMainActivity main = openMain();
        // Only the prefix is checked, because the next game's time follows the label.
        assertTrue(text(main, R.id.ig_main_status).startsWith("Next game: "));
        assertEquals("Today's prize: $25.00", text(main, R.id.ig_main_prize));
        // this week: Omar's prize of 60 days ago does not count
        ScreensTestSupport.waitFor(() -> text(main, R.id.ig_lb_first_prize).equals("$5.00"));
        // Switching to all time changes the first place from the weekly $5.00 to Omar with $35.00,
        // the sum that includes the older prize.
        main.findViewById(R.id.ig_main_all_time).performClick();
        ScreensTestSupport.waitFor(() -> text(main, R.id.ig_lb_first_name).equals("1.Omar"));
        assertEquals("$35.00", text(main, R.id.ig_lb_first_prize));

        main.findViewById(R.id.ig_main_prizes).performClick();
        // The dialog is added asynchronously, so its presence is awaited before its list is read.
        ScreensTestSupport.waitFor(() -> main.getFragmentManager().findFragmentByTag(WonPrizesDialogFragment.TAG) != null);
        RecyclerView prizes = main.getFragmentManager().findFragmentByTag(WonPrizesDialogFragment.TAG).getView().findViewById(R.id.prizes_rv);
        assertEquals(1, prizes.getAdapter().getItemCount());
        // The adapter can report its item before the row is laid out, so the holder itself is
        // awaited.
        ScreensTestSupport.waitFor(() -> prizes.findViewHolderForAdapterPosition(0) != null);
        assertEquals("$5.00", ((TextView) prizes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_prize_name)).getText().toString());

        // more lives: the packs on sale; Google Pay answers unpaid, so no life is added
        main.findViewById(R.id.ig_main_get_lives).performClick();
        ScreensTestSupport.waitFor(() -> text(main, R.id.buyLiveBtn2Text).equals("$2.49"));
        main.findViewById(R.id.buy_three_lifes_wrapper).performClick();
        // One second of looper time lets any posted purchase result run before the lives count is
        // checked as unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Extra lives: 1", text(main, R.id.ig_main_lives));
    }

    @Test
    public void aWrongAnswerTakesTheExtraLife() throws Exception {
        openMain().findViewById(R.id.ig_main_play).performClick();
        // Robolectric records a started activity but does not create it, so the play screen is
        // built from the intent that the main screen's click started.
        InsideGamePlayActivity play = Robolectric.buildActivity(InsideGamePlayActivity.class, ScreensTestSupport.nextStarted())
                .setup().get();
        ScreensTestSupport.waitFor(() -> text(play, R.id.ig_today_prize_tv).equals("Today's prize: $25.00"));

        answer(play, "Capital of France?", 1);  // "Rome": wrong
        // With real view animations on, the countdown follows looper time, so ten seconds runs the
        // answer time out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));  // the answer time is up
        ScreensTestSupport.waitFor(() -> play.findViewById(R.id.use_life_buy_life_wrapper).getVisibility() == View.VISIBLE);
        // Spending the life hides the eliminated panel and brings the extra-lives counter from 1
        // down to 0.
        play.findViewById(R.id.use_life_buy_life_wrapper).performClick();
        ScreensTestSupport.waitFor(() -> play.findViewById(R.id.eliminated_wrapper).getVisibility() == View.GONE);
        assertEquals("0", text(play, R.id.ig_total_extra_lives_label));
    }

    @Test
    public void rightAnswersWinThePrize() throws Exception {
        openMain().findViewById(R.id.ig_main_play).performClick();
        InsideGamePlayActivity play = Robolectric.buildActivity(InsideGamePlayActivity.class, ScreensTestSupport.nextStarted())
                .setup().get();
        answer(play, "Capital of France?", 0);  // "Paris"
        answer(play, "Largest ocean?", 1);  // "Pacific"
        // Fifteen seconds of looper time carries the show past its last question, so the result
        // can arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));  // the show ends
        // the server judged both answers right: the winner takes the game's whole prize
        ScreensTestSupport.waitFor(() -> play.getFragmentManager().findFragmentByTag(WinnerDialogFragment.TAG) != null);
        View winner = play.getFragmentManager().findFragmentByTag(WinnerDialogFragment.TAG).getView();
        assertEquals("$25.00", ((TextView) winner.findViewById(R.id.winnerPrize)).getText().toString());
    }

    /** Lets the show run to the question, then picks an answer. */
    private static void answer(InsideGamePlayActivity play, String question, int position) {
        // Polls in 200 ms steps, up to 3500 steps or 700 seconds of looper time. If the question
        // never shows, the holder call below returns null and the test fails with a
        // NullPointerException.
        for (int i = 0; i < 3500 && holder(play, question, position) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        holder(play, question, position).itemView.findViewById(R.id.text).performClick();
    }

    private static RecyclerView.ViewHolder holder(InsideGamePlayActivity play, String text, int position) {
        // The question screen is looked up by the tag "EventListFragment".
        android.app.Fragment question = play.getFragmentManager().findFragmentByTag("EventListFragment");
        View view = question == null ? null : question.getView();
        // A holder is returned only when the fragment has a view whose question text matches
        // exactly; even then the holder at that position can be null until the list is laid out.
        return view == null || !((TextView) view.findViewById(R.id.ig_question)).getText().toString().equals(text) ? null
                : ((RecyclerView) view.findViewById(R.id.ig_answers_list)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void cashOutPaysTheGameBalanceToTheNamedPayPalAccount() throws Exception {
        CashOutActivity cashOut = Robolectric.buildActivity(CashOutActivity.class).setup().get();
        // The screen shows the game balance of $12.50 once the server has replied.
        ScreensTestSupport.waitFor(() -> text(cashOut, R.id.cash_out_amount).equals("$12.50"));
        EditText email = cashOut.findViewById(R.id.cash_out_email);
        email.setText("vera-at-example.com");
        cashOut.findViewById(R.id.cash_out_submit).performClick();
        // An address without "@" is refused on the field itself with the string
        // is_not_valid_email.
        assertEquals(cashOut.getString(R.string.is_not_valid_email), email.getError().toString());

        email.setText("vera@example.com");
        cashOut.findViewById(R.id.cash_out_submit).performClick();
        // Paying out is shown by the stored user's game balance reaching zero.
        ScreensTestSupport.waitFor(() -> ScreensTestSupport.storedUser(user -> user.getBalanceInsideGame() == 0));
        // the server's record: the PayPal account named, the game balance paid out
        RetrofitTasks.getOnlyUser(true);
        ScreensTestSupport.waitFor(() -> ScreensTestSupport.storedUser(user -> "vera@example.com".equals(user.getPaypalEmail())));
        // The delta of 0 makes the floating-point comparison exact.
        assertEquals(0, SharedPreferencesHelper.getUser().getBalanceInsideGame(), 0);
    }

    @Test
    public void pushCode18OpensTheGame() throws Exception {
        // A push with code "18" given to the splash screen must lead straight to the game's main
        // screen.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashscreenActivity.class).putExtra("code", "18");
        Robolectric.buildActivity(SplashscreenActivity.class, push).create();
        assertEquals(InsideGameMainActivity.class.getName(), ScreensTestSupport.nextStarted().getComponent().getClassName());
    }
}
