/*
 * Stores and reads player-setting rows in the fullPlayerSetting table of a Room database. An
 * insertion adapter and a shared delete statement are built once in the constructor and reused by
 * every call. Inserts are a transactional batch that waits until subscription, the delete of all
 * rows blocks the caller, and the lookup by tag maps at most one row.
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

import com.garrilin.streannott.model.reseller.PlayerSetting;

import io.reactivex.Completable;

import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlayerSettingsDao_Impl implements PlayerSettingsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PlayerSetting> __insertionAdapterOfPlayerSetting;

  private final SharedSQLiteStatement __preparedStmtOfDeletePlayerSettings;

  public PlayerSettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayerSetting = new EntityInsertionAdapter<PlayerSetting>(__db) {
      @Override
      public String createQuery() {
        // The four placeholders match the four columns bound in order below; a clashing row is
        // replaced rather than failing the batch.
        return "INSERT OR REPLACE INTO `fullPlayerSetting` (`id`,`image`,`alternateImage`,`tag`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlayerSetting value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImage());
        }
        if (value.getAlternateImage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAlternateImage());
        }
        if (value.getTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTag());
        }
      }
    };
    this.__preparedStmtOfDeletePlayerSettings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fullPlayerSetting";
        return _query;
      }
    };
  }

  @Override
  public Completable insertFullPlayerSettings(final List<PlayerSetting> playerSettings) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPlayerSetting.insert(playerSettings);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void deletePlayerSettings() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlayerSettings.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePlayerSettings.release(_stmt);
    }
  }

  @Override
  public PlayerSetting getFullPlayerSetting(final String tag) {
    final String _sql = "SELECT * FROM fullPlayerSetting WHERE tag = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name, so the mapping does not depend on column order in the table;
      // a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfAlternateImage = CursorUtil.getColumnIndexOrThrow(_cursor, "alternateImage");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final PlayerSetting _result;
      // An empty result skips the mapping and returns null.
      if(_cursor.moveToFirst()) {
        _result = new PlayerSetting();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _result.setImage(_tmpImage);
        final String _tmpAlternateImage;
        _tmpAlternateImage = _cursor.getString(_cursorIndexOfAlternateImage);
        _result.setAlternateImage(_tmpAlternateImage);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        _result.setTag(_tmpTag);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released in finally, on success and on exception
      // alike.
      _cursor.close();
      _statement.release();
    }
  }
}
