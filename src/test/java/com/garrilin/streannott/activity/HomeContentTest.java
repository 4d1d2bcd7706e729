/*
 * Robolectric tests of the home layout and content screens, run against a server started before
 * each test with the viewer signed in. They open the home, the VOD tabs, search, history and
 * wishlist screens. Each test finds items by their shown text with find, taps them with click, and
 * polls with ScreensTestSupport.waitFor until asynchronous answers reach the views. Movie pages
 * are read from the layout fragment's child container through movie and moviePage. Several checks
 * read the server's state back through the app's ApiInterface after a tap. playTheLongNight, click
 * and find are package-visible, while the other helpers are private.
 */
package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.application_layout.AppLayoutFragment;
import com.garrilin.streannott.application_layout.PartAppLayoutPlayerFragment;
import com.garrilin.streannott.background.retrofit.ApiInterface;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.fragment.VodLanguagePickerFragment;
import com.garrilin.streannott.model.reseller.AppSetting;
import com.garrilin.streannott.search.SearchActivity;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.servers.streann.StreannServerStandIn;

/** The home shows the server layout's items; an item opens its movie page (likes, wishlist, related, buy, audio language);
 * the VOD tabs list the services' movies, series and news; search, history; the menu follows the user's options. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class HomeContentTest {

    /**
     * A new server per test, started in setUp and closed in tearDown.
     */
    private StreannServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ScreensTestSupport.startServer();
        // Every test starts as the viewer; the buyer test logs out first.
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void homeShowsTheLayoutItemsAndAnItemOpensItsMoviePage() throws Exception {
        MainLayoutActivity activity = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ScreensTestSupport.waitFor(() -> find(root, "Night Train") != null);
        assertNotNull(find(root, "The Long Night"));

        // no access (the premium plan's): the page shows the VOD, what is like it, and sells it
        click(find(root, "Night Train"));
        View page = moviePage(activity);
        ScreensTestSupport.waitFor(() -> find(page, "More like this") != null && find(page, "The Long Night") != null);
        assertNotNull(find(page, "The last train out."));
        // Without access the like button is disabled.
        assertFalse(page.findViewById(R.id.movieUp).isEnabled());
        page.findViewById(R.id.moviePlay).performClick();
        // Play without access opens the buy dialog, found by its tag in the movie fragment's
        // fragment manager.
        ScreensTestSupport.waitFor(() -> movie(activity).getFragmentManager().findFragmentByTag("BuyVodDialogFragment") != null);
    }

    @Test
    public void aPlayerCategoryPlaysInlineKeepsAFavouriteAndOffersWhatIsNext() throws Exception {
        MainLayoutActivity activity = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ScreensTestSupport.waitFor(() -> find(root, "Kids corner") != null);
        // The category's items are loaded after the tap, so the wait for its VOD comes before the
        // VOD is clicked.
        click(find(root, "Kids corner"));
        ScreensTestSupport.waitFor(() -> find(root, "Little Foxes") != null);
        click(find(root, "Little Foxes"));
        ScreensTestSupport.waitFor(() -> activity.findViewById(R.id.app_layout_player_bookmark) != null);
        // The bookmark stores the playing VOD as a favourite. The wait polls the stored user until
        // vod-3 is among its favourite ids.
        activity.findViewById(R.id.app_layout_player_bookmark).performClick();
        ScreensTestSupport.waitFor(() -> ScreensTestSupport.storedUser(user -> user.getFavoriteVodIds() != null
                && user.getFavoriteVodIds().contains("vod-3")));

        // the category played to its end: what is like its last VOD, chosen, opens on its page
        PartAppLayoutPlayerFragment player = player(activity.getSupportFragmentManager());
        // Called directly as the player's end signal; the list of what is next is then filled
        // asynchronously.
        player.onPlayerComplete();
        ScreensTestSupport.waitFor(() -> player.getView().findViewById(R.id.list) != null
                && ((RecyclerView) player.getView().findViewById(R.id.list)).getAdapter() != null);
        RecyclerView next = player.getView().findViewById(R.id.list);
        // the inline player's box has no size here: the list is laid out as on a phone
        next.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // With the forced size and layout, exactly one suggestion row is bound.
        next.layout(0, 0, 1080, 400);
        assertEquals(1, next.getChildCount());
        // the shared player reports an end again (of what plays on it next): what is next was asked once
        player.onPlayerComplete();
        // Runs all posted main-thread work. assertSame then shows that the second end did not
        // build a new list view.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(next, player.getView().findViewById(R.id.list));
        // Tapping the suggestion opens its movie page, recognised by its description.
        next.getChildAt(0).performClick();
        View page = moviePage(activity);
        ScreensTestSupport.waitFor(() -> find(page, "A night that does not end.") != null);
    }

    /**
     * Depth-first search over the fragments and, recursively, their child managers. A player
     * fragment without a view is passed over and its children are searched. The first match is
     * returned, or null when there is none.
     */
    private static PartAppLayoutPlayerFragment player(androidx.fragment.app.FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            PartAppLayoutPlayerFragment found = fragment instanceof PartAppLayoutPlayerFragment && fragment.getView() != null
                    ? (PartAppLayoutPlayerFragment) fragment : player(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theMoviePageLikesKeepsInTheWishlistListedThereAndAsksTheAudioLanguage() throws Exception {
        MainLayoutActivity activity = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ScreensTestSupport.waitFor(() -> find(root, "The Long Night") != null);
        click(find(root, "The Long Night"));
        View page = moviePage(activity);
        ScreensTestSupport.waitFor(() -> find(page, "More like this") != null);

        TextView likes = page.findViewById(R.id.movieLikes);
        // The server starts the VOD at three likes. The like shows on the page at once as four,
        // while the wishlist state shows only once the server has answered.
        assertEquals("3", likes.getText().toString());
        page.findViewById(R.id.movieUp).performClick();
        page.findViewById(R.id.movieWishList).performClick();
        assertEquals("4", likes.getText().toString());
        ScreensTestSupport.waitFor(() -> page.findViewById(R.id.movieWishList).isSelected());
        // the server counted the like and keeps the wishlist: the page opened again shows them
        activity.onBackPressed();
        // isMovieView is static on AppLayoutFragment. It is polled until the home shows again,
        // before the item is tapped a second time.
        ScreensTestSupport.waitFor(() -> !AppLayoutFragment.isMovieView());
        click(find(root, "The Long Night"));
        View again = moviePage(activity);
        ScreensTestSupport.waitFor(() -> "4".contentEquals(((TextView) again.findViewById(R.id.movieLikes)).getText())
                && again.findViewById(R.id.movieUp).isSelected() && again.findViewById(R.id.movieWishList).isSelected());

        // The wishlist screen lists the VOD once the server holds it.
        WishlistActivity wishlist = Robolectric.buildActivity(WishlistActivity.class).setup().get();
        ScreensTestSupport.waitFor(() -> find(wishlist.getWindow().getDecorView(), "The Long Night") != null);
        // a dislike replaces the like (one dislike more, one like less); a tap takes the VOD out of the wishlist
        again.findViewById(R.id.movieDown).performClick();
        again.findViewById(R.id.movieWishList).performClick();
        ApiInterface api = AppController.getInstance().getApiInterface();
        // The server is polled directly through the app's API with the stored token: first for an
        // empty wishlist, then for the like count back at 3.
        ScreensTestSupport.waitFor(() -> api.getWishListContent(SharedPreferencesHelper.getFullAccessToken(), null, null).execute().body().isEmpty());
        ScreensTestSupport.waitFor(() -> api.getVodById(SharedPreferencesHelper.getFullAccessToken(), "vod-1").blockingFirst().getLikes() == 3);
        assertEquals(2, api.getVodById(SharedPreferencesHelper.getFullAccessToken(), "vod-1").blockingFirst().getDislikes());

        // two audio languages: play asks which one, and plays it
        again.findViewById(R.id.moviePlay).performClick();
        // The picker is found by its tag among the layout fragment's children; its list shows one
        // row per audio language.
        ScreensTestSupport.waitFor(() -> activity.getAppLayoutFragment().getChildFragmentManager()
                .findFragmentByTag(VodLanguagePickerFragment.TAG) != null);
        ScreensTestSupport.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.vod_language_picker_list)).getChildCount() == 2);
        ((RecyclerView) activity.findViewById(R.id.vod_language_picker_list)).getChildAt(1)
                .findViewById(R.id.item_vod_language_title).performClick();
        // Choosing the second language starts the player with ads.
        assertEquals(LivePlayerWithAdsActivity.class.getName(), ScreensTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aVodWatchedPartlyShowsOnHomeToContinue() throws Exception {
        MainLayoutActivity activity = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ScreensTestSupport.waitFor(() -> find(root, "Night Train") != null);
        // No continue-watching row exists before anything has played.
        assertNull(root.findViewById(R.id.continue_watching_title_tv));
        // The player is built from the intent of the first language's row, then paused and
        // stopped. A home built afterwards shows the VOD in a continue-watching row.
        Robolectric.buildActivity(LivePlayerWithAdsActivity.class, playTheLongNight(activity, 0)).setup().pause().stop();

        View home = Robolectric.buildActivity(MainLayoutActivity.class).setup().get().getWindow().getDecorView();
        ScreensTestSupport.waitFor(() -> home.findViewById(R.id.continue_watching_title_tv) != null);
        TextView row = home.findViewById(R.id.continue_watching_title_tv);
        assertEquals("The Long Night", row.getText().toString());
        click(row);
        // The row starts its screen with the whole VOD as a serializable extra, not only its id.
        assertEquals("vod-1", ((com.garrilin.streannott.model.content.VideoOnDemand) ScreensTestSupport.nextStarted()
                .getSerializableExtra("intentVod")).getId());
    }

    /** A movie of the Movies tab opens its page on a new home screen, whichever of its two answers comes first. */
    @Test
    public void aMovieOfTheMoviesTabOpensItsPageOnANewHome() throws Exception {
        View home = Robolectric.buildActivity(MainLayoutActivity.class).setup().get().getWindow().getDecorView();
        // The home is waited on until its layout shows, before the tab is opened.
        ScreensTestSupport.waitFor(() -> find(home, "The Long Night") != null);
        View tab = Robolectric.buildActivity(VodActivityPager.class, new Intent(RuntimeEnvironment.getApplication(),
                VodActivityPager.class).putExtra("from", "movies")).setup().get().getWindow().getDecorView();
        ScreensTestSupport.waitFor(() -> find(tab, "The Long Night") != null);
        click(find(tab, "The Long Night"));
        // The tab's click started a new home; building it from that intent opens the page on it.
        MainLayoutActivity activity = Robolectric.buildActivity(MainLayoutActivity.class, ScreensTestSupport.nextStarted()).setup().get();
        Thread.sleep(1000); // the layout's and check-access's answers both wait for the screen
        ScreensTestSupport.waitFor(() -> find(moviePage(activity), "More like this") != null);
        activity.refresh(); // as a layout answered after check-access: the page stays
        Thread.sleep(1000);
        // Runs on the main looper whatever arrived during the sleep, before the page is checked
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(moviePage(activity), "More like this"));
    }

    @Test
    public void theVodTabsListTheServicesMoviesSeriesAndNews() throws Exception {
        VodActivityPager activity = Robolectric.buildActivity(VodActivityPager.class,
                new Intent(RuntimeEnvironment.getApplication(), VodActivityPager.class).putExtra("from", "movies")).setup().get();
        View root = activity.getWindow().getDecorView();
        // the basic plan's movies, without the series' episodes or the premium plan's
        ScreensTestSupport.waitFor(() -> find(root, "The Long Night") != null && find(root, "Harbour Lights") != null);
        assertNull(find(root, "Night Train"));
        assertNull(find(root, "Harbour Lights 1"));
        click(find(root, "The Long Night"));
        Intent movie = ScreensTestSupport.nextStarted();
        // A movie starts its screen with its id under intentVodId.
        assertEquals("vod-1", movie.getStringExtra("intentVodId"));

        // a series opens on its first episode
        GridView shows = activity.findViewById(R.id.shows_gridview);
        // The grid's first child is clicked at position 0; the started intent carries the first
        // episode's id, not the series' own.
        shows.performItemClick(shows.getChildAt(0), 0, 0);
        assertEquals("ep-1", ScreensTestSupport.nextStarted().getStringExtra("intentVodId"));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        ScreensTestSupport.waitFor(() -> find(root, "Evening News") != null);
        GridView news = activity.findViewById(R.id.news_gridview);
        news.performItemClick(news.getChildAt(0), 0, 0);
        assertEquals("news-1", ScreensTestSupport.nextStarted().getStringExtra("intentVodId"));
    }

    @Test
    public void theMoviesTabShowsTheActiveServicesMoviesUnderTheirCategories() throws Exception {
        // The viewer signed in by setUp is logged out first, so that only the buyer's services
        // count.
        SharedPreferencesHelper.logOut();
        ScreensTestSupport.signIn("buyer@example.com", "buyer-pass");
        VodActivityPager activity = Robolectric.buildActivity(VodActivityPager.class,
                new Intent(RuntimeEnvironment.getApplication(), VodActivityPager.class).putExtra("from", "movies")).setup().get();
        View root = activity.getWindow().getDecorView();
        // the premium plan's movie under its category's name; none of the basic plan, which ended
        ScreensTestSupport.waitFor(() -> find(root, "Movies") != null && find(root, "Night Train") != null);
        assertNull(find(root, "The Long Night"));
    }

    @Test
    public void searchAndWatchHistoryShowWhereTheUserStoppedAndOpenThePage() throws Exception {
        // A heartbeat at 1200 for vod-1 writes the watch history. The wait reads the history
        // through the API until it holds one entry, so that search shows the progress.
        RetrofitTasks.sendHeartbeat("vod-1", 1200);
        ApiInterface api = AppController.getInstance().getApiInterface();
        ScreensTestSupport.waitFor(() -> api.getWatchHistory(SharedPreferencesHelper.getFullAccessToken(), null, null)
                .execute().body().size() == 1);

        SearchActivity.Bundle query = new SearchActivity.Bundle();
        query.setQuery("night");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication(), query)).setup().get();
        View results = search.getWindow().getDecorView();
        ScreensTestSupport.waitFor(() -> find(results, "The Long Night") != null && find(results, "Night Train") != null);
        assertNull(find(results, "Little Foxes"));
        // The progress bar is in the title's parent, the result's row; its progress equals the
        // heartbeat's 1200.
        ProgressBar stopped = ((View) find(results, "The Long Night").getParent()).findViewById(R.id.item_progress_bar);
        assertEquals(1200, stopped.getProgress());
        click(find(results, "The Long Night"));
        assertEquals("vod-1", ScreensTestSupport.nextStarted().getStringExtra("intentVodId"));

        SearchActivity.Bundle categories = new SearchActivity.Bundle();
        // setShowCategoriesFist is used as it stands. With it the screen lists categories, and a
        // tapped category shows its VODs in the same window.
        categories.setShowCategoriesFist(true);
        SearchActivity byCategory = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication(), categories)).setup().get();
        View categoryList = byCategory.getWindow().getDecorView();
        ScreensTestSupport.waitFor(() -> find(categoryList, "Kids") != null);
        click(find(categoryList, "Kids"));
        ScreensTestSupport.waitFor(() -> find(categoryList, "Little Foxes") != null);

        WatchHistoryActivity history = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        View watched = history.getWindow().getDecorView();
        ScreensTestSupport.waitFor(() -> find(watched, "The Long Night") != null);
        click(find(watched, "The Long Night"));
        // An entry of the history opens its VOD by id, like a search result.
        assertEquals("vod-1", ScreensTestSupport.nextStarted().getStringExtra("intentVodId"));
    }

    @Test
    public void theSearchHistorySuggestsAnEntryTypedInAnyCase() throws Exception {
        SearchActivity.Bundle query = new SearchActivity.Bundle();
        query.setQuery("Little Foxes");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication(), query)).setup().get();
        AutoCompleteTextView typed = search.findViewById(R.id.search_src_text);
        // Searching Little Foxes leaves one history suggestion. Night Train, searched through the
        // keyboard's search action, adds a second.
        ScreensTestSupport.waitFor(() -> typed.getAdapter() != null && typed.getAdapter().getCount() == 1);
        typed.setText("Night Train");
        typed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ScreensTestSupport.waitFor(() -> typed.getAdapter().getCount() == 2);

        // Lower-case night still matches only Night Train, so the suggestions compare text without
        // regard to case.
        typed.setText("night");
        ScreensTestSupport.waitFor(() -> typed.getAdapter().getCount() == 1);
        View suggestion = typed.getAdapter().getView(0, null, null);
        assertEquals("Night Train", ((TextView) suggestion.findViewById(R.id.item_search_suggestion_title)).getText().toString());
    }

    @Test
    public void theMenuShowsWhatARedeemedPlanOpensWithoutLeavingHome() throws Exception {
        MainLayoutActivity activity = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        // The menu belongs to the layout fragment, so the menu is opened only once that fragment
        // is added.
        ScreensTestSupport.waitFor(() -> activity.getAppLayoutFragment() != null && activity.getAppLayoutFragment().isAdded());
        activity.showOrHideMainMenu();
        // the basic plan has no downloads; the premium plan of the coupon has
        ScreensTestSupport.waitFor(() -> menuItem(activity, "wishlist") >= 0 && menuItem(activity, "downloads") < 0);
        // Redeeming the coupon adds the premium plan, and the open menu gains downloads without a
        // new home being built.
        RetrofitTasks.useCouponCodeVoucher(activity, "WELCOME30", null);
        ScreensTestSupport.waitFor(() -> menuItem(activity, "downloads") >= 0);

        GridView grid = activity.findViewById(R.id.main_menu_gridview);
        // The position comes from menuItem, and the click passes a null view.
        grid.performItemClick(null, menuItem(activity, "wishlist"), 0);
        assertEquals(WishlistActivity.class.getName(), ScreensTestSupport.nextStarted().getComponent().getClassName());
        grid.performItemClick(null, menuItem(activity, "watch_history"), 0);
        assertEquals(WatchHistoryActivity.class.getName(), ScreensTestSupport.nextStarted().getComponent().getClassName());
    }

    /**
     * Position of the item whose AppSetting tag equals tag. It is -1 when the grid or its adapter
     * does not exist yet or no item matches, which lets callers poll before the menu is built.
     */
    private static int menuItem(MainLayoutActivity activity, String tag) {
        GridView grid = activity.findViewById(R.id.main_menu_gridview);
        for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (tag.equals(((AppSetting) grid.getAdapter().getItem(i)).getTag())) {
                return i;
            }
        }
        return -1;
    }

    /** Plays The Long Night from its page, opened from the home, in the audio language of the picker's row; the player's intent. */
    static Intent playTheLongNight(MainLayoutActivity activity, int language) throws Exception {
        View root = activity.getWindow().getDecorView();
        ScreensTestSupport.waitFor(() -> find(root, "The Long Night") != null);
        click(find(root, "The Long Night"));
        View page = moviePage(activity);
        ScreensTestSupport.waitFor(() -> find(page, "More like this") != null);
        page.findViewById(R.id.moviePlay).performClick();
        ScreensTestSupport.waitFor(() -> activity.findViewById(R.id.vod_language_picker_list) != null
                && ((RecyclerView) activity.findViewById(R.id.vod_language_picker_list)).getChildCount() == 2);
        RecyclerView rows = activity.findViewById(R.id.vod_language_picker_list);
        // each row reads in its stream's language: English, Spanish
        assertEquals("Watch now", ((TextView) rows.getChildAt(0).findViewById(R.id.item_vod_language_title)).getText().toString());
        assertEquals("Ver ahora", ((TextView) rows.getChildAt(1).findViewById(R.id.item_vod_language_title)).getText().toString());
        // language is the picker's row index, so 0 plays the English stream and 1 the Spanish one.
        rows.getChildAt(language).findViewById(R.id.item_vod_language_title).performClick();
        // The returned intent is the player's; the caller builds the player from it.
        return ScreensTestSupport.nextStarted();
    }

    /**
     * Waits until the layout fragment's appLayoutContainer holds a fragment, then returns it.
     */
    private static Fragment movie(MainLayoutActivity activity) throws Exception {
        ScreensTestSupport.waitFor(() -> activity.getAppLayoutFragment().getChildFragmentManager()
                .findFragmentById(R.id.appLayoutContainer) != null);
        return activity.getAppLayoutFragment().getChildFragmentManager().findFragmentById(R.id.appLayoutContainer);
    }

    /**
     * Waits until the static movie-view flag is set and the container fragment has a view; movie
     * is called again after the wait to return that view.
     */
    private static View moviePage(MainLayoutActivity activity) throws Exception {
        ScreensTestSupport.waitFor(() -> AppLayoutFragment.isMovieView() && movie(activity).getView() != null);
        return movie(activity).getView();
    }

    /** Clicks the view, or the item holding it that listens to clicks. */
    static void click(View view) {
        // Climbs from the view to its parents while it has no click listener. The assert fails
        // when the view reached reports that no listener ran.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }

    /** The shown view whose text is the given one, or whose item holds it. */
    static View find(View view, String text) {
        // A hidden or gone view is skipped with all of its children, so text on a page that is not
        // shown is never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the shown CharSequence as it is, so styled text matches by its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth-first in order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
