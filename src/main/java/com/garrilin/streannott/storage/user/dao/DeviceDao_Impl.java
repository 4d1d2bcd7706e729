/*
 * Implements DeviceDao on a Room database. Writes go through a reusable INSERT OR REPLACE adapter
 * and a shared DELETE statement, both built once in the constructor. Each write runs in its own
 * transaction when the returned Completable is subscribed. Reads select at most one row and map it
 * to a Device, either once on the caller's thread or as a Flowable that queries again whenever the
 * device table changes.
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

import com.garrilin.streannott.model.user.Device;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDao_Impl implements DeviceDao {
  // The database that all statements and transactions run against. It also supplies the change
  // tracking that getDeviceAsync listens to.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Device> __insertionAdapterOfDevice;

  // Hands out one compiled DELETE statement, so every acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDevices;

  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        // On a clash of id, the old row is replaced: inserting two Devices with the same id leaves
        // one row holding the second one's fields. Rows with other ids stay, so several devices
        // can accumulate unless deleteAllDevices runs first.
        return "INSERT OR REPLACE INTO `Device` (`id`,`kind`,`resolution`,`type`,`model`,`serialNumber`,`osVersion`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        // Bind positions 1 to 7 follow the column order of the query above. A null id still binds
        // NULL, which the TEXT NOT NULL key rejects, so the insert then fails with a constraint
        // error.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getKind() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKind());
        }
        if (value.getResolution() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResolution());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getModel() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getModel());
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSerialNumber());
        }
        if (value.getOsVersion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOsVersion());
        }
      }
    };
    this.__preparedStmtOfDeleteAllDevices = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The lowercase name still matches the `Device` table because SQLite table names are
        // case-insensitive. Without a WHERE clause, every row is removed.
        final String _query = "DELETE FROM device";
        return _query;
      }
    };
  }

  @Override
  public Completable insertDevice(final Device device) {
    // Nothing is written until the Completable is subscribed, and each new subscription inserts
    // again. A thrown exception reaches the subscriber as onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDevice.insert(device);
          // Marking success before endTransaction commits the insert. An exception skips this
          // line, so endTransaction rolls the insert back.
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
        // The statement is acquired outside the transaction and released in the finally block
        // after endTransaction, so it returns to the holder even when the delete fails.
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
  public Flowable<Device> getDeviceAsync() {
    // LIMIT 1 with no ORDER BY: when several rows exist, SQL does not fix which one comes back.
    final String _sql = "SELECT * FROM device LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query does not run inside a transaction. The table name list says which
    // table's changes trigger a fresh query.
    return RxRoom.createFlowable(__db, false, new String[]{"device"}, new Callable<Device>() {
      @Override
      public Device call() throws Exception {
        // Each run opens a new cursor from the same _statement, which is why that statement is not
        // released after one run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Throws when a column is absent from the result, so a schema lacking, for example,
          // osVersion fails the read instead of mapping the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
          final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
          final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
          final Device _result;
          // moveToFirst is false on an empty table, which leads to the null result below.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpKind;
            _tmpKind = _cursor.getString(_cursorIndexOfKind);
            final String _tmpResolution;
            _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpModel;
            _tmpModel = _cursor.getString(_cursorIndexOfModel);
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            final String _tmpOsVersion;
            _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            // Argument order must match Device's constructor: id, kind, resolution, type, model,
            // serialNumber, osVersion.
            _result = new Device(_tmpId,_tmpKind,_tmpResolution,_tmpType,_tmpModel,_tmpSerialNumber,_tmpOsVersion);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query statement is released only when this callable object is finalized, since it
        // serves every new query of the Flowable.
        _statement.release();
      }
    });
  }

  @Override
  public Device getDevice() {
    final String _sql = "SELECT * FROM device LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's check that this blocking read is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Runs on the caller's thread; Room rejects it on the main thread unless main-thread queries
    // were allowed when the database was built.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final Device _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpKind;
        _tmpKind = _cursor.getString(_cursorIndexOfKind);
        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpModel;
        _tmpModel = _cursor.getString(_cursorIndexOfModel);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        final String _tmpOsVersion;
        _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
        _result = new Device(_tmpId,_tmpKind,_tmpResolution,_tmpType,_tmpModel,_tmpSerialNumber,_tmpOsVersion);
      } else {
        // An empty table gives null, so callers must handle a missing device.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the Flowable, this statement is used once, so it is released as soon as the cursor
      // is closed.
      _statement.release();
    }
  }
}
