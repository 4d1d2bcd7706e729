/*
 * Upgrades an existing user.db from any version between 1 and 17 to version 18 through one shared
 * routine that can be repeated without further effect. Every migration step, whatever its version
 * pair, runs toCurrentSchema. That routine first creates any table from CREATE_TABLES that is
 * missing, then adds any column from COLUMNS that a table still lacks. Because tables are created
 * before the column pass, a freshly created table already holds every column, and the pass skips
 * it. The two arrays must stay in step: a column added to a CREATE statement also needs a COLUMNS
 * row, or databases upgraded from an older version never receive it.
 */
package com.garrilin.streannott.storage.user;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.garrilin.streannott.storage.RoomDbUtil;

/**
 * Upgrades of user.db up to version 18. Every step brings the database to the tables and columns that
 * UserDatabase_Impl checks: a table an older version lacks is created, a column it lacks is added
 * (NOT NULL columns with the default 0), so the rows already stored (the signed-in user, token, device) stay.
 */
public class UserDbMigrations {

    /**
     * Full definitions of the six tables. IF NOT EXISTS turns each statement into a no-op when the
     * table is already there, even if that older table lacks columns, which is why COLUMNS lists
     * every non-key column again. The id key columns appear only here, since SQLite's ADD COLUMN
     * cannot add a PRIMARY KEY column. NOT NULL columns here carry no default because CREATE TABLE
     * does not need one. Their COLUMNS entries add DEFAULT 0, which SQLite requires for ADD COLUMN
     * NOT NULL.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS `users` (`id` TEXT NOT NULL, `username` TEXT, `firstname` TEXT, `lastname` TEXT, `image` TEXT, `dateOfBirth` INTEGER NOT NULL, `city` TEXT, `state` TEXT, `region` TEXT, `pin` TEXT, `gender` INTEGER, `address` TEXT, `phone` TEXT, `status` INTEGER, `zip` INTEGER, `country` TEXT, `tempData` TEXT, `couponCodeStatus` INTEGER NOT NULL, `balance` REAL NOT NULL, `balanceInsideGame` REAL NOT NULL, `paypalEmail` TEXT, `isBlockedForInsideChat` INTEGER, `devices` TEXT, `reminders` TEXT, `favoriteChannelIds` TEXT, `favoriteRadioIds` TEXT, `favoriteVodIds` TEXT, `favoriteTritonStationIds` TEXT, `emails` TEXT, `externalFacebookId` TEXT, `externalTwitterId` INTEGER NOT NULL, `externalInstagramId` TEXT, `externalAmazonId` TEXT, `externalGoogleId` TEXT, `acceptedSelfieAdsTerms` INTEGER, `allowNotifications` INTEGER, `accountProfiles` TEXT, `sports` TEXT, `createdDate` INTEGER NOT NULL, `userType` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `Device` (`id` TEXT NOT NULL, `kind` TEXT, `resolution` TEXT, `type` TEXT, `model` TEXT, `serialNumber` TEXT, `osVersion` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `SelfieAdsShare` (`id` TEXT NOT NULL, `selfieAdId` TEXT, `socialMedia` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `Token` (`id` INTEGER NOT NULL, `refreshToken` TEXT, `accessToken` TEXT, `expires_in` INTEGER NOT NULL, `expires_at` INTEGER NOT NULL, `tokenType` TEXT, `scope` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `ServiceDTO` (`id` TEXT NOT NULL, `activeFrom` INTEGER NOT NULL, `activeTo` INTEGER NOT NULL, `packagePlanId` TEXT, `status` INTEGER NOT NULL, `cancelingReason` TEXT, `cancelingAtPeriodEnd` INTEGER NOT NULL, `cancelingDate` INTEGER NOT NULL, `trialStart` INTEGER NOT NULL, `trialEnd` INTEGER NOT NULL, `paymentResultId` TEXT, `packagePlan` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `user_options` (`id` INTEGER, `insideCastOption` INTEGER NOT NULL, `insideChatOption` INTEGER NOT NULL, `insideGameOption` INTEGER NOT NULL, `insidePollsOption` INTEGER NOT NULL, `selfieAdsOption` INTEGER NOT NULL, `accountProfilesOption` INTEGER NOT NULL, `downloadOfflineOption` INTEGER NOT NULL, PRIMARY KEY(`id`))"
    };

    // table, column, column definition
    private static final String[][] COLUMNS = {
            {"users", "username", "TEXT"},
            {"users", "firstname", "TEXT"},
            {"users", "lastname", "TEXT"},
            {"users", "image", "TEXT"},
            {"users", "dateOfBirth", "INTEGER NOT NULL DEFAULT 0"},
            {"users", "city", "TEXT"},
            {"users", "state", "TEXT"},
            {"users", "region", "TEXT"},
            {"users", "pin", "TEXT"},
            {"users", "gender", "INTEGER"},
            {"users", "address", "TEXT"},
            {"users", "phone", "TEXT"},
            {"users", "status", "INTEGER"},
            {"users", "zip", "INTEGER"},
            {"users", "country", "TEXT"},
            {"users", "tempData", "TEXT"},
            {"users", "couponCodeStatus", "INTEGER NOT NULL DEFAULT 0"},
            {"users", "balance", "REAL NOT NULL DEFAULT 0"},
            {"users", "balanceInsideGame", "REAL NOT NULL DEFAULT 0"},
            {"users", "paypalEmail", "TEXT"},
            {"users", "isBlockedForInsideChat", "INTEGER"},
            {"users", "devices", "TEXT"},
            {"users", "reminders", "TEXT"},
            {"users", "favoriteChannelIds", "TEXT"},
            {"users", "favoriteRadioIds", "TEXT"},
            {"users", "favoriteVodIds", "TEXT"},
            {"users", "favoriteTritonStationIds", "TEXT"},
            {"users", "emails", "TEXT"},
            {"users", "externalFacebookId", "TEXT"},
            {"users", "externalTwitterId", "INTEGER NOT NULL DEFAULT 0"},
            {"users", "externalInstagramId", "TEXT"},
            {"users", "externalAmazonId", "TEXT"},
            {"users", "externalGoogleId", "TEXT"},
            {"users", "acceptedSelfieAdsTerms", "INTEGER"},
            {"users", "allowNotifications", "INTEGER"},
            {"users", "accountProfiles", "TEXT"},
            {"users", "sports", "TEXT"},
            {"users", "createdDate", "INTEGER NOT NULL DEFAULT 0"},
            {"users", "userType", "TEXT"},
            {"Device", "kind", "TEXT"},
            {"Device", "resolution", "TEXT"},
            {"Device", "type", "TEXT"},
            {"Device", "model", "TEXT"},
            {"Device", "serialNumber", "TEXT"},
            {"Device", "osVersion", "TEXT"},
            {"SelfieAdsShare", "selfieAdId", "TEXT"},
            {"SelfieAdsShare", "socialMedia", "TEXT"},
            {"Token", "refreshToken", "TEXT"},
            {"Token", "accessToken", "TEXT"},
            {"Token", "expires_in", "INTEGER NOT NULL DEFAULT 0"},
            {"Token", "expires_at", "INTEGER NOT NULL DEFAULT 0"},
            {"Token", "tokenType", "TEXT"},
            {"Token", "scope", "TEXT"},
            {"ServiceDTO", "activeFrom", "INTEGER NOT NULL DEFAULT 0"},
            {"ServiceDTO", "activeTo", "INTEGER NOT NULL DEFAULT 0"},
            {"ServiceDTO", "packagePlanId", "TEXT"},
            {"ServiceDTO", "status", "INTEGER NOT NULL DEFAULT 0"},
            {"ServiceDTO", "cancelingReason", "TEXT"},
            {"ServiceDTO", "cancelingAtPeriodEnd", "INTEGER NOT NULL DEFAULT 0"},
            {"ServiceDTO", "cancelingDate", "INTEGER NOT NULL DEFAULT 0"},
            {"ServiceDTO", "trialStart", "INTEGER NOT NULL DEFAULT 0"},
            {"ServiceDTO", "trialEnd", "INTEGER NOT NULL DEFAULT 0"},
            {"ServiceDTO", "paymentResultId", "TEXT"},
            {"ServiceDTO", "packagePlan", "TEXT"},
            {"user_options", "insideCastOption", "INTEGER NOT NULL DEFAULT 0"},
            {"user_options", "insideChatOption", "INTEGER NOT NULL DEFAULT 0"},
            {"user_options", "insideGameOption", "INTEGER NOT NULL DEFAULT 0"},
            {"user_options", "insidePollsOption", "INTEGER NOT NULL DEFAULT 0"},
            {"user_options", "selfieAdsOption", "INTEGER NOT NULL DEFAULT 0"},
            {"user_options", "accountProfilesOption", "INTEGER NOT NULL DEFAULT 0"},
            {"user_options", "downloadOfflineOption", "INTEGER NOT NULL DEFAULT 0"}
    };

    /**
     * Does the same work on every call, so repeating it changes nothing further. For example, a
     * version 5 database missing user_options gets that table created with all eight columns by
     * the 5→6 step. The column pass then finds insideCastOption and the rest present and skips
     * them, and steps 6→7 to 17→18 change nothing. An existing column is matched by name only, so
     * its type and constraints are left as they are.
     */
    private static void toCurrentSchema(SupportSQLiteDatabase database) {
        // Tables come first because the column pass below needs every table named in COLUMNS to
        // exist; ADD COLUMN on a missing table would fail.
        for (String createTable : CREATE_TABLES) {
            database.execSQL(createTable);
        }
        for (String[] column : COLUMNS) {
            // A column is added only when RoomDbUtil.checkIfFieldExists reports it missing. Adding
            // one that already exists would fail with a duplicate column error and abort the
            // migration.
            if (!RoomDbUtil.checkIfFieldExists(database, column[0], column[1])) {
                // Builds statements such as ALTER TABLE `Token` ADD COLUMN `expires_in` INTEGER
                // NOT NULL DEFAULT 0. Existing rows get 0 in such columns and NULL in nullable
                // ones, so stored rows stay readable.
                database.execSQL("ALTER TABLE `" + column[0] + "` ADD COLUMN `" + column[1] + "` " + column[2]);
            }
        }
    }

