/*
 * Stores and reads the login token row in the SQLite table token through Room. insertToken and
 * deleteToken return Completables that run their statement in a transaction only when subscribed.
 * getToken returns a Flowable that runs its query again each time the token table changes, so
 * observers see each new token. getAccessToken is a blocking single-column read on the calling
 * thread. All four share the RoomDatabase passed to the constructor.
 */
package com.garrilin.streannott.storage.user.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garrilin.streannott.model.login.Token;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TokenDao_Impl implements TokenDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Token> __insertionAdapterOfToken;

  private final SharedSQLiteStatement __preparedStmtOfDeleteToken;

  public TokenDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfToken = new EntityInsertionAdapter<Token>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites an existing row with the same key; the seven placeholders line up
        // with the bind positions below.
        return "INSERT OR REPLACE INTO `Token` (`id`,`refreshToken`,`accessToken`,`expires_in`,`expires_at`,`tokenType`,`scope`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Token value) {
        // The id, expires_in and expires_at values come from primitive getters, so they are always
        // bound as numbers and never as NULL.
        stmt.bindLong(1, value.getId());
        // The string fields bind SQL NULL when null, because bindString does not take null.
        if (value.getRefreshToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRefreshToken());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccessToken());
        }
        stmt.bindLong(4, value.getExpires_in());
        stmt.bindLong(5, value.getExpires_at());
        if (value.getTokenType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTokenType());
        }
        if (value.getScope() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getScope());
        }
      }
    };
    this.__preparedStmtOfDeleteToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM token";
        return _query;
      }
    };
  }

  @Override
  public Completable insertToken(final Token token) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If the insert throws, the transaction is not marked successful, so endTransaction rolls
        // it back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfToken.insert(token);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteToken() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The reused delete statement is acquired before the transaction and released after it
        // ends, so it is back in the pool before the next call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteToken.acquire();
        __db.beginTransaction();
        try {
          // This removes every row in token, not only the one getToken reads.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteToken.release(_stmt);
        }
      }
    });
  }

  @Override
  public Flowable<Token> getToken() {
    // The query is acquired once per getToken call and reused by every run of the callable below.
    final String _sql = "SELECT * FROM token LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flowable watches the table named token; each change to it runs call() again and emits
    // the result. A null result, when the table is empty, is not emitted, so subscribers simply
    // receive no item.
    return RxRoom.createFlowable(__db, false, new String[]{"token"}, new Callable<Token>() {
      @Override
      public Token call() throws Exception {
        // Each run opens a new cursor on the same statement and closes it in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
          final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
          final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_in");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_at");
          final int _cursorIndexOfTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenType");
          final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
          final Token _result;
          // Only the first row is mapped, and LIMIT 1 with no ORDER BY leaves the choice of row to
          // SQLite.
          if(_cursor.moveToFirst()) {
            final String _tmpRefreshToken;
            _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
            final String _tmpAccessToken;
            _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
            final long _tmpExpires_in;
            _tmpExpires_in = _cursor.getLong(_cursorIndexOfExpiresIn);
            final long _tmpExpires_at;
            _tmpExpires_at = _cursor.getLong(_cursorIndexOfExpiresAt);
            final String _tmpTokenType;
            _tmpTokenType = _cursor.getString(_cursorIndexOfTokenType);
            final String _tmpScope;
            _tmpScope = _cursor.getString(_cursorIndexOfScope);
            // The constructor takes six values in this exact order, refresh token first and scope
            // last; the id is not one of them and is set afterwards.
            _result = new Token(_tmpRefreshToken,_tmpAccessToken,_tmpExpires_in,_tmpExpires_at,_tmpTokenType,_tmpScope);
            final int _tmpId;
            // The id column is read as an int, matching the int bound at insert time.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned only when this callable is garbage-collected, because every
      // emission reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public String getAccessToken() {
    // This selects a single column, so the value is read at index 0 below and no column-name
    // lookup is needed.
    final String _sql = "SELECT accessToken FROM token LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room requires this check before it runs a blocking query.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Returns null when the table is empty, and also when the stored column is NULL.
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
