/*
 * Persists device entries, each an id and a name, in the settopbox_devices table of a Room
 * database. Inserts and the delete of all rows come back as Completables that do nothing until
 * subscribed and then run in one transaction each. Reading all devices blocks the caller's thread.
 * The insertion adapter and the delete statement are created once in the constructor and reused by
 * every call.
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

import com.garrilin.streannott.model.SettopboxDevicesDTO;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SettopboxDevicesDao_Impl implements SettopboxDevicesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SettopboxDevicesDTO> __insertionAdapterOfSettopboxDevicesDTO;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDevices;

  public SettopboxDevicesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettopboxDevicesDTO = new EntityInsertionAdapter<SettopboxDevicesDTO>(__db) {
      @Override
      public String createQuery() {
        // A row whose primary key or unique constraint clashes is replaced, so a device inserted
        // again overwrites the stored one.
        return "INSERT OR REPLACE INTO `settopbox_devices` (`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SettopboxDevicesDTO value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    this.__preparedStmtOfDeleteAllDevices = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM settopbox_devices";
        return _query;
      }
    };
  }

  @Override
  public Completable insertDevice(final SettopboxDevicesDTO... devices) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSettopboxDevicesDTO.insert(devices);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAllDevices() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired inside the callable, so each subscription takes the shared statement and
        // releases it again.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDevices.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllDevices.release(_stmt);
        }
      }
    });
  }

  @Override
  public List<SettopboxDevicesDTO> getDevices() {
    final String _sql = "SELECT * FROM settopbox_devices";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<SettopboxDevicesDTO> _result = new ArrayList<SettopboxDevicesDTO>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SettopboxDevicesDTO _item;
        _item = new SettopboxDevicesDTO();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
