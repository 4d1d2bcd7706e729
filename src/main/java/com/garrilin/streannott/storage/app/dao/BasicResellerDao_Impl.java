/*
 * Stores and reads the reseller settings record in the basicReseller SQLite table through Room,
 * mapping each field of BasicResellerDTO to one column and back. Writes use two reusable
 * statements built in the constructor. One is an insert-or-replace adapter that binds all 65
 * columns by position, and the other empties the table; each runs inside a database transaction
 * only when its returned Completable is subscribed. Reads fetch at most one row, either once on
 * the calling thread or as a Flowable that re-queries whenever Room reports a change to
 * basicReseller, and both rebuild the DTO by looking columns up by name. Structured values pass
 * through Converters as strings in both directions, booleans are stored as integers, and a
 * separate count query reports how many rows have a non-null id.
 */
package com.garrilin.streannott.storage.app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.storage.Converters;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements BasicResellerDao over one RoomDatabase; every method shares that database and the two
 * statement holders created once in the constructor, so those holders live exactly as long as this
 * instance.
 */
public final class BasicResellerDao_Impl implements BasicResellerDao {
  /**
   * Database that every query, transaction and shared statement here runs against; its
   * invalidation tracking is also what re-triggers the Flowable returned by getBasicResellerAsync.
   */
  private final RoomDatabase __db;

  /**
   * Insert helper that holds the INSERT OR REPLACE text and the per-column bind logic; Room
   * compiles the statement on first use and re-binds every column for each entity written through
   * it.
   */
  private final EntityInsertionAdapter<BasicResellerDTO> __insertionAdapterOfBasicResellerDTO;

