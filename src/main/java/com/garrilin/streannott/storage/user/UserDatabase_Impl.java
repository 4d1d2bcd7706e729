/*
 * Defines a Room database of six tables: users, Device, SelfieAdsShare, Token, ServiceDTO and
 * user_options. createOpenHelper supplies the callbacks Room runs around opening the file. They
 * create every table on first use, drop the tables for a destructive migration, and on open check
 * that the tables on disk have the expected columns before any DAO touches them. The invalidation
 * tracker watches the same six tables, so observable queries rerun after writes. Each DAO is made
 * lazily, once per database object, and clearAllTables empties every table in one transaction.
 */
package com.garrilin.streannott.storage.user;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garrilin.streannott.storage.user.dao.DeviceDao;
import com.garrilin.streannott.storage.user.dao.DeviceDao_Impl;
import com.garrilin.streannott.storage.user.dao.SelfieAdsShareDao;
import com.garrilin.streannott.storage.user.dao.SelfieAdsShareDao_Impl;
import com.garrilin.streannott.storage.user.dao.TokenDao;
import com.garrilin.streannott.storage.user.dao.TokenDao_Impl;
import com.garrilin.streannott.storage.user.dao.UserDao;
import com.garrilin.streannott.storage.user.dao.UserDao_Impl;
import com.garrilin.streannott.storage.user.dao.UserOptionsDao;
import com.garrilin.streannott.storage.user.dao.UserOptionsDao_Impl;
import com.garrilin.streannott.storage.user.dao.UserServicesDao;
import com.garrilin.streannott.storage.user.dao.UserServicesDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDatabase_Impl extends UserDatabase {
  // Each DAO field starts null and is filled by its getter on first request. volatile lets a
  // thread that skips the lock still see the finished object another thread wrote.
  private volatile UserDao _userDao;

  private volatile DeviceDao _deviceDao;

  private volatile SelfieAdsShareDao _selfieAdsShareDao;

  private volatile TokenDao _tokenDao;

  private volatile UserServicesDao _userServicesDao;

  private volatile UserOptionsDao _userOptionsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 18 is the schema version handed to RoomOpenHelper; it is compared with the version stored in
    // the file to decide whether migrations must run.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(18) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns declared NOT NULL, such as dateOfBirth, balance and createdDate, reject a null
        // value on insert, and the other columns accept null. Collections such as devices,
        // reminders and the favorite id lists each live in a single TEXT column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` TEXT NOT NULL, `username` TEXT, `firstname` TEXT, `lastname` TEXT, `image` TEXT, `dateOfBirth` INTEGER NOT NULL, `city` TEXT, `state` TEXT, `region` TEXT, `pin` TEXT, `gender` INTEGER, `address` TEXT, `phone` TEXT, `status` INTEGER, `zip` INTEGER, `country` TEXT, `tempData` TEXT, `couponCodeStatus` INTEGER NOT NULL, `balance` REAL NOT NULL, `balanceInsideGame` REAL NOT NULL, `paypalEmail` TEXT, `isBlockedForInsideChat` INTEGER, `devices` TEXT, `reminders` TEXT, `favoriteChannelIds` TEXT, `favoriteRadioIds` TEXT, `favoriteVodIds` TEXT, `favoriteTritonStationIds` TEXT, `emails` TEXT, `externalFacebookId` TEXT, `externalTwitterId` INTEGER NOT NULL, `externalInstagramId` TEXT, `externalAmazonId` TEXT, `externalGoogleId` TEXT, `acceptedSelfieAdsTerms` INTEGER, `allowNotifications` INTEGER, `accountProfiles` TEXT, `sports` TEXT, `createdDate` INTEGER NOT NULL, `userType` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`id` TEXT NOT NULL, `kind` TEXT, `resolution` TEXT, `type` TEXT, `model` TEXT, `serialNumber` TEXT, `osVersion` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SelfieAdsShare` (`id` TEXT NOT NULL, `selfieAdId` TEXT, `socialMedia` TEXT, PRIMARY KEY(`id`))");
        // Both expiry columns are NOT NULL, so every token row carries numeric values for them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Token` (`id` INTEGER NOT NULL, `refreshToken` TEXT, `accessToken` TEXT, `expires_in` INTEGER NOT NULL, `expires_at` INTEGER NOT NULL, `tokenType` TEXT, `scope` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ServiceDTO` (`id` TEXT NOT NULL, `activeFrom` INTEGER NOT NULL, `activeTo` INTEGER NOT NULL, `packagePlanId` TEXT, `status` INTEGER NOT NULL, `cancelingReason` TEXT, `cancelingAtPeriodEnd` INTEGER NOT NULL, `cancelingDate` INTEGER NOT NULL, `trialStart` INTEGER NOT NULL, `trialEnd` INTEGER NOT NULL, `paymentResultId` TEXT, `packagePlan` TEXT, PRIMARY KEY(`id`))");
        // id is an INTEGER PRIMARY KEY without NOT NULL, so SQLite treats it as the rowid:
        // inserting a row with a null id makes SQLite pick the next integer, for example 1 in an
        // empty table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_options` (`id` INTEGER, `insideCastOption` INTEGER NOT NULL, `insideChatOption` INTEGER NOT NULL, `insideGameOption` INTEGER NOT NULL, `insidePollsOption` INTEGER NOT NULL, `selfieAdsOption` INTEGER NOT NULL, `accountProfilesOption` INTEGER NOT NULL, `downloadOfflineOption` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room's master table keeps the schema identity, so a later open can tell whether the file
        // was written for this same set of tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the identity hash passed to RoomOpenHelper below;
        // changing one without the other makes every open fail the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '99d84bc43de10d3fea116173749c06d6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The drop order does not matter, because no table declares a foreign key.
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        _db.execSQL("DROP TABLE IF EXISTS `Device`");
        _db.execSQL("DROP TABLE IF EXISTS `SelfieAdsShare`");
        _db.execSQL("DROP TABLE IF EXISTS `Token`");
        _db.execSQL("DROP TABLE IF EXISTS `ServiceDTO`");
        _db.execSQL("DROP TABLE IF EXISTS `user_options`");
        // The callback list may be null when no callbacks were registered, hence the check before
        // each loop over it.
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
        // The open database is stored and the invalidation tracker set up before any callback
        // runs, so a callback that queries or observes already works against a tracked database.
        mDatabase = _db;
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
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity matches the 40 columns of users listed below.
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(40);
        // The arguments are the column name, SQL type, whether it is NOT NULL, its position in the
        // primary key (0 for none) and its default value. Here id is TEXT, NOT NULL and the only
        // primary-key column.
        _columnsUsers.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("firstname", new TableInfo.Column("firstname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("lastname", new TableInfo.Column("lastname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("dateOfBirth", new TableInfo.Column("dateOfBirth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("pin", new TableInfo.Column("pin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("gender", new TableInfo.Column("gender", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("zip", new TableInfo.Column("zip", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("tempData", new TableInfo.Column("tempData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("couponCodeStatus", new TableInfo.Column("couponCodeStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("balance", new TableInfo.Column("balance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("balanceInsideGame", new TableInfo.Column("balanceInsideGame", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("paypalEmail", new TableInfo.Column("paypalEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("isBlockedForInsideChat", new TableInfo.Column("isBlockedForInsideChat", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("devices", new TableInfo.Column("devices", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("reminders", new TableInfo.Column("reminders", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("favoriteChannelIds", new TableInfo.Column("favoriteChannelIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("favoriteRadioIds", new TableInfo.Column("favoriteRadioIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("favoriteVodIds", new TableInfo.Column("favoriteVodIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("favoriteTritonStationIds", new TableInfo.Column("favoriteTritonStationIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("emails", new TableInfo.Column("emails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("externalFacebookId", new TableInfo.Column("externalFacebookId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("externalTwitterId", new TableInfo.Column("externalTwitterId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("externalInstagramId", new TableInfo.Column("externalInstagramId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("externalAmazonId", new TableInfo.Column("externalAmazonId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("externalGoogleId", new TableInfo.Column("externalGoogleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("acceptedSelfieAdsTerms", new TableInfo.Column("acceptedSelfieAdsTerms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("allowNotifications", new TableInfo.Column("allowNotifications", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("accountProfiles", new TableInfo.Column("accountProfiles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("sports", new TableInfo.Column("sports", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("userType", new TableInfo.Column("userType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        // Reads the live definition of the table, by name, from the open database.
        final TableInfo _existingUsers = TableInfo.read(_db, "users");
        // TableInfo equality compares the name, columns, foreign keys and indices, so any added,
        // dropped or retyped column fails here; the expected side has no foreign keys and no
        // indices.
        if (! _infoUsers.equals(_existingUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "users(com.garrilin.streannott.model.user.UserDTO).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // Same check for Device: seven TEXT columns, with id as the NOT NULL primary key.
        final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(7);
        _columnsDevice.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("kind", new TableInfo.Column("kind", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("osVersion", new TableInfo.Column("osVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDevice = new TableInfo("Device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        final TableInfo _existingDevice = TableInfo.read(_db, "Device");
        if (! _infoDevice.equals(_existingDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "Device(com.garrilin.streannott.model.user.Device).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice);
        }
        // SelfieAdsShare: three TEXT columns keyed by id.
        final HashMap<String, TableInfo.Column> _columnsSelfieAdsShare = new HashMap<String, TableInfo.Column>(3);
        _columnsSelfieAdsShare.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSelfieAdsShare.put("selfieAdId", new TableInfo.Column("selfieAdId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSelfieAdsShare.put("socialMedia", new TableInfo.Column("socialMedia", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSelfieAdsShare = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSelfieAdsShare = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSelfieAdsShare = new TableInfo("SelfieAdsShare", _columnsSelfieAdsShare, _foreignKeysSelfieAdsShare, _indicesSelfieAdsShare);
        final TableInfo _existingSelfieAdsShare = TableInfo.read(_db, "SelfieAdsShare");
        if (! _infoSelfieAdsShare.equals(_existingSelfieAdsShare)) {
          return new RoomOpenHelper.ValidationResult(false, "SelfieAdsShare(com.garrilin.streannott.model.post.SelfieAdsShare).\n"
                  + " Expected:\n" + _infoSelfieAdsShare + "\n"
                  + " Found:\n" + _existingSelfieAdsShare);
        }
        // Token is keyed by an INTEGER id, as user_options is, while the other four tables use
        // TEXT keys.
        final HashMap<String, TableInfo.Column> _columnsToken = new HashMap<String, TableInfo.Column>(7);
        _columnsToken.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToken.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToken.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToken.put("expires_in", new TableInfo.Column("expires_in", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToken.put("expires_at", new TableInfo.Column("expires_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToken.put("tokenType", new TableInfo.Column("tokenType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToken.put("scope", new TableInfo.Column("scope", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysToken = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoToken = new TableInfo("Token", _columnsToken, _foreignKeysToken, _indicesToken);
        final TableInfo _existingToken = TableInfo.read(_db, "Token");
        if (! _infoToken.equals(_existingToken)) {
          return new RoomOpenHelper.ValidationResult(false, "Token(com.garrilin.streannott.model.login.Token).\n"
                  + " Expected:\n" + _infoToken + "\n"
                  + " Found:\n" + _existingToken);
        }
        // ServiceDTO: the activity, cancellation and trial columns are NOT NULL integers, and
        // packagePlan is kept as text.
        final HashMap<String, TableInfo.Column> _columnsServiceDTO = new HashMap<String, TableInfo.Column>(12);
        _columnsServiceDTO.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceDTO.put("activeFrom", new TableInfo.Column("activeFrom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceDTO.put("activeTo", new TableInfo.Column("activeTo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceDTO.put("packagePlanId", new TableInfo.Column("packagePlanId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceDTO.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceDTO.put("cancelingReason", new TableInfo.Column("cancelingReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceDTO.put("cancelingAtPeriodEnd", new TableInfo.Column("cancelingAtPeriodEnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceDTO.put("cancelingDate", new TableInfo.Column("cancelingDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceDTO.put("trialStart", new TableInfo.Column("trialStart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceDTO.put("trialEnd", new TableInfo.Column("trialEnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceDTO.put("paymentResultId", new TableInfo.Column("paymentResultId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServiceDTO.put("packagePlan", new TableInfo.Column("packagePlan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServiceDTO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServiceDTO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServiceDTO = new TableInfo("ServiceDTO", _columnsServiceDTO, _foreignKeysServiceDTO, _indicesServiceDTO);
        final TableInfo _existingServiceDTO = TableInfo.read(_db, "ServiceDTO");
        if (! _infoServiceDTO.equals(_existingServiceDTO)) {
          return new RoomOpenHelper.ValidationResult(false, "ServiceDTO(com.garrilin.streannott.model.user.ServiceDTO).\n"
                  + " Expected:\n" + _infoServiceDTO + "\n"
                  + " Found:\n" + _existingServiceDTO);
        }
        final HashMap<String, TableInfo.Column> _columnsUserOptions = new HashMap<String, TableInfo.Column>(8);
        // notNull false with primary-key position 1 matches the nullable INTEGER PRIMARY KEY in
        // createAllTables; marking it NOT NULL here alone would make validation fail.
        _columnsUserOptions.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOptions.put("insideCastOption", new TableInfo.Column("insideCastOption", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOptions.put("insideChatOption", new TableInfo.Column("insideChatOption", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOptions.put("insideGameOption", new TableInfo.Column("insideGameOption", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOptions.put("insidePollsOption", new TableInfo.Column("insidePollsOption", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOptions.put("selfieAdsOption", new TableInfo.Column("selfieAdsOption", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOptions.put("accountProfilesOption", new TableInfo.Column("accountProfilesOption", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOptions.put("downloadOfflineOption", new TableInfo.Column("downloadOfflineOption", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserOptions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserOptions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserOptions = new TableInfo("user_options", _columnsUserOptions, _foreignKeysUserOptions, _indicesUserOptions);
        final TableInfo _existingUserOptions = TableInfo.read(_db, "user_options");
        if (! _infoUserOptions.equals(_existingUserOptions)) {
          return new RoomOpenHelper.ValidationResult(false, "user_options(com.garrilin.streannott.model.user.UserOptions).\n"
                  + " Expected:\n" + _infoUserOptions + "\n"
                  + " Found:\n" + _existingUserOptions);
        }
        // Reached only when all six tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "99d84bc43de10d3fea116173749c06d6", "7acdb41d1dbc6e0bd7c3619c7c6fdaa0");
    // A null configuration.name makes the helper open an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which SQLite implementation backs the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "users","Device","SelfieAdsShare","Token","ServiceDTO","user_options");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes, the checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so a failure in any of them rolls back all of them.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `Device`");
      _db.execSQL("DELETE FROM `SelfieAdsShare`");
      _db.execSQL("DELETE FROM `Token`");
      _db.execSQL("DELETE FROM `ServiceDTO`");
      _db.execSQL("DELETE FROM `user_options`");
      // Commit point; without it, endTransaction would undo the deletes.
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM sit in finally, so they run even after a rollback.
      super.endTransaction();
      // A full checkpoint copies write-ahead-log content into the main database file; the returned
      // cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller already had a
      // transaction open around this call; in that case endTransaction above ended only a nested
      // level.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the space freed by the deletes is given back.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first check and taking the lock; without this check two instances could be made.
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public DeviceDao deviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDao_Impl(this);
        }
        return _deviceDao;
      }
    }
  }

  @Override
  public SelfieAdsShareDao selfieAdsShareDao() {
    if (_selfieAdsShareDao != null) {
      return _selfieAdsShareDao;
    } else {
      synchronized(this) {
        if(_selfieAdsShareDao == null) {
          _selfieAdsShareDao = new SelfieAdsShareDao_Impl(this);
        }
        return _selfieAdsShareDao;
      }
    }
  }

  @Override
  public TokenDao tokenDao() {
    if (_tokenDao != null) {
      return _tokenDao;
    } else {
      synchronized(this) {
        if(_tokenDao == null) {
          _tokenDao = new TokenDao_Impl(this);
        }
        return _tokenDao;
      }
    }
  }

  @Override
  public UserServicesDao userServicesDao() {
    if (_userServicesDao != null) {
      return _userServicesDao;
    } else {
      synchronized(this) {
        if(_userServicesDao == null) {
          _userServicesDao = new UserServicesDao_Impl(this);
        }
        return _userServicesDao;
      }
    }
  }

  @Override
  public UserOptionsDao userOptionsDao() {
    if (_userOptionsDao != null) {
      return _userOptionsDao;
    } else {
      synchronized(this) {
        if(_userOptionsDao == null) {
          _userOptionsDao = new UserOptionsDao_Impl(this);
        }
        return _userOptionsDao;
      }
    }
  }
}
