/*
 * Drives TritonMediaPlayerSingleton under Robolectric against a local station server that knows
 * one mount, reached by the Triton player through a system property. Each test throws away the
 * singleton by reflection, builds a fresh one and records every reported state and cue point
 * through its listener. The server answers from its own threads, so tests pump the main looper
 * with await until a condition holds. idleFor moves the looper's clock for the timed behaviours,
 * the buffering restart and the title revert. cue hands a cue point to the player and drains the
 * looper so the listener sees it before the next assertion.
 */
package com.example.tritonmediaplayer;

import static com.example.tritonmediaplayer.TritonMediaPlayerSingleton.STATE_BUFFERING;
import static com.example.tritonmediaplayer.TritonMediaPlayerSingleton.STATE_ERROR;
import static com.example.tritonmediaplayer.TritonMediaPlayerSingleton.STATE_PLAYING;
import static com.example.tritonmediaplayer.TritonMediaPlayerSingleton.STATE_STOPPED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;

import com.tritondigital.player.TritonPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The radio player over the Triton player stand-in and the station server stand-in (stubs.servers.TritonStandIn). */
@RunWith(RobolectricTestRunner.class)
public class TritonMediaPlayerSingletonTest {

    /**
     * The one station the server is given; tests that need an unknown station use "NOSUCHFM"
     * instead.
     */
    private static final String MOUNT = "KROCKFM";

