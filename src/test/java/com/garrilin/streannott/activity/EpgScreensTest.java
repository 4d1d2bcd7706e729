/*
 * Robolectric tests for the guide, the events and the recording lists, run against the local test
 * server with a signed-in user. epgTab builds the home, waits for its three tabs and selects the
 * third, ScheduleFragment. The guide and events fragments inside it are then found by tag. The DVR
 * tests pick a program by a time predicate, build its row view and press its buttons. They check
 * the reminder, recording and player screens that follow.
 */
package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.tabs.TabLayout;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.adapter.normal.RecordingsAdapter;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.application_layout.tab_layout.AppLayoutTabLayout;
import com.garrilin.streannott.epg.ui.EpgFragment;
import com.garrilin.streannott.events.ui.EventsDetailsFragment;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.TvProgram;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.model.user.ReminderDTO;
import com.garrilin.streannott.model.user.UserVideoDTO;
import com.garrilin.streannott.schedule.ScheduleFragment;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.zalvomex.exo2player.ExoPlayerSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubs.servers.streann.StreannServerStandIn;

/** The EPG tab (guide and events), the TV list with its recordings, and reminders, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class EpgScreensTest {

    private StreannServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ScreensTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The EPG tab shows the guide's channels and programs; a program on air opens its channel's player. */
    @Test
    public void theGuideShowsTheChannelsAndAProgramOnAirOpensThePlayer() throws Exception {
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        Fragment schedule = epgTab();
        // The guide fragment inside the schedule is found by the tag scheduleEpg.
        ScreensTestSupport.waitFor(() -> schedule.getChildFragmentManager().findFragmentByTag("scheduleEpg") != null);
        EpgFragment guide = (EpgFragment) schedule.getChildFragmentManager().findFragmentByTag("scheduleEpg");
        // The guide has loaded once its progress wrapper is GONE.
        ScreensTestSupport.waitFor(() -> guide.getView() != null
                && guide.getView().findViewById(R.id.epg_progress_wrapper).getVisibility() == View.GONE);
        RecyclerView channels = guide.getView().findViewById(R.id.channels_recycler_view);
        // Two channels, with one program row each.
        assertEquals(2, channels.getAdapter().getItemCount());
        RecyclerView rows = guide.getView().findViewById(R.id.epg_recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
        // scrolled away, a tap on "now" brings every row back to the programs on air; only a program on air opens the player
        RecyclerView timeline = guide.getView().findViewById(R.id.timeline_recycler_view);
        LinearLayoutManager timelineLayout = (LinearLayoutManager) timeline.getLayoutManager();
        // The first visible timeline position right after loading is taken as the on-air spot the
        // later tap must return to.
        int onAir = timelineLayout.findFirstVisibleItemPosition();
        timeline.scrollToPosition(0);
        // Running the main looper lets the scroll to position 0 be applied before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        View nowLabel = guide.getView().findViewById(R.id.epg_now_indicator);
        Rect now = new Rect();
        // The now label's hit rectangle, in its parent's coordinates, gives the tap point.
        nowLabel.getHitRect(now);
        View epg = (View) nowLabel.getParent().getParent();
        long tapTime = SystemClock.uptimeMillis();
        // A down and an up with the same time at the label's centre, sent to the view two levels
        // above the label, make one tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            epg.dispatchTouchEvent(MotionEvent.obtain(tapTime, tapTime, action, now.exactCenterX(), now.exactCenterY(), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap, the timeline is back at the remembered on-air position.
        assertEquals(onAir, timelineLayout.findFirstVisibleItemPosition());
        List<View> programs = new ArrayList<>();
        // Collects the program_wrapper views of the first row; find returns true once the list is
        // non-empty.
        ScreensTestSupport.waitFor(() -> find(rows.getChildAt(0), R.id.program_wrapper, programs));
        for (View program : programs) {
            // Every program in the row is clicked; the first started intent must be the player.
            program.performClick();
        }

        Intent player = ScreensTestSupport.nextStarted();
        assertEquals(LivePlayerWithAdsActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("ch-news", ((Channel) player.getSerializableExtra("intentChannel")).getId());
        // The player also receives the channel's EPG list, with more than one program.
        assertTrue(((List<?>) player.getSerializableExtra("epgProgramsList")).size() > 1);
    }

    /** With the reseller's showEventsInEpgTab, the EPG tab's second tab lists the events and opens one. */
    @Test
    public void theEpgTabListsTheEventsAndOpensOne() throws Exception {
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        Fragment schedule = epgTab();
        // Tab 1 of the schedule is the events tab.
        TabLayout tabs = schedule.getView().findViewById(R.id.schedule_tabs);
        tabs.getTabAt(1).select();
        ScreensTestSupport.waitFor(() -> schedule.getChildFragmentManager().findFragmentByTag("scheduleEvents") != null
                && schedule.getChildFragmentManager().findFragmentByTag("scheduleEvents").getView() != null);
        RecyclerView events = schedule.getChildFragmentManager().findFragmentByTag("scheduleEvents").getView()
                .findViewById(R.id.events_rv);
        // The events list shows two rows, and the first is Summer Jazz Night.
        ScreensTestSupport.waitFor(() -> events.getAdapter() != null && events.getChildCount() == 2);
        assertEquals("Summer Jazz Night", ((TextView) events.getChildAt(0).findViewById(R.id.event_title_tv)).getText().toString());

        // The info button opens the details fragment under EventsDetailsFragment.TAG, with the
        // same title.
        events.getChildAt(0).findViewById(R.id.event_info_btn).performClick();
        ScreensTestSupport.waitFor(() -> schedule.getChildFragmentManager().findFragmentByTag(EventsDetailsFragment.TAG) != null
                && schedule.getChildFragmentManager().findFragmentByTag(EventsDetailsFragment.TAG).getView() != null);
        View details = schedule.getChildFragmentManager().findFragmentByTag(EventsDetailsFragment.TAG).getView();
        assertEquals("Summer Jazz Night", ((TextView) details.findViewById(R.id.event_details_title)).getText().toString());
    }

    /** When the events can't be had (here the token has run out), the events tab says so. */
    @Test
    public void theEventsTabSaysWhenTheEventsCannotBeHad() throws Exception {
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        Fragment schedule = epgTab();
        // The stored token is replaced, after sign-in, with one whose access string is
        // expired-token, before the events tab asks for events.
        SharedPreferencesHelper.putToken(new Token(null, "expired-token", 0, 0, "bearer", null));
        ((TabLayout) schedule.getView().findViewById(R.id.schedule_tabs)).getTabAt(1).select();
        // The failure shows as a toast with the server_error_try_again text.
        ScreensTestSupport.waitFor(() -> schedule.getString(R.string.server_error_try_again).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The home's third tab, the EPG tab: with the reseller's showEventsInEpgTab, the schedule of guide and events. */
    private static Fragment epgTab() throws Exception {
        MainLayoutActivity activity = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        // Waits for the layout fragment to be added and the tab bar to exist before reading the
        // tabs.
        ScreensTestSupport.waitFor(() -> activity.getAppLayoutFragment() != null && activity.getAppLayoutFragment().isAdded()
                && activity.findViewById(R.id.app_layout_tab) != null);
        AppLayoutTabLayout tabs = activity.findViewById(R.id.app_layout_tab);
        // Waits for all three tabs before selecting index 2.
        ScreensTestSupport.waitFor(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(2).select();
        ScreensTestSupport.waitFor(() -> tabs.getFragmentAtPosition(2) instanceof ScheduleFragment
                && tabs.getFragmentAtPosition(2).getView() != null);
        return tabs.getFragmentAtPosition(2);
    }

    /**
     * A program to come of the TV list gets a reminder and a recording, which the reminders and recordings
     * lists then show and delete.
     */
    @Test
    public void aProgramIsRemindedAndRecordedAndTheListsShowAndDeleteThem() throws Exception {
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        DVRActivity tvList = Robolectric.buildActivity(DVRActivity.class).setup().get();
        ListView programs = tvList.findViewById(R.id.dvr_programs_listview);
        ScreensTestSupport.waitFor(() -> programs.getAdapter() != null);
        // The first listed program with an id that starts after now.
        TvProgram next = program(programs, p -> p.getStartDateTime() > System.currentTimeMillis());
        View row = row(programs, next);
        row.findViewById(R.id.programs_additional_reminder).performClick();
        row.findViewById(R.id.programs_additional_record).performClick();
        // Two toasts, one for the reminder and one for the recording, show that both requests were
        // answered.
        ScreensTestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);

        ReminderActivity reminders = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        ListView reminderList = reminders.findViewById(R.id.reminder_listview);
        assertEquals(next.getTitle(), ((ReminderDTO) reminderList.getAdapter().getItem(0)).getTvProgram().getTitle());
        // The start time shows as the scheduled_at text, a space, then the HH:mm AM/PM time.
        assertEquals(reminders.getString(R.string.scheduled_at) + " " + DateTimeParser.parseStartTimeHHmmAMPM(next.getStartDateTime()),
                ((TextView) reminderList.getAdapter().getView(0, null, reminderList).findViewById(R.id.item_recording_starttime)).getText().toString());
        // Clicking the reminder opens a dialog; its positive button deletes it, which empties the
        // list.
        reminderList.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreensTestSupport.waitFor(() -> reminderList.getAdapter().getCount() == 0);

        // The controller is kept so the screen can be destroyed at the end.
        ActivityController<RecordingsActivity> screen = Robolectric.buildActivity(RecordingsActivity.class).setup();
        RecordingsActivity recordings = screen.get();
        ListView recordingList = recordings.findViewById(R.id.recordings_listview);
        ScreensTestSupport.waitFor(() -> recordingList.getAdapter() != null);
        // The recording from the TV list is the first item, a UserVideoDTO for the same program.
        assertEquals(next.getTitle(), ((UserVideoDTO) recordingList.getAdapter().getItem(0)).getTvProgram().getTitle());
        // The delete button of a freshly built row view opens the confirmation dialog.
        recordingList.getAdapter().getView(0, null, recordingList).findViewById(R.id.item_recording_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreensTestSupport.waitFor(() -> recordingList.getAdapter().getCount() == 0);
        // closed, the list no longer answers a token refresh's "deleteRecording" (it would delete again)
        screen.destroy();
        // After destroy, no receiver for tokenBroadcastReceiverIntent is a
        // TokenRefreshBroadcastReceiver, which RecordingsActivity.onDestroy unregisters through
        // its adapter.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("tokenBroadcastReceiverIntent"))
                .stream().noneMatch(receiver -> receiver instanceof RecordingsAdapter.TokenRefreshBroadcastReceiver));
    }

    /** An aired program of the TV list plays its recording from the address the load balancer answers. */
    @Test
    public void anAiredProgramPlaysItsRecording() throws Exception {
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
        // The shared player is created before the DVR screen, so the listener added below can
        // attach to it.
        ExoPlayerSingleton.getInstance().instantiatePlayer(RuntimeEnvironment.getApplication(), "");
        DVRActivity tvList = Robolectric.buildActivity(DVRActivity.class).setup().get();
        ListView programs = tvList.findViewById(R.id.dvr_programs_listview);
        ScreensTestSupport.waitFor(() -> programs.getAdapter() != null);
        // The first listed program with an id that ended before now.
        TvProgram aired = program(programs, p -> p.getEndDateTime() < System.currentTimeMillis());
        View play = row(programs, aired).findViewById(R.id.programs_additional_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent intent = ScreensTestSupport.nextStarted();
        // The intent's URL ends with the recording path for that program id.
        assertTrue(intent.getStringExtra("URL").endsWith("recording/" + aired.getId()));

        SimpleExoPlayer exo = ExoPlayerSingleton.getInstance().getPlayer();
        List<String> played = new ArrayList<>();
        // Records the media item's URI each time playback starts.
        exo.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    played.add(exo.getCurrentMediaItem().playbackProperties.uri.toString());
                }
            }
        });
        Robolectric.buildActivity(LivePlayerWithAdsActivity.class, intent).setup();
        // the player's clock runs on the main looper's
        ScreensTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return !played.isEmpty();
        });
        // The URI played, the server's recordings/{id}.wav, differs from the intent's URL, so
        // playback followed the address the load balancer answered.
        assertEquals(server.baseUrl() + "recordings/" + aired.getId() + ".wav", played.get(0));
        exo.release();
    }

    /** A user whose plans hold no recording time gets no record button, and is told so. */
    @Test
    public void aUserWhoCannotRecordIsToldSo() throws Exception {
        // This user's plans hold no recording time.
        ScreensTestSupport.signIn("family@example.com", "family-pass");
        DVRActivity tvList = Robolectric.buildActivity(DVRActivity.class).setup().get();
        ListView programs = tvList.findViewById(R.id.dvr_programs_listview);
        ScreensTestSupport.waitFor(() -> programs.getAdapter() != null);
        View row = row(programs, program(programs, p -> p.getStartDateTime() > System.currentTimeMillis()));
        View record = row.findViewById(R.id.programs_additional_record);
        assertEquals(View.GONE, record.getVisibility());
        // performClick still runs the listener of a GONE view, which tells the user they cannot
        // record.
        record.performClick();
        // (on the app's screens Helper.showAlert is a snackbar)
        ScreensTestSupport.waitFor(() -> tvList.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null);
        assertEquals(tvList.getString(R.string.cannot_record_text), ((TextView) tvList.getWindow().getDecorView()
                .findViewById(R.id.snackbar_text)).getText().toString());
    }

    /**
     * Returns the first program with an id that matches the predicate, and fails the test when
     * none does.
     */
    private static TvProgram program(ListView list, Predicate<TvProgram> which) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TvProgram program = (TvProgram) list.getAdapter().getItem(i);
            if (program.getId() != null && which.test(program)) {
                return program;
            }
        }
        throw new AssertionError("no such program");
    }

    /**
     * Matches by identity and builds a new row view through getView with no view to reuse; returns
     * null when the program is not listed.
     */
    private static View row(ListView list, TvProgram program) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == program) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    /**
     * Adds every view under view, itself included, whose id matches, in pre-order; returns true
     * once the list holds any view.
     */
    private static boolean find(View view, int id, List<View> into) {
        if (view.getId() == id) {
            into.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), id, into);
        }
        return !into.isEmpty();
    }
}
