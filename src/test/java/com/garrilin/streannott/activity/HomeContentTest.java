package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.application_layout.AppLayoutFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.servers.streann.StreannServerStandIn;

/** Jobs: the home shows the server layout's items; an item opens its movie page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class HomeContentTest {

    private StreannServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ScreensTestSupport.startServer();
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

        click(find(root, "Night Train"));
        ScreensTestSupport.waitFor(() -> AppLayoutFragment.isMovieView() && find(root, "The last train out.") != null);
    }

    /** Clicks the view, or the item holding it that listens to clicks. */
    static void click(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }

    /** The shown view whose text is the given one, or whose item holds it. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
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
