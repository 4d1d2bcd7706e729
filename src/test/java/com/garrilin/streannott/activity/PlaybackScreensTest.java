/*
 * Drives the app's playback screens end to end under Robolectric: each test reaches a screen the
 * way a viewer would, through the home menu, a settings entry, an alarm, a push or an Android Auto
 * callback, then checks what the shared ExoPlayer or Triton singleton plays and what the local
 * servers recorded. setUp starts the content server, the load balancer and the Triton server on
 * one data file, points the app at them and signs in. tearDown stops both player singletons and
 * closes the servers, so the next test starts with idle players. The navigation helpers return the
 * Intent of the next started screen, and open() checks its target before building that activity.
 */
package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.firebase.messaging.RemoteMessage;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.garrilin.streannott.R;
import com.example.tritonmediaplayer.TritonMediaPlayerSingleton;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.activity.players.TritonHistoryActivity;
import com.garrilin.streannott.alarms.AlarmActivity;
import com.garrilin.streannott.alarms.Day;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.auto.AndroidAuto;
import com.garrilin.streannott.util.FloatingPlayerService;
import com.garrilin.streannott.fcm.GarrilinFirebaseMessagingService;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.reseller.AppSetting;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.services.AdPelrorioService;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.pelrorio.adman.Adman;
import com.tritondigital.player.TritonPlayer;
import com.zalvomex.exo2player.ExoPlayerSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import stubs.servers.AdServerStandIn;
import stubs.servers.LoadBalancerStandIn;
import stubs.servers.TritonStandIn;
import stubs.servers.streann.StreannServerStandIn;

