/*
 * Stores and reads selfie ad share rows in the SQLite table SelfieAdsShare through Room. The
 * insert and delete calls return Completables that do nothing until subscribed, and then run their
 * statement inside a database transaction. The read runs a query on the calling thread and maps
 * the first row, if any, onto a SelfieAdsShare. All three methods share the one RoomDatabase
 * passed to the constructor.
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

import com.garrilin.streannott.model.post.SelfieAdsShare;

import io.reactivex.Completable;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SelfieAdsShareDao_Impl implements SelfieAdsShareDao {
  private final RoomDatabase __db;

  // Holds the reusable insert statement; each insert binds the entity's three fields into it.
  private final EntityInsertionAdapter<SelfieAdsShare> __insertionAdapterOfSelfieAdsShare;

  // Holds the reusable delete statement; it is acquired and released around each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSelfieAdsShares;

  public SelfieAdsShareDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSelfieAdsShare = new EntityInsertionAdapter<SelfieAdsShare>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes on a unique key overwrite the stored one rather than
        // fail the insert.
        return "INSERT OR REPLACE INTO `SelfieAdsShare` (`id`,`selfieAdId`,`socialMedia`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SelfieAdsShare value) {
        // Each string field binds SQL NULL when it is null, because bindString does not accept
        // null; positions 1 to 3 follow the column order in the query.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getSelfieAdId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSelfieAdId());
        }
        if (value.getSocialMedia() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSocialMedia());
        }
      }
    };
    this.__preparedStmtOfDeleteAllSelfieAdsShares = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM selfieadsshare";
        return _query;
      }
    };
  }

  @Override
  public Completable insertSelfieAdsShare(final SelfieAdsShare selfieAdsShare) {
    // fromCallable defers the insert until subscription, so the caller chooses the thread with
    // subscribeOn.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSelfieAdsShare.insert(selfieAdsShare);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // endTransaction runs even when the insert throws; setTransactionSuccessful was then
          // skipped, so the insert is rolled back and the error reaches the Completable.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAllSelfieAdsShares() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is taken before the transaction begins and is handed back only
        // after the transaction ends.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSelfieAdsShares.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Releasing the statement lets a later call reuse it instead of compiling it again.
          __preparedStmtOfDeleteAllSelfieAdsShares.release(_stmt);
        }
      }
    });
  }

  @Override
  public SelfieAdsShare getSelfieAdsShared() {
    // LIMIT 1 without ORDER BY, so if several rows exist, SQLite decides which one is returned.
    final String _sql = "SELECT * FROM selfieadsshare LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor reads the database directly; maybeCopy is false and no cancellation signal is
    // given.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the table has no column of that name, so the field names must match
      // the schema.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSelfieAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "selfieAdId");
      final int _cursorIndexOfSocialMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMedia");
      final SelfieAdsShare _result;
      if(_cursor.moveToFirst()) {
        _result = new SelfieAdsShare();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpSelfieAdId;
        _tmpSelfieAdId = _cursor.getString(_cursorIndexOfSelfieAdId);
        _result.setSelfieAdId(_tmpSelfieAdId);
        final String _tmpSocialMedia;
        _tmpSocialMedia = _cursor.getString(_cursorIndexOfSocialMedia);
        _result.setSocialMedia(_tmpSocialMedia);
      } else {
        // An empty table gives null, not an exception, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
