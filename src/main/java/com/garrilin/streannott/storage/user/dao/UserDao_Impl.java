/*
 * Stores and reads user records in a Room table named users, mapping every UserDTO property to one
 * of forty columns and back. The constructor builds two reusable pieces over the shared database:
 * an insert-or-replace adapter, whose bind step fills the forty placeholders in column order, and
 * a shared DELETE statement. insertUser and deleteAllUsers return Completables that do nothing
 * until subscribed, and then run their single statement inside a transaction. getUserAsync and
 * getUser run the same LIMIT 1 query and copy the first row into a new UserDTO, turning stored 0/1
 * integers back into Booleans and list columns back into lists through Converters. On an empty
 * table, the Single from getUserAsync fails with EmptyResultSetException, while getUser returns
 * null.
 */
package com.garrilin.streannott.storage.user.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.storage.Converters;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation whose methods all go through the one RoomDatabase passed to the
 * constructor, so it holds no user data of its own between calls.
 */
public final class UserDao_Impl implements UserDao {
  /**
   * Database handle used by every method for transactions, queries and statement compilation; the
   * adapter and shared statement below are also tied to it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertUser call. Its SQL is INSERT OR
   * REPLACE, so a row that clashes with an existing key or unique constraint is replaced rather
   * than raising a constraint error.
   */
  private final EntityInsertionAdapter<UserDTO> __insertionAdapterOfUserDTO;

