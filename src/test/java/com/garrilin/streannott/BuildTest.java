package com.garrilin.streannott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's own job: aapt's R and resource APK, the unpacked aars and the manifest's theme under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void resourcesAndAppCompatThemeLoad() {
        // Resolving the app name proves the R class and resource table load.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Streann OTT", app.getString(R.string.app_name));
        // AppCompatActivity refuses to start without an AppCompat theme, so a successful setup
        // proves the manifest's theme applies.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertNotNull(activity.getDelegate());
        // With no explicit title, the activity title is the application label.
        assertEquals("Streann OTT", activity.getTitle().toString());
    }
}
