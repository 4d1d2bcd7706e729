/*
 * Robolectric tests that run local YouTube and Instagram servers beside the Streann one and sign
 * in before each test. The app is pointed at the two servers through the "youtube.api.url" and
 * "instagram.api.url" system properties. One test opens the YouTube section from the home main
 * menu, browses a category and a playlist, and hands a video off to the YouTube app. The other
 * builds the live player for channels with an Instagram profile and checks its post list.
 * categoryNames and titles turn adapter items into the strings the assertions compare.
 */
package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.adapter.normal.YoutubeAdapter;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.instagram.InstagramUserResponse.InstagramUserTimeLine;
import com.garrilin.streannott.model.reseller.AppSetting;
import com.garrilin.streannott.model.youtube.YoutubeReponse.Items;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubs.servers.instagram.InstagramStandIn;
import stubs.servers.streann.StreannServerStandIn;
import stubs.servers.youtube.YoutubeStandIn;

/** The YouTube section from the main menu, and a channel's Instagram posts on the player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class YoutubeAndInstagramTest {

    /**
     * The Robolectric application, used to build player Intents and to install a fake package.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StreannServerStandIn server;
    private YoutubeStandIn youtube;
    private InstagramStandIn instagram;

    /**
     * Starts all three servers and sets both properties before signing in, so no screen is built
     * before the URLs point at the local servers.
     */
    @Before
    public void setUp() throws Exception {
        server = ScreensTestSupport.startServer();
        youtube = new YoutubeStandIn(0, YoutubeStandIn.DATA_FILE);
        instagram = new InstagramStandIn(0, InstagramStandIn.DATA_FILE);
        System.setProperty("youtube.api.url", youtube.baseUrl());
        System.setProperty("instagram.api.url", instagram.baseUrl());
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
    }

    /**
     * Closes the three servers after each test.
     */
    @After
    public void tearDown() {
        server.close();
        youtube.close();
        instagram.close();
    }

    /** The reseller's categories, a category's playlist and video (one no longer on YouTube, left out), a playlist's videos,
     * a video plays; back returns to the categories, then leaves. */
    @Test
    public void youtubeListsTheResellersCategoriesAndVideosAndPlaysOne() throws Exception {
        MainLayoutActivity home = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        home.showOrHideMainMenu();
        // Waits for both the menu's GridView and its adapter, since showing the menu may fill it
        // only later.
        ScreensTestSupport.waitFor(() -> home.findViewById(R.id.main_menu_gridview) != null
                && ((GridView) home.findViewById(R.id.main_menu_gridview)).getAdapter() != null);
        GridView menu = home.findViewById(R.id.main_menu_gridview);
        // Clicks every item tagged "youtube"; there is no break, so each matching item would be
        // clicked.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("youtube".equals(((AppSetting) menu.getAdapter().getItem(i)).getTag())) {
                menu.performItemClick(null, i, 0);
            }
        }
        Intent opened = ScreensTestSupport.nextStarted();
        assertEquals(YoutubeActivity.class.getName(), opened.getComponent().getClassName());
        YoutubeActivity activity = Robolectric.buildActivity(YoutubeActivity.class, opened).setup().get();

        GridView grid = activity.findViewById(R.id.fragment_youtube_grid_gridview);
        // the reseller's categories that hold videos ("News" holds none)
        ScreensTestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(Arrays.asList("Kitchen", "Trailers"), categoryNames(grid.getAdapter()));
        // Clicking the first category replaces the grid's adapter. The wait checks both the
        // YoutubeAdapter type and a count of two, because the old category adapter also had two
        // items.
        grid.performItemClick(null, 0, 0);
        ScreensTestSupport.waitFor(() -> grid.getAdapter() instanceof YoutubeAdapter && grid.getAdapter().getCount() == 2);
        // the playlist and the single video come in two answers, in either order
        assertEquals(new HashSet<>(Arrays.asList("Cooking", "Season two trailer")), new HashSet<>(titles(grid.getAdapter())));

        // The playlist is found by title because the two answers may arrive in either order.
        int playlist = titles(grid.getAdapter()).indexOf("Cooking");
        grid.performItemClick(null, playlist, 0);
        // Opening the playlist replaces the items with its three videos.
        ScreensTestSupport.waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Fresh pasta in ten minutes", "Sourdough bread", "Winter soup"), titles(grid.getAdapter()));

        // A fake package named com.google.android.youtube is installed, so the tap on the second
        // video is handed to that app. The Intent carries all three video ids and start_index 1,
        // the position tapped.
        PackageInfo youtubeApp = new PackageInfo();
        youtubeApp.packageName = "com.google.android.youtube";
        shadowOf(app.getPackageManager()).installPackage(youtubeApp);
        grid.performItemClick(null, 1, 0);
        Intent player = ScreensTestSupport.nextStarted();
        assertEquals("com.google.android.youtube", player.getPackage());
        assertEquals(Arrays.asList("yt-pasta", "yt-bread", "yt-soup"), player.getStringArrayListExtra("video_ids"));
        assertEquals(1, player.getIntExtra("start_index", -1));

        // The first back returns from the videos to the categories without finishing; the second
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(Arrays.asList("Kitchen", "Trailers"), categoryNames(grid.getAdapter()));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A channel with an Instagram profile shows its posts, newest first; a profile Instagram doesn't know, none. */
    @Test
    public void theChannelsInstagramPostsShowOnThePlayer() throws Exception {
        // Each Channel is built with Gson from JSON holding only an id, a name and an Instagram
        // profile.
        Gson gson = new Gson();
        LivePlayerWithAdsActivity player = Robolectric.buildActivity(LivePlayerWithAdsActivity.class,
                LivePlayerWithAdsActivity.getIntent(app, gson.fromJson(
                        "{\"id\":\"ch-1\",\"name\":\"News 24\",\"instagramProfile\":\"news24\"}", Channel.class),
                        "Home", "News", null)).setup().get();
        ListView posts = player.findViewById(R.id.player_instagram);
        // Waits for exactly three posts; item 0 must be the newest caption, and its thumbnail URL
        // must point at the local Instagram server.
        ScreensTestSupport.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, posts.getVisibility());
        assertEquals("Tonight at nine: the election debate",
                ((InstagramUserTimeLine) posts.getAdapter().getItem(0)).getCaption().getText());
        assertTrue(((InstagramUserTimeLine) posts.getAdapter().getItem(0)).getImages().getThumbnail().getUrl()
                .startsWith(instagram.baseUrl()));

        LivePlayerWithAdsActivity unknown = Robolectric.buildActivity(LivePlayerWithAdsActivity.class,
                LivePlayerWithAdsActivity.getIntent(app, gson.fromJson(
                        "{\"id\":\"ch-2\",\"name\":\"Sports\",\"instagramProfile\":\"no-such-profile\"}", Channel.class),
                        "Home", "Sports", null)).setup().get();
        // With no count to wait for, the test sleeps half a second of real time for the reply,
        // then idles the main looper so any posted UI change runs before the list is checked as
        // GONE.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, unknown.findViewById(R.id.player_instagram).getVisibility());
    }

    /**
     * Casts every item to Category, so it throws ClassCastException if the grid has already
     * switched to videos.
     */
    private static List<String> categoryNames(Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Category) adapter.getItem(i)).getCategoryInfo().getName());
        }
        return names;
    }

    /**
     * Returns each item's snippet title in adapter order; every item must be a YouTube Items
     * entry.
     */
    private static List<String> titles(Adapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((Items) adapter.getItem(i)).getSnippet().getTitle());
        }
        return titles;
    }
}
