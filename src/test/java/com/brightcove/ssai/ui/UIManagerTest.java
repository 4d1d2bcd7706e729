/*
 * Puts SsaiPlayer's view into a Robolectric activity, with UIManager as pod listener and the
 * timeline manager as ticker observer. It plays into the preroll and checks the ad media
 * controller config, ad progress, the countdown and skip texts, an overlay option and key
 * handling. It then checks the skip seek and, after the pod, the restored content controller and
 * progress, and finally the ad markers.
 */
package com.brightcove.ssai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.MediaControllerConfig;
import com.brightcove.ssai.R;
import com.brightcove.ssai.SsaiPlayer;
import com.brightcove.ssai.timeline.ticker.Ticker;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad UI (progress, ad media controller, countdowns, skip, markers, keys) driven by the stand-in player. */
@RunWith(RobolectricTestRunner.class)
public class UIManagerTest {

    /**
     * Returns the most recent recorded event of the type, or null if none was emitted, which is
     * what the assertNull checks rely on.
     */
    private static Event last(SsaiPlayer player, String type) {
        Event found = null;
        for (Event event : player.events) {
            if (event.getType().equals(type)) {
                found = event;
            }
        }
        return found;
    }

    /**
     * Reads the current text of a TextView found by id under the player view.
     */
    private static String text(SsaiPlayer player, int id) {
        return ((TextView) player.view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAdProgressCountdownsAndSkipThenContentProgress() throws Exception {
        SsaiPlayer player = new SsaiPlayer();
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(player.view);
        UIManager uiManager = new UIManager(player.view, player.timelineManager);
        player.timelineManager.addAdPodListener(uiManager);
        player.ticker.addTickerObserver(player.timelineManager);
        player.record(EventType.PROGRESS, "adProgress", "setMediaControllerConfig", "restoreDefaultMediaController",
                "skipAd", "showMediaControls", "setMarkers");

        player.view.start();
        player.ticker.start(Ticker.Position.TICKER);
        player.run(1000);
        MediaControllerConfig adConfig = (MediaControllerConfig) last(player, "setMediaControllerConfig")
                .properties.get("mediaControllerConfig");
        assertEquals(R.layout.default_ssai_ad_media_controller, adConfig.getLayoutId());
        // The initial duration is the whole 10 s preroll pod of two 5 s ads, not the single ad.
        assertEquals(10000, adConfig.getInitialDuration());
        assertTrue(adConfig.isShowControlsWhenAdIsPlaying());
        assertNull("content progress is held back during ads", last(player, EventType.PROGRESS));
        Event adProgress = last(player, "adProgress");
        // The ad progress bar counts from the pod start, 1000 ms in, against the pod's 10000.
        assertEquals(1000, adProgress.getIntegerProperty("progressBarPlayheadPosition"));
        assertEquals(10000, adProgress.getIntegerProperty(Event.DURATION));
        assertEquals("pre-1", adProgress.properties.get("adId"));
        assertEquals("Ad 1 of 2", text(player, R.id.text_ad_number_countdown));
        // At 1 s into the 5 s ad pre-1, 4 s remain. The skip text shows 1 second to go and turns
        // to "Skip Ad" one second later.
        assertEquals("Ad: 0:04", text(player, R.id.text_single_ad_duration_countdown));
        assertEquals("You can skip this ad in 1 second", text(player, R.id.text_ad_skip));

        // Turning off the remaining-ads count hides the counter at once, without waiting for a
        // tick.
        uiManager.onAdOverlayConfigChanged(new AdOverlayConfig.Builder().setNumberOfRemainingAdsEnabled(false).build());
        assertEquals(View.GONE, player.view.findViewById(R.id.text_ad_number_countdown).getVisibility());

        player.run(1000);
        View skip = player.view.findViewById(R.id.text_ad_skip);
        assertEquals("Skip Ad", text(player, R.id.text_ad_skip));
        // The centre key goes to the focused skip button and shows no controls, while the left key
        // does emit showMediaControls.
        adConfig.getMediaControllerKeyDispatcher().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertNull("the centre key on the focused skip button does not show the controls", last(player, "showMediaControls"));
        adConfig.getMediaControllerKeyDispatcher().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertNotNull(last(player, "showMediaControls"));

        skip.performClick();
        // Skipping seeks to 5000, the start of pre-2.
        assertEquals(5000, last(player, "skipAd").getIntegerProperty("seekPosition"));
        player.run(500);
        assertEquals("pre-2", last(player, "adProgress").properties.get("adId"));
        // At 5500, 4.5 s of pre-2 remain and are shown as 0:05.
        assertEquals("Ad: 0:05", text(player, R.id.text_single_ad_duration_countdown));
        assertEquals(View.GONE, player.view.findViewById(R.id.text_ad_skip).getVisibility());

        // 5000 ms more reaches 10500, past the pod's end at 10000.
        player.run(5000);
        // The overlay is removed from the view tree, not just hidden, so lookups by id return
        // null.
        assertNull("the overlay is gone after the pod", player.view.findViewById(R.id.text_ad_skip));
        MediaControllerConfig contentConfig = (MediaControllerConfig) last(player, "restoreDefaultMediaController")
                .properties.get("mediaControllerConfig");
        assertEquals(0, contentConfig.getLayoutId());
        // The content controller gets the 60000 content length as its duration.
        assertEquals(60000, contentConfig.getInitialDuration());
        Event progress = last(player, EventType.PROGRESS);
        assertEquals(10500, progress.getIntegerProperty("originalPlayheadPosition"));
        // The stitched 10500 minus the 10 s preroll gives content position 500.
        assertEquals(500, progress.getIntegerProperty("progressBarPlayheadPosition"));
        assertEquals(60000, progress.getIntegerProperty(Event.DURATION));

        uiManager.addAdMarkers(Arrays.asList(0L, 20000L));
        // Marker positions passed as longs come back in the event as a list of ints.
        assertEquals(Arrays.asList(0, 20000), last(player, "setMarkers").properties.get("markerList"));
    }
}