    /**
     * Wraps toCurrentSchema in a Migration. The two versions only tell Room which step this is;
     * the body ignores them.
     */
    private static Migration migration(int startVersion, int endVersion) {
        return new Migration(startVersion, endVersion) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                toCurrentSchema(database);
            }
        };
    }

    /**
     * One step per adjacent version pair, 17 in all, each running the same routine. Room chains
     * them, so a version 1 database passes through all 17, and only the first step that finds
     * something missing changes the schema.
     */
    public static final Migration MIGRATION_1_2 = migration(1, 2);
    public static final Migration MIGRATION_2_3 = migration(2, 3);
    public static final Migration MIGRATION_3_4 = migration(3, 4);
    public static final Migration MIGRATION_4_5 = migration(4, 5);
    public static final Migration MIGRATION_5_6 = migration(5, 6);
    public static final Migration MIGRATION_6_7 = migration(6, 7);
    public static final Migration MIGRATION_7_8 = migration(7, 8);
    public static final Migration MIGRATION_8_9 = migration(8, 9);
    public static final Migration MIGRATION_9_10 = migration(9, 10);
    public static final Migration MIGRATION_10_11 = migration(10, 11);
    public static final Migration MIGRATION_11_12 = migration(11, 12);
    public static final Migration MIGRATION_12_13 = migration(12, 13);
    public static final Migration MIGRATION_13_14 = migration(13, 14);
    public static final Migration MIGRATION_14_15 = migration(14, 15);
    public static final Migration MIGRATION_15_16 = migration(15, 16);
    public static final Migration MIGRATION_16_17 = migration(16, 17);
    public static final Migration MIGRATION_17_18 = migration(17, 18);
}