  /**
   * Reusable DELETE statement holder; each acquire must be matched by a release, as
   * deleteBasicReseller does in its finally block, otherwise the shared statement stays marked in
   * use and later calls compile a fresh copy instead of reusing it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBasicReseller;

  /**
   * Only constructs the two statement holders; no SQL is compiled or executed here, because each
   * holder builds its statement from createQuery the first time it is acquired.
   */
  public BasicResellerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Column order in createQuery and the index passed to each bind call must agree: index n fills
    // the n-th column listed, so adding, removing or moving a column means changing the column
    // list, the placeholder list, the bind index and the name lookups in both readers together.
    this.__insertionAdapterOfBasicResellerDTO = new EntityInsertionAdapter<BasicResellerDTO>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes SQLite delete any existing row that clashes on the table's primary key
        // or a unique constraint before inserting, so saving the record again overwrites it
        // instead of failing; the statement names 65 columns and supplies 65 placeholders, one per
        // bind index below.
        return "INSERT OR REPLACE INTO `basicReseller` (`id`,`currency`,`logo`,`splashScreenImage`,`splashScreenPortraitImage`,`ottAppUrl`,`ottAppVersion`,`ottAppPackage`,`ottAppName`,`ottAppMD5Hash`,`defaultLanguage`,`freePackagesPlans`,`additionalLanguages`,`youtubePlaylistId`,`webURL`,`restrictUserRegistrationFromApp`,`restrictUserRegistrationFromAppSTB`,`autoSignIn`,`autoSignInUsername`,`autoSignInPassword`,`allowInfinityLoop`,`playStoreLink`,`appStoreLink`,`showBannerAds`,`bannerAdUnitId`,`skipLogin`,`continueWatching`,`stripePublicKey`,`admobAppID`,`useSplashScreenVideo`,`showShopButtonInVods`,`sendMail`,`splashScreenVideo`,`splashScreenPortraitVideo`,`linkLineupWithAppLayout`,`hostName`,`startWithContentFromContinueWatching`,`contentForFloatingPlayer`,`showInsideAdsInFullScreen`,`hasLeftNavigationDrawer`,`backgroundImage`,`showSocialLogins`,`redirectToProfileScreenAfterLogin`,`hasAccountProfiles`,`preRollVideo`,`disableGeoLocation`,`description_url`,`selfieAdsMessageInfos`,`appButtonsColor`,`appButtonsTextColor`,`blockScreenRecording`,`country`,`enablePaypalOption`,`sports`,`subscribersButtonColor`,`restrictUserRegistrationFromAppNew`,`privacyURL`,`termsOfUseURL`,`hasLoginIntro`,`loginIntroDetails`,`bannerUnitId`,`interstitalUnitId`,`bannerUnitId300x250`,`brightcovePlayerPolicyKey`,`showPlansScreenAfterRegister`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Writes every field of value into stmt by 1-based position. Four patterns recur: nullable
      // strings bind NULL or text, the boxed Double and boxed Booleans bind NULL when absent,
      // primitive flags always bind 1 or 0, and structured fields are first turned into a string
      // by Converters, with a null result bound as NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, BasicResellerDTO value) {
        // Each string is null-checked before bindString because Android's SQLite binding rejects a
        // null string value; NULL has to be bound explicitly with bindNull instead.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCurrency());
        }
        if (value.getLogo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLogo());
        }
        if (value.getSplashScreenImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSplashScreenImage());
        }
        if (value.getSplashScreenPortraitImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSplashScreenPortraitImage());
        }
        if (value.getOttAppUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOttAppUrl());
        }
        if (value.getOttAppVersion() == null) {
          stmt.bindNull(7);
        } else {
          // Version is bound as a floating-point value, for example 2.5 binds as 2.5, and a
          // missing version binds NULL rather than 0 so the readers can restore it as null.
          stmt.bindDouble(7, value.getOttAppVersion());
        }
        if (value.getOttAppPackage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOttAppPackage());
        }
        if (value.getOttAppName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOttAppName());
        }
        if (value.getOttAppMD5Hash() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOttAppMD5Hash());
        }
        // The language object becomes a single string through Converters; whatever that converter
        // returns for a null language decides whether NULL or text is bound to column 11.
        final String _tmp = Converters.fromLanguage(value.getDefaultLanguage());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        // Three-state flag: a null Boolean stays NULL, true becomes 1 and false becomes 0, so the
        // readers can tell an unset value from false; for example Boolean.FALSE binds 0 while a
        // null Boolean binds NULL.
        final Integer _tmp_1;
        if (value.getFreePackagesPlans() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getFreePackagesPlans() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        // The whole language list is flattened into one text column; its encoding belongs to the
        // converter, and the readers must decode it with the matching toLanguageList or the list
        // will not round-trip.
        final String _tmp_2 = Converters.fromLanguageList(value.getAdditionalLanguages());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_2);
        }
        if (value.getYoutubePlaylistId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getYoutubePlaylistId());
        }
        if (value.getWebURL() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getWebURL());
        }
        // Primitive flag with no null branch: it is always written as 1 or 0, and the readers turn
        // 0 back into false and any other integer into true.
        final int _tmp_3;
        _tmp_3 = value.isRestrictUserRegistrationFromApp() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isRestrictUserRegistrationFromAppSTB() ? 1 : 0;
        stmt.bindLong(17, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isAutoSignIn() ? 1 : 0;
        stmt.bindLong(18, _tmp_5);
        if (value.getAutoSignInUsername() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAutoSignInUsername());
        }
        if (value.getAutoSignInPassword() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getAutoSignInPassword());
        }
        // Same three-state mapping as column 12, so a null Boolean is stored as NULL and read back
        // as null rather than false.
        final Integer _tmp_6;
        if (value.getAllowInfinityLoop() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getAllowInfinityLoop() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_6);
        }
        if (value.getPlayStoreLink() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPlayStoreLink());
        }
        if (value.getAppStoreLink() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getAppStoreLink());
        }
        // Another primitive flag written as 1 or 0; column 25, the text next to it, is nullable
        // and independent of this flag at the storage level.
        final int _tmp_7;
        _tmp_7 = value.isShowBannerAds() ? 1 : 0;
        stmt.bindLong(24, _tmp_7);
        if (value.getBannerAdUnitId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getBannerAdUnitId());
        }
        final int _tmp_8;
        _tmp_8 = value.isSkipLogin() ? 1 : 0;
        stmt.bindLong(26, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isContinueWatching() ? 1 : 0;
        stmt.bindLong(27, _tmp_9);
        if (value.getStripePublicKey() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getStripePublicKey());
        }
        if (value.getAdmobAppID() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getAdmobAppID());
        }
        final int _tmp_10;
        _tmp_10 = value.isUseSplashScreenVideo() ? 1 : 0;
        stmt.bindLong(30, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.isShowShopButtonInVods() ? 1 : 0;
        stmt.bindLong(31, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.isSendMail() ? 1 : 0;
        stmt.bindLong(32, _tmp_12);
        if (value.getSplashScreenVideo() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getSplashScreenVideo());
        }
        if (value.getSplashScreenPortraitVideo() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getSplashScreenPortraitVideo());
        }
        final int _tmp_13;
        _tmp_13 = value.isLinkLineupWithAppLayout() ? 1 : 0;
        stmt.bindLong(35, _tmp_13);
        // Host names share the string-list converter with sports in column 54, so both columns use
        // one encoding and both are decoded with toStringList on read.
        final String _tmp_14 = Converters.fromStringList(value.getHostName());
        if (_tmp_14 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, _tmp_14);
        }
        final int _tmp_15;
        _tmp_15 = value.isStartWithContentFromContinueWatching() ? 1 : 0;
        stmt.bindLong(37, _tmp_15);
        // The floating-player content object is stored as one string produced by
        // fromFeaturedContent and rebuilt by toFeaturedContent in the readers; a null converter
        // result binds NULL.
        final String _tmp_16 = Converters.fromFeaturedContent(value.getContentForFloatingPlayer());
        if (_tmp_16 == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, _tmp_16);
        }
        // Columns 39 and 40 use the three-state mapping again, which is why both readers call
        // isNull before reading them.
        final Integer _tmp_17;
        if (value.getShowInsideAdsInFullScreen() == null) {
          _tmp_17 = null;
        } else {
          _tmp_17 = value.getShowInsideAdsInFullScreen() ? 1 : 0;
        }
        if (_tmp_17 == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, _tmp_17);
        }
        final Integer _tmp_18;
        if (value.getHasLeftNavigationDrawer() == null) {
          _tmp_18 = null;
        } else {
          _tmp_18 = value.getHasLeftNavigationDrawer() ? 1 : 0;
        }
        if (_tmp_18 == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindLong(40, _tmp_18);
        }
        if (value.getBackgroundImage() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getBackgroundImage());
        }
        // The value comes from a get-style accessor but is bound like the primitive flags, with no
        // null branch, always as 1 or 0.
        final int _tmp_19;
        _tmp_19 = value.getShowSocialLogins() ? 1 : 0;
        stmt.bindLong(42, _tmp_19);
        final int _tmp_20;
        _tmp_20 = value.isRedirectToProfileScreenAfterLogin() ? 1 : 0;
        stmt.bindLong(43, _tmp_20);
        final int _tmp_21;
        _tmp_21 = value.isHasAccountProfiles() ? 1 : 0;
        stmt.bindLong(44, _tmp_21);
        if (value.getPreRollVideo() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getPreRollVideo());
        }
        final int _tmp_22;
        _tmp_22 = value.isDisableGeoLocation() ? 1 : 0;
        stmt.bindLong(46, _tmp_22);
        if (value.getDescription_url() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getDescription_url());
        }
        // The list of selfie-ad message entries collapses into one string column; a null result
        // from the converter becomes NULL.
        final String _tmp_23 = Converters.fromSelfieAdsMessageInfosList(value.getSelfieAdsMessageInfos());
        if (_tmp_23 == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, _tmp_23);
        }
        if (value.getAppButtonsColor() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getAppButtonsColor());
        }
        if (value.getAppButtonsTextColor() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getAppButtonsTextColor());
        }
        final int _tmp_24;
        _tmp_24 = value.isBlockScreenRecording() ? 1 : 0;
        stmt.bindLong(51, _tmp_24);
        if (value.getCountry() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getCountry());
        }
        final int _tmp_25;
        _tmp_25 = value.isEnablePaypalOption() ? 1 : 0;
        stmt.bindLong(53, _tmp_25);
        // Sports use the same string-list converter as host names in column 36, so both columns
        // decode the same way with toStringList.
        final String _tmp_26 = Converters.fromStringList(value.getSports());
        if (_tmp_26 == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, _tmp_26);
        }
        if (value.getSubscribersButtonColor() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getSubscribersButtonColor());
        }
        final int _tmp_27;
        _tmp_27 = value.isRestrictUserRegistrationFromAppNew() ? 1 : 0;
        stmt.bindLong(56, _tmp_27);
        if (value.getPrivacyURL() == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindString(57, value.getPrivacyURL());
        }
        if (value.getTermsOfUseURL() == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.getTermsOfUseURL());
        }
        final int _tmp_28;
        _tmp_28 = value.isHasLoginIntro() ? 1 : 0;
        stmt.bindLong(59, _tmp_28);
        // Login intro details round-trip through fromPlansIntroDetailsDTO here and
        // toPlansIntroDetailsDTO in the readers; the two must stay inverse for the object to
        // survive a save and load.
        final String _tmp_29 = Converters.fromPlansIntroDetailsDTO(value.getLoginIntroDetails());
        if (_tmp_29 == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, _tmp_29);
        }
        if (value.getBannerUnitId() == null) {
          stmt.bindNull(61);
        } else {
          stmt.bindString(61, value.getBannerUnitId());
        }
        if (value.getInterstitalUnitId() == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.getInterstitalUnitId());
        }
        if (value.getBannerUnitId300x250() == null) {
          stmt.bindNull(63);
        } else {
          stmt.bindString(63, value.getBannerUnitId300x250());
        }
        // Key text is stored as plain nullable text like the other string columns; no converter is
        // applied.
        if (value.getBrightcovePlayerPolicyKey() == null) {
          stmt.bindNull(64);
        } else {
          stmt.bindString(64, value.getBrightcovePlayerPolicyKey());
        }
        // Final flag, bound to index 65, matching the last column and last placeholder in
        // createQuery; binding to an index beyond the placeholder count would make SQLite reject
        // the bind.
        final int _tmp_30;
        _tmp_30 = value.isShowPlansScreenAfterRegister() ? 1 : 0;
        stmt.bindLong(65, _tmp_30);
      }
    };
    // Second statement holder; its query takes no arguments, so the same compiled statement can be
    // reused for every delete without re-binding anything.
    this.__preparedStmtOfDeleteBasicReseller = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row in basicReseller is removed, not only the single row the
        // readers return.
        final String _query = "DELETE FROM basicReseller";
        return _query;
      }
    };
  }

  /**
   * Returns a deferred write: nothing touches the database until the Completable is subscribed,
   * and each new subscription performs the insert again. An SQLite exception thrown inside the
   * callable reaches the subscriber as onError.
   */
  @Override
  public Completable insertBasicReseller(final BasicResellerDTO basicResellerDTO) {
    // fromCallable runs the callable on whatever thread subscribes, so the caller chooses the
    // scheduler; the Void result is discarded and only completion or an error is passed on.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The write is wrapped in a transaction so it commits as one unit; if insert throws,
        // setTransactionSuccessful is skipped and the endTransaction in the finally block rolls
        // the change back.
        __db.beginTransaction();
        try {
          // insert acquires the shared statement, binds the DTO through bind above, executes it
          // and releases the statement again.
          __insertionAdapterOfBasicResellerDTO.insert(basicResellerDTO);
          // Marks the transaction for commit; placing it after the insert is what lets a failed
          // insert skip it and roll back.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // Always ends the transaction, committing when it was marked successful and rolling back
          // otherwise; without it the transaction would stay open on this connection.
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deferred removal of every row in basicReseller; like the insert, it runs only on subscription
   * and reports failure through onError.
   */
  @Override
  public Completable deleteBasicReseller() {
    // Same fromCallable wrapping as insertBasicReseller: the subscriber's thread runs the delete
    // and the Void result is ignored.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired before the transaction opens and released in the finally block
        // after it ends, so it returns to the holder even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBasicReseller.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows removed, which is discarded; an already
          // empty table simply deletes zero rows and the Completable still completes.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Returning the statement here lets the next deleteBasicReseller reuse the compiled
          // statement rather than compile a new one.
          __preparedStmtOfDeleteBasicReseller.release(_stmt);
        }
      }
    });
  }

  /**
   * Emits the stored record now and again after each committed change to basicReseller, as
   * reported by Room's invalidation tracker for that table name. RxRoom runs each re-query on the
   * database's query executor rather than on the subscriber's thread.
   */
  @Override
  public Flowable<BasicResellerDTO> getBasicResellerAsync() {
    // LIMIT 1 with no ORDER BY: with several rows, which one is returned is left to SQLite, and
    // with zero rows the cursor is empty and the callable returns null.
    final String _sql = "SELECT * FROM basicReseller LIMIT 1";
    // Acquired once for the whole life of the Flowable and reused by every re-query; 0 is the
    // argument count, since the SQL has no placeholders, and the statement is released only from
    // finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means a re-query is not wrapped in a transaction, and the one-element array names the
    // only table whose changes trigger a re-run, so writes to other tables never cause a new
    // emission.
    return RxRoom.createFlowable(__db, false, new String[]{"basicReseller"}, new Callable<BasicResellerDTO>() {
      @Override
      public BasicResellerDTO call() throws Exception {
        // Runs the shared statement for each trigger; false asks DBUtil not to copy the cursor
        // into memory, and null means the query has no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Every column is looked up by name before any row is read; a missing column throws
          // IllegalArgumentException, so the SELECT * result must keep all these names, while the
          // physical order of the table's columns does not matter here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
          final int _cursorIndexOfSplashScreenImage = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenImage");
          final int _cursorIndexOfSplashScreenPortraitImage = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenPortraitImage");
          final int _cursorIndexOfOttAppUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppUrl");
          final int _cursorIndexOfOttAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppVersion");
          final int _cursorIndexOfOttAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppPackage");
          final int _cursorIndexOfOttAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppName");
          final int _cursorIndexOfOttAppMD5Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppMD5Hash");
          final int _cursorIndexOfDefaultLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLanguage");
          final int _cursorIndexOfFreePackagesPlans = CursorUtil.getColumnIndexOrThrow(_cursor, "freePackagesPlans");
          final int _cursorIndexOfAdditionalLanguages = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalLanguages");
          final int _cursorIndexOfYoutubePlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubePlaylistId");
          final int _cursorIndexOfWebURL = CursorUtil.getColumnIndexOrThrow(_cursor, "webURL");
          final int _cursorIndexOfRestrictUserRegistrationFromApp = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictUserRegistrationFromApp");
          final int _cursorIndexOfRestrictUserRegistrationFromAppSTB = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictUserRegistrationFromAppSTB");
          final int _cursorIndexOfAutoSignIn = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSignIn");
          final int _cursorIndexOfAutoSignInUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSignInUsername");
          final int _cursorIndexOfAutoSignInPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSignInPassword");
          final int _cursorIndexOfAllowInfinityLoop = CursorUtil.getColumnIndexOrThrow(_cursor, "allowInfinityLoop");
          final int _cursorIndexOfPlayStoreLink = CursorUtil.getColumnIndexOrThrow(_cursor, "playStoreLink");
          final int _cursorIndexOfAppStoreLink = CursorUtil.getColumnIndexOrThrow(_cursor, "appStoreLink");
          final int _cursorIndexOfShowBannerAds = CursorUtil.getColumnIndexOrThrow(_cursor, "showBannerAds");
          final int _cursorIndexOfBannerAdUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerAdUnitId");
          final int _cursorIndexOfSkipLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "skipLogin");
          final int _cursorIndexOfContinueWatching = CursorUtil.getColumnIndexOrThrow(_cursor, "continueWatching");
          final int _cursorIndexOfStripePublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "stripePublicKey");
          final int _cursorIndexOfAdmobAppID = CursorUtil.getColumnIndexOrThrow(_cursor, "admobAppID");
          final int _cursorIndexOfUseSplashScreenVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "useSplashScreenVideo");
          final int _cursorIndexOfShowShopButtonInVods = CursorUtil.getColumnIndexOrThrow(_cursor, "showShopButtonInVods");
          final int _cursorIndexOfSendMail = CursorUtil.getColumnIndexOrThrow(_cursor, "sendMail");
          final int _cursorIndexOfSplashScreenVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenVideo");
          final int _cursorIndexOfSplashScreenPortraitVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenPortraitVideo");
          final int _cursorIndexOfLinkLineupWithAppLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "linkLineupWithAppLayout");
          final int _cursorIndexOfHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "hostName");
          final int _cursorIndexOfStartWithContentFromContinueWatching = CursorUtil.getColumnIndexOrThrow(_cursor, "startWithContentFromContinueWatching");
          final int _cursorIndexOfContentForFloatingPlayer = CursorUtil.getColumnIndexOrThrow(_cursor, "contentForFloatingPlayer");
          final int _cursorIndexOfShowInsideAdsInFullScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "showInsideAdsInFullScreen");
          final int _cursorIndexOfHasLeftNavigationDrawer = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLeftNavigationDrawer");
          final int _cursorIndexOfBackgroundImage = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundImage");
          final int _cursorIndexOfShowSocialLogins = CursorUtil.getColumnIndexOrThrow(_cursor, "showSocialLogins");
          final int _cursorIndexOfRedirectToProfileScreenAfterLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "redirectToProfileScreenAfterLogin");
          final int _cursorIndexOfHasAccountProfiles = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAccountProfiles");
          final int _cursorIndexOfPreRollVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "preRollVideo");
          final int _cursorIndexOfDisableGeoLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "disableGeoLocation");
          final int _cursorIndexOfDescriptionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "description_url");
          final int _cursorIndexOfSelfieAdsMessageInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "selfieAdsMessageInfos");
          final int _cursorIndexOfAppButtonsColor = CursorUtil.getColumnIndexOrThrow(_cursor, "appButtonsColor");
          final int _cursorIndexOfAppButtonsTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "appButtonsTextColor");
          final int _cursorIndexOfBlockScreenRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "blockScreenRecording");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfEnablePaypalOption = CursorUtil.getColumnIndexOrThrow(_cursor, "enablePaypalOption");
          final int _cursorIndexOfSports = CursorUtil.getColumnIndexOrThrow(_cursor, "sports");
          final int _cursorIndexOfSubscribersButtonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribersButtonColor");
          final int _cursorIndexOfRestrictUserRegistrationFromAppNew = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictUserRegistrationFromAppNew");
          final int _cursorIndexOfPrivacyURL = CursorUtil.getColumnIndexOrThrow(_cursor, "privacyURL");
          final int _cursorIndexOfTermsOfUseURL = CursorUtil.getColumnIndexOrThrow(_cursor, "termsOfUseURL");
          final int _cursorIndexOfHasLoginIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLoginIntro");
          final int _cursorIndexOfLoginIntroDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "loginIntroDetails");
          final int _cursorIndexOfBannerUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUnitId");
          final int _cursorIndexOfInterstitalUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "interstitalUnitId");
          final int _cursorIndexOfBannerUnitId300x250 = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUnitId300x250");
          final int _cursorIndexOfBrightcovePlayerPolicyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "brightcovePlayerPolicyKey");
          final int _cursorIndexOfShowPlansScreenAfterRegister = CursorUtil.getColumnIndexOrThrow(_cursor, "showPlansScreenAfterRegister");
          // _result stays null unless a first row exists, and is then filled field by field
          // through the DTO's setters.
          final BasicResellerDTO _result;
          // moveToFirst returns false for an empty table, which takes the else branch and yields
          // null.
          if (_cursor.moveToFirst()) {
            _result = new BasicResellerDTO();
            final String _tmpId;
            // getString returns null for a NULL column, so nullable text fields come back as null
            // without a separate isNull check.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            _result.setCurrency(_tmpCurrency);
            final String _tmpLogo;
            _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
            _result.setLogo(_tmpLogo);
            final String _tmpSplashScreenImage;
            _tmpSplashScreenImage = _cursor.getString(_cursorIndexOfSplashScreenImage);
            _result.setSplashScreenImage(_tmpSplashScreenImage);
            final String _tmpSplashScreenPortraitImage;
            _tmpSplashScreenPortraitImage = _cursor.getString(_cursorIndexOfSplashScreenPortraitImage);
            _result.setSplashScreenPortraitImage(_tmpSplashScreenPortraitImage);
            final String _tmpOttAppUrl;
            _tmpOttAppUrl = _cursor.getString(_cursorIndexOfOttAppUrl);
            _result.setOttAppUrl(_tmpOttAppUrl);
            final Double _tmpOttAppVersion;
            // isNull is checked first because getDouble on NULL returns 0.0; this keeps a missing
            // version as null instead of turning it into version 0.
            if (_cursor.isNull(_cursorIndexOfOttAppVersion)) {
              _tmpOttAppVersion = null;
            } else {
              _tmpOttAppVersion = _cursor.getDouble(_cursorIndexOfOttAppVersion);
            }
            _result.setOttAppVersion(_tmpOttAppVersion);
            final String _tmpOttAppPackage;
            _tmpOttAppPackage = _cursor.getString(_cursorIndexOfOttAppPackage);
            _result.setOttAppPackage(_tmpOttAppPackage);
            final String _tmpOttAppName;
            _tmpOttAppName = _cursor.getString(_cursorIndexOfOttAppName);
            _result.setOttAppName(_tmpOttAppName);
            final String _tmpOttAppMD5Hash;
            _tmpOttAppMD5Hash = _cursor.getString(_cursorIndexOfOttAppMD5Hash);
            _result.setOttAppMD5Hash(_tmpOttAppMD5Hash);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDefaultLanguage);
            // The raw text, possibly null, is handed to Converters.toLanguage, which must be the
            // inverse of the fromLanguage call used when binding column 11.
            _result.setDefaultLanguage(Converters.toLanguage(_tmp));
            final Boolean _tmpFreePackagesPlans;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfFreePackagesPlans)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfFreePackagesPlans);
            }
            // Three-state decode: NULL gives null, 0 gives false and any other integer gives true;
            // for example a stored 1 reads back as Boolean.TRUE and a stored NULL as null.
            _tmpFreePackagesPlans = _tmp_1 == null ? null : _tmp_1 != 0;
            _result.setFreePackagesPlans(_tmpFreePackagesPlans);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAdditionalLanguages);
            _result.setAdditionalLanguages(Converters.toLanguageList(_tmp_2));
            final String _tmpYoutubePlaylistId;
            _tmpYoutubePlaylistId = _cursor.getString(_cursorIndexOfYoutubePlaylistId);
            _result.setYoutubePlaylistId(_tmpYoutubePlaylistId);
            final String _tmpWebURL;
            _tmpWebURL = _cursor.getString(_cursorIndexOfWebURL);
            _result.setWebURL(_tmpWebURL);
            final boolean _tmpRestrictUserRegistrationFromApp;
            final int _tmp_3;
            // Primitive flag read without an isNull check: getInt returns 0 for NULL, so a NULL
            // here reads as false, while a stored 1 reads as true.
            _tmp_3 = _cursor.getInt(_cursorIndexOfRestrictUserRegistrationFromApp);
            _tmpRestrictUserRegistrationFromApp = _tmp_3 != 0;
            _result.setRestrictUserRegistrationFromApp(_tmpRestrictUserRegistrationFromApp);
            final boolean _tmpRestrictUserRegistrationFromAppSTB;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfRestrictUserRegistrationFromAppSTB);
            _tmpRestrictUserRegistrationFromAppSTB = _tmp_4 != 0;
            _result.setRestrictUserRegistrationFromAppSTB(_tmpRestrictUserRegistrationFromAppSTB);
            final boolean _tmpAutoSignIn;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfAutoSignIn);
            _tmpAutoSignIn = _tmp_5 != 0;
            _result.setAutoSignIn(_tmpAutoSignIn);
            final String _tmpAutoSignInUsername;
            _tmpAutoSignInUsername = _cursor.getString(_cursorIndexOfAutoSignInUsername);
            _result.setAutoSignInUsername(_tmpAutoSignInUsername);
            final String _tmpAutoSignInPassword;
            _tmpAutoSignInPassword = _cursor.getString(_cursorIndexOfAutoSignInPassword);
            _result.setAutoSignInPassword(_tmpAutoSignInPassword);
            final Boolean _tmpAllowInfinityLoop;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfAllowInfinityLoop)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfAllowInfinityLoop);
            }
            _tmpAllowInfinityLoop = _tmp_6 == null ? null : _tmp_6 != 0;
            _result.setAllowInfinityLoop(_tmpAllowInfinityLoop);
            final String _tmpPlayStoreLink;
            _tmpPlayStoreLink = _cursor.getString(_cursorIndexOfPlayStoreLink);
            _result.setPlayStoreLink(_tmpPlayStoreLink);
            final String _tmpAppStoreLink;
            _tmpAppStoreLink = _cursor.getString(_cursorIndexOfAppStoreLink);
            _result.setAppStoreLink(_tmpAppStoreLink);
            final boolean _tmpShowBannerAds;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfShowBannerAds);
            _tmpShowBannerAds = _tmp_7 != 0;
            _result.setShowBannerAds(_tmpShowBannerAds);
            final String _tmpBannerAdUnitId;
            _tmpBannerAdUnitId = _cursor.getString(_cursorIndexOfBannerAdUnitId);
            _result.setBannerAdUnitId(_tmpBannerAdUnitId);
            final boolean _tmpSkipLogin;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfSkipLogin);
            _tmpSkipLogin = _tmp_8 != 0;
            _result.setSkipLogin(_tmpSkipLogin);
            final boolean _tmpContinueWatching;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfContinueWatching);
            _tmpContinueWatching = _tmp_9 != 0;
            _result.setContinueWatching(_tmpContinueWatching);
            final String _tmpStripePublicKey;
            _tmpStripePublicKey = _cursor.getString(_cursorIndexOfStripePublicKey);
            _result.setStripePublicKey(_tmpStripePublicKey);
            final String _tmpAdmobAppID;
            _tmpAdmobAppID = _cursor.getString(_cursorIndexOfAdmobAppID);
            _result.setAdmobAppID(_tmpAdmobAppID);
            final boolean _tmpUseSplashScreenVideo;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfUseSplashScreenVideo);
            _tmpUseSplashScreenVideo = _tmp_10 != 0;
            _result.setUseSplashScreenVideo(_tmpUseSplashScreenVideo);
            final boolean _tmpShowShopButtonInVods;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfShowShopButtonInVods);
            _tmpShowShopButtonInVods = _tmp_11 != 0;
            _result.setShowShopButtonInVods(_tmpShowShopButtonInVods);
            final boolean _tmpSendMail;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfSendMail);
            _tmpSendMail = _tmp_12 != 0;
            _result.setSendMail(_tmpSendMail);
            final String _tmpSplashScreenVideo;
            _tmpSplashScreenVideo = _cursor.getString(_cursorIndexOfSplashScreenVideo);
            _result.setSplashScreenVideo(_tmpSplashScreenVideo);
            final String _tmpSplashScreenPortraitVideo;
            _tmpSplashScreenPortraitVideo = _cursor.getString(_cursorIndexOfSplashScreenPortraitVideo);
            _result.setSplashScreenPortraitVideo(_tmpSplashScreenPortraitVideo);
            final boolean _tmpLinkLineupWithAppLayout;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfLinkLineupWithAppLayout);
            _tmpLinkLineupWithAppLayout = _tmp_13 != 0;
            _result.setLinkLineupWithAppLayout(_tmpLinkLineupWithAppLayout);
            // Host names come back as a List<String> rebuilt by toStringList, the counterpart of
            // fromStringList used when binding column 36.
            final List<String> _tmpHostName;
            final String _tmp_14;
            _tmp_14 = _cursor.getString(_cursorIndexOfHostName);
            _tmpHostName = Converters.toStringList(_tmp_14);
            _result.setHostName(_tmpHostName);
            final boolean _tmpStartWithContentFromContinueWatching;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfStartWithContentFromContinueWatching);
            _tmpStartWithContentFromContinueWatching = _tmp_15 != 0;
            _result.setStartWithContentFromContinueWatching(_tmpStartWithContentFromContinueWatching);
            final String _tmp_16;
            _tmp_16 = _cursor.getString(_cursorIndexOfContentForFloatingPlayer);
            // The floating-player content is rebuilt from its stored string by toFeaturedContent;
            // what a NULL column turns into is decided by that converter.
            _result.setContentForFloatingPlayer(Converters.toFeaturedContent(_tmp_16));
            final Boolean _tmpShowInsideAdsInFullScreen;
            final Integer _tmp_17;
            if (_cursor.isNull(_cursorIndexOfShowInsideAdsInFullScreen)) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _cursor.getInt(_cursorIndexOfShowInsideAdsInFullScreen);
            }
            _tmpShowInsideAdsInFullScreen = _tmp_17 == null ? null : _tmp_17 != 0;
            _result.setShowInsideAdsInFullScreen(_tmpShowInsideAdsInFullScreen);
            final Boolean _tmpHasLeftNavigationDrawer;
            final Integer _tmp_18;
            if (_cursor.isNull(_cursorIndexOfHasLeftNavigationDrawer)) {
              _tmp_18 = null;
            } else {
              _tmp_18 = _cursor.getInt(_cursorIndexOfHasLeftNavigationDrawer);
            }
            _tmpHasLeftNavigationDrawer = _tmp_18 == null ? null : _tmp_18 != 0;
            _result.setHasLeftNavigationDrawer(_tmpHasLeftNavigationDrawer);
            final String _tmpBackgroundImage;
            _tmpBackgroundImage = _cursor.getString(_cursorIndexOfBackgroundImage);
            _result.setBackgroundImage(_tmpBackgroundImage);
            final boolean _tmpShowSocialLogins;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfShowSocialLogins);
            _tmpShowSocialLogins = _tmp_19 != 0;
            _result.setShowSocialLogins(_tmpShowSocialLogins);
            final boolean _tmpRedirectToProfileScreenAfterLogin;
            final int _tmp_20;
            _tmp_20 = _cursor.getInt(_cursorIndexOfRedirectToProfileScreenAfterLogin);
            _tmpRedirectToProfileScreenAfterLogin = _tmp_20 != 0;
            _result.setRedirectToProfileScreenAfterLogin(_tmpRedirectToProfileScreenAfterLogin);
            final boolean _tmpHasAccountProfiles;
            final int _tmp_21;
            _tmp_21 = _cursor.getInt(_cursorIndexOfHasAccountProfiles);
            _tmpHasAccountProfiles = _tmp_21 != 0;
            _result.setHasAccountProfiles(_tmpHasAccountProfiles);
            final String _tmpPreRollVideo;
            _tmpPreRollVideo = _cursor.getString(_cursorIndexOfPreRollVideo);
            _result.setPreRollVideo(_tmpPreRollVideo);
            final boolean _tmpDisableGeoLocation;
            final int _tmp_22;
            _tmp_22 = _cursor.getInt(_cursorIndexOfDisableGeoLocation);
            _tmpDisableGeoLocation = _tmp_22 != 0;
            _result.setDisableGeoLocation(_tmpDisableGeoLocation);
            final String _tmpDescription_url;
            _tmpDescription_url = _cursor.getString(_cursorIndexOfDescriptionUrl);
            _result.setDescription_url(_tmpDescription_url);
            final String _tmp_23;
            _tmp_23 = _cursor.getString(_cursorIndexOfSelfieAdsMessageInfos);
            // The selfie-ad message list is decoded with toSelfieAdsMessageInfosList, the inverse
            // of the converter used for column 48.
            _result.setSelfieAdsMessageInfos(Converters.toSelfieAdsMessageInfosList(_tmp_23));
            final String _tmpAppButtonsColor;
            _tmpAppButtonsColor = _cursor.getString(_cursorIndexOfAppButtonsColor);
            _result.setAppButtonsColor(_tmpAppButtonsColor);
            final String _tmpAppButtonsTextColor;
            _tmpAppButtonsTextColor = _cursor.getString(_cursorIndexOfAppButtonsTextColor);
            _result.setAppButtonsTextColor(_tmpAppButtonsTextColor);
            final boolean _tmpBlockScreenRecording;
            final int _tmp_24;
            _tmp_24 = _cursor.getInt(_cursorIndexOfBlockScreenRecording);
            _tmpBlockScreenRecording = _tmp_24 != 0;
            _result.setBlockScreenRecording(_tmpBlockScreenRecording);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            _result.setCountry(_tmpCountry);
            final boolean _tmpEnablePaypalOption;
            final int _tmp_25;
            _tmp_25 = _cursor.getInt(_cursorIndexOfEnablePaypalOption);
            _tmpEnablePaypalOption = _tmp_25 != 0;
            _result.setEnablePaypalOption(_tmpEnablePaypalOption);
            final List<String> _tmpSports;
            final String _tmp_26;
            _tmp_26 = _cursor.getString(_cursorIndexOfSports);
            _tmpSports = Converters.toStringList(_tmp_26);
            _result.setSports(_tmpSports);
            final String _tmpSubscribersButtonColor;
            _tmpSubscribersButtonColor = _cursor.getString(_cursorIndexOfSubscribersButtonColor);
            _result.setSubscribersButtonColor(_tmpSubscribersButtonColor);
            final boolean _tmpRestrictUserRegistrationFromAppNew;
            final int _tmp_27;
            _tmp_27 = _cursor.getInt(_cursorIndexOfRestrictUserRegistrationFromAppNew);
            _tmpRestrictUserRegistrationFromAppNew = _tmp_27 != 0;
            _result.setRestrictUserRegistrationFromAppNew(_tmpRestrictUserRegistrationFromAppNew);
            final String _tmpPrivacyURL;
            _tmpPrivacyURL = _cursor.getString(_cursorIndexOfPrivacyURL);
            _result.setPrivacyURL(_tmpPrivacyURL);
            final String _tmpTermsOfUseURL;
            _tmpTermsOfUseURL = _cursor.getString(_cursorIndexOfTermsOfUseURL);
            _result.setTermsOfUseURL(_tmpTermsOfUseURL);
            final boolean _tmpHasLoginIntro;
            final int _tmp_28;
            _tmp_28 = _cursor.getInt(_cursorIndexOfHasLoginIntro);
            _tmpHasLoginIntro = _tmp_28 != 0;
            _result.setHasLoginIntro(_tmpHasLoginIntro);
            final String _tmp_29;
            _tmp_29 = _cursor.getString(_cursorIndexOfLoginIntroDetails);
            // Login intro details are rebuilt by toPlansIntroDetailsDTO from the string written
            // for column 60.
            _result.setLoginIntroDetails(Converters.toPlansIntroDetailsDTO(_tmp_29));
            final String _tmpBannerUnitId;
            _tmpBannerUnitId = _cursor.getString(_cursorIndexOfBannerUnitId);
            _result.setBannerUnitId(_tmpBannerUnitId);
            final String _tmpInterstitalUnitId;
            _tmpInterstitalUnitId = _cursor.getString(_cursorIndexOfInterstitalUnitId);
            _result.setInterstitalUnitId(_tmpInterstitalUnitId);
            final String _tmpBannerUnitId300x250;
            _tmpBannerUnitId300x250 = _cursor.getString(_cursorIndexOfBannerUnitId300x250);
            _result.setBannerUnitId300x250(_tmpBannerUnitId300x250);
            final String _tmpBrightcovePlayerPolicyKey;
            _tmpBrightcovePlayerPolicyKey = _cursor.getString(_cursorIndexOfBrightcovePlayerPolicyKey);
            _result.setBrightcovePlayerPolicyKey(_tmpBrightcovePlayerPolicyKey);
            final boolean _tmpShowPlansScreenAfterRegister;
            final int _tmp_30;
            // Last column read, matching bind index 65; any field added to the table needs a
            // matching read here and another in getBasicReseller, or it will come back unset.
            _tmp_30 = _cursor.getInt(_cursorIndexOfShowPlansScreenAfterRegister);
            _tmpShowPlansScreenAfterRegister = _tmp_30 != 0;
            _result.setShowPlansScreenAfterRegister(_tmpShowPlansScreenAfterRegister);
          } else {
            // Empty table: the callable returns null, and because RxJava streams cannot carry null
            // the library drops that run instead of emitting an item.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after every run, including when a read or converter throws, while
          // the query statement stays held for the next trigger.
          _cursor.close();
        }
      }

      // finalize releases the shared query once this callable is garbage-collected, which can only
      // happen after the Flowable built around it is no longer referenced; until then the
      // statement stays out of Room's query pool.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads the same single row as getBasicResellerAsync but only once, blocking the calling thread,
   * and returns null when the table is empty. Room's query path rejects the main thread unless the
   * database was built to allow main-thread queries.
   */
  @Override
  public BasicResellerDTO getBasicReseller() {
    final String _sql = "SELECT * FROM basicReseller LIMIT 1";
    // Borrowed from Room's shared query pool for this call only and returned in the finally block
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room throws here if the current thread is inside a suspending transaction, where this
    // blocking read must not run.
    __db.assertNotSuspendingTransaction();
    // Same DBUtil.query call as the async reader: no in-memory copy of the cursor and no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Name lookups mirror the async reader exactly; a change to the table's columns has to be
      // made in both places or one reader will throw on the missing name.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final int _cursorIndexOfSplashScreenImage = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenImage");
      final int _cursorIndexOfSplashScreenPortraitImage = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenPortraitImage");
      final int _cursorIndexOfOttAppUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppUrl");
      final int _cursorIndexOfOttAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppVersion");
      final int _cursorIndexOfOttAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppPackage");
      final int _cursorIndexOfOttAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppName");
      final int _cursorIndexOfOttAppMD5Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "ottAppMD5Hash");
      final int _cursorIndexOfDefaultLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLanguage");
      final int _cursorIndexOfFreePackagesPlans = CursorUtil.getColumnIndexOrThrow(_cursor, "freePackagesPlans");
      final int _cursorIndexOfAdditionalLanguages = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalLanguages");
      final int _cursorIndexOfYoutubePlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubePlaylistId");
      final int _cursorIndexOfWebURL = CursorUtil.getColumnIndexOrThrow(_cursor, "webURL");
      final int _cursorIndexOfRestrictUserRegistrationFromApp = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictUserRegistrationFromApp");
      final int _cursorIndexOfRestrictUserRegistrationFromAppSTB = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictUserRegistrationFromAppSTB");
      final int _cursorIndexOfAutoSignIn = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSignIn");
      final int _cursorIndexOfAutoSignInUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSignInUsername");
      final int _cursorIndexOfAutoSignInPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSignInPassword");
      final int _cursorIndexOfAllowInfinityLoop = CursorUtil.getColumnIndexOrThrow(_cursor, "allowInfinityLoop");
      final int _cursorIndexOfPlayStoreLink = CursorUtil.getColumnIndexOrThrow(_cursor, "playStoreLink");
      final int _cursorIndexOfAppStoreLink = CursorUtil.getColumnIndexOrThrow(_cursor, "appStoreLink");
      final int _cursorIndexOfShowBannerAds = CursorUtil.getColumnIndexOrThrow(_cursor, "showBannerAds");
      final int _cursorIndexOfBannerAdUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerAdUnitId");
      final int _cursorIndexOfSkipLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "skipLogin");
      final int _cursorIndexOfContinueWatching = CursorUtil.getColumnIndexOrThrow(_cursor, "continueWatching");
      final int _cursorIndexOfStripePublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "stripePublicKey");
      final int _cursorIndexOfAdmobAppID = CursorUtil.getColumnIndexOrThrow(_cursor, "admobAppID");
      final int _cursorIndexOfUseSplashScreenVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "useSplashScreenVideo");
      final int _cursorIndexOfShowShopButtonInVods = CursorUtil.getColumnIndexOrThrow(_cursor, "showShopButtonInVods");
      final int _cursorIndexOfSendMail = CursorUtil.getColumnIndexOrThrow(_cursor, "sendMail");
      final int _cursorIndexOfSplashScreenVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenVideo");
      final int _cursorIndexOfSplashScreenPortraitVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "splashScreenPortraitVideo");
      final int _cursorIndexOfLinkLineupWithAppLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "linkLineupWithAppLayout");
      final int _cursorIndexOfHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "hostName");
      final int _cursorIndexOfStartWithContentFromContinueWatching = CursorUtil.getColumnIndexOrThrow(_cursor, "startWithContentFromContinueWatching");
      final int _cursorIndexOfContentForFloatingPlayer = CursorUtil.getColumnIndexOrThrow(_cursor, "contentForFloatingPlayer");
      final int _cursorIndexOfShowInsideAdsInFullScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "showInsideAdsInFullScreen");
      final int _cursorIndexOfHasLeftNavigationDrawer = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLeftNavigationDrawer");
      final int _cursorIndexOfBackgroundImage = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundImage");
      final int _cursorIndexOfShowSocialLogins = CursorUtil.getColumnIndexOrThrow(_cursor, "showSocialLogins");
      final int _cursorIndexOfRedirectToProfileScreenAfterLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "redirectToProfileScreenAfterLogin");
      final int _cursorIndexOfHasAccountProfiles = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAccountProfiles");
      final int _cursorIndexOfPreRollVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "preRollVideo");
      final int _cursorIndexOfDisableGeoLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "disableGeoLocation");
      final int _cursorIndexOfDescriptionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "description_url");
      final int _cursorIndexOfSelfieAdsMessageInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "selfieAdsMessageInfos");
      final int _cursorIndexOfAppButtonsColor = CursorUtil.getColumnIndexOrThrow(_cursor, "appButtonsColor");
      final int _cursorIndexOfAppButtonsTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "appButtonsTextColor");
      final int _cursorIndexOfBlockScreenRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "blockScreenRecording");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfEnablePaypalOption = CursorUtil.getColumnIndexOrThrow(_cursor, "enablePaypalOption");
      final int _cursorIndexOfSports = CursorUtil.getColumnIndexOrThrow(_cursor, "sports");
      final int _cursorIndexOfSubscribersButtonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribersButtonColor");
      final int _cursorIndexOfRestrictUserRegistrationFromAppNew = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictUserRegistrationFromAppNew");
      final int _cursorIndexOfPrivacyURL = CursorUtil.getColumnIndexOrThrow(_cursor, "privacyURL");
      final int _cursorIndexOfTermsOfUseURL = CursorUtil.getColumnIndexOrThrow(_cursor, "termsOfUseURL");
      final int _cursorIndexOfHasLoginIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "hasLoginIntro");
      final int _cursorIndexOfLoginIntroDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "loginIntroDetails");
      final int _cursorIndexOfBannerUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUnitId");
      final int _cursorIndexOfInterstitalUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "interstitalUnitId");
      final int _cursorIndexOfBannerUnitId300x250 = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUnitId300x250");
      final int _cursorIndexOfBrightcovePlayerPolicyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "brightcovePlayerPolicyKey");
      final int _cursorIndexOfShowPlansScreenAfterRegister = CursorUtil.getColumnIndexOrThrow(_cursor, "showPlansScreenAfterRegister");
      final BasicResellerDTO _result;
      // The row mapping below repeats the async callable's: the same null handling, the same
      // converters and the same rule that 0 means false.
      if (_cursor.moveToFirst()) {
        _result = new BasicResellerDTO();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpCurrency;
        _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        _result.setCurrency(_tmpCurrency);
        final String _tmpLogo;
        _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        _result.setLogo(_tmpLogo);
        final String _tmpSplashScreenImage;
        _tmpSplashScreenImage = _cursor.getString(_cursorIndexOfSplashScreenImage);
        _result.setSplashScreenImage(_tmpSplashScreenImage);
        final String _tmpSplashScreenPortraitImage;
        _tmpSplashScreenPortraitImage = _cursor.getString(_cursorIndexOfSplashScreenPortraitImage);
        _result.setSplashScreenPortraitImage(_tmpSplashScreenPortraitImage);
        final String _tmpOttAppUrl;
        _tmpOttAppUrl = _cursor.getString(_cursorIndexOfOttAppUrl);
        _result.setOttAppUrl(_tmpOttAppUrl);
        final Double _tmpOttAppVersion;
        // isNull first so a NULL version reads back as null rather than 0.0.
        if (_cursor.isNull(_cursorIndexOfOttAppVersion)) {
          _tmpOttAppVersion = null;
        } else {
          _tmpOttAppVersion = _cursor.getDouble(_cursorIndexOfOttAppVersion);
        }
        _result.setOttAppVersion(_tmpOttAppVersion);
        final String _tmpOttAppPackage;
        _tmpOttAppPackage = _cursor.getString(_cursorIndexOfOttAppPackage);
        _result.setOttAppPackage(_tmpOttAppPackage);
        final String _tmpOttAppName;
        _tmpOttAppName = _cursor.getString(_cursorIndexOfOttAppName);
        _result.setOttAppName(_tmpOttAppName);
        final String _tmpOttAppMD5Hash;
        _tmpOttAppMD5Hash = _cursor.getString(_cursorIndexOfOttAppMD5Hash);
        _result.setOttAppMD5Hash(_tmpOttAppMD5Hash);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDefaultLanguage);
        _result.setDefaultLanguage(Converters.toLanguage(_tmp));
        // Tri-state flag again: NULL gives null, 0 gives false, any other integer gives true.
        final Boolean _tmpFreePackagesPlans;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFreePackagesPlans)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfFreePackagesPlans);
        }
        _tmpFreePackagesPlans = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.setFreePackagesPlans(_tmpFreePackagesPlans);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfAdditionalLanguages);
        _result.setAdditionalLanguages(Converters.toLanguageList(_tmp_2));
        final String _tmpYoutubePlaylistId;
        _tmpYoutubePlaylistId = _cursor.getString(_cursorIndexOfYoutubePlaylistId);
        _result.setYoutubePlaylistId(_tmpYoutubePlaylistId);
        final String _tmpWebURL;
        _tmpWebURL = _cursor.getString(_cursorIndexOfWebURL);
        _result.setWebURL(_tmpWebURL);
        final boolean _tmpRestrictUserRegistrationFromApp;
        final int _tmp_3;
        // As in the async reader, a NULL in this primitive flag reads as false because getInt
        // returns 0 for NULL.
        _tmp_3 = _cursor.getInt(_cursorIndexOfRestrictUserRegistrationFromApp);
        _tmpRestrictUserRegistrationFromApp = _tmp_3 != 0;
        _result.setRestrictUserRegistrationFromApp(_tmpRestrictUserRegistrationFromApp);
        final boolean _tmpRestrictUserRegistrationFromAppSTB;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfRestrictUserRegistrationFromAppSTB);
        _tmpRestrictUserRegistrationFromAppSTB = _tmp_4 != 0;
        _result.setRestrictUserRegistrationFromAppSTB(_tmpRestrictUserRegistrationFromAppSTB);
        final boolean _tmpAutoSignIn;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfAutoSignIn);
        _tmpAutoSignIn = _tmp_5 != 0;
        _result.setAutoSignIn(_tmpAutoSignIn);
        final String _tmpAutoSignInUsername;
        _tmpAutoSignInUsername = _cursor.getString(_cursorIndexOfAutoSignInUsername);
        _result.setAutoSignInUsername(_tmpAutoSignInUsername);
        final String _tmpAutoSignInPassword;
        _tmpAutoSignInPassword = _cursor.getString(_cursorIndexOfAutoSignInPassword);
        _result.setAutoSignInPassword(_tmpAutoSignInPassword);
        final Boolean _tmpAllowInfinityLoop;
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAllowInfinityLoop)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfAllowInfinityLoop);
        }
        _tmpAllowInfinityLoop = _tmp_6 == null ? null : _tmp_6 != 0;
        _result.setAllowInfinityLoop(_tmpAllowInfinityLoop);
        final String _tmpPlayStoreLink;
        _tmpPlayStoreLink = _cursor.getString(_cursorIndexOfPlayStoreLink);
        _result.setPlayStoreLink(_tmpPlayStoreLink);
        final String _tmpAppStoreLink;
        _tmpAppStoreLink = _cursor.getString(_cursorIndexOfAppStoreLink);
        _result.setAppStoreLink(_tmpAppStoreLink);
        final boolean _tmpShowBannerAds;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfShowBannerAds);
        _tmpShowBannerAds = _tmp_7 != 0;
        _result.setShowBannerAds(_tmpShowBannerAds);
        final String _tmpBannerAdUnitId;
        _tmpBannerAdUnitId = _cursor.getString(_cursorIndexOfBannerAdUnitId);
        _result.setBannerAdUnitId(_tmpBannerAdUnitId);
        final boolean _tmpSkipLogin;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfSkipLogin);
        _tmpSkipLogin = _tmp_8 != 0;
        _result.setSkipLogin(_tmpSkipLogin);
        final boolean _tmpContinueWatching;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfContinueWatching);
        _tmpContinueWatching = _tmp_9 != 0;
        _result.setContinueWatching(_tmpContinueWatching);
        final String _tmpStripePublicKey;
        _tmpStripePublicKey = _cursor.getString(_cursorIndexOfStripePublicKey);
        _result.setStripePublicKey(_tmpStripePublicKey);
        final String _tmpAdmobAppID;
        _tmpAdmobAppID = _cursor.getString(_cursorIndexOfAdmobAppID);
        _result.setAdmobAppID(_tmpAdmobAppID);
        final boolean _tmpUseSplashScreenVideo;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfUseSplashScreenVideo);
        _tmpUseSplashScreenVideo = _tmp_10 != 0;
        _result.setUseSplashScreenVideo(_tmpUseSplashScreenVideo);
        final boolean _tmpShowShopButtonInVods;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfShowShopButtonInVods);
        _tmpShowShopButtonInVods = _tmp_11 != 0;
        _result.setShowShopButtonInVods(_tmpShowShopButtonInVods);
        final boolean _tmpSendMail;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfSendMail);
        _tmpSendMail = _tmp_12 != 0;
        _result.setSendMail(_tmpSendMail);
        final String _tmpSplashScreenVideo;
        _tmpSplashScreenVideo = _cursor.getString(_cursorIndexOfSplashScreenVideo);
        _result.setSplashScreenVideo(_tmpSplashScreenVideo);
        final String _tmpSplashScreenPortraitVideo;
        _tmpSplashScreenPortraitVideo = _cursor.getString(_cursorIndexOfSplashScreenPortraitVideo);
        _result.setSplashScreenPortraitVideo(_tmpSplashScreenPortraitVideo);
        final boolean _tmpLinkLineupWithAppLayout;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfLinkLineupWithAppLayout);
        _tmpLinkLineupWithAppLayout = _tmp_13 != 0;
        _result.setLinkLineupWithAppLayout(_tmpLinkLineupWithAppLayout);
        final List<String> _tmpHostName;
        final String _tmp_14;
        _tmp_14 = _cursor.getString(_cursorIndexOfHostName);
        _tmpHostName = Converters.toStringList(_tmp_14);
        _result.setHostName(_tmpHostName);
        final boolean _tmpStartWithContentFromContinueWatching;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfStartWithContentFromContinueWatching);
        _tmpStartWithContentFromContinueWatching = _tmp_15 != 0;
        _result.setStartWithContentFromContinueWatching(_tmpStartWithContentFromContinueWatching);
        final String _tmp_16;
        _tmp_16 = _cursor.getString(_cursorIndexOfContentForFloatingPlayer);
        _result.setContentForFloatingPlayer(Converters.toFeaturedContent(_tmp_16));
        final Boolean _tmpShowInsideAdsInFullScreen;
        final Integer _tmp_17;
        if (_cursor.isNull(_cursorIndexOfShowInsideAdsInFullScreen)) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _cursor.getInt(_cursorIndexOfShowInsideAdsInFullScreen);
        }
        _tmpShowInsideAdsInFullScreen = _tmp_17 == null ? null : _tmp_17 != 0;
        _result.setShowInsideAdsInFullScreen(_tmpShowInsideAdsInFullScreen);
        final Boolean _tmpHasLeftNavigationDrawer;
        final Integer _tmp_18;
        if (_cursor.isNull(_cursorIndexOfHasLeftNavigationDrawer)) {
          _tmp_18 = null;
        } else {
          _tmp_18 = _cursor.getInt(_cursorIndexOfHasLeftNavigationDrawer);
        }
        _tmpHasLeftNavigationDrawer = _tmp_18 == null ? null : _tmp_18 != 0;
        _result.setHasLeftNavigationDrawer(_tmpHasLeftNavigationDrawer);
        final String _tmpBackgroundImage;
        _tmpBackgroundImage = _cursor.getString(_cursorIndexOfBackgroundImage);
        _result.setBackgroundImage(_tmpBackgroundImage);
        final boolean _tmpShowSocialLogins;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfShowSocialLogins);
        _tmpShowSocialLogins = _tmp_19 != 0;
        _result.setShowSocialLogins(_tmpShowSocialLogins);
        final boolean _tmpRedirectToProfileScreenAfterLogin;
        final int _tmp_20;
        _tmp_20 = _cursor.getInt(_cursorIndexOfRedirectToProfileScreenAfterLogin);
        _tmpRedirectToProfileScreenAfterLogin = _tmp_20 != 0;
        _result.setRedirectToProfileScreenAfterLogin(_tmpRedirectToProfileScreenAfterLogin);
        final boolean _tmpHasAccountProfiles;
        final int _tmp_21;
        _tmp_21 = _cursor.getInt(_cursorIndexOfHasAccountProfiles);
        _tmpHasAccountProfiles = _tmp_21 != 0;
        _result.setHasAccountProfiles(_tmpHasAccountProfiles);
        final String _tmpPreRollVideo;
        _tmpPreRollVideo = _cursor.getString(_cursorIndexOfPreRollVideo);
        _result.setPreRollVideo(_tmpPreRollVideo);
        final boolean _tmpDisableGeoLocation;
        final int _tmp_22;
        _tmp_22 = _cursor.getInt(_cursorIndexOfDisableGeoLocation);
        _tmpDisableGeoLocation = _tmp_22 != 0;
        _result.setDisableGeoLocation(_tmpDisableGeoLocation);
        final String _tmpDescription_url;
        _tmpDescription_url = _cursor.getString(_cursorIndexOfDescriptionUrl);
        _result.setDescription_url(_tmpDescription_url);
        final String _tmp_23;
        _tmp_23 = _cursor.getString(_cursorIndexOfSelfieAdsMessageInfos);
        _result.setSelfieAdsMessageInfos(Converters.toSelfieAdsMessageInfosList(_tmp_23));
        final String _tmpAppButtonsColor;
        _tmpAppButtonsColor = _cursor.getString(_cursorIndexOfAppButtonsColor);
        _result.setAppButtonsColor(_tmpAppButtonsColor);
        final String _tmpAppButtonsTextColor;
        _tmpAppButtonsTextColor = _cursor.getString(_cursorIndexOfAppButtonsTextColor);
        _result.setAppButtonsTextColor(_tmpAppButtonsTextColor);
        final boolean _tmpBlockScreenRecording;
        final int _tmp_24;
        _tmp_24 = _cursor.getInt(_cursorIndexOfBlockScreenRecording);
        _tmpBlockScreenRecording = _tmp_24 != 0;
        _result.setBlockScreenRecording(_tmpBlockScreenRecording);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _result.setCountry(_tmpCountry);
        final boolean _tmpEnablePaypalOption;
        final int _tmp_25;
        _tmp_25 = _cursor.getInt(_cursorIndexOfEnablePaypalOption);
        _tmpEnablePaypalOption = _tmp_25 != 0;
        _result.setEnablePaypalOption(_tmpEnablePaypalOption);
        // Sports come back through toStringList, the same decoder used for host names.
        final List<String> _tmpSports;
        final String _tmp_26;
        _tmp_26 = _cursor.getString(_cursorIndexOfSports);
        _tmpSports = Converters.toStringList(_tmp_26);
        _result.setSports(_tmpSports);
        final String _tmpSubscribersButtonColor;
        _tmpSubscribersButtonColor = _cursor.getString(_cursorIndexOfSubscribersButtonColor);
        _result.setSubscribersButtonColor(_tmpSubscribersButtonColor);
        final boolean _tmpRestrictUserRegistrationFromAppNew;
        final int _tmp_27;
        _tmp_27 = _cursor.getInt(_cursorIndexOfRestrictUserRegistrationFromAppNew);
        _tmpRestrictUserRegistrationFromAppNew = _tmp_27 != 0;
        _result.setRestrictUserRegistrationFromAppNew(_tmpRestrictUserRegistrationFromAppNew);
        final String _tmpPrivacyURL;
        _tmpPrivacyURL = _cursor.getString(_cursorIndexOfPrivacyURL);
        _result.setPrivacyURL(_tmpPrivacyURL);
        final String _tmpTermsOfUseURL;
        _tmpTermsOfUseURL = _cursor.getString(_cursorIndexOfTermsOfUseURL);
        _result.setTermsOfUseURL(_tmpTermsOfUseURL);
        final boolean _tmpHasLoginIntro;
        final int _tmp_28;
        _tmp_28 = _cursor.getInt(_cursorIndexOfHasLoginIntro);
        _tmpHasLoginIntro = _tmp_28 != 0;
        _result.setHasLoginIntro(_tmpHasLoginIntro);
        final String _tmp_29;
        _tmp_29 = _cursor.getString(_cursorIndexOfLoginIntroDetails);
        _result.setLoginIntroDetails(Converters.toPlansIntroDetailsDTO(_tmp_29));
        final String _tmpBannerUnitId;
        _tmpBannerUnitId = _cursor.getString(_cursorIndexOfBannerUnitId);
        _result.setBannerUnitId(_tmpBannerUnitId);
        final String _tmpInterstitalUnitId;
        _tmpInterstitalUnitId = _cursor.getString(_cursorIndexOfInterstitalUnitId);
        _result.setInterstitalUnitId(_tmpInterstitalUnitId);
        final String _tmpBannerUnitId300x250;
        _tmpBannerUnitId300x250 = _cursor.getString(_cursorIndexOfBannerUnitId300x250);
        _result.setBannerUnitId300x250(_tmpBannerUnitId300x250);
        final String _tmpBrightcovePlayerPolicyKey;
        _tmpBrightcovePlayerPolicyKey = _cursor.getString(_cursorIndexOfBrightcovePlayerPolicyKey);
        _result.setBrightcovePlayerPolicyKey(_tmpBrightcovePlayerPolicyKey);
        final boolean _tmpShowPlansScreenAfterRegister;
        final int _tmp_30;
        _tmp_30 = _cursor.getInt(_cursorIndexOfShowPlansScreenAfterRegister);
        _tmpShowPlansScreenAfterRegister = _tmp_30 != 0;
        _result.setShowPlansScreenAfterRegister(_tmpShowPlansScreenAfterRegister);
      } else {
        // No row: null is returned straight to the caller, so callers of getBasicReseller must
        // handle a missing record.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen even if a lookup or
      // converter throws.
      _cursor.close();
      // Returning the statement to the pool after each call lets a later query with the same
      // argument count reuse it.
      _statement.release();
    }
  }

  /**
   * Counts rows synchronously on the calling thread, with the same thread and transaction checks
   * as getBasicReseller.
   */
  @Override
  public int getSize() {
    // COUNT(id) counts only rows whose id is not NULL; for example two rows, one stored with a
    // null id, give 1, whereas COUNT(*) would give 2.
    final String _sql = "SELECT COUNT(id) FROM basicReseller";
    // 0 is the argument count, since the SQL has no placeholders; the statement is released in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY always produces exactly one row, so moveToFirst succeeds and
      // the else branch only covers a cursor that unexpectedly has no rows.
      if (_cursor.moveToFirst()) {
        // Column 0 is the only column in the result, the count itself; an empty table gives 0.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Same cleanup order as getBasicReseller: close the cursor, then return the statement to the
      // pool, even if reading the count throws.
      _cursor.close();
      _statement.release();
    }
  }
}
