/*
 * Builds and hands out the single Room database file "user.db" that backs user data, with one
 * abstract accessor per DAO whose implementation Room generates. getInstance creates the database
 * on first use from AppController's application context and registers every step migration from
 * schema 1 to 18. When Room finds no path for an upgrade, fallbackToDestructiveMigration makes it
 * drop and recreate the tables, losing stored user data. allowMainThreadQueries lets the
 * synchronous DAO calls run on the UI thread.
 */
package com.garrilin.streannott.storage.user;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.storage.user.dao.DeviceDao;
import com.garrilin.streannott.storage.user.dao.SelfieAdsShareDao;
import com.garrilin.streannott.storage.user.dao.TokenDao;
import com.garrilin.streannott.storage.user.dao.UserDao;
import com.garrilin.streannott.storage.user.dao.UserOptionsDao;
import com.garrilin.streannott.storage.user.dao.UserServicesDao;

public abstract class UserDatabase extends RoomDatabase {
    /**
     * Declared volatile so that a thread reading it outside the lock sees a fully built instance
     * once another thread has published it.
     */
    private static volatile UserDatabase INSTANCE;

    // Supports migrations between the specified versions, inclusive.
    public static final Migration[] ALL_MIGRATIONS = {
            UserDbMigrations.MIGRATION_1_2,
            UserDbMigrations.MIGRATION_2_3,
            UserDbMigrations.MIGRATION_3_4,
            UserDbMigrations.MIGRATION_4_5,
            UserDbMigrations.MIGRATION_5_6,
            UserDbMigrations.MIGRATION_6_7,
            UserDbMigrations.MIGRATION_7_8,
            UserDbMigrations.MIGRATION_8_9,
            UserDbMigrations.MIGRATION_9_10,
            UserDbMigrations.MIGRATION_10_11,
            UserDbMigrations.MIGRATION_11_12,
            UserDbMigrations.MIGRATION_12_13,
            UserDbMigrations.MIGRATION_13_14,
            UserDbMigrations.MIGRATION_14_15,
            UserDbMigrations.MIGRATION_15_16,
            UserDbMigrations.MIGRATION_16_17,
            UserDbMigrations.MIGRATION_17_18
    };

    public abstract UserDao userDao();
    public abstract DeviceDao deviceDao();
    public abstract SelfieAdsShareDao selfieAdsShareDao();
    public abstract TokenDao tokenDao();
    public abstract UserServicesDao userServicesDao();
    public abstract UserOptionsDao userOptionsDao();


    public static UserDatabase getInstance() {
        // The unsynchronized check lets the common path skip the lock. The second null check
        // inside the lock stops two threads that both passed the first check from each building a
        // database.
        if (INSTANCE == null || !INSTANCE.isOpen()) {
            synchronized (UserDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room
                            .databaseBuilder(AppController.getInstance().getApplicationContext(), UserDatabase.class, "user.db")
                            .addMigrations(ALL_MIGRATIONS)
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }

        return INSTANCE;
    }
}
