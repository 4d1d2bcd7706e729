/*
 * Keeps DownloadInfo records in the downloadinfo table through Room. Each record is an id, a list
 * of strings flattened into one column by Converters, and a long update time. Insert and both
 * deletes return Completables that do nothing until subscribed and then run inside a transaction.
 * The two reads block the calling thread and return one record or null, or a list that is empty
 * rather than null for an empty table. Both delete statements are compiled once and reused through
 * acquire and release.
 */
package com.garrilin.streannott.storage.app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garrilin.streannott.model.vod.DownloadInfo;
import com.garrilin.streannott.storage.Converters;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDao_Impl implements DownloadDao {
  private final RoomDatabase __db;

  // Binds id, the flattened downloadIds and updateTime to placeholders 1, 2 and 3, in that order.
  private final EntityInsertionAdapter<DownloadInfo> __insertionAdapterOfDownloadInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDownload;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDownloads;

  public DownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadInfo = new EntityInsertionAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that clashes on a key, so saving a DownloadInfo with a key
        // already stored replaces its list and time instead of failing.
        return "INSERT OR REPLACE INTO `downloadinfo` (`id`,`downloadIds`,`updateTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // A null result from Converters is stored as NULL.
        final String _tmp = Converters.fromStringList(value.getDownloadIds());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getUpdateTime());
      }
    };
    // Each delete statement is compiled once and reused, and every use pairs acquire with release.
    this.__preparedStmtOfDeleteDownload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM downloadinfo WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllDownloads = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this removes every download record.
        final String _query = "DELETE FROM downloadinfo";
        return _query;
      }
    };
  }

  @Override
  public Completable insertDownload(final DownloadInfo download) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDownloadInfo.insert(download);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteDownload(final String id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDownload.acquire();
        // The id is bound before the transaction opens. A null id binds NULL, and in SQL id = NULL
        // matches no row, so deleteDownload(null) completes without deleting anything.
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after the transaction ends, even on failure, so the next deleteDownload can
          // reuse the statement.
          __preparedStmtOfDeleteDownload.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteAllDownloads() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDownloads.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllDownloads.release(_stmt);
        }
      }
    });
  }

  @Override
  public DownloadInfo getDownload(final String id) {
    // LIMIT 1 stops at the first match. A null id matches nothing here either, so
    // getDownload(null) returns null.
    final String _sql = "SELECT * FROM downloadinfo WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Blocking read on the calling thread. It throws if made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDownloadIds = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadIds");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final DownloadInfo _result;
      if(_cursor.moveToFirst()) {
        _result = new DownloadInfo();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final List<String> _tmpDownloadIds;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDownloadIds);
        // The stored string goes back through Converters to rebuild the list that fromStringList
        // wrote.
        _tmpDownloadIds = Converters.toStringList(_tmp);
        _result.setDownloadIds(_tmpDownloadIds);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
      } else {
        // No matching row gives null, not an empty DownloadInfo.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadInfo> getAllDownloads() {
    final String _sql = "SELECT * FROM downloadinfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDownloadIds = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadIds");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      // The capacity is the row count, so the list never grows while it fills. An empty table
      // gives an empty list, never null. With no ORDER BY, rows come in whatever order SQLite
      // returns them.
      final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadInfo _item;
        _item = new DownloadInfo();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final List<String> _tmpDownloadIds;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDownloadIds);
        _tmpDownloadIds = Converters.toStringList(_tmp);
        _item.setDownloadIds(_tmpDownloadIds);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
