/*
 * Persists and reads user_options rows through a RoomDatabase. The insertion adapter binds a
 * UserOptions object's id and seven boolean flags into an INSERT OR REPLACE, a shared statement
 * clears the table, and getOptions maps the first row back into a UserOptions. The two writes are
 * Completables that do nothing until subscribed, and each runs inside its own transaction, while
 * getOptions runs synchronously on the caller's thread. The flags are stored as the integers 1 or
 * 0 and read back as true for any nonzero value.
 */
package com.garrilin.streannott.storage.user.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garrilin.streannott.model.user.UserOptions;

import io.reactivex.Completable;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class UserOptionsDao_Impl implements UserOptionsDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertOptions call; its bind positions 1 to
   * 8 must stay in step with the column list in createQuery.
   */
  private final EntityInsertionAdapter<UserOptions> __insertionAdapterOfUserOptions;

  /**
   * Holds one compiled DELETE statement shared across calls, so each use must acquire it and then
   * release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOptions;

  public UserOptionsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserOptions = new EntityInsertionAdapter<UserOptions>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_options` (`id`,`insideCastOption`,`insideChatOption`,`insideGameOption`,`insidePollsOption`,`selfieAdsOption`,`accountProfilesOption`,`downloadOfflineOption`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserOptions value) {
        // A null id is bound as SQL NULL, because passing it to bindLong would unbox the null
        // Integer and throw.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final int _tmp;
        // Each flag becomes 1 or 0 in the order of the column list; for example, insideCastOption
        // set to true binds 1 at position 2.
        _tmp = value.insideCastOption ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.insideChatOption ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.insideGameOption ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.insidePollsOption ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.selfieAdsOption ? 1 : 0;
        stmt.bindLong(6, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.accountProfilesOption ? 1 : 0;
        stmt.bindLong(7, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.downloadOfflineOption ? 1 : 0;
        stmt.bindLong(8, _tmp_6);
      }
    };
    this.__preparedStmtOfDeleteAllOptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_options";
        return _query;
      }
    };
  }

  @Override
  public Completable insertOptions(final UserOptions options) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If insert throws, endTransaction runs without setTransactionSuccessful, so the write is
        // rolled back and the Completable fails with that exception.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserOptions.insert(options);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAllOptions() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired before the transaction opens and released only after it ends,
        // in the finally block, so it is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOptions.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllOptions.release(_stmt);
        }
      }
    });
  }

  @Override
  public UserOptions getOptions() {
    final String _sql = "SELECT * FROM user_options";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Checks with Room that no suspending transaction is in progress before the query runs on the
    // calling thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, and a missing column throws rather than letting
      // a wrong field be read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInsideCastOption = CursorUtil.getColumnIndexOrThrow(_cursor, "insideCastOption");
      final int _cursorIndexOfInsideChatOption = CursorUtil.getColumnIndexOrThrow(_cursor, "insideChatOption");
      final int _cursorIndexOfInsideGameOption = CursorUtil.getColumnIndexOrThrow(_cursor, "insideGameOption");
      final int _cursorIndexOfInsidePollsOption = CursorUtil.getColumnIndexOrThrow(_cursor, "insidePollsOption");
      final int _cursorIndexOfSelfieAdsOption = CursorUtil.getColumnIndexOrThrow(_cursor, "selfieAdsOption");
      final int _cursorIndexOfAccountProfilesOption = CursorUtil.getColumnIndexOrThrow(_cursor, "accountProfilesOption");
      final int _cursorIndexOfDownloadOfflineOption = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadOfflineOption");
      final UserOptions _result;
      // Only the first row is read, so any further stored rows are ignored, and an empty table
      // yields null, which callers must handle.
      if (_cursor.moveToFirst()) {
        _result = new UserOptions();
        // The id is nullable, so a NULL column maps to a null id instead of 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.setId(null);
        } else {
          _result.setId(_cursor.getInt(_cursorIndexOfId));
        }
        final int _tmp;
        // Any nonzero integer reads back as true, so a stored 1 or 2 gives true and 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfInsideCastOption);
        _result.insideCastOption = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfInsideChatOption);
        _result.insideChatOption = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfInsideGameOption);
        _result.insideGameOption = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfInsidePollsOption);
        _result.insidePollsOption = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSelfieAdsOption);
        _result.selfieAdsOption = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfAccountProfilesOption);
        _result.accountProfilesOption = _tmp_5 != 0;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfDownloadOfflineOption);
        _result.downloadOfflineOption = _tmp_6 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query is released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