    /**
     * Built anew in setUp and closed in tearDown, so no station state carries from one test to the
     * next.
     */
    private stubs.servers.TritonStandIn server;
    private final Context context = RuntimeEnvironment.getApplication();
    private TritonMediaPlayerSingleton radio;
    /**
     * Filled in arrival order by onStateChanged, so assertions can compare exact sequences such as
     * buffering then playing.
     */
    private final List<Integer> states = new ArrayList<>();
    private final List<Bundle> cuePoints = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new stubs.servers.TritonStandIn(0).addStation(MOUNT, "K-Rock");
        // Set before the singleton is built so its player talks to this server; tearDown clears it
        // again.
        System.setProperty(TritonPlayer.SERVER_PROPERTY, server.baseUrl());
        // Clearing the static mInstance makes getInstance below build a new player instead of
        // handing back the previous test's one with its listener and state.
        Field instance = TritonMediaPlayerSingleton.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        radio = TritonMediaPlayerSingleton.getInstance();
        radio.setListener(new TritonMediaPlayerSingleton.Listener() {
            @Override
            public void onCuePointReceived(Bundle bundle) {
                cuePoints.add(bundle);
            }

            @Override
            public void onInfoReceived(Object o) {
            }

            // The player asks the listener for a Context when it has to start a station again; the
            // application context is returned.
            @Override
            public Context needRestartStation() {
                return context;
            }

            @Override
            public void onStateChanged(int i) {
                states.add(i);
            }
        });
        // Starting both records empty after the listener is set keeps the assertions exact lists
        // of what the test itself caused.
        states.clear();
        cuePoints.clear();
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty(TritonPlayer.SERVER_PROPERTY);
    }

    @Test
    public void playsAStationAndFollowsItsCuePoints() {
        radio.playStation(context, MOUNT, "K-Rock", "42", "reseller", "user");
        await(radio::isPlaying);
        // Exactly two states, buffering then playing, with nothing reported in between.
        assertEquals(Arrays.asList(STATE_BUFFERING, STATE_PLAYING), states);

        Bundle track = track("Black Dog", "Led Zeppelin");
        track.putString(TritonMediaPlayerSingleton.CUE_COVER, "https://img.example/black-dog.jpg");
        cue(track);
        assertEquals(1, cuePoints.size());
        assertEquals("Black Dog", radio.getTitle());
        assertEquals("Led Zeppelin", radio.getArtist());
        assertEquals("https://img.example/black-dog.jpg", radio.getCoverUrl());
        // The formatted text is the artist, a spaced dash, then the title in double quotes.
        assertEquals("Led Zeppelin - \"Black Dog\"", radio.getFormatedText());
        // The external id is the fourth argument given to playStation.
        assertEquals("42", radio.getExternalId());

        radio.pause();
        assertTrue(radio.isPaused());
        assertFalse(radio.isPlaying());
        radio.play();
        await(radio::isPlaying);

        radio.setVolume(0.4f);
        assertEquals(0.4f, radio.getVolume(), 0f);

        radio.release();
        assertFalse(radio.isPlaying());
        assertEquals(STATE_STOPPED, radio.getPlaybackState());
    }

    @Test
    public void songHistoryHoldsTheStationsLastTwentyTracks() {
        // Song i starts i × 200,000 ms after the base, so Song 1 is at base + 200,000 and Song 22
        // at base + 4,400,000; an ad follows the last song.
        for (int i = 1; i <= 22; i++) {
            server.addCuePoint(MOUNT, broadcast("Song " + i, 1_600_000_000_000L + i * 200_000L));
        }
        Map<String, Object> ad = new HashMap<>();
        ad.put("cue_type", "ad");
        ad.put("cue_title", "Advertisement");
        server.addCuePoint(MOUNT, ad);

        List<List<Bundle>> histories = new ArrayList<>();
        radio.playStation(context, MOUNT, "K-Rock", "42", "reseller", "user");
        // The callback stays registered: it fires once now and again when a new track arrives,
        // which is why the test counts deliveries.
        radio.getSongHistory(histories::add);
        await(() -> histories.size() == 1);
        List<Bundle> history = histories.get(0);
        // Newest first and capped at 20: Song 22 down to Song 3, with Songs 1 and 2 dropped and
        // the ad left out.
        assertEquals(20, history.size());
        assertEquals("Song 22", history.get(0).getString("cue_title"));
        assertEquals("Song 3", history.get(19).getString("cue_title"));
        // 1,600,000,000,000 + 22 × 200,000 = 1,600,004,400,000.
        assertEquals(1_600_000_000_000L + 22 * 200_000L, history.get(0).getLong("cue_time_start"));

        // a new track: the broadcaster sends it to the station server, the stream carries it to the player
        Map<String, Object> next = broadcast("Song 23", 1_600_000_000_000L + 23 * 200_000L);
        server.addCuePoint(MOUNT, next);
        await(radio::isPlaying);
        // The track cue on the stream is what makes the player fetch the history a second time.
        cue(track("Song 23", "Band"));
        await(() -> histories.size() == 2);
        assertEquals("Song 23", histories.get(1).get(0).getString("cue_title"));
        // Still capped: Song 23 down to Song 4.
        assertEquals(20, histories.get(1).size());
    }

    @Test
    public void castUrlIsTheStationsStreamWithItsTargeting() {
        List<String> answers = new ArrayList<>();
        radio.getCastUrl(context, MOUNT, "K-Rock", castCallback(answers));
        await(() -> !answers.isEmpty());
        // The mount's mp3 stream URL on the server, with the same targeting value in both query
        // parameters.
        assertEquals(server.baseUrl() + "stream/KROCKFM.mp3?dist=Vendor-Android&csegid=Vendor-Android", answers.get(0));
    }

    @Test
    public void aMountTheStationServerDoesNotKnowIsAnError() {
        List<String> answers = new ArrayList<>();
        radio.getCastUrl(context, "NOSUCHFM", "None", castCallback(answers));
        await(() -> !answers.isEmpty());
        // An unknown mount reaches error with false rather than a URL.
        assertEquals("error false", answers.get(0));

        radio.playStation(context, "NOSUCHFM", "None", "1", "reseller", "user");
        await(() -> states.contains(STATE_ERROR));
        assertFalse(radio.isPlaying());
    }

    @Test
    public void theStationPlaysAgainAfterItsCastUrlWasTaken() {
        radio.playStation(context, MOUNT, "K-Rock", "42", "reseller", "user");
        await(radio::isPlaying);
        List<String> answers = new ArrayList<>();
        radio.getCastUrl(context, MOUNT, "K-Rock", castCallback(answers));
        await(() -> !answers.isEmpty());
        // Taking the cast URL stops local playback.
        assertFalse(radio.isPlaying());

        radio.playStation(context, MOUNT, "K-Rock", "42", "reseller", "user");
        await(radio::isPlaying);
    }

    @Test
    public void aStationStillBufferingAfterFiveSecondsIsRestarted() {
        // Off air, the first stream request cannot start playing; it is turned back on once that
        // request has been made.
        server.setOnAir(MOUNT, false);
        radio.playStation(context, MOUNT, "K-Rock", "42", "reseller", "user");
        await(() -> server.streamRequests(MOUNT) == 1);
        server.setOnAir(MOUNT, true);

        // At 4 seconds the player is still buffering; at 5 it starts the station again, and the
        // second stream request finds it on air.
        idleFor(4000);
        assertEquals(STATE_BUFFERING, radio.getPlaybackState());
        idleFor(1000);
        await(radio::isPlaying);
        assertEquals(2, server.streamRequests(MOUNT));
    }

    @Test
    public void theTitleRevertsFiveMinutesAfterTheLastCuePoint() {
        radio.playStation(context, MOUNT, "K-Rock", "42", "reseller", "user");
        await(radio::isPlaying);
        cue(track("Black Dog", "Led Zeppelin"));
        // 240,000 ms is four minutes, one short of the revert.
        idleFor(240_000);
        Bundle ad = new Bundle();
        ad.putString(TritonMediaPlayerSingleton.CUE_TYPE, "ad");
        ad.putString(TritonMediaPlayerSingleton.CUE_TITLE, "Advertisement");
        cue(ad);
        // An ad cue changes the formatted text to its type and puts the station name back as the
        // title.
        assertEquals("ad", radio.getFormatedText());
        assertEquals("K-Rock", radio.getTitle());

        // Eight minutes after the track but only four after the ad: no revert yet, so the timer
        // counts from the latest cue point.
        idleFor(240_000);
        assertEquals(2, cuePoints.size());
        assertEquals("ad", radio.getFormatedText());
        // Five minutes after the ad a third cue point with no title arrives, and the formatted
        // text empties.
        idleFor(60_000);
        assertEquals(3, cuePoints.size());
        assertFalse(cuePoints.get(2).containsKey(TritonMediaPlayerSingleton.CUE_TITLE));
        assertEquals("", radio.getFormatedText());
    }

    @Test
    public void losingAudioFocusForAWhilePausesAndRegainingItResumes() {
        radio.playStation(context, MOUNT, "K-Rock", "42", "reseller", "user");
        await(radio::isPlaying);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The listener the radio registered in its last audio focus request, called directly to
        // simulate focus changes.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(radio.isPaused());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        await(radio::isPlaying);
    }

    /**
     * Delivers straight to the player and drains the main looper, then requires exactly one new
     * listener callback.
     */
    private void cue(Bundle cuePoint) {
        int before = cuePoints.size();
        radio.getPlayer().deliverCuePoint(cuePoint);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, cuePoints.size());
    }

    private static Bundle track(String title, String artist) {
        Bundle track = new Bundle();
        track.putString(TritonMediaPlayerSingleton.CUE_TYPE, "track");
        track.putString(TritonMediaPlayerSingleton.CUE_TITLE, title);
        track.putString(TritonMediaPlayerSingleton.CUE_ARTIST_NAME, artist);
        return track;
    }

    private static Map<String, Object> broadcast(String title, long start) {
        Map<String, Object> cuePoint = new HashMap<>();
        cuePoint.put("cue_type", "track");
        cuePoint.put("cue_title", title);
        cuePoint.put("track_artist_name", "Band");
        cuePoint.put("cue_time_start", start);
        return cuePoint;
    }

    private static TritonMediaPlayerSingleton.TritonCastCallback castCallback(List<String> answers) {
        return new TritonMediaPlayerSingleton.TritonCastCallback() {
            @Override
            public void castUrl(String s) {
                answers.add(s);
            }

            @Override
            public void error(boolean tritonException) {
                answers.add("error " + tritonException);
            }
        };
    }

    /**
     * Advances the main looper's clock, running every task due within that time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** runs the main looper until the condition holds (the stand-ins answer from their own threads) */
    static void await(BooleanSupplier condition) {
        // A five-second wall-clock limit, so a condition that never holds fails instead of
        // hanging.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs queued main-looper work, then sleeps 5 ms so the server's threads get time to
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
