/*
 * Room database holding the app's cached server data and its DAOs. getInstance(Context) builds it
 * once with double-checked locking; the no-argument getInstance returns that same object, or null
 * until the first has run.
 */
package com.garrilin.streannott.storage.app;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.garrilin.streannott.storage.app.dao.AppSettingsDao;
import com.garrilin.streannott.storage.app.dao.ApplicationLayoutDao;
import com.garrilin.streannott.storage.app.dao.BasicResellerDao;
import com.garrilin.streannott.storage.app.dao.DownloadDao;
import com.garrilin.streannott.storage.app.dao.FullResellerDao;
import com.garrilin.streannott.storage.app.dao.PlayerSettingsDao;
import com.garrilin.streannott.storage.app.dao.SettopboxDevicesDao;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * volatile lets threads that skip the lock see a fully built instance.
     */
    private static volatile AppDatabase INSTANCE;

    public abstract BasicResellerDao basicResellerDao();
    public abstract FullResellerDao fullResellerDao();
    public abstract AppSettingsDao appSettingsDao();
    public abstract PlayerSettingsDao playerSettingsDao();
    public abstract ApplicationLayoutDao applicationLayoutDao();
    public abstract SettopboxDevicesDao settopboxDevicesDao();
    public abstract DownloadDao downloadDao();

    public static AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // the app database only caches what the server sends: a new schema starts it again.
                    // AppController opens it in attachBaseContext, before there is an application context.
                    Context appContext = context.getApplicationContext();
                    // allowMainThreadQueries means DAO calls do not fail when made on the UI
                    // thread.
                    INSTANCE = Room
                            .databaseBuilder(appContext != null ? appContext : context, AppDatabase.class, "app.db")
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }

        return INSTANCE;
    }

    // The instance AppController opens in attachBaseContext
    static AppDatabase getInstance() {
        // Package-private and without a Context; it returns null when getInstance(Context) has not
        // run yet.
        return INSTANCE;
    }
}