  /**
   * Holds the compiled DELETE statement. Callers must acquire it before use and release it
   * afterwards so that later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUsers;

  /**
   * Only builds the adapter and the shared statement; no SQL runs until one of the DAO methods is
   * called and, for the reactive ones, subscribed.
   */
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserDTO = new EntityInsertionAdapter<UserDTO>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder positions: id is 1, username is 2, and so on up to
        // userType at 40. The bind method below must use the same numbering, so adding or moving a
        // column means changing both.
        return "INSERT OR REPLACE INTO `users` (`id`,`username`,`firstname`,`lastname`,`image`,`dateOfBirth`,`city`,`state`,`region`,`pin`,`gender`,`address`,`phone`,`status`,`zip`,`country`,`tempData`,`couponCodeStatus`,`balance`,`balanceInsideGame`,`paypalEmail`,`isBlockedForInsideChat`,`devices`,`reminders`,`favoriteChannelIds`,`favoriteRadioIds`,`favoriteVodIds`,`favoriteTritonStationIds`,`emails`,`externalFacebookId`,`externalTwitterId`,`externalInstagramId`,`externalAmazonId`,`externalGoogleId`,`acceptedSelfieAdsTerms`,`allowNotifications`,`accountProfiles`,`sports`,`createdDate`,`userType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserDTO value) {
        // Nullable text properties follow this pattern: a Java null is bound as SQL NULL, and any
        // other value as text at the column's position.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
        if (value.getFirstname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstname());
        }
        if (value.getLastname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastname());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        // dateOfBirth is read as a primitive long with no null branch, so it is always bound as a
        // number.
        stmt.bindLong(6, value.getDateOfBirth());
        if (value.getCity() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCity());
        }
        if (value.getState() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getState());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRegion());
        }
        if (value.getPin() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPin());
        }
        // gender is a nullable Integer. It is bound as a long when present and as NULL otherwise,
        // so the read side can tell a missing gender apart from 0.
        if (value.getGender() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getGender());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAddress());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPhone());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(14);
        } else {
          // status and zip, below, use the same nullable Integer to long binding as gender.
          stmt.bindLong(14, value.getStatus());
        }
        if (value.getZip() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getZip());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCountry());
        }
        if (value.getTempData() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTempData());
        }
        // couponCodeStatus, balance and balanceInsideGame are bound directly as numbers with no
        // null branch. The two balances go in as doubles, so fractional amounts such as 12.5 are
        // kept.
        stmt.bindLong(18, value.getCouponCodeStatus());
        stmt.bindDouble(19, value.getBalance());
        stmt.bindDouble(20, value.getBalanceInsideGame());
        if (value.getPaypalEmail() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPaypalEmail());
        }
        // SQLite has no boolean type, so the nullable Boolean is stored as an integer: TRUE
        // becomes 1, FALSE becomes 0, and null stays NULL. A three-valued field therefore needs
        // three distinct stored states.
        final Integer _tmp;
        if (value.getBlockedForInsideChat() == null) {
          _tmp = null;
        } else {
          _tmp = value.getBlockedForInsideChat() ? 1 : 0;
        }
        // The second check only decides between NULL and the 0/1 number worked out just above.
        if (_tmp == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp);
        }
        // Each list property is turned into one text value by a Converters method before binding.
        // When the converter returns null, the column is bound as NULL instead of text.
        final String _tmp_1 = Converters.fromDeviceDtoList(value.getDevices());
        if (_tmp_1 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_1);
        }
        final String _tmp_2 = Converters.fromReminderDtoList(value.getReminders());
        if (_tmp_2 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_2);
        }
        // The five favorite-id lists and emails all go through the same fromStringList converter.
        // toStringList reverses it on read.
        final String _tmp_3 = Converters.fromStringList(value.getFavoriteChannelIds());
        if (_tmp_3 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_3);
        }
        final String _tmp_4 = Converters.fromStringList(value.getFavoriteRadioIds());
        if (_tmp_4 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_4);
        }
        final String _tmp_5 = Converters.fromStringList(value.getFavoriteVodIds());
        if (_tmp_5 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_5);
        }
        final String _tmp_6 = Converters.fromStringList(value.getFavoriteTritonStationIds());
        if (_tmp_6 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_6);
        }
        final String _tmp_7 = Converters.fromStringList(value.getEmails());
        if (_tmp_7 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_7);
        }
        if (value.getExternalFacebookId() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getExternalFacebookId());
        }
        // externalTwitterId is bound as a primitive long, unlike the other external ids, which are
        // nullable text.
        stmt.bindLong(31, value.getExternalTwitterId());
        if (value.getExternalInstagramId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getExternalInstagramId());
        }
        if (value.getExternalAmazonId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getExternalAmazonId());
        }
        if (value.getExternalGoogleId() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getExternalGoogleId());
        }
        // acceptedSelfieAdsTerms, at position 35, uses the same three-state Boolean to integer
        // encoding as isBlockedForInsideChat.
        final Integer _tmp_8;
        if (value.isAcceptedSelfieAdsTerms() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.isAcceptedSelfieAdsTerms() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, _tmp_8);
        }
        // allowNotifications, at position 36, is encoded the same way: 1, 0 or NULL.
        final Integer _tmp_9;
        if (value.getAllowNotifications() == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = value.getAllowNotifications() ? 1 : 0;
        }
        if (_tmp_9 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, _tmp_9);
        }
        // accountProfiles has its own converter, distinct from the string-list and device or
        // reminder converters.
        final String _tmp_10 = Converters.fromAccountProfileList(value.getAccountProfiles());
        if (_tmp_10 == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, _tmp_10);
        }
        final String _tmp_11 = Converters.fromStringList(value.getSports());
        if (_tmp_11 == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, _tmp_11);
        }
        // createdDate is a primitive long bound directly, like dateOfBirth at position 6.
        stmt.bindLong(39, value.getCreatedDate());
        // userType fills the last placeholder, 40, matching the final column in the INSERT list.
        if (value.getUserType() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getUserType());
        }
      }
    };
    this.__preparedStmtOfDeleteAllUsers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this statement removes every row in users.
        final String _query = "DELETE FROM users";
        return _query;
      }
    };
  }

  @Override
  public Completable insertUser(final UserDTO user) {
    // fromCallable defers the insert until subscription and runs it on the subscribing thread.
    // Each new subscription repeats the insert, which matters only for the replace semantics.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction commits only if setTransactionSuccessful is reached. If insert throws,
        // endTransaction in the finally block rolls back and the Completable completes with that
        // error.
        __db.beginTransaction();
        try {
          // The adapter compiles its statement once, binds this user through bind, and executes
          // it.
          __insertionAdapterOfUserDTO.insert(user);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAllUsers() {
    // Also deferred until subscription; nothing is deleted just by calling this method.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired before the transaction begins and released only after the
        // transaction ends, so it is returned for reuse whether the delete succeeds or throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUsers.acquire();
        __db.beginTransaction();
        try {
          // The count of deleted rows returned here is discarded. Emptying an already empty table
          // still completes normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // endTransaction must run before the statement is released, so the statement is not
          // handed back while its transaction is still open.
          __db.endTransaction();
          __preparedStmtOfDeleteAllUsers.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<UserDTO> getUserAsync() {
    // LIMIT 1 reads at most one row. With no ORDER BY, if the table holds several users, SQLite
    // decides which one comes back.
    final String _sql = "SELECT * FROM users LIMIT 1";
    // The query has no bind arguments, hence the count of 0. It is acquired outside the callable
    // and released in finalize below, not after each run, because the Single may run the callable
    // more than once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom.createSingle wraps the callable, so the query runs only when the Single is
    // subscribed.
    return RxRoom.createSingle(new Callable<UserDTO>() {
      @Override
      public UserDTO call() throws Exception {
        // The false flag and null signal mean the query runs without copying the cursor and
        // without a cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name and not assumed from SELECT *. A missing column
          // makes getColumnIndexOrThrow throw before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOfBirth");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
          final int _cursorIndexOfPin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfTempData = CursorUtil.getColumnIndexOrThrow(_cursor, "tempData");
          final int _cursorIndexOfCouponCodeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "couponCodeStatus");
          final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
          final int _cursorIndexOfBalanceInsideGame = CursorUtil.getColumnIndexOrThrow(_cursor, "balanceInsideGame");
          final int _cursorIndexOfPaypalEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "paypalEmail");
          final int _cursorIndexOfBlockedForInsideChat = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlockedForInsideChat");
          final int _cursorIndexOfDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "devices");
          final int _cursorIndexOfReminders = CursorUtil.getColumnIndexOrThrow(_cursor, "reminders");
          final int _cursorIndexOfFavoriteChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteChannelIds");
          final int _cursorIndexOfFavoriteRadioIds = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteRadioIds");
          final int _cursorIndexOfFavoriteVodIds = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteVodIds");
          final int _cursorIndexOfFavoriteTritonStationIds = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteTritonStationIds");
          final int _cursorIndexOfEmails = CursorUtil.getColumnIndexOrThrow(_cursor, "emails");
          final int _cursorIndexOfExternalFacebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalFacebookId");
          final int _cursorIndexOfExternalTwitterId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalTwitterId");
          final int _cursorIndexOfExternalInstagramId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalInstagramId");
          final int _cursorIndexOfExternalAmazonId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalAmazonId");
          final int _cursorIndexOfExternalGoogleId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalGoogleId");
          final int _cursorIndexOfAcceptedSelfieAdsTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "acceptedSelfieAdsTerms");
          final int _cursorIndexOfAllowNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "allowNotifications");
          final int _cursorIndexOfAccountProfiles = CursorUtil.getColumnIndexOrThrow(_cursor, "accountProfiles");
          final int _cursorIndexOfSports = CursorUtil.getColumnIndexOrThrow(_cursor, "sports");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
          final UserDTO _result;
          // moveToFirst returns false when the table is empty, which leads to the null and
          // exception branch below.
          if(_cursor.moveToFirst()) {
            _result = new UserDTO();
            // getString returns null for a NULL column, so nullable text properties come back as
            // null without an explicit check.
            _result.setId(_cursor.getString(_cursorIndexOfId));
            _result.setUsername(_cursor.getString(_cursorIndexOfUsername));
            _result.setFirstname(_cursor.getString(_cursorIndexOfFirstname));
            _result.setLastname(_cursor.getString(_cursorIndexOfLastname));
            _result.setImage(_cursor.getString(_cursorIndexOfImage));
            // Primitive properties such as dateOfBirth are read with no isNull check, matching how
            // they are bound.
            _result.setDateOfBirth(_cursor.getLong(_cursorIndexOfDateOfBirth));
            _result.setCity(_cursor.getString(_cursorIndexOfCity));
            _result.setState(_cursor.getString(_cursorIndexOfState));
            _result.setRegion(_cursor.getString(_cursorIndexOfRegion));
            _result.setPin(_cursor.getString(_cursorIndexOfPin));
            // The isNull check is needed because getInt cannot report NULL; without it, a stored
            // NULL gender could not be told apart from 0.
            final Integer _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            }
            _result.setGender(_tmpGender);
            _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
            _result.setPhone(_cursor.getString(_cursorIndexOfPhone));
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _result.setStatus(_tmpStatus);
            final Integer _tmpZip;
            if (_cursor.isNull(_cursorIndexOfZip)) {
              _tmpZip = null;
            } else {
              _tmpZip = _cursor.getInt(_cursorIndexOfZip);
            }
            _result.setZip(_tmpZip);
            _result.setCountry(_cursor.getString(_cursorIndexOfCountry));
            _result.setTempData(_cursor.getString(_cursorIndexOfTempData));
            _result.setCouponCodeStatus(_cursor.getInt(_cursorIndexOfCouponCodeStatus));
            _result.setBalance(_cursor.getDouble(_cursorIndexOfBalance));
            _result.setBalanceInsideGame(_cursor.getDouble(_cursorIndexOfBalanceInsideGame));
            _result.setPaypalEmail(_cursor.getString(_cursorIndexOfPaypalEmail));
            // The Boolean is rebuilt in two steps: NULL stays null, and any other integer becomes
            // true unless it is 0. For example, 1 gives true, 0 gives false and NULL gives null.
            final Integer _tmpBlockedForInsideChat;
            if (_cursor.isNull(_cursorIndexOfBlockedForInsideChat)) {
              _tmpBlockedForInsideChat = null;
            } else {
              _tmpBlockedForInsideChat = _cursor.getInt(_cursorIndexOfBlockedForInsideChat);
            }
            final Boolean _tmp;
            if(_tmpBlockedForInsideChat == null) {
              _tmp = null;
            } else {
              _tmp = _tmpBlockedForInsideChat != 0;
            }
            _result.setBlockedForInsideChat(_tmp);
            final String _tmp_1;
            // The stored text goes back through the matching Converters reader, reversing
            // fromDeviceDtoList in the bind step.
            _tmp_1 = _cursor.getString(_cursorIndexOfDevices);
            _result.setDevices(Converters.toDeviceDtoList(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfReminders);
            _result.setReminders(Converters.toReminderDtoList(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfFavoriteChannelIds);
            // The same toStringList reader rebuilds the favorite channel, radio, VOD and Triton
            // station id lists, emails and sports.
            final List<String> _tmpFavoriteChannelIds = Converters.toStringList(_tmp_3);
            _result.setFavoriteChannelIds(_tmpFavoriteChannelIds);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfFavoriteRadioIds);
            final List<String> _tmpFavoriteRadioIds = Converters.toStringList(_tmp_4);
            _result.setFavoriteRadioIds(_tmpFavoriteRadioIds);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfFavoriteVodIds);
            final List<String> _tmpFavoriteVodIds = Converters.toStringList(_tmp_5);
            _result.setFavoriteVodIds(_tmpFavoriteVodIds);
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfFavoriteTritonStationIds);
            final List<String> _tmpFavoriteTritonStationIds = Converters.toStringList(_tmp_6);
            _result.setFavoriteTritonStationIds(_tmpFavoriteTritonStationIds);
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfEmails);
            final List<String> _tmpEmails = Converters.toStringList(_tmp_7);
            _result.setEmails(_tmpEmails);
            _result.setExternalFacebookId(_cursor.getString(_cursorIndexOfExternalFacebookId));
            // externalTwitterId is read back as a long, matching its bindLong write.
            _result.setExternalTwitterId(_cursor.getLong(_cursorIndexOfExternalTwitterId));
            _result.setExternalInstagramId(_cursor.getString(_cursorIndexOfExternalInstagramId));
            _result.setExternalAmazonId(_cursor.getString(_cursorIndexOfExternalAmazonId));
            _result.setExternalGoogleId(_cursor.getString(_cursorIndexOfExternalGoogleId));
            final Integer _tmpAcceptedSelfieAdsTerms;
            if (_cursor.isNull(_cursorIndexOfAcceptedSelfieAdsTerms)) {
              _tmpAcceptedSelfieAdsTerms = null;
            } else {
              _tmpAcceptedSelfieAdsTerms = _cursor.getInt(_cursorIndexOfAcceptedSelfieAdsTerms);
            }
            // Same three-state decoding as isBlockedForInsideChat: non-zero gives true, 0 gives
            // false, NULL gives null.
            final Boolean _tmp_8;
            if(_tmpAcceptedSelfieAdsTerms == null) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _tmpAcceptedSelfieAdsTerms != 0;
            }
            _result.setAcceptedSelfieAdsTerms(_tmp_8);
            final Integer _tmpAllowNotifications;
            if (_cursor.isNull(_cursorIndexOfAllowNotifications)) {
              _tmpAllowNotifications = null;
            } else {
              _tmpAllowNotifications = _cursor.getInt(_cursorIndexOfAllowNotifications);
            }
            final Boolean _tmp_9;
            if(_tmpAllowNotifications == null) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _tmpAllowNotifications != 0;
            }
            _result.setAllowNotifications(_tmp_9);
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfAccountProfiles);
            // accountProfiles uses its own reader, the reverse of fromAccountProfileList.
            _result.setAccountProfiles(Converters.toAccountProfileList(_tmp_10));
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfSports);
            final List<String> _tmpSports = Converters.toStringList(_tmp_11);
            _result.setSports(_tmpSports);
            _result.setCreatedDate(_cursor.getLong(_cursorIndexOfCreatedDate));
            _result.setUserType(_cursor.getString(_cursorIndexOfUserType));
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an empty table is reported as an EmptyResultSetException
          // error, with the SQL text in the message.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including after the empty-result exception or a
          // failed converter.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public UserDTO getUser() {
    // Blocking version of getUserAsync: it runs on the calling thread and returns the user
    // directly.
    final String _sql = "SELECT * FROM users LIMIT 1";
    // Acquired per call and released in the finally block below, since nothing can run this query
    // again later.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Enforces Room's rule that a blocking query is not run inside a suspending transaction, and
    // fails before any SQL runs.
    __db.assertNotSuspendingTransaction();
    // Same query call as in getUserAsync, but executed immediately instead of on subscription.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same by-name column lookup as the async reader; any change to the column mapping must be
      // made in both methods.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
      final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOfBirth");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfPin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfTempData = CursorUtil.getColumnIndexOrThrow(_cursor, "tempData");
      final int _cursorIndexOfCouponCodeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "couponCodeStatus");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfBalanceInsideGame = CursorUtil.getColumnIndexOrThrow(_cursor, "balanceInsideGame");
      final int _cursorIndexOfPaypalEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "paypalEmail");
      final int _cursorIndexOfBlockedForInsideChat = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlockedForInsideChat");
      final int _cursorIndexOfDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "devices");
      final int _cursorIndexOfReminders = CursorUtil.getColumnIndexOrThrow(_cursor, "reminders");
      final int _cursorIndexOfFavoriteChannelIds = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteChannelIds");
      final int _cursorIndexOfFavoriteRadioIds = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteRadioIds");
      final int _cursorIndexOfFavoriteVodIds = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteVodIds");
      final int _cursorIndexOfFavoriteTritonStationIds = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteTritonStationIds");
      final int _cursorIndexOfEmails = CursorUtil.getColumnIndexOrThrow(_cursor, "emails");
      final int _cursorIndexOfExternalFacebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalFacebookId");
      final int _cursorIndexOfExternalTwitterId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalTwitterId");
      final int _cursorIndexOfExternalInstagramId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalInstagramId");
      final int _cursorIndexOfExternalAmazonId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalAmazonId");
      final int _cursorIndexOfExternalGoogleId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalGoogleId");
      final int _cursorIndexOfAcceptedSelfieAdsTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "acceptedSelfieAdsTerms");
      final int _cursorIndexOfAllowNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "allowNotifications");
      final int _cursorIndexOfAccountProfiles = CursorUtil.getColumnIndexOrThrow(_cursor, "accountProfiles");
      final int _cursorIndexOfSports = CursorUtil.getColumnIndexOrThrow(_cursor, "sports");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final UserDTO _result;
      // When a row exists, it is mapped exactly as in getUserAsync: nullable Integers through
      // isNull, Booleans from 0/1, and lists through Converters.
      if(_cursor.moveToFirst()) {
        _result = new UserDTO();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setUsername(_cursor.getString(_cursorIndexOfUsername));
        _result.setFirstname(_cursor.getString(_cursorIndexOfFirstname));
        _result.setLastname(_cursor.getString(_cursorIndexOfLastname));
        _result.setImage(_cursor.getString(_cursorIndexOfImage));
        _result.setDateOfBirth(_cursor.getLong(_cursorIndexOfDateOfBirth));
        _result.setCity(_cursor.getString(_cursorIndexOfCity));
        _result.setState(_cursor.getString(_cursorIndexOfState));
        _result.setRegion(_cursor.getString(_cursorIndexOfRegion));
        _result.setPin(_cursor.getString(_cursorIndexOfPin));
        // Same null-preserving read as the async path, so a NULL gender stays null rather than
        // becoming 0.
        final Integer _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        }
        _result.setGender(_tmpGender);
        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _result.setPhone(_cursor.getString(_cursorIndexOfPhone));
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        final Integer _tmpZip;
        if (_cursor.isNull(_cursorIndexOfZip)) {
          _tmpZip = null;
        } else {
          _tmpZip = _cursor.getInt(_cursorIndexOfZip);
        }
        _result.setZip(_tmpZip);
        _result.setCountry(_cursor.getString(_cursorIndexOfCountry));
        _result.setTempData(_cursor.getString(_cursorIndexOfTempData));
        _result.setCouponCodeStatus(_cursor.getInt(_cursorIndexOfCouponCodeStatus));
        _result.setBalance(_cursor.getDouble(_cursorIndexOfBalance));
        _result.setBalanceInsideGame(_cursor.getDouble(_cursorIndexOfBalanceInsideGame));
        _result.setPaypalEmail(_cursor.getString(_cursorIndexOfPaypalEmail));
        // The stored 0/1/NULL becomes true, false or null, as in getUserAsync.
        final Integer _tmpBlockedForInsideChat;
        if (_cursor.isNull(_cursorIndexOfBlockedForInsideChat)) {
          _tmpBlockedForInsideChat = null;
        } else {
          _tmpBlockedForInsideChat = _cursor.getInt(_cursorIndexOfBlockedForInsideChat);
        }
        final Boolean _tmp;
        if(_tmpBlockedForInsideChat == null) {
          _tmp = null;
        } else {
          _tmp = _tmpBlockedForInsideChat != 0;
        }
        _result.setBlockedForInsideChat(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfDevices);
        // The device and reminder lists are rebuilt from text by their Converters readers.
        _result.setDevices(Converters.toDeviceDtoList(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfReminders);
        _result.setReminders(Converters.toReminderDtoList(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfFavoriteChannelIds);
        final List<String> _tmpFavoriteChannelIds = Converters.toStringList(_tmp_3);
        _result.setFavoriteChannelIds(_tmpFavoriteChannelIds);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfFavoriteRadioIds);
        final List<String> _tmpFavoriteRadioIds = Converters.toStringList(_tmp_4);
        _result.setFavoriteRadioIds(_tmpFavoriteRadioIds);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfFavoriteVodIds);
        final List<String> _tmpFavoriteVodIds = Converters.toStringList(_tmp_5);
        _result.setFavoriteVodIds(_tmpFavoriteVodIds);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfFavoriteTritonStationIds);
        final List<String> _tmpFavoriteTritonStationIds = Converters.toStringList(_tmp_6);
        _result.setFavoriteTritonStationIds(_tmpFavoriteTritonStationIds);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfEmails);
        final List<String> _tmpEmails = Converters.toStringList(_tmp_7);
        _result.setEmails(_tmpEmails);
        _result.setExternalFacebookId(_cursor.getString(_cursorIndexOfExternalFacebookId));
        // A long read with no null branch, as in the write side.
        _result.setExternalTwitterId(_cursor.getLong(_cursorIndexOfExternalTwitterId));
        _result.setExternalInstagramId(_cursor.getString(_cursorIndexOfExternalInstagramId));
        _result.setExternalAmazonId(_cursor.getString(_cursorIndexOfExternalAmazonId));
        _result.setExternalGoogleId(_cursor.getString(_cursorIndexOfExternalGoogleId));
        final Integer _tmpAcceptedSelfieAdsTerms;
        if (_cursor.isNull(_cursorIndexOfAcceptedSelfieAdsTerms)) {
          _tmpAcceptedSelfieAdsTerms = null;
        } else {
          _tmpAcceptedSelfieAdsTerms = _cursor.getInt(_cursorIndexOfAcceptedSelfieAdsTerms);
        }
        final Boolean _tmp_8;
        if(_tmpAcceptedSelfieAdsTerms == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _tmpAcceptedSelfieAdsTerms != 0;
        }
        _result.setAcceptedSelfieAdsTerms(_tmp_8);
        final Integer _tmpAllowNotifications;
        if (_cursor.isNull(_cursorIndexOfAllowNotifications)) {
          _tmpAllowNotifications = null;
        } else {
          _tmpAllowNotifications = _cursor.getInt(_cursorIndexOfAllowNotifications);
        }
        final Boolean _tmp_9;
        if(_tmpAllowNotifications == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _tmpAllowNotifications != 0;
        }
        _result.setAllowNotifications(_tmp_9);
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfAccountProfiles);
        _result.setAccountProfiles(Converters.toAccountProfileList(_tmp_10));
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfSports);
        final List<String> _tmpSports = Converters.toStringList(_tmp_11);
        _result.setSports(_tmpSports);
        _result.setCreatedDate(_cursor.getLong(_cursorIndexOfCreatedDate));
        _result.setUserType(_cursor.getString(_cursorIndexOfUserType));
      } else {
        // Unlike getUserAsync, an empty table here yields a null return rather than an exception,
        // so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed first, then the statement goes back to the pool. Both steps run even
      // if mapping a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
