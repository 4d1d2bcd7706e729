/*
 * Robolectric tests for the home screen's cast button. setUp starts the local test server and
 * signs a user in. Each test builds MainLayoutActivity, finds the button by walking the view tree
 * and adds a device to the network. The tests then check the state held by the cast singletons.
 * tearDown removes the shared TV and every cast device added through the static calls and closes
 * the server, so the next test starts with an empty network.
 */
package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.cast.CastButton;
import com.garrilin.streannott.samsungcast.CastStateMachineSingleton;
import com.garrilin.streannott.samsungcast.CastStates;
import com.garrilin.streannott.samsungcast.MediaLauncherSingleton;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.samsung.multiscreen.Search;
import com.zalvomex.exo2player.ExoPlayerSingleton;
import com.samsung.multiscreen.Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.servers.streann.StreannServerStandIn;

/** The home screen's cast button: it lists the Samsung TVs on the network, connects to the one chosen and lets it go. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class CastButtonTest {

    private StreannServerStandIn server;
    /**
     * A single TV, added to the network by the tests through Search.addService; tearDown removes
     * it whether or not a test did.
     */
    private final Service tv = new Service("tv-1", "Living room", "Samsung Smart TV");

    @Before
    public void setUp() throws Exception {
        server = ScreensTestSupport.startServer();
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
    }

    @After
    public void tearDown() {
        tv.remove();
        // Every Google Cast device on the network is removed, which covers the one the Chromecast
        // test adds.
        for (CastDevice device : CastDevice.onNetwork()) {
            device.remove();
        }
        server.close();
    }

    /** A TV added to the network is found from the home screen's cast button, connected to, and let go. */
    @Test
    public void theCastButtonFindsAndConnectsASamsungTv() throws Exception {
        MainLayoutActivity home = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        // The button is looked up from the window's decor view, so it is found wherever the home
        // places it.
        CastButton button = find(home.getWindow().getDecorView());
        assertNotNull("the home screen places the cast button", button);
        // The TV is added after the home is built but before the click, so the device dialog has
        // to pick it up.
        Search.addService(tv);

        button.performClick();
        // The dialog the click opened is the latest one; its tvList lists the TVs found.
        Dialog devices = ShadowDialog.getLatestDialog();
        ListView list = devices.findViewById(R.id.tvList);
        // Waits until the list holds exactly the one TV before choosing row 0.
        ScreensTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        // Chooses row 0 with no row view, the way a tap on the first TV would.
        list.performItemClick(null, 0, 0);

        assertEquals(CastStates.CONNECTED, CastStateMachineSingleton.getInstance().getCurrentCastState());
        // The launcher singleton must hold the very same TV object that was added, not a copy.
        assertSame(tv, MediaLauncherSingleton.getInstance(home).getService());

        // pressed again: the TV it is connected to, and the choice to let it go
        button.performClick();
        AlertDialog connected = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The title is built from the TV's name, Living room.
        assertEquals("Connected to Living room", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(connected)).getTitle().toString());
        connected.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main thread so the disconnection is finished before the
        // state is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(CastStates.IDLE, CastStateMachineSingleton.getInstance().getCurrentCastState());
    }

    /** A TV that left the network before it was chosen: the home screen goes on meanwhile; the button tells it after ten seconds. */
    @Test
    public void aTvGoneBeforeItIsChosenLeavesTheHomeScreenFree() throws Exception {
        MainLayoutActivity home = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        CastButton button = find(home.getWindow().getDecorView());
        Search.addService(tv);
        button.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.tvList);
        ScreensTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        // The TV leaves the network after it is listed but before it is chosen.
        tv.remove();

        long chosen = System.currentTimeMillis();
        list.performItemClick(null, 0, 0);
        // The click must return in under 5000 ms of wall time, so connecting to the missing TV
        // must not block the main thread; the state stays IDLE.
        assertTrue("the main thread waited for the TV", System.currentTimeMillis() - chosen < 5000);
        assertEquals(CastStates.IDLE, CastStateMachineSingleton.getInstance().getCurrentCastState());
        // the disconnection told after ten seconds: the screen's menu, with its cast button, is made again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // A different CastButton instance shows that the menu was made again.
        assertNotSame(button, find(home.getWindow().getDecorView()));
    }

    /** A Chromecast chosen with the home's cast button plays what the inline player played, which pauses. */
    @Test
    public void aChromecastChosenOnTheHomePlaysWhatTheInlinePlayerPlays() throws Exception {
        MainLayoutActivity home = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        // Opens the Kids corner section, then its Little Foxes item, and waits for the player's
        // bookmark view, which shows the inline player page.
        ScreensTestSupport.waitFor(() -> HomeContentTest.find(root, "Kids corner") != null);
        HomeContentTest.click(HomeContentTest.find(root, "Kids corner"));
        ScreensTestSupport.waitFor(() -> HomeContentTest.find(root, "Little Foxes") != null);
        HomeContentTest.click(HomeContentTest.find(root, "Little Foxes"));
        ScreensTestSupport.waitFor(() -> home.findViewById(R.id.app_layout_player_bookmark) != null);
        // A Google Cast device named Kitchen joins the network.
        CastDevice.addToNetwork(new CastDevice("cc-1", "Kitchen"));

        // ScreensTestSupport.chooseCastDevice is given the home's cast button and the device name
        // Kitchen.
        ScreensTestSupport.chooseCastDevice(find(root), "Kitchen");
        MediaInfo media = CastContext.getSharedInstance(home).getSessionManager().getCurrentCastSession()
                .getRemoteMediaClient().getMediaInfo();
        assertEquals("Little Foxes", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        // The cast content id must be the server's vod path for vod-3 with a token query
        // parameter.
        assertTrue(media.getContentId(), media.getContentId().startsWith(server.baseUrl() + "vod/vod-3?token="));
        assertEquals(1_500_000L, media.getStreamDuration()); // the 1500 s video, in milliseconds
        // The inline player no longer plays when ready, so it paused once casting began.
        assertFalse(ExoPlayerSingleton.getInstance().getPlayer().getPlayWhenReady());
    }

    /**
     * A depth-first, pre-order search of the view tree that returns the first CastButton found, or
     * null when there is none.
     */
    private static CastButton find(View view) {
        if (view instanceof CastButton) {
            return (CastButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CastButton found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
