package com.garrilin.streannott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application.TestAppController;
import com.garrilin.streannott.model.reseller.AppSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.servers.streann.StreannServerStandIn;

/** The home screen shows the server's tab layout, and its main menu opens the other screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class MainLayoutActivityTest {

    private StreannServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ScreensTestSupport.startServer();
        // the reseller's app settings (home, TV list, recordings, shop, settings and, under settings, profile and
        // reminders) come with the sign-in
        ScreensTestSupport.signIn("viewer@example.com", "secret-pass");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void homeShowsTheLayoutAndTheMenuOpensSettings() throws Exception {
        MainLayoutActivity activity = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        ScreensTestSupport.waitFor(() -> activity.getAppLayoutFragment() != null && activity.getAppLayoutFragment().isAdded());

        activity.showOrHideMainMenu();
        assertTrue(activity.isMainMenuShown());
        // the menu fragment is added on the main looper; its grid lists the reseller's top-level settings
        ScreensTestSupport.waitFor(() -> {
            GridView shown = activity.findViewById(R.id.main_menu_gridview);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() > 0;
        });
        GridView grid = activity.findViewById(R.id.main_menu_gridview);

        int settings = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("settings".equals(((AppSetting) grid.getAdapter().getItem(i)).getTag())) {
                settings = i;
            }
        }
        grid.performItemClick(null, settings, 0);
        assertEquals(SettingsActivity.class.getName(), ScreensTestSupport.nextStarted().getComponent().getClassName());

        // back closes the menu before it leaves home
        activity.onBackPressed();
        assertFalse(activity.isMainMenuShown());
        assertFalse(activity.isFinishing());
        assertNotNull(activity.getAppLayoutFragment());
    }
}
