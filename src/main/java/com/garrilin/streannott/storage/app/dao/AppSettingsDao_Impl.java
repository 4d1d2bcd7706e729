/*
 * Stores and reads app-setting rows in the appSetting table of a Room database. The constructor
 * builds one insertion adapter and one shared delete statement, and every later call reuses them.
 * The insert and the delete each run inside a database transaction, so a batch that fails part way
 * is rolled back and leaves the table as it was. Reads turn each cursor row into a new AppSetting
 * and rebuild the appSettingInfos list from its text column through Converters. The stream variant
 * reruns the same query each time Room reports a change to appSetting.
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

import com.garrilin.streannott.model.reseller.AppSetting;
import com.garrilin.streannott.model.reseller.AppSettingsInfoDTO;
import com.garrilin.streannott.storage.Converters;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppSettingsDao_Impl implements AppSettingsDao {
  // Database that every statement and query of this DAO runs against; it also supplies the
  // transaction calls.
  private final RoomDatabase __db;

  // Built once in the constructor; it compiles the insert below and binds one AppSetting per
  // execution.
  private final EntityInsertionAdapter<AppSetting> __insertionAdapterOfAppSetting;

  // Reusable compiled delete; it must be acquired before use and released afterwards so other
  // calls can take it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAppSettings;

  public AppSettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppSetting = new EntityInsertionAdapter<AppSetting>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing row's primary key or unique
        // constraint overwrite it instead of failing the batch, so inserting the same settings
        // again updates them. The seven placeholders are bound in column order by bind below.
        return "INSERT OR REPLACE INTO `appSetting` (`id`,`image`,`tag`,`parentSettingId`,`selectedImagePath`,`appSettingInfos`,`url`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppSetting value) {
        // Each nullable getter is checked first because a null must go through bindNull; a null id
        // therefore reaches the table as SQL NULL, and the table's own constraints decide whether
        // that is accepted.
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
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        if (value.getParentSettingId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParentSettingId());
        }
        if (value.getSelectedImagePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSelectedImagePath());
        }
        // The settings-info list is kept in one text column; whatever string Converters returns is
        // bound, and a null result becomes SQL NULL.
        final String _tmp;
        _tmp = Converters.fromAppSettingsInfoDTOList(value.getAppSettingInfos());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        if (value.getUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteAppSettings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM appSetting";
        return _query;
      }
    };
  }

  @Override
  public Completable insertAppSettings(final List<AppSetting> appSettings) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Binds and executes the insert once per list element; an exception here skips
          // setTransactionSuccessful, so endTransaction rolls back every row of this batch.
          __insertionAdapterOfAppSetting.insert(appSettings);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // The transaction always ends here, and it commits only if setTransactionSuccessful was
          // reached.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void deleteAppSettings() {
    // Guards against blocking access from a coroutine context that belongs to a suspending
    // transaction this thread is not part of.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAppSettings.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, also on failure, so the shared
      // statement is never left checked out.
      __preparedStmtOfDeleteAppSettings.release(_stmt);
    }
  }

  @Override
  public List<AppSetting> getAppSettings() {
    final String _sql = "SELECT * FROM appSetting";
    // Takes a pooled query object sized for zero bound arguments; the finally block returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfParentSettingId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentSettingId");
      final int _cursorIndexOfSelectedImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedImagePath");
      final int _cursorIndexOfAppSettingInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "appSettingInfos");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // Presized to the row count so adding rows never has to grow the list.
      final List<AppSetting> _result = new ArrayList<AppSetting>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppSetting _item;
        _item = new AppSetting();
        final String _tmpId;
        // Cursor.getString gives null for a SQL NULL, so absent fields stay null on the item.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item.setImage(_tmpImage);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        _item.setTag(_tmpTag);
        final String _tmpParentSettingId;
        _tmpParentSettingId = _cursor.getString(_cursorIndexOfParentSettingId);
        _item.setParentSettingId(_tmpParentSettingId);
        final String _tmpSelectedImagePath;
        _tmpSelectedImagePath = _cursor.getString(_cursorIndexOfSelectedImagePath);
        _item.setSelectedImagePath(_tmpSelectedImagePath);
        final List<AppSettingsInfoDTO> _tmpAppSettingInfos;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAppSettingInfos);
        // Rebuilds the list from the stored text with the converter that reverses the one used in
        // bind.
        _tmpAppSettingInfos = Converters.toAppSettingsInfoDTOList(_tmp);
        _item.setAppSettingInfos(_tmpAppSettingInfos);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AppSetting getAppSetting(final String tag) {
    final String _sql = "SELECT * FROM appSetting WHERE tag = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null tag is bound as SQL NULL, and tag = NULL is never true in SQL, so a null argument
    // always yields null, even when rows with a null tag exist.
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfParentSettingId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentSettingId");
      final int _cursorIndexOfSelectedImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedImagePath");
      final int _cursorIndexOfAppSettingInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "appSettingInfos");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final AppSetting _result;
      // moveToFirst is false on an empty result, which sends control to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new AppSetting();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _result.setImage(_tmpImage);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        _result.setTag(_tmpTag);
        final String _tmpParentSettingId;
        _tmpParentSettingId = _cursor.getString(_cursorIndexOfParentSettingId);
        _result.setParentSettingId(_tmpParentSettingId);
        final String _tmpSelectedImagePath;
        _tmpSelectedImagePath = _cursor.getString(_cursorIndexOfSelectedImagePath);
        _result.setSelectedImagePath(_tmpSelectedImagePath);
        final List<AppSettingsInfoDTO> _tmpAppSettingInfos;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAppSettingInfos);
        _tmpAppSettingInfos = Converters.toAppSettingsInfoDTOList(_tmp);
        _result.setAppSettingInfos(_tmpAppSettingInfos);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _result.setUrl(_tmpUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<AppSetting>> getAppSettingsAsync() {
    final String _sql = "SELECT * FROM appSetting";
    // Acquired once, outside the callable, so each rerun of the query reuses the same statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells the invalidation tracker what to watch; the false argument means
    // the query does not run inside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"appSetting"}, new Callable<List<AppSetting>>() {
      @Override
      public List<AppSetting> call() throws Exception {
        // Runs for each emission. Only the cursor is closed here, because the statement must
        // survive for later reruns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfParentSettingId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentSettingId");
          final int _cursorIndexOfSelectedImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedImagePath");
          final int _cursorIndexOfAppSettingInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "appSettingInfos");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final List<AppSetting> _result = new ArrayList<AppSetting>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AppSetting _item;
            _item = new AppSetting();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final String _tmpTag;
            _tmpTag = _cursor.getString(_cursorIndexOfTag);
            _item.setTag(_tmpTag);
            final String _tmpParentSettingId;
            _tmpParentSettingId = _cursor.getString(_cursorIndexOfParentSettingId);
            _item.setParentSettingId(_tmpParentSettingId);
            final String _tmpSelectedImagePath;
            _tmpSelectedImagePath = _cursor.getString(_cursorIndexOfSelectedImagePath);
            _item.setSelectedImagePath(_tmpSelectedImagePath);
            final List<AppSettingsInfoDTO> _tmpAppSettingInfos;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfAppSettingInfos);
            _tmpAppSettingInfos = Converters.toAppSettingsInfoDTOList(_tmp);
            _item.setAppSettingInfos(_tmpAppSettingInfos);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item.setUrl(_tmpUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is released only when the callable itself is garbage collected, which
      // ties its lifetime to the stream.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
