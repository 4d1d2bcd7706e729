/*
 * Walks a launched app through sign-in, every home tab, a film page, the main menu and the
 * settings screen, driving each step by touches sent through the window. After each step,
 * checkControls gathers the visible clickable views under a root and asserts that each has a size,
 * lies within the decor view and becomes pressed under a touch. The main looper is advanced by
 * fixed idle periods after opening, tapping and touching, so posted work and press delays run
 * before the next assertion. The server is started by the test and closed in tearDown.
 */
package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.application_layout.AppLayoutFragment;
import com.garrilin.streannott.model.reseller.AppSetting;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.servers.streann.StreannServerStandIn;

/**
 * A person on a phone of 360 x 740 dp, from the launcher: every control on each screen has a size, lies on the
 * screen and takes a touch at its centre; the way in goes by touches only (sign-in, tabs, a row, the menu).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest {

    private StreannServerStandIn server;

    @After
    public void tearDown() {
        // Assumes the test got past startServer; a failure before that leaves server null here.
        server.close();
    }

    @Test
    public void eachControlFromTheStartHasASizeLiesOnTheScreenAndTakesATouch() throws Exception {
        server = ScreensTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent opens the first activity, which is expected to start the sign-in
        // screen on its own.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity signIn = open(ScreensTestSupport.nextStartedOnClock());
        assertEquals(LoginConnectActivity.class, signIn.getClass());
        checkControls(signIn);

        EditText email = signIn.findViewById(R.id.email_et);
        EditText password = signIn.findViewById(R.id.password_et);
        tap(email);
        email.setText("viewer@example.com");
        tap(password);
        password.setText("secret-pass");
        tap(signIn.findViewById(R.id.sign_in_btn));
        MainLayoutActivity home = (MainLayoutActivity) open(ScreensTestSupport.nextStartedOnClock());
        TabLayout tabs = home.findViewById(R.id.app_layout_tab);
        ScreensTestSupport.waitOnClock(() -> tabs.getTabCount() > 1 && rowsOf(home).size() > 0);
        checkControls(home);

        // Walks the tabs from last to first so the pager ends on tab 0, where the film row below
        // is looked for.
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            tap(tabs.getTabAt(i).view);
            int tab = i;
            ScreensTestSupport.waitOnClock(() -> ((ViewPager) home.findViewById(R.id.app_layout_pager)).getCurrentItem() == tab);
            checkControls(home);
        }

        // a film's row on the first tab opens its page over the home
        View film = null;
        for (View row : rowsOf(home)) {
            // Keeps the first row that matches; later rows do not replace it.
            film = film != null ? film : HomeContentTest.find(row, "The Long Night");
        }
        tap(film);
        ScreensTestSupport.waitOnClock(AppLayoutFragment::isMovieView);
        checkControls(home, home.findViewById(R.id.appLayoutContainer));
        home.onBackPressed();
        ScreensTestSupport.waitOnClock(() -> !AppLayoutFragment.isMovieView());

        tap(home.findViewById(R.id.action_main_menu));
        ScreensTestSupport.waitOnClock(() -> {
            GridView menu = home.findViewById(R.id.main_menu_gridview);
            return menu != null && menu.getChildCount() > 0;
        });
        // The menu page is the container's first child, so only its controls are checked, not the
        // home behind it.
        checkControls(home, ((ViewGroup) home.findViewById(R.id.screens_main_menu_container)).getChildAt(0));
        GridView menu = home.findViewById(R.id.main_menu_gridview);
        int settings = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("settings".equals(((AppSetting) menu.getAdapter().getItem(i)).getTag())) {
                settings = i;
            }
        }
        // The grid only has children for visible items, so the adapter position is shifted by the
        // first visible position; for example, position 7 with 4 first visible is child 3.
        tap(menu.getChildAt(settings - menu.getFirstVisiblePosition()));
        Activity settingsScreen = open(ScreensTestSupport.nextStartedOnClock());
        assertEquals(SettingsActivity.class, settingsScreen.getClass());
        checkControls(settingsScreen);
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume before the looper is idled
        // so its posted work runs.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return activity;
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by that much and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The home's rows on screen: the clickable items of the lists of the page shown. */
    private static List<View> rowsOf(Activity activity) {
        List<View> rows = new ArrayList<>();
        collect(activity.findViewById(R.id.app_layout_pager), rows);
        // Keeps only direct items of a RecyclerView with some part showing, which drops the tab
        // strip and off-screen rows.
        rows.removeIf(row -> !(row.getParent() instanceof RecyclerView) || !row.getGlobalVisibleRect(new Rect()));
        return rows;
    }

    private static void collect(View view, List<View> controls) {
        // A view that is not VISIBLE is skipped with its whole subtree, since nothing under it can
        // be seen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // List items take clicks through their parent's item listener rather than being clickable
        // themselves, so they count too; && binds before ||.
        if (view.isClickable() || view.getParent() instanceof AbsListView && ((AdapterView<?>) view.getParent()).getOnItemClickListener() != null) {
            controls.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), controls);
            }
        }
    }

    /** Scrolled out of its list, or on another page of a pager: reached by scrolling, not looked at here. */
    private static boolean scrolledAway(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            // Only the nearest scrolling ancestor is judged, and the check then climbs from it, so
            // a row fully shown in a list on a hidden pager page is still skipped.
            if (parent instanceof RecyclerView || parent instanceof AdapterView || parent instanceof ScrollView
                    || parent instanceof NestedScrollView || parent instanceof ViewPager) {
                Rect shown = new Rect();
                // A partly clipped view counts as away; for example, 150 of 200 px shown wide
                // returns true.
                return !view.getGlobalVisibleRect(shown) || shown.width() < view.getWidth() || shown.height() < view.getHeight()
                        || scrolledAway((View) parent);
            }
        }
        return false;
    }

    private static void checkControls(Activity activity) {
        checkControls(activity, activity.findViewById(android.R.id.content));
    }

    /** Every control of the screen's content (or of a page over it) is seen and touched. */
    private static void checkControls(Activity activity, View content) {
        // Lets layout and delayed work settle after the previous step before views are gathered.
        idle(500);
        List<View> controls = new ArrayList<>();
        collect(content, controls);
        View window = activity.getWindow().getDecorView();
        for (View control : controls) {
            if (scrolledAway(control)) {
                continue;
            }
            String name = activity.getClass().getSimpleName() + ": " + describe(control);
            assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
            Rect shown = new Rect();
            // getGlobalVisibleRect returns false when no part shows, so an invisible control also
            // fails here.
            assertTrue(name + " is off the screen", control.getGlobalVisibleRect(shown)
                    && shown.right <= window.getWidth() && shown.bottom <= window.getHeight());
            // its centre, or the centre of a quarter of it when a control of its own lies on its centre
            boolean reached = false;
            for (int i = 0; i < 5 && !reached; i++) {
                // Probes are the centre, then the four quarter centres; for a 100 x 40 rect at the
                // origin: (50,20), (25,30), (75,30), (25,10), (75,10).
                float x = shown.exactCenterX() + (i == 0 ? 0 : (i % 2 == 0 ? 1 : -1) * shown.width() / 4f);
                float y = shown.exactCenterY() + (i == 0 ? 0 : (i < 3 ? 1 : -1) * shown.height() / 4f);
                touch(control, MotionEvent.ACTION_DOWN, x, y);
                // Inside a scrolling parent the pressed state is set only after the tap timeout,
                // so the clock moves on before it is read.
                idle(200);
                reached = control.isPressed();
                // Cancelling instead of lifting keeps the probe from firing a click.
                touch(control, MotionEvent.ACTION_CANCEL, x, y);
            }
            assertTrue(name + " is not reached by a touch", reached);
        }
    }

    private static String describe(View view) {
        // a resource id has its package in its top byte; a view made in code may have a generated one
        boolean resource = view.getId() != View.NO_ID && view.getId() >>> 24 != 0;
        String id = resource ? view.getResources().getResourceEntryName(view.getId()) : "(no id)";
        return view.getClass().getSimpleName() + " " + id;
    }

    /** A touch sent to the view's window at that point, as the screen sends it. */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Dispatching from the root lets the window's hit-testing pick the receiver, so a view
        // lying on top takes the touch instead; the coordinates are window ones from
        // getGlobalVisibleRect.
        view.getRootView().dispatchTouchEvent(event);
        // The event came from the shared pool, so it is handed back once dispatched.
        event.recycle();
    }

    /** A tap at the centre of what shows of the view. */
    private static void tap(View view) {
        Rect shown = new Rect();
        // Only the part that shows is tapped, so a row half under a clip is hit where it can be
        // seen.
        view.getGlobalVisibleRect(shown);
        touch(view, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY());
        idle(50);
        touch(view, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY());
        // The longer idle after the lift lets the click's work, such as starting an activity or a
        // page change, run before the caller goes on.
        idle(300);
    }
}
