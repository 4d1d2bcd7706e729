/*
 * Implements the app's Room database over seven tables. It tells Room how to create, drop and
 * check the schema, which tables to watch for changes, and how to wipe all rows, and it hands out
 * one shared object per DAO type. Room's open helper drives the schema methods: on a new file it
 * calls createAllTables and then onCreate, on each open it checks the stored identity hash and
 * calls onOpen, and it uses onValidateSchema to compare the real tables with the expected ones.
 * Table names, column lists and defaults must stay the same across createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables.
 */
package com.garrilin.streannott.storage.app;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garrilin.streannott.storage.app.dao.AppSettingsDao;
import com.garrilin.streannott.storage.app.dao.AppSettingsDao_Impl;
import com.garrilin.streannott.storage.app.dao.ApplicationLayoutDao;
import com.garrilin.streannott.storage.app.dao.ApplicationLayoutDao_Impl;
import com.garrilin.streannott.storage.app.dao.BasicResellerDao;
import com.garrilin.streannott.storage.app.dao.BasicResellerDao_Impl;
import com.garrilin.streannott.storage.app.dao.DownloadDao;
import com.garrilin.streannott.storage.app.dao.DownloadDao_Impl;
import com.garrilin.streannott.storage.app.dao.FullResellerDao;
import com.garrilin.streannott.storage.app.dao.FullResellerDao_Impl;
import com.garrilin.streannott.storage.app.dao.PlayerSettingsDao;
import com.garrilin.streannott.storage.app.dao.PlayerSettingsDao_Impl;
import com.garrilin.streannott.storage.app.dao.SettopboxDevicesDao;
import com.garrilin.streannott.storage.app.dao.SettopboxDevicesDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Silences unchecked and deprecation warnings for the whole class; removing it changes only build
 * output, not behaviour.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO objects, one per DAO type, each null until its getter first runs. They are volatile
  // so that a thread reading a non-null value outside the lock sees a fully built object.
  private volatile BasicResellerDao _basicResellerDao;

  private volatile FullResellerDao _fullResellerDao;

  private volatile AppSettingsDao _appSettingsDao;

  private volatile PlayerSettingsDao _playerSettingsDao;

  private volatile ApplicationLayoutDao _applicationLayoutDao;

  private volatile SettopboxDevicesDao _settopboxDevicesDao;

  // Like the other six DAO fields, this one is assigned only inside synchronized(this) in its
  // getter and is never cleared, so a DAO lives as long as this database instance.
  private volatile DownloadDao _downloadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate gets schema version 28. The two hash strings after it are the identity values
    // RoomOpenHelper compares with the hash stored in room_master_table, so a file whose stored
    // hash matches neither is rejected instead of used.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(28) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // basicReseller has 65 columns with a TEXT key. Flag-like columns are INTEGER, some NOT
        // NULL without a default and some with DEFAULT 0. In SQLite a NOT NULL column can be added
        // to an existing table with ALTER TABLE only when it has such a default.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `basicReseller` (`id` TEXT NOT NULL, `currency` TEXT, `logo` TEXT, `splashScreenImage` TEXT, `splashScreenPortraitImage` TEXT, `ottAppUrl` TEXT, `ottAppVersion` REAL, `ottAppPackage` TEXT, `ottAppName` TEXT, `ottAppMD5Hash` TEXT, `defaultLanguage` TEXT, `freePackagesPlans` INTEGER, `additionalLanguages` TEXT, `youtubePlaylistId` TEXT, `webURL` TEXT, `restrictUserRegistrationFromApp` INTEGER NOT NULL, `restrictUserRegistrationFromAppSTB` INTEGER NOT NULL, `autoSignIn` INTEGER NOT NULL, `autoSignInUsername` TEXT, `autoSignInPassword` TEXT, `allowInfinityLoop` INTEGER, `playStoreLink` TEXT, `appStoreLink` TEXT, `showBannerAds` INTEGER NOT NULL, `bannerAdUnitId` TEXT, `skipLogin` INTEGER NOT NULL, `continueWatching` INTEGER NOT NULL, `stripePublicKey` TEXT, `admobAppID` TEXT, `useSplashScreenVideo` INTEGER NOT NULL, `showShopButtonInVods` INTEGER NOT NULL, `sendMail` INTEGER NOT NULL, `splashScreenVideo` TEXT, `splashScreenPortraitVideo` TEXT, `linkLineupWithAppLayout` INTEGER NOT NULL, `hostName` TEXT, `startWithContentFromContinueWatching` INTEGER NOT NULL, `contentForFloatingPlayer` TEXT, `showInsideAdsInFullScreen` INTEGER, `hasLeftNavigationDrawer` INTEGER, `backgroundImage` TEXT, `showSocialLogins` INTEGER NOT NULL, `redirectToProfileScreenAfterLogin` INTEGER NOT NULL, `hasAccountProfiles` INTEGER NOT NULL DEFAULT 0, `preRollVideo` TEXT, `disableGeoLocation` INTEGER NOT NULL DEFAULT 0, `description_url` TEXT, `selfieAdsMessageInfos` TEXT, `appButtonsColor` TEXT, `appButtonsTextColor` TEXT, `blockScreenRecording` INTEGER NOT NULL DEFAULT 0, `country` TEXT, `enablePaypalOption` INTEGER NOT NULL DEFAULT 0, `sports` TEXT, `subscribersButtonColor` TEXT, `restrictUserRegistrationFromAppNew` INTEGER NOT NULL DEFAULT 0, `privacyURL` TEXT, `termsOfUseURL` TEXT, `hasLoginIntro` INTEGER NOT NULL DEFAULT 0, `loginIntroDetails` TEXT, `bannerUnitId` TEXT, `interstitalUnitId` TEXT, `bannerUnitId300x250` TEXT, `brightcovePlayerPolicyKey` TEXT, `showPlansScreenAfterRegister` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        // Two columns: the key and a nullable name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `settopbox_devices` (`id` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        // Three columns; updateTime is INTEGER NOT NULL, so every row must carry a value for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `downloadinfo` (`id` TEXT NOT NULL, `downloadIds` TEXT, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // fullReseller is the widest table, with 95 columns. It shares many column names with
        // basicReseller, but some shared names differ in nullability, for example
        // allowInfinityLoop and hasLeftNavigationDrawer are NOT NULL here and nullable there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fullReseller` (`id` TEXT NOT NULL, `epgSQLiteDatabaseVersion` INTEGER NOT NULL, `epgSQLiteDatabaseURL` TEXT, `googleCloudProjectId` TEXT, `logo` TEXT, `currency` TEXT, `categories` TEXT, `helps` TEXT, `infos` TEXT, `languages` TEXT, `defaultLanguage` TEXT, `featuredContents` TEXT, `splashScreenImage` TEXT, `splashScreenPortraitImage` TEXT, `ottAppUrl` TEXT, `ottAppVersion` REAL, `ottAppPackage` TEXT, `ottAppName` TEXT, `banners` TEXT, `youtubePlaylistId` TEXT, `webURL` TEXT, `insideAdsPlayerIntervalInMinutes` INTEGER NOT NULL, `youtubeVideos` TEXT, `restrictUserRegistrationFromApp` INTEGER NOT NULL, `restrictUserRegistrationFromAppSTB` INTEGER NOT NULL, `autoSignIn` INTEGER NOT NULL, `autoSignInUsername` TEXT, `autoSignInPassword` TEXT, `allowInfinityLoop` INTEGER NOT NULL, `playStoreLink` TEXT, `appStoreLink` TEXT, `hideSearchBar` INTEGER NOT NULL, `showRightMenuIcon` INTEGER NOT NULL, `youtubeCategoryView` TEXT, `appLayoutCategoryType` TEXT, `showBannerAds` INTEGER NOT NULL, `bannerAdUnitId` TEXT, `admobAppID` TEXT, `showVodTitle` INTEGER NOT NULL, `stripePublicKey` TEXT, `continueWatching` INTEGER NOT NULL, `useSplashScreenVideo` INTEGER NOT NULL, `showShopButtonInVods` INTEGER NOT NULL, `showMessageForVaucher` INTEGER NOT NULL, `splashScreenVideo` TEXT, `splashScreenPortraitVideo` TEXT, `privacyURL` TEXT, `termsOfUseURL` TEXT, `cookiesUrl` TEXT, `removalPolicyUrl` TEXT, `shareMessage` TEXT, `shareMessageInsideGame` TEXT, `showFloatingOnStart` INTEGER NOT NULL, `enableFeaturedContentScroll` INTEGER NOT NULL, `showSelfieAdsIcon` INTEGER NOT NULL, `linkLineupWithAppLayout` INTEGER NOT NULL, `showInsideChat` INTEGER NOT NULL, `hostName` TEXT, `startWithContentFromContinueWatching` INTEGER NOT NULL, `contentForFloatingPlayer` TEXT, `topRightMenuIconColor` TEXT, `floatingPlayerPosition` TEXT, `floatingPlayerSize` INTEGER NOT NULL, `hasLeftNavigationDrawer` INTEGER NOT NULL, `merchantId` TEXT, `epgActiveFontColor` TEXT, `epgInactiveFontColor` TEXT, `hasAccountProfiles` INTEGER NOT NULL DEFAULT 0, `hasDownloadOption` INTEGER NOT NULL DEFAULT 0, `offlineContentExpirationDays` TEXT, `redirectToProfileScreenAfterLogin` INTEGER NOT NULL, `preRollVideo` TEXT, `description_url` TEXT, `selfieAdsMessageInfos` TEXT, `appButtonsColor` TEXT, `appButtonsTextColor` TEXT, `blockScreenRecording` INTEGER NOT NULL DEFAULT 0, `disableGeoLocation` INTEGER NOT NULL DEFAULT 0, `bannerScrollTimeBetweenItems` INTEGER NOT NULL DEFAULT 0, `alarmClockBackgroundText` TEXT, `alarmClockBackgroundColor` TEXT, `alarmClockActive` INTEGER NOT NULL DEFAULT 0, `purchaseTypeAndroid` TEXT, `showDislikeButton` INTEGER NOT NULL DEFAULT 0, `showLikeButton` INTEGER NOT NULL DEFAULT 0, `enableVoucherCodeANDROID` INTEGER NOT NULL DEFAULT 0, `subscribersButtonColor` TEXT, `enablePaypalOption` INTEGER NOT NULL DEFAULT 0, `supportEmail` TEXT, `bannerUnitId` TEXT, `interstitalUnitId` TEXT, `bannerUnitId300x250` TEXT, `showPlansScreenAfterRegister` INTEGER NOT NULL DEFAULT 0, `showEventsInEpgTab` INTEGER NOT NULL DEFAULT 0, `showFullSearchOnMain` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        // Twenty columns of not-null INTEGER flags and nullable TEXT values, none with a DEFAULT
        // clause.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `applicationLayout` (`id` TEXT NOT NULL, `type` TEXT, `hasFeaturedContent` INTEGER NOT NULL, `allowLandscapePhones` INTEGER NOT NULL, `allowLandscapeTablets` INTEGER NOT NULL, `content` TEXT, `showSubscribedContentOnTop` INTEGER NOT NULL, `showSubscribedContentOnBottom` INTEGER NOT NULL, `showTitles` INTEGER NOT NULL, `showWatermark` INTEGER NOT NULL, `showVodTab` INTEGER NOT NULL, `showNewsTab` INTEGER NOT NULL, `showShowsTab` INTEGER NOT NULL, `showYoutubeTab` INTEGER NOT NULL, `showYoutubeNewsTab` INTEGER NOT NULL, `mainBackgroundColor` TEXT, `titleColor` TEXT, `titleBackgroundColor` TEXT, `featuredContentColor` TEXT, `showInfoForLikesAndActiveUsers` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Seven columns, all TEXT, only the key not null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `appSetting` (`id` TEXT NOT NULL, `image` TEXT, `tag` TEXT, `parentSettingId` TEXT, `selectedImagePath` TEXT, `appSettingInfos` TEXT, `url` TEXT, PRIMARY KEY(`id`))");
        // Four TEXT columns, only the key not null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fullPlayerSetting` (`id` TEXT NOT NULL, `image` TEXT, `alternateImage` TEXT, `tag` TEXT, PRIMARY KEY(`id`))");
        // The master table is separate from the entity tables, so dropAllTables, clearAllTables
        // and the invalidation tracker all leave it out.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id together with INSERT OR REPLACE keeps a single row for that id. The hash
        // written here is the same string passed first to RoomOpenHelper; if they differ, the
        // identity check on open fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8d301231bd97506c0240169948e9d529')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No table has a foreign key to another, so the drop order does not matter, and IF EXISTS
        // lets this run on a file that lacks some of the tables.
        _db.execSQL("DROP TABLE IF EXISTS `basicReseller`");
        _db.execSQL("DROP TABLE IF EXISTS `settopbox_devices`");
        _db.execSQL("DROP TABLE IF EXISTS `downloadinfo`");
        _db.execSQL("DROP TABLE IF EXISTS `fullReseller`");
        _db.execSQL("DROP TABLE IF EXISTS `applicationLayout`");
        _db.execSQL("DROP TABLE IF EXISTS `appSetting`");
        _db.execSQL("DROP TABLE IF EXISTS `fullPlayerSetting`");
        // mCallbacks is null when no callback was registered, in which case the loop is skipped.
        // Otherwise the size is read once and each callback is called in list order, after all
        // tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Prepares the tracker on this connection; without it, writes to the seven tables would
        // not be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 65 equals the number of basicReseller columns put below.
        final HashMap<String, TableInfo.Column> _columnsBasicReseller = new HashMap<String, TableInfo.Column>(65);
        // The arguments are column name, SQL type, not-null flag, position in the primary key (1
        // for the single key column, 0 for the rest), default as SQL text or null, and the
        // column's source. Here id is TEXT, not null and key position 1, matching PRIMARY
        // KEY(`id`).
        _columnsBasicReseller.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("logo", new TableInfo.Column("logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("splashScreenImage", new TableInfo.Column("splashScreenImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("splashScreenPortraitImage", new TableInfo.Column("splashScreenPortraitImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("ottAppUrl", new TableInfo.Column("ottAppUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ottAppVersion is the only REAL column in this table and is nullable, matching
        // `ottAppVersion` REAL in createAllTables.
        _columnsBasicReseller.put("ottAppVersion", new TableInfo.Column("ottAppVersion", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("ottAppPackage", new TableInfo.Column("ottAppPackage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("ottAppName", new TableInfo.Column("ottAppName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("ottAppMD5Hash", new TableInfo.Column("ottAppMD5Hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("defaultLanguage", new TableInfo.Column("defaultLanguage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // freePackagesPlans is nullable INTEGER, unlike the NOT NULL flags further down, so rows
        // may leave it empty.
        _columnsBasicReseller.put("freePackagesPlans", new TableInfo.Column("freePackagesPlans", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("additionalLanguages", new TableInfo.Column("additionalLanguages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("youtubePlaylistId", new TableInfo.Column("youtubePlaylistId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("webURL", new TableInfo.Column("webURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Not-null true mirrors INTEGER NOT NULL in the create statement with no default, so each
        // insert into this table has to supply a value for this column.
        _columnsBasicReseller.put("restrictUserRegistrationFromApp", new TableInfo.Column("restrictUserRegistrationFromApp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("restrictUserRegistrationFromAppSTB", new TableInfo.Column("restrictUserRegistrationFromAppSTB", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("autoSignIn", new TableInfo.Column("autoSignIn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("autoSignInUsername", new TableInfo.Column("autoSignInUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("autoSignInPassword", new TableInfo.Column("autoSignInPassword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("allowInfinityLoop", new TableInfo.Column("allowInfinityLoop", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("playStoreLink", new TableInfo.Column("playStoreLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("appStoreLink", new TableInfo.Column("appStoreLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("showBannerAds", new TableInfo.Column("showBannerAds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("bannerAdUnitId", new TableInfo.Column("bannerAdUnitId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("skipLogin", new TableInfo.Column("skipLogin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("continueWatching", new TableInfo.Column("continueWatching", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("stripePublicKey", new TableInfo.Column("stripePublicKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("admobAppID", new TableInfo.Column("admobAppID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("useSplashScreenVideo", new TableInfo.Column("useSplashScreenVideo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("showShopButtonInVods", new TableInfo.Column("showShopButtonInVods", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("sendMail", new TableInfo.Column("sendMail", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("splashScreenVideo", new TableInfo.Column("splashScreenVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("splashScreenPortraitVideo", new TableInfo.Column("splashScreenPortraitVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("linkLineupWithAppLayout", new TableInfo.Column("linkLineupWithAppLayout", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("hostName", new TableInfo.Column("hostName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("startWithContentFromContinueWatching", new TableInfo.Column("startWithContentFromContinueWatching", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("contentForFloatingPlayer", new TableInfo.Column("contentForFloatingPlayer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("showInsideAdsInFullScreen", new TableInfo.Column("showInsideAdsInFullScreen", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("hasLeftNavigationDrawer", new TableInfo.Column("hasLeftNavigationDrawer", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("backgroundImage", new TableInfo.Column("backgroundImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("showSocialLogins", new TableInfo.Column("showSocialLogins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("redirectToProfileScreenAfterLogin", new TableInfo.Column("redirectToProfileScreenAfterLogin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default is the text "0", the same value as DEFAULT 0 in createAllTables. A
        // table whose column has no default, or a different one, does not compare equal.
        _columnsBasicReseller.put("hasAccountProfiles", new TableInfo.Column("hasAccountProfiles", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("preRollVideo", new TableInfo.Column("preRollVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("disableGeoLocation", new TableInfo.Column("disableGeoLocation", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("description_url", new TableInfo.Column("description_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("selfieAdsMessageInfos", new TableInfo.Column("selfieAdsMessageInfos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("appButtonsColor", new TableInfo.Column("appButtonsColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("appButtonsTextColor", new TableInfo.Column("appButtonsTextColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("blockScreenRecording", new TableInfo.Column("blockScreenRecording", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("enablePaypalOption", new TableInfo.Column("enablePaypalOption", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("sports", new TableInfo.Column("sports", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("subscribersButtonColor", new TableInfo.Column("subscribersButtonColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("restrictUserRegistrationFromAppNew", new TableInfo.Column("restrictUserRegistrationFromAppNew", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("privacyURL", new TableInfo.Column("privacyURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("termsOfUseURL", new TableInfo.Column("termsOfUseURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("hasLoginIntro", new TableInfo.Column("hasLoginIntro", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("loginIntroDetails", new TableInfo.Column("loginIntroDetails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("bannerUnitId", new TableInfo.Column("bannerUnitId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("interstitalUnitId", new TableInfo.Column("interstitalUnitId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("bannerUnitId300x250", new TableInfo.Column("bannerUnitId300x250", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBasicReseller.put("brightcovePlayerPolicyKey", new TableInfo.Column("brightcovePlayerPolicyKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The last of the 65 columns, again not null with default "0", like every column added
        // with a DEFAULT clause in this table.
        _columnsBasicReseller.put("showPlansScreenAfterRegister", new TableInfo.Column("showPlansScreenAfterRegister", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // This table declares no foreign keys and no indices, so both expected sets are empty; the
        // same holds for every table below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBasicReseller = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBasicReseller = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBasicReseller = new TableInfo("basicReseller", _columnsBasicReseller, _foreignKeysBasicReseller, _indicesBasicReseller);
        // Reads the columns, foreign keys and indices of the table as it exists in the open file,
        // to compare with the expected info built above.
        final TableInfo _existingBasicReseller = TableInfo.read(_db, "basicReseller");
        // Example: a file whose basicReseller lacks showPlansScreenAfterRegister has 64 columns
        // against 65 expected. The check fails here and no later table is looked at.
        if (! _infoBasicReseller.equals(_existingBasicReseller)) {
          // The first line of the message pairs the table name with its entity class, followed by
          // the expected and found table infos, so the error shows exactly which column differs.
          return new RoomOpenHelper.ValidationResult(false, "basicReseller(com.garrilin.streannott.model.reseller.BasicResellerDTO).\n"
                  + " Expected:\n" + _infoBasicReseller + "\n"
                  + " Found:\n" + _existingBasicReseller);
        }
        // Capacity 2 for the key and name columns of settopbox_devices.
        final HashMap<String, TableInfo.Column> _columnsSettopboxDevices = new HashMap<String, TableInfo.Column>(2);
        _columnsSettopboxDevices.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettopboxDevices.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSettopboxDevices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSettopboxDevices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSettopboxDevices = new TableInfo("settopbox_devices", _columnsSettopboxDevices, _foreignKeysSettopboxDevices, _indicesSettopboxDevices);
        final TableInfo _existingSettopboxDevices = TableInfo.read(_db, "settopbox_devices");
        if (! _infoSettopboxDevices.equals(_existingSettopboxDevices)) {
          return new RoomOpenHelper.ValidationResult(false, "settopbox_devices(com.garrilin.streannott.model.SettopboxDevicesDTO).\n"
                  + " Expected:\n" + _infoSettopboxDevices + "\n"
                  + " Found:\n" + _existingSettopboxDevices);
        }
        // Capacity 3 for the downloadinfo columns.
        final HashMap<String, TableInfo.Column> _columnsDownloadInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsDownloadInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("downloadIds", new TableInfo.Column("downloadIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // updateTime is the only not-null column besides the key, matching INTEGER NOT NULL in
        // createAllTables.
        _columnsDownloadInfo.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadInfo = new TableInfo("downloadinfo", _columnsDownloadInfo, _foreignKeysDownloadInfo, _indicesDownloadInfo);
        final TableInfo _existingDownloadInfo = TableInfo.read(_db, "downloadinfo");
        if (! _infoDownloadInfo.equals(_existingDownloadInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "downloadinfo(com.garrilin.streannott.model.vod.DownloadInfo).\n"
                  + " Expected:\n" + _infoDownloadInfo + "\n"
                  + " Found:\n" + _existingDownloadInfo);
        }
        // Capacity 95 equals the fullReseller columns put below.
        final HashMap<String, TableInfo.Column> _columnsFullReseller = new HashMap<String, TableInfo.Column>(95);
        _columnsFullReseller.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Not null with no default, so the existing table must also have no default for this
        // column for the comparison to pass.
        _columnsFullReseller.put("epgSQLiteDatabaseVersion", new TableInfo.Column("epgSQLiteDatabaseVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("epgSQLiteDatabaseURL", new TableInfo.Column("epgSQLiteDatabaseURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("googleCloudProjectId", new TableInfo.Column("googleCloudProjectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("logo", new TableInfo.Column("logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("helps", new TableInfo.Column("helps", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("infos", new TableInfo.Column("infos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("languages", new TableInfo.Column("languages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("defaultLanguage", new TableInfo.Column("defaultLanguage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("featuredContents", new TableInfo.Column("featuredContents", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("splashScreenImage", new TableInfo.Column("splashScreenImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("splashScreenPortraitImage", new TableInfo.Column("splashScreenPortraitImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("ottAppUrl", new TableInfo.Column("ottAppUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("ottAppVersion", new TableInfo.Column("ottAppVersion", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("ottAppPackage", new TableInfo.Column("ottAppPackage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("ottAppName", new TableInfo.Column("ottAppName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("banners", new TableInfo.Column("banners", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("youtubePlaylistId", new TableInfo.Column("youtubePlaylistId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("webURL", new TableInfo.Column("webURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("insideAdsPlayerIntervalInMinutes", new TableInfo.Column("insideAdsPlayerIntervalInMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("youtubeVideos", new TableInfo.Column("youtubeVideos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("restrictUserRegistrationFromApp", new TableInfo.Column("restrictUserRegistrationFromApp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("restrictUserRegistrationFromAppSTB", new TableInfo.Column("restrictUserRegistrationFromAppSTB", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("autoSignIn", new TableInfo.Column("autoSignIn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("autoSignInUsername", new TableInfo.Column("autoSignInUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("autoSignInPassword", new TableInfo.Column("autoSignInPassword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Not null here but nullable in basicReseller. Each table is checked only against its own
        // create statement, so shared names need not agree across the two.
        _columnsFullReseller.put("allowInfinityLoop", new TableInfo.Column("allowInfinityLoop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("playStoreLink", new TableInfo.Column("playStoreLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("appStoreLink", new TableInfo.Column("appStoreLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("hideSearchBar", new TableInfo.Column("hideSearchBar", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("showRightMenuIcon", new TableInfo.Column("showRightMenuIcon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("youtubeCategoryView", new TableInfo.Column("youtubeCategoryView", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("appLayoutCategoryType", new TableInfo.Column("appLayoutCategoryType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("showBannerAds", new TableInfo.Column("showBannerAds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("bannerAdUnitId", new TableInfo.Column("bannerAdUnitId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("admobAppID", new TableInfo.Column("admobAppID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("showVodTitle", new TableInfo.Column("showVodTitle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("stripePublicKey", new TableInfo.Column("stripePublicKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("continueWatching", new TableInfo.Column("continueWatching", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("useSplashScreenVideo", new TableInfo.Column("useSplashScreenVideo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("showShopButtonInVods", new TableInfo.Column("showShopButtonInVods", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("showMessageForVaucher", new TableInfo.Column("showMessageForVaucher", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("splashScreenVideo", new TableInfo.Column("splashScreenVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("splashScreenPortraitVideo", new TableInfo.Column("splashScreenPortraitVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("privacyURL", new TableInfo.Column("privacyURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("termsOfUseURL", new TableInfo.Column("termsOfUseURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("cookiesUrl", new TableInfo.Column("cookiesUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("removalPolicyUrl", new TableInfo.Column("removalPolicyUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("shareMessage", new TableInfo.Column("shareMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("shareMessageInsideGame", new TableInfo.Column("shareMessageInsideGame", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("showFloatingOnStart", new TableInfo.Column("showFloatingOnStart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("enableFeaturedContentScroll", new TableInfo.Column("enableFeaturedContentScroll", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("showSelfieAdsIcon", new TableInfo.Column("showSelfieAdsIcon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("linkLineupWithAppLayout", new TableInfo.Column("linkLineupWithAppLayout", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("showInsideChat", new TableInfo.Column("showInsideChat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("hostName", new TableInfo.Column("hostName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("startWithContentFromContinueWatching", new TableInfo.Column("startWithContentFromContinueWatching", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("contentForFloatingPlayer", new TableInfo.Column("contentForFloatingPlayer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("topRightMenuIconColor", new TableInfo.Column("topRightMenuIconColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("floatingPlayerPosition", new TableInfo.Column("floatingPlayerPosition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // floatingPlayerSize is not-null INTEGER while floatingPlayerPosition just above is
        // nullable TEXT; each must keep that exact pairing to pass.
        _columnsFullReseller.put("floatingPlayerSize", new TableInfo.Column("floatingPlayerSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("hasLeftNavigationDrawer", new TableInfo.Column("hasLeftNavigationDrawer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("merchantId", new TableInfo.Column("merchantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("epgActiveFontColor", new TableInfo.Column("epgActiveFontColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("epgInactiveFontColor", new TableInfo.Column("epgInactiveFontColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("hasAccountProfiles", new TableInfo.Column("hasAccountProfiles", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // hasDownloadOption appears only in this table and is not null with default "0";
        // basicReseller has no such column.
        _columnsFullReseller.put("hasDownloadOption", new TableInfo.Column("hasDownloadOption", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("offlineContentExpirationDays", new TableInfo.Column("offlineContentExpirationDays", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("redirectToProfileScreenAfterLogin", new TableInfo.Column("redirectToProfileScreenAfterLogin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("preRollVideo", new TableInfo.Column("preRollVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("description_url", new TableInfo.Column("description_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("selfieAdsMessageInfos", new TableInfo.Column("selfieAdsMessageInfos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("appButtonsColor", new TableInfo.Column("appButtonsColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("appButtonsTextColor", new TableInfo.Column("appButtonsTextColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("blockScreenRecording", new TableInfo.Column("blockScreenRecording", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("disableGeoLocation", new TableInfo.Column("disableGeoLocation", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // One of the default "0" columns; its create statement carries the matching DEFAULT 0.
        _columnsFullReseller.put("bannerScrollTimeBetweenItems", new TableInfo.Column("bannerScrollTimeBetweenItems", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("alarmClockBackgroundText", new TableInfo.Column("alarmClockBackgroundText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("alarmClockBackgroundColor", new TableInfo.Column("alarmClockBackgroundColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("alarmClockActive", new TableInfo.Column("alarmClockActive", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("purchaseTypeAndroid", new TableInfo.Column("purchaseTypeAndroid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("showDislikeButton", new TableInfo.Column("showDislikeButton", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("showLikeButton", new TableInfo.Column("showLikeButton", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("enableVoucherCodeANDROID", new TableInfo.Column("enableVoucherCodeANDROID", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("subscribersButtonColor", new TableInfo.Column("subscribersButtonColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("enablePaypalOption", new TableInfo.Column("enablePaypalOption", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("supportEmail", new TableInfo.Column("supportEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("bannerUnitId", new TableInfo.Column("bannerUnitId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("interstitalUnitId", new TableInfo.Column("interstitalUnitId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("bannerUnitId300x250", new TableInfo.Column("bannerUnitId300x250", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("showPlansScreenAfterRegister", new TableInfo.Column("showPlansScreenAfterRegister", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFullReseller.put("showEventsInEpgTab", new TableInfo.Column("showEventsInEpgTab", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // The last of the 95 columns; adding a column to the table means adding it here, in
        // createAllTables and in the capacity above.
        _columnsFullReseller.put("showFullSearchOnMain", new TableInfo.Column("showFullSearchOnMain", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFullReseller = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFullReseller = new HashSet<TableInfo.Index>(0);
        // Combines the expected columns with the empty key and index sets under the table name
        // fullReseller.
        final TableInfo _infoFullReseller = new TableInfo("fullReseller", _columnsFullReseller, _foreignKeysFullReseller, _indicesFullReseller);
        final TableInfo _existingFullReseller = TableInfo.read(_db, "fullReseller");
        // Example: if the file still has allowInfinityLoop as nullable, the expected not-null flag
        // differs and validation stops here with the fullReseller message.
        if (! _infoFullReseller.equals(_existingFullReseller)) {
          return new RoomOpenHelper.ValidationResult(false, "fullReseller(com.garrilin.streannott.model.reseller.ResellerDTO).\n"
                  + " Expected:\n" + _infoFullReseller + "\n"
                  + " Found:\n" + _existingFullReseller);
        }
        // Capacity 20 for the applicationLayout columns; none of them has a default.
        final HashMap<String, TableInfo.Column> _columnsApplicationLayout = new HashMap<String, TableInfo.Column>(20);
        _columnsApplicationLayout.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("hasFeaturedContent", new TableInfo.Column("hasFeaturedContent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("allowLandscapePhones", new TableInfo.Column("allowLandscapePhones", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("allowLandscapeTablets", new TableInfo.Column("allowLandscapeTablets", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("showSubscribedContentOnTop", new TableInfo.Column("showSubscribedContentOnTop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("showSubscribedContentOnBottom", new TableInfo.Column("showSubscribedContentOnBottom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("showTitles", new TableInfo.Column("showTitles", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("showWatermark", new TableInfo.Column("showWatermark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("showVodTab", new TableInfo.Column("showVodTab", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("showNewsTab", new TableInfo.Column("showNewsTab", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("showShowsTab", new TableInfo.Column("showShowsTab", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("showYoutubeTab", new TableInfo.Column("showYoutubeTab", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("showYoutubeNewsTab", new TableInfo.Column("showYoutubeNewsTab", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("mainBackgroundColor", new TableInfo.Column("mainBackgroundColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("titleColor", new TableInfo.Column("titleColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("titleBackgroundColor", new TableInfo.Column("titleBackgroundColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationLayout.put("featuredContentColor", new TableInfo.Column("featuredContentColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The last of the 20 columns, not-null INTEGER like the other show and allow flags.
        _columnsApplicationLayout.put("showInfoForLikesAndActiveUsers", new TableInfo.Column("showInfoForLikesAndActiveUsers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApplicationLayout = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApplicationLayout = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApplicationLayout = new TableInfo("applicationLayout", _columnsApplicationLayout, _foreignKeysApplicationLayout, _indicesApplicationLayout);
        final TableInfo _existingApplicationLayout = TableInfo.read(_db, "applicationLayout");
        if (! _infoApplicationLayout.equals(_existingApplicationLayout)) {
          return new RoomOpenHelper.ValidationResult(false, "applicationLayout(com.garrilin.streannott.model.reseller.ApplicationLayoutDTO).\n"
                  + " Expected:\n" + _infoApplicationLayout + "\n"
                  + " Found:\n" + _existingApplicationLayout);
        }
        // Capacity 7 for the appSetting columns, all TEXT.
        final HashMap<String, TableInfo.Column> _columnsAppSetting = new HashMap<String, TableInfo.Column>(7);
        _columnsAppSetting.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSetting.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSetting.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSetting.put("parentSettingId", new TableInfo.Column("parentSettingId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSetting.put("selectedImagePath", new TableInfo.Column("selectedImagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSetting.put("appSettingInfos", new TableInfo.Column("appSettingInfos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSetting.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppSetting = new TableInfo("appSetting", _columnsAppSetting, _foreignKeysAppSetting, _indicesAppSetting);
        final TableInfo _existingAppSetting = TableInfo.read(_db, "appSetting");
        if (! _infoAppSetting.equals(_existingAppSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "appSetting(com.garrilin.streannott.model.reseller.AppSetting).\n"
                  + " Expected:\n" + _infoAppSetting + "\n"
                  + " Found:\n" + _existingAppSetting);
        }
        // Capacity 4 for the fullPlayerSetting columns, all TEXT.
        final HashMap<String, TableInfo.Column> _columnsFullPlayerSetting = new HashMap<String, TableInfo.Column>(4);
        _columnsFullPlayerSetting.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullPlayerSetting.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullPlayerSetting.put("alternateImage", new TableInfo.Column("alternateImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFullPlayerSetting.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFullPlayerSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFullPlayerSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFullPlayerSetting = new TableInfo("fullPlayerSetting", _columnsFullPlayerSetting, _foreignKeysFullPlayerSetting, _indicesFullPlayerSetting);
        final TableInfo _existingFullPlayerSetting = TableInfo.read(_db, "fullPlayerSetting");
        if (! _infoFullPlayerSetting.equals(_existingFullPlayerSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "fullPlayerSetting(com.garrilin.streannott.model.reseller.PlayerSetting).\n"
                  + " Expected:\n" + _infoFullPlayerSetting + "\n"
                  + " Found:\n" + _existingFullPlayerSetting);
        }
        // Reached only when all seven tables matched; a successful result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "8d301231bd97506c0240169948e9d529", "ca0364668d4fbc5fc067111827cbd9c8");
    // The helper configuration takes the Android context, the database name from the Room
    // configuration (a null name means an in-memory database) and the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so the SQLite implementation can be swapped
    // without changing this class. The helper returned has not opened the file yet.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "basicReseller","settopbox_devices","downloadinfo","fullReseller","applicationLayout","appSetting","fullPlayerSetting");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the Room configuration allows main-thread
    // queries.
    super.assertNotMainThread();
    // The writable connection is fetched before the transaction starts, so the checkpoint and
    // VACUUM in finally run on the same connection.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Starts the transaction through the base class rather than the raw connection, so Room's
      // own transaction handling applies. If any DELETE throws, setTransactionSuccessful is
      // skipped and the whole clear is rolled back.
      super.beginTransaction();
      // DELETE without WHERE removes every row. The seven statements can run in any order because
      // no table has a foreign key to another.
      _db.execSQL("DELETE FROM `basicReseller`");
      _db.execSQL("DELETE FROM `settopbox_devices`");
      _db.execSQL("DELETE FROM `downloadinfo`");
      _db.execSQL("DELETE FROM `fullReseller`");
      _db.execSQL("DELETE FROM `applicationLayout`");
      _db.execSQL("DELETE FROM `appSetting`");
      _db.execSQL("DELETE FROM `fullPlayerSetting`");
      // Marks the transaction for commit only once all seven deletes have succeeded.
      super.setTransactionSuccessful();
    } finally {
      // Commits when the success flag is set and rolls back otherwise; being in finally, it also
      // runs after a failed DELETE.
      super.endTransaction();
      // Runs a full write-ahead-log checkpoint so the deletes are written into the main database
      // file. The returned cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If clearAllTables was called within an outer
      // transaction that is still open, endTransaction above has not closed it, so compaction is
      // skipped and the rows are still cleared.
      if (!_db.inTransaction()) {
        // Rebuilds the file without the pages freed by the deletes, so the file shrinks.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BasicResellerDao basicResellerDao() {
    if (_basicResellerDao != null) {
      return _basicResellerDao;
    } else {
      // Two threads can both see null above. Locking on this database and checking again means
      // only the first one builds the DAO, and the second returns that same object.
      synchronized(this) {
        if(_basicResellerDao == null) {
          _basicResellerDao = new BasicResellerDao_Impl(this);
        }
        // Returning inside the lock gives the caller the value that was just assigned or found,
        // never a null.
        return _basicResellerDao;
      }
    }
  }

  @Override
  public FullResellerDao fullResellerDao() {
    if (_fullResellerDao != null) {
      return _fullResellerDao;
    } else {
      synchronized(this) {
        if(_fullResellerDao == null) {
          _fullResellerDao = new FullResellerDao_Impl(this);
        }
        return _fullResellerDao;
      }
    }
  }

  @Override
  public AppSettingsDao appSettingsDao() {
    if (_appSettingsDao != null) {
      return _appSettingsDao;
    } else {
      synchronized(this) {
        if(_appSettingsDao == null) {
          _appSettingsDao = new AppSettingsDao_Impl(this);
        }
        return _appSettingsDao;
      }
    }
  }

  @Override
  public PlayerSettingsDao playerSettingsDao() {
    if (_playerSettingsDao != null) {
      return _playerSettingsDao;
    } else {
      synchronized(this) {
        if(_playerSettingsDao == null) {
          _playerSettingsDao = new PlayerSettingsDao_Impl(this);
        }
        return _playerSettingsDao;
      }
    }
  }

  @Override
  public ApplicationLayoutDao applicationLayoutDao() {
    if (_applicationLayoutDao != null) {
      return _applicationLayoutDao;
    } else {
      synchronized(this) {
        if(_applicationLayoutDao == null) {
          _applicationLayoutDao = new ApplicationLayoutDao_Impl(this);
        }
        return _applicationLayoutDao;
      }
    }
  }

  @Override
  public SettopboxDevicesDao settopboxDevicesDao() {
    if (_settopboxDevicesDao != null) {
      return _settopboxDevicesDao;
    } else {
      synchronized(this) {
        if(_settopboxDevicesDao == null) {
          _settopboxDevicesDao = new SettopboxDevicesDao_Impl(this);
        }
        return _settopboxDevicesDao;
      }
    }
  }

  @Override
  public DownloadDao downloadDao() {
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDao_Impl(this);
        }
        return _downloadDao;
      }
    }
  }
}
