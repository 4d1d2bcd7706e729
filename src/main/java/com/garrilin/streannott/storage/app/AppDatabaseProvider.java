/*
 * Static factories that wrap each DAO of the one AppDatabase in its local data source, so callers
 * work with data source interfaces and not with DAOs. Each call builds a new wrapper around the
 * shared database. All of them depend on AppDatabase having been opened earlier through
 * getInstance(Context).
 */
package com.garrilin.streannott.storage.app;

import com.garrilin.streannott.storage.app.dataSource.AppSettingsDataSource;
import com.garrilin.streannott.storage.app.dataSource.ApplicationLayoutDataSource;
import com.garrilin.streannott.storage.app.dataSource.BasicResellerDataSource;
import com.garrilin.streannott.storage.app.dataSource.DownloadDataSource;
import com.garrilin.streannott.storage.app.dataSource.FullResellerDataSource;
import com.garrilin.streannott.storage.app.dataSource.PlayerSettingsDataSource;
import com.garrilin.streannott.storage.app.dataSource.SettopboxDevicesDataSource;
import com.garrilin.streannott.storage.app.localDataSource.LocalAppSettingsDataSource;
import com.garrilin.streannott.storage.app.localDataSource.LocalApplicationLayoutDataSource;
import com.garrilin.streannott.storage.app.localDataSource.LocalBasicResellerDataSource;
import com.garrilin.streannott.storage.app.localDataSource.LocalDownloadDataSource;
import com.garrilin.streannott.storage.app.localDataSource.LocalFullResellerDataSource;
import com.garrilin.streannott.storage.app.localDataSource.LocalPlayerSettingsDataSource;
import com.garrilin.streannott.storage.app.localDataSource.LocalSettopboxDevicesDataSource;

/**
 * Holds no state; every method is static and can be called from any class that needs a data
 * source.
 */
public class AppDatabaseProvider {

    public static BasicResellerDataSource provideBasicResellerDataSource() {
        // Reads the database without a Context. If getInstance(Context) has not run yet this is
        // null, and the next line throws NullPointerException; the same holds for every method
        // below.
        AppDatabase database = AppDatabase.getInstance();
        // The wrapper gets the DAO and nothing else, so it works against the shared database and
        // not a copy.
        return new LocalBasicResellerDataSource(database.basicResellerDao());
    }

    public static FullResellerDataSource provideFullResellerDataSource() {
        AppDatabase database = AppDatabase.getInstance();
        return new LocalFullResellerDataSource(database.fullResellerDao());
    }

    public static AppSettingsDataSource provideAppSettingsDataSource() {
        AppDatabase database = AppDatabase.getInstance();
        return new LocalAppSettingsDataSource(database.appSettingsDao());
    }

    public static PlayerSettingsDataSource providePlayerSettingsDataSource() {
        AppDatabase database = AppDatabase.getInstance();
        return new LocalPlayerSettingsDataSource(database.playerSettingsDao());
    }

    public static ApplicationLayoutDataSource provideApplicationLayoutDataSource() {
        AppDatabase database = AppDatabase.getInstance();
        return new LocalApplicationLayoutDataSource(database.applicationLayoutDao());
    }

    /**
     * Wraps the set-top box devices DAO the same way as the others.
     */
    public static SettopboxDevicesDataSource provideSettoboxDevicesDataSource() {
        AppDatabase database = AppDatabase.getInstance();
        return new LocalSettopboxDevicesDataSource(database.settopboxDevicesDao());
    }

    public static DownloadDataSource provideDownloadDataSource() {
        AppDatabase database = AppDatabase.getInstance();
        // The download data source is built the same way, on the same database instance as every
        // other data source here.
        return new LocalDownloadDataSource(database.downloadDao());
    }

}