/** Playback from the app's screens, against the server and load balancer stand-ins on the shipped data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class PlaybackScreensTest {

    /**
     * Content server started for each test and closed in tearDown.
     */
    private StreannServerStandIn server;
    /**
     * Serves the media and records each request with its query values, so tests can check the
     * token a stream was asked for.
     */
    private LoadBalancerStandIn loadBalancer;
    /**
     * Serves Triton stations and song histories; its URL reaches TritonPlayer through a system
     * property.
     */
    private TritonStandIn triton;

    /**
     * Every server URL is set before sign-in, so whatever the app requests from then on goes to
     * these servers.
     */
    @Before
    public void setUp() throws Exception {
        // The content server comes first; the load balancer and Triton servers read the same data
        // file, so ids such as radio-rock match across all three.
        server = ScreensTestSupport.startServer();
        loadBalancer = new LoadBalancerStandIn(0, Paths.get(StreannServerStandIn.DEFAULT_DATA_FILE));
        AppController.setLoadbalancerUrl(loadBalancer.baseUrl());
        triton = new TritonStandIn(0, Paths.get(StreannServerStandIn.DEFAULT_DATA_FILE));
        // Set before any Triton player is created in the test, so that player reads this URL.
        System.setProperty(TritonPlayer.SERVER_PROPERTY, triton.baseUrl());
        // Sign-in comes last, once every server URL is in place.
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
    }

    /**
     * Players are stopped before the servers close.
     */
    @After
    public void tearDown() {
        // Stops ExoPlayer and resets it, so the next test's waitPlaying cannot see a stream left
        // from this one.
        exo().stop(true);
        TritonMediaPlayerSingleton.getInstance().release();
        server.close();
        loadBalancer.close();
        triton.close();
        // Cleared so a later test class does not inherit this test's Triton URL.
        System.clearProperty(TritonPlayer.SERVER_PROPERTY);
    }

    /** The radio list (radios-v2) refuses the radio outside the plan and plays the free one; like is kept. */
    @Test
    public void aRadioFromTheRadioScreenPlays() throws Exception {
        // The radio list comes in over the network, so the test waits for both entries before
        // using positions.
        RadioActivity radios = open(fromMenu("radio"), RadioActivity.class);
        ListView list = radios.findViewById(R.id.radio_listview);
        ScreensTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("radio-jazz", ((Radio) list.getAdapter().getItem(1)).getId());

        // Position 1 is the jazz radio outside the plan; the refusal shows as a dialog, and no
        // player screen is started for it.
        list.performItemClick(null, 1, 0);
        ScreensTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Position 0 is the free rock radio, which starts the player screen.
        list.performItemClick(null, 0, 0);
        LivePlayerWithAdsActivity player = open(ScreensTestSupport.nextStarted(), LivePlayerWithAdsActivity.class);
        waitPlaying();
        assertEquals(loadBalancer.baseUrl() + "media/rock.wav", playing());
        // The first request the load balancer logged for radio-rock must carry the signed-in
        // viewer's access token as its token value.
        assertEquals(SharedPreferencesHelper.getAccessToken(), loadBalancer.requests("radio", "radio-rock").get(0).get("token"));

        player.findViewById(R.id.player_like).performClick();
        // The like is confirmed by asking the server again until it reports the first radio as
        // liked, not by reading the button's state.
        ScreensTestSupport.waitFor(() -> AppController.getInstance().getApiInterface()
                .getRadios(SharedPreferencesHelper.getFullAccessToken()).blockingFirst().get(0).getRadio().isLikedByUser());
    }

    /** Rock FM's ad site (501): its Adman ad comes from the ad server stand-in, plays and is counted; the station plays after it. */
    @Test
    public void aRadioWithAnAdSitePlaysItsAudioAd() throws Exception {
        // The ad's media URLs are resolved against the load balancer, which then logs the ad's
        // media request too.
        System.setProperty("streann.loadbalancer.url", loadBalancer.baseUrl()); // the ad's media are on it
        // The ad server is created here, not in setUp, because only this test uses it; the finally
        // block closes it and clears both properties.
        AdServerStandIn ads = new AdServerStandIn(0, Paths.get(AdServerStandIn.DEFAULT_DATA_FILE));
        System.setProperty(Adman.SERVER_PROPERTY, ads.baseUrl());
        try {
            playRockFm();
            // Robolectric only records started services, so the test finds the intent that started
            // AdPelrorioService among all started services.
            Intent play = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                    .filter(i -> i.getComponent() != null && i.getComponent().getClassName().equals(AdPelrorioService.class.getName())).findFirst().get();
            // Builds the service by hand with the recorded intent and runs onStartCommand with
            // flags 0 and start id 1, as the system would.
            Service ad = Robolectric.buildService(AdPelrorioService.class, play).create().startCommand(0, 1).get();
            // The ad server must count exactly one impression for this ad.
            ScreensTestSupport.waitFor(() -> ads.tracked("impression", "voice-rock-fm") == 1); // the ad server counts it
            assertEquals(1, loadBalancer.requests("media", "voice-rock-fm").size()); // its media was read
            // Four seconds of looper time cover the three-second ad with a second to spare.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the media's three seconds
            // Once the ad has ended the service must have called stopSelf, after which the station
            // stream resumes.
            assertTrue(shadowOf(ad).isStoppedBySelf());
            waitPlaying();
            assertEquals(loadBalancer.baseUrl() + "media/rock.wav", playing());
        } finally {
            ads.close();
            System.clearProperty(Adman.SERVER_PROPERTY);
            System.clearProperty("streann.loadbalancer.url");
        }
    }

    /** The Long Night played in Spanish from its page plays that language's stream; a minute of it is in the watch history. */
    @Test
    public void aVodPlayedInSpanishForAMinuteIsInTheWatchHistory() throws Exception {
        // Builds the home screen and plays The Long Night through HomeContentTest's helper with
        // argument 1.
        MainLayoutActivity home = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        open(HomeContentTest.playTheLongNight(home, 1), LivePlayerWithAdsActivity.class);
        waitPlaying();
        assertEquals(loadBalancer.baseUrl() + "media/long-night-es.wav", playing());
        // One minute of main-looper time passes while the stream plays, long enough for the watch
        // history to include it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        WatchHistoryActivity history = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        // The title is searched in the whole view tree of the history screen until it appears.
        ScreensTestSupport.waitFor(() -> HomeContentTest.find(history.getWindow().getDecorView(), "The Long Night") != null);
    }

    /** "Live" in the menu plays a channel or radio the server picks among those the viewer may watch. */
    @Test
    public void liveFromTheMenuPlaysWhatTheServerPicked() throws Exception {
        // The server chooses what Live plays, so the intent is kept and read below rather than
        // assumed.
        Intent intent = fromMenu("live");
        open(intent, LivePlayerWithAdsActivity.class);
        waitPlaying();
        // The from extra decides whether the intent carries a Channel under intentChannel or a
        // Radio under intentRadio.
        boolean channel = LivePlayerWithAdsActivity.FROM_CHANNELS.equals(intent.getStringExtra("from"));
        String id = channel ? ((Channel) intent.getSerializableExtra("intentChannel")).getId()
                : ((Radio) intent.getSerializableExtra("intentRadio")).getId();
        // The id is the failure message, so an unexpected pick shows which item it was.
        assertTrue(id, id.equals("ch-news") || id.equals("radio-rock"));
        // Both load balancer paths, channel and radio, must see the viewer's token.
        assertEquals(SharedPreferencesHelper.getAccessToken(),
                loadBalancer.requests(channel ? "channel" : "radio", id).get(0).get("token"));
    }

    /** A push (code 7) shows the inside ad it names over the stream; push code 10 stops the player. */
    @Test
    public void pushesShowAnInsideAdAndStopThePlayer() throws Exception {
        // Push handling is tested against a stream that is already playing.
        LivePlayerWithAdsActivity player = playRockFm();
        GarrilinFirebaseMessagingService push = Robolectric.setupService(GarrilinFirebaseMessagingService.class);
        // Code 7 with title ad-7 names the inside ad; its result is read from the Campaign log
        // tag, where the ad's image URL is written.
        push.onMessageReceived(new RemoteMessage.Builder("push").addData("code", "7").addData("title", "ad-7").build());
        ScreensTestSupport.waitFor(() -> ShadowLog.getLogsForTag("Campaign").stream()
                .anyMatch(log -> log.msg.contains("image=https://ads.example/flash-offer.png")));

        // Code 10 carries no other data; the player screen must finish and ExoPlayer must drop to
        // idle.
        push.onMessageReceived(new RemoteMessage.Builder("push").addData("code", "10").build());
        ScreensTestSupport.waitFor(player::isFinishing);
        assertEquals(Player.STATE_IDLE, exo().getPlaybackState());
    }

    /** The sleep timer screen (the server's colours) sets the timer; when it fires the player stops. */
    @Test
    public void theSleepTimerStopsThePlayer() throws Exception {
        LivePlayerWithAdsActivity player = playRockFm();
        SleepTimerActivity timer = open(fromSettings("sleep_timer"), SleepTimerActivity.class);
        RecyclerView presets = timer.findViewById(R.id.rv);
        // The presets are a RecyclerView filled after its adapter is set; six laid-out children
        // mean the list is complete.
        ScreensTestSupport.waitFor(() -> presets.getAdapter() != null && presets.getChildCount() == 6);
        // The background colour is one of the server's colours for this screen, so it also shows
        // that the settings came from the server.
        assertEquals(Color.parseColor("#202020"), ((ColorDrawable) timer.findViewById(R.id.sleepTimerContainer).getBackground()).getColor());
        // The sixth preset, index 5, is expected to schedule the timer 15 minutes ahead.
        presets.getChildAt(5).findViewById(R.id.itemTv).performClick();

        AlarmManager alarms = (AlarmManager) timer.getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm also takes the alarm off the shadow's list, which is fine here
        // since it is fired by hand.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Example: a trigger at now plus 900,000 ms gives 900 seconds, which must match 15 * 60 to
        // within 5 seconds of test time.
        assertEquals(15 * 60, (alarm.triggerAtTime - System.currentTimeMillis()) / 1000, 5);
        // Sending the alarm's PendingIntent stands for the alarm going off.
        alarm.operation.send();
        ScreensTestSupport.waitFor(player::isFinishing);
        assertEquals(Player.STATE_IDLE, exo().getPlaybackState());
        // After it fires, the stored sleep timer must be reset to 0.
        assertEquals(0L, SharedPreferencesHelper.getSleepTimer());
    }

    /** Android Auto's browse tree lists the radios; a voice search plays the one it names, if the plan holds it. */
    @Test
    public void androidAutoListsTheRadiosAndPlaysAVoiceSearch() throws Exception {
        // Creating the service builds the media session and the browse tree that Android Auto
        // reads.
        FloatingPlayerService service = Robolectric.setupService(FloatingPlayerService.class);
        // The browse tree fills asynchronously; two entries match the two radios of the radio
        // screen, in the same order.
        ScreensTestSupport.waitFor(() -> AndroidAuto.getMediaItemsPlaylist().size() == 2);
        assertEquals("Jazz Lounge", AndroidAuto.getMediaItemsPlaylist().get(1).getDescription().getTitle().toString());
        // The controller is used only to read the session's playback state.
        MediaControllerCompat car = new MediaControllerCompat(RuntimeEnvironment.getApplication(), service.getSessionToken());

        MediaSessionCompat.Callback voice = sessionCallback(service);
        // Jazz is outside the plan: the session must report an error message and the player must
        // stay idle.
        voice.onPlayFromSearch("jazz", null);
        ScreensTestSupport.waitFor(() -> car.getPlaybackState().getErrorMessage() != null);
        assertEquals(Player.STATE_IDLE, exo().getPlaybackState());
        // Rock is in the plan and must play the same stream as from the radio screen.
        voice.onPlayFromSearch("rock", null);
        waitPlaying();
        assertEquals(loadBalancer.baseUrl() + "media/rock.wav", playing());

        // a screen that plays by itself closes the floating player
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(service.getString(R.string.close_float_action)));
        // The close broadcast is sent through the application, and the service must stop playback
        // in response.
        ScreensTestSupport.waitFor(() -> exo().getPlaybackState() == Player.STATE_IDLE);
    }

    /** The service's session callback, to which the system hands a car's requests (Robolectric's controller doesn't). */
    private static MediaSessionCompat.Callback sessionCallback(FloatingPlayerService service) throws Exception {
        // mediaSession is the service's private session field; a rename makes getDeclaredField
        // throw and the test fail here.
        Field session = FloatingPlayerService.class.getDeclaredField("mediaSession");
        // mImpl holds the session implementation, which keeps the callback registered on it.
        Field impl = MediaSessionCompat.class.getDeclaredField("mImpl");
        // getCallback is declared on the nested MediaSessionImpl interface, so the method is
        // looked up there and invoked on mImpl's value.
        Method callback = Class.forName(MediaSessionCompat.class.getName() + "$MediaSessionImpl").getMethod("getCallback");
        session.setAccessible(true);
        impl.setAccessible(true);
        callback.setAccessible(true);
        // Reads service.mediaSession, then its mImpl, then that implementation's callback.
        return (MediaSessionCompat.Callback) callback.invoke(impl.get(session.get(service)));
    }

    /**
     * The alarm clock (channel-lineup: the plan's stations; the reseller's colours) rings on the chosen day and
     * plays its station, whose song history the player lists.
     */
    @Test
    public void theAlarmPlaysItsStation() throws Exception {
        // The alarm screen is reached through the settings entry tagged alarm.
        AlarmActivity alarm = open(fromSettings("alarm"), AlarmActivity.class);
        // The station label's text colour checks that the reseller's colours were applied.
        assertEquals(Color.parseColor("#F0F0F0"), ((TextView) alarm.findViewById(R.id.station_label)).getCurrentTextColor());
        chooseTheStation(alarm);
        // The progress view is gone once the stations have loaded.
        assertEquals(View.GONE, alarm.findViewById(R.id.screens_global_progress).getVisibility()); // the stations came
        alarm.findViewById(R.id.select_days).performClick();
        RecyclerView days = alarm.findViewById(R.id.days_list);
        // Converts Calendar's DAY_OF_WEEK into a Day and takes its index in Day.getAll(), which is
        // the position of today in the days list.
        int today = Day.getAll().indexOf(Day.mapToDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)));
        // The days list must be laid out before a view holder can be found at a position; without
        // this idle it comes back null.
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks today only, so the alarm can ring only on that weekday.
        days.findViewHolderForAdapterPosition(today).itemView.findViewById(R.id.day_item_wrapper).performClick();
        alarm.onBackPressed();
        ((CompoundButton) alarm.findViewById(R.id.activate_alarm)).setChecked(true);
        // set at the current minute (the screen's default), it rings next at that minute tomorrow
        AlarmManager alarms = (AlarmManager) alarm.getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm leaves the alarm scheduled, so ringAlarm can still take and fire
        // it below.
        long untilItRings = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // Set at the current minute, the next ring is a day away; two minutes of tolerance cover
        // the seconds already passed this minute and the test's own run time.
        assertEquals(AlarmManager.INTERVAL_DAY, untilItRings, 2 * 60 * 1000);

        // Ringing starts the player screen with the chosen station.
        ringAlarm(alarm);
        LivePlayerWithAdsActivity player = open(ScreensTestSupport.nextStarted(), LivePlayerWithAdsActivity.class);
        waitTritonPlaying();
        // The Triton singleton must hold K-Rock's external id.
        assertEquals("KROCKFM", TritonMediaPlayerSingleton.getInstance().getExternalId());
        assertEquals("K-Rock", ((TextView) player.findViewById(R.id.player_programs_title)).getText().toString());
        // The song history button is shown for a Triton station and opens TritonHistoryActivity.
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_song_history).getVisibility());
        player.findViewById(R.id.player_song_history).performClick();
        TritonHistoryActivity history = open(ScreensTestSupport.nextStarted(), TritonHistoryActivity.class);
        RecyclerView songs = history.findViewById(R.id.list);
        // Two rows are K-Rock's last two songs in the server's history.
        ScreensTestSupport.waitFor(() -> songs.getAdapter() != null && songs.getChildCount() == 2); // K-Rock's last two
    }

    /** An alarm without a station plays a random Triton station of the plan; Settings shows its song history. */
    @Test
    public void aRandomStationPlaysAndItsSongsShow() throws Exception {
        AlarmActivity alarm = open(fromSettings("alarm"), AlarmActivity.class);
        // No station is chosen here, so the alarm has none of its own.
        setForEveryDay(alarm);
        ringAlarm(alarm);
        open(ScreensTestSupport.nextStarted(), LivePlayerWithAdsActivity.class);
        waitTritonPlaying();
        // The plan holds only K-Rock as a Triton station, so the random pick must be it.
        assertEquals("KROCKFM", TritonMediaPlayerSingleton.getInstance().getExternalId());

        // The settings entry tagged triton_history opens the same history screen without going
        // through the player.
        TritonHistoryActivity history = open(fromSettings("triton_history"), TritonHistoryActivity.class);
        RecyclerView songs = history.findViewById(R.id.list);
        // Three rows; the first and last titles show that the server's order is kept.
        ScreensTestSupport.waitFor(() -> songs.getAdapter() != null && songs.getChildCount() == 3);
        assertEquals("Thunderstruck", ((TextView) songs.getChildAt(0).findViewById(R.id.songName)).getText().toString());
        assertEquals("Black Dog", ((TextView) songs.getChildAt(2).findViewById(R.id.songName)).getText().toString());
        // the covers came with the server's history
        assertEquals(View.GONE, history.findViewById(R.id.progress_bar_fl).getVisibility());
    }

    /** The alarm is its user's: after a sign-out it rings nothing for the next user. */
    @Test
    public void aSignOutTakesTheAlarmAway() throws Exception {
        // The alarm is set up completely by the first user before signing out.
        AlarmActivity alarm = open(fromSettings("alarm"), AlarmActivity.class);
        chooseTheStation(alarm);
        setForEveryDay(alarm);
        // Logging out from settings must start the login screen.
        open(fromSettings("logout"), LoginConnectActivity.class);
        // The second user signs in before the first user's alarm fires.
        ScreensTestSupport.signIn("buyer@example.com", "buyer-pass");
        // The first user's alarm is still scheduled and is fired now.
        ringAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing may be started for the new user: no player screen and no other activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Chooses the one station of the basic plan on the alarm's screen. */
    private static void chooseTheStation(AlarmActivity alarm) throws Exception {
        // The station list fills only after the stations load.
        RecyclerView stations = alarm.findViewById(R.id.stations_list);
        // The select_station click is repeated on each poll until the list has an adapter, in case
        // earlier clicks came before the stations arrived.
        ScreensTestSupport.waitFor(() -> {
            alarm.findViewById(R.id.select_station).performClick();
            return stations.getAdapter() != null;
        });
        ScreensTestSupport.waitFor(() -> stations.getChildCount() == 1); // the basic plan doesn't hold K-Jazz
        // Clicking the one row puts its name on the select_station button.
        stations.getChildAt(0).findViewById(R.id.item_alarm_station_wrapper).performClick();
        assertEquals("K-Rock", ((TextView) alarm.findViewById(R.id.select_station)).getText().toString());
    }

    /** Sets the alarm on its screen for every day of the week. */
    private static void setForEveryDay(AlarmActivity alarm) {
        // Opens the day picker; the idle lets its list lay out before positions are looked up.
        alarm.findViewById(R.id.select_days).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView days = alarm.findViewById(R.id.days_list);
        // Positions 0 to 6 are the seven days in Day.getAll() order; each click selects that day.
        for (int i = 0; i < 7; i++) {
            days.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.day_item_wrapper).performClick();
        }
        // Back closes the picker and keeps the days chosen.
        alarm.onBackPressed();
        ((CompoundButton) alarm.findViewById(R.id.activate_alarm)).setChecked(true);
    }

    /**
     * Takes the next alarm from the shadow AlarmManager, which removes it, and fires its
     * PendingIntent; fails with NullPointerException if none is scheduled.
     */
    private static void ringAlarm(Activity screen) throws Exception {
        AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
    }

    /**
     * Same polling as waitPlaying, but on the Triton singleton, which alarm stations play through.
     */
    private static void waitTritonPlaying() throws Exception {
        waitPlaying(() -> TritonMediaPlayerSingleton.getInstance().isPlaying());
    }

    /** The intent of the screen the entry of the tag on the settings screen starts. */
    private static Intent fromSettings(String tag) throws Exception {
        // Each call opens a new home screen and a new settings screen through the menu.
        SettingsActivity settings = open(fromMenu("settings"), SettingsActivity.class);
        ListView entries = settings.findViewById(R.id.settings_listview);
        // Every entry whose AppSetting tag equals the given tag is clicked.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (tag.equals(((AppSetting) entries.getAdapter().getItem(i)).getTag())) {
                entries.performItemClick(null, i, 0);
            }
        }
        // The returned intent is the one the last click started.
        return ScreensTestSupport.nextStarted();
    }

    /** Plays Rock FM from the radio screen. */
    private LivePlayerWithAdsActivity playRockFm() throws Exception {
        // Rock FM is position 0 once both radios are listed.
        RadioActivity radios = open(fromMenu("radio"), RadioActivity.class);
        ListView list = radios.findViewById(R.id.radio_listview);
        ScreensTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        LivePlayerWithAdsActivity player = open(ScreensTestSupport.nextStarted(), LivePlayerWithAdsActivity.class);
        waitPlaying();
        return player;
    }

    /** Opens the home screen's menu and clicks the entry of the tag; the intent of the screen it starts. */
    static Intent fromMenu(String tag) throws Exception {
        // A new home screen is built on each call; the menu appears only after its layout fragment
        // is added.
        MainLayoutActivity home = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        ScreensTestSupport.waitFor(() -> home.getAppLayoutFragment() != null && home.getAppLayoutFragment().isAdded());
        // Toggles the menu open so its grid and adapter are created.
        home.showOrHideMainMenu();
        ScreensTestSupport.waitFor(() -> home.findViewById(R.id.main_menu_gridview) != null
                && ((GridView) home.findViewById(R.id.main_menu_gridview)).getAdapter() != null);
        AdapterView<?> grid = home.findViewById(R.id.main_menu_gridview);
        // The grid's items are AppSettings, matched by tag; a tag with no match clicks nothing,
        // and nextStarted then has nothing from this screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (tag.equals(((AppSetting) grid.getAdapter().getItem(i)).getTag())) {
                grid.performItemClick(null, i, 0);
            }
        }
        return ScreensTestSupport.nextStarted();
    }

    /**
     * Fails on a screen mismatch before building, so a wrong route shows as a class-name
     * difference; an intent without a component throws a NullPointerException.
     */
    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Runs the main looper and moves its clock (ExoPlayer's threads schedule by it) until the stream plays: the load
     * balancer sends it at the pace it plays, the player renders what came at once and buffers again.
     */
    static void waitPlaying() throws Exception {
        // A playing flag alone is not enough; the position must also have moved past 0.
        waitPlaying(() -> ExoPlayerSingleton.getInstance().isPlaying() && exo().getCurrentPosition() > 0);
    }

    /**
     * Polls the condition with a 15-second real-time limit, failing with not playing when the
     * limit passes.
     */
    static void waitPlaying(BooleanSupplier playing) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!playing.getAsBoolean()) {
            assertTrue("not playing", System.currentTimeMillis() < end);
            // Each pass moves the looper clock 10 ms and sleeps 5 ms of real time for other
            // threads; with at least 5 ms per pass, that is at most about 3,000 passes and about
            // 30 seconds of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /**
     * The one player all screens share through ExoPlayerSingleton.
     */
    static SimpleExoPlayer exo() {
        return ExoPlayerSingleton.getInstance().getPlayer();
    }

    /**
     * Returns the URI of the current media item as a string, or null when the player has no item.
     */
    static String playing() {
        MediaItem item = exo().getCurrentMediaItem();
        return item == null ? null : item.playbackProperties.uri.toString();
    }
}
