package com.garrilin.streannott.application;

import android.Manifest;
import android.content.Context;

import androidx.room.RoomDatabase;

import com.garrilin.streannott.storage.app.AppDatabase;
import com.garrilin.streannott.storage.user.UserDatabase;

import com.segment.analytics.Analytics;

import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in starting the app under Robolectric: Robolectric creates this subclass in place of the
 * manifest's {@link AppController} (its "Test" + name convention). It grants the normal permissions the manifest
 * asks for, as installation does on a device, and clears what the previous test's "process" left in Segment's
 * process-wide client and in the two Room databases' instances (they hold the previous test's files); then the app
 * starts as it is.
 */
public class TestAppController extends AppController {

    @Override
    protected void attachBaseContext(Context base) {
        forgetInstance(AppDatabase.class);
        forgetInstance(UserDatabase.class);
        super.attachBaseContext(base);
    }

    private static void forgetInstance(Class<? extends RoomDatabase> database) {
        try {
            Field instance = database.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            RoomDatabase open = (RoomDatabase) instance.get(null);
            if (open != null) {
                open.close();
            }
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.FOREGROUND_SERVICE);
        try {
            Field singleton = Analytics.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            Field instances = Analytics.class.getDeclaredField("INSTANCES");
            instances.setAccessible(true);
            ((List<?>) instances.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
