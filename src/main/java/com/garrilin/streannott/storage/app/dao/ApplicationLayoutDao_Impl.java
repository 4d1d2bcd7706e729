/*
 * Stores and reads app layout settings in the SQLite table applicationLayout through Room. Writes
 * are Completables that, once subscribed, run either an INSERT OR REPLACE of one
 * ApplicationLayoutDTO or a DELETE of every row inside a transaction. Reads select at most one
 * row. They run either once on the calling thread or as a Flowable that re-runs the query when
 * Room reports a change to that table. Both read paths map columns to a DTO by name, turn stored
 * 0/1 integers back into booleans and rebuild the content list through Converters, returning null
 * for an empty table.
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

import com.garrilin.streannott.model.reseller.ApplicationLayoutDTO;
import com.garrilin.streannott.storage.Converters;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ApplicationLayoutDao_Impl implements ApplicationLayoutDao {
  // Every statement and transaction in this class runs against this database. Its change tracking
  // is also what makes the Flowable read re-query.
  private final RoomDatabase __db;

  // Compiles the INSERT OR REPLACE once and binds each DTO's 20 fields into it. It is used only
  // inside the transaction opened by insertApplicationLayout.
  private final EntityInsertionAdapter<ApplicationLayoutDTO> __insertionAdapterOfApplicationLayoutDTO;

  // Reusable delete-all statement. Each use must pair acquire with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteApplicationLayout;

  // Only builds the statement holders. No SQL runs until a method is called and, for the
  // Completable methods, subscribed.
  public ApplicationLayoutDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApplicationLayoutDTO = new EntityInsertionAdapter<ApplicationLayoutDTO>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes on a unique or primary key get replaced instead of
        // failing, so saving a layout whose key is already stored overwrites it. The 20
        // placeholders map by position to bind indexes 1 to 20.
        return "INSERT OR REPLACE INTO `applicationLayout` (`id`,`type`,`hasFeaturedContent`,`allowLandscapePhones`,`allowLandscapeTablets`,`content`,`showSubscribedContentOnTop`,`showSubscribedContentOnBottom`,`showTitles`,`showWatermark`,`showVodTab`,`showNewsTab`,`showShowsTab`,`showYoutubeTab`,`showYoutubeNewsTab`,`mainBackgroundColor`,`titleColor`,`titleBackgroundColor`,`featuredContentColor`,`showInfoForLikesAndActiveUsers`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApplicationLayoutDTO value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        final int _tmp;
        // SQLite has no boolean type, so each flag is stored as an integer: true becomes 1 and
        // false becomes 0.
        _tmp = value.getHasFeaturedContent() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getAllowLandscapePhones() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getAllowLandscapeTablets() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        // The content list is flattened into one string by Converters. If that returns null, the
        // column gets NULL.
        final String _tmp_3 = Converters.fromFeaturedContentDTOList(value.getContent());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = value.getShowSubscribedContentOnTop() ? 1 : 0;
        stmt.bindLong(7, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getShowSubscribedContentOnBottom() ? 1 : 0;
        stmt.bindLong(8, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isShowTitles() ? 1 : 0;
        stmt.bindLong(9, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isShowWatermark() ? 1 : 0;
        stmt.bindLong(10, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isShowVodTab() ? 1 : 0;
        stmt.bindLong(11, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.getShowNewsTab() ? 1 : 0;
        stmt.bindLong(12, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.getShowShowsTab() ? 1 : 0;
        stmt.bindLong(13, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.isShowYoutubeTab() ? 1 : 0;
        stmt.bindLong(14, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.isShowYoutubeNewsTab() ? 1 : 0;
        stmt.bindLong(15, _tmp_12);
        if (value.getMainBackgroundColor() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMainBackgroundColor());
        }
        if (value.getTitleColor() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTitleColor());
        }
        if (value.getTitleBackgroundColor() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTitleBackgroundColor());
        }
        if (value.getFeaturedContentColor() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getFeaturedContentColor());
        }
        final int _tmp_13;
        // Index 20 is the last placeholder, so the query text and this method must keep the same
        // count.
        _tmp_13 = value.isShowInfoForLikesAndActiveUsers() ? 1 : 0;
        stmt.bindLong(20, _tmp_13);
      }
    };
    // Holds the delete statement so repeated deletes reuse one compiled statement.
    this.__preparedStmtOfDeleteApplicationLayout = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed, not only the one the reads return.
        final String _query = "DELETE FROM applicationLayout";
        return _query;
      }
    };
  }

  @Override
  public Completable insertApplicationLayout(final ApplicationLayoutDTO applicationLayoutDTO) {
    // fromCallable defers the work: nothing is written until the Completable is subscribed, and
    // each subscription inserts again. The null return is how the Void callable completes.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction makes the insert all-or-nothing. Room treats the table as changed when
        // it commits, which wakes the Flowable read.
        __db.beginTransaction();
        try {
          __insertionAdapterOfApplicationLayoutDTO.insert(applicationLayoutDTO);
          // Reached only if insert did not throw. Without this mark, endTransaction rolls the
          // write back, so a failed insert leaves the table unchanged and the exception reaches
          // the Completable's onError.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // Runs on both success and failure, so the transaction never stays open on the
          // connection.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteApplicationLayout() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Taken before the transaction so the same statement object can be handed back in the
        // finally block.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteApplicationLayout.acquire();
        __db.beginTransaction();
        try {
          // The deleted-row count is ignored, so clearing an already empty table still completes
          // normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after endTransaction, even if the delete threw, so the shared statement is
          // free for the next call.
          __preparedStmtOfDeleteApplicationLayout.release(_stmt);
        }
      }
    });
  }

  @Override
  public Flowable<ApplicationLayoutDTO> getApplicationLayoutAsync() {
    // LIMIT 1 caps the result at one row even if the table holds several.
    final String _sql = "SELECT * FROM applicationLayout LIMIT 1";
    // Zero bind arguments. The statement is acquired once, outside the callable, so every re-run
    // of the Flowable reuses it. It is released only from finalize below, not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlowable re-runs the callable whenever Room marks applicationLayout as changed, for
    // example after insertApplicationLayout or deleteApplicationLayout commits. The false argument
    // means the query is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"applicationLayout"}, new Callable<ApplicationLayoutDTO>() {
      @Override
      public ApplicationLayoutDTO call() throws Exception {
        // false skips copying the cursor into memory, and null passes no cancellation signal. The
        // cursor is closed in the finally block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order returned by SELECT * does not
          // matter. A column missing from the table throws here instead of yielding a bad index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfHasFeaturedContent = CursorUtil.getColumnIndexOrThrow(_cursor, "hasFeaturedContent");
          final int _cursorIndexOfAllowLandscapePhones = CursorUtil.getColumnIndexOrThrow(_cursor, "allowLandscapePhones");
          final int _cursorIndexOfAllowLandscapeTablets = CursorUtil.getColumnIndexOrThrow(_cursor, "allowLandscapeTablets");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfShowSubscribedContentOnTop = CursorUtil.getColumnIndexOrThrow(_cursor, "showSubscribedContentOnTop");
          final int _cursorIndexOfShowSubscribedContentOnBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "showSubscribedContentOnBottom");
          final int _cursorIndexOfShowTitles = CursorUtil.getColumnIndexOrThrow(_cursor, "showTitles");
          final int _cursorIndexOfShowWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "showWatermark");
          final int _cursorIndexOfShowVodTab = CursorUtil.getColumnIndexOrThrow(_cursor, "showVodTab");
          final int _cursorIndexOfShowNewsTab = CursorUtil.getColumnIndexOrThrow(_cursor, "showNewsTab");
          final int _cursorIndexOfShowShowsTab = CursorUtil.getColumnIndexOrThrow(_cursor, "showShowsTab");
          final int _cursorIndexOfShowYoutubeTab = CursorUtil.getColumnIndexOrThrow(_cursor, "showYoutubeTab");
          final int _cursorIndexOfShowYoutubeNewsTab = CursorUtil.getColumnIndexOrThrow(_cursor, "showYoutubeNewsTab");
          final int _cursorIndexOfMainBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "mainBackgroundColor");
          final int _cursorIndexOfTitleColor = CursorUtil.getColumnIndexOrThrow(_cursor, "titleColor");
          final int _cursorIndexOfTitleBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "titleBackgroundColor");
          final int _cursorIndexOfFeaturedContentColor = CursorUtil.getColumnIndexOrThrow(_cursor, "featuredContentColor");
          final int _cursorIndexOfShowInfoForLikesAndActiveUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "showInfoForLikesAndActiveUsers");
          final ApplicationLayoutDTO _result;
          // With no ORDER BY, SQLite decides which row comes first when several are stored.
          if(_cursor.moveToFirst()) {
            _result = new ApplicationLayoutDTO();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _result.setType(_tmpType);
            final boolean _tmpHasFeaturedContent;
            // Any non-zero value reads as true, which matches the 1/0 written by the insertion
            // adapter: a stored 1 gives true and a stored 0 gives false.
            _tmpHasFeaturedContent = _cursor.getInt(_cursorIndexOfHasFeaturedContent) != 0;
            _result.setHasFeaturedContent(_tmpHasFeaturedContent);
            final boolean _tmpAllowLandscapePhones;
            _tmpAllowLandscapePhones = _cursor.getInt(_cursorIndexOfAllowLandscapePhones) != 0;
            _result.setAllowLandscapePhones(_tmpAllowLandscapePhones);
            final boolean _tmpAllowLandscapeTablets;
            _tmpAllowLandscapeTablets = _cursor.getInt(_cursorIndexOfAllowLandscapeTablets) != 0;
            _result.setAllowLandscapeTablets(_tmpAllowLandscapeTablets);
            final String _tmp;
            // A NULL content column is read as null by getString and handed to Converters
            // unchanged. The resulting list is whatever Converters makes of null.
            _tmp = _cursor.getString(_cursorIndexOfContent);
            _result.setContent(Converters.toFeaturedContentDTOList(_tmp));
            final boolean _tmpShowSubscribedContentOnTop;
            _tmpShowSubscribedContentOnTop = _cursor.getInt(_cursorIndexOfShowSubscribedContentOnTop) != 0;
            _result.setShowSubscribedContentOnTop(_tmpShowSubscribedContentOnTop);
            final boolean _tmpShowSubscribedContentOnBottom;
            _tmpShowSubscribedContentOnBottom = _cursor.getInt(_cursorIndexOfShowSubscribedContentOnBottom) != 0;
            _result.setShowSubscribedContentOnBottom(_tmpShowSubscribedContentOnBottom);
            final boolean _tmpShowTitles;
            _tmpShowTitles = _cursor.getInt(_cursorIndexOfShowTitles) != 0;
            _result.setShowTitles(_tmpShowTitles);
            final boolean _tmpShowWatermark;
            _tmpShowWatermark = _cursor.getInt(_cursorIndexOfShowWatermark) != 0;
            _result.setShowWatermark(_tmpShowWatermark);
            final boolean _tmpShowVodTab;
            _tmpShowVodTab = _cursor.getInt(_cursorIndexOfShowVodTab) != 0;
            _result.setShowVodTab(_tmpShowVodTab);
            final boolean _tmpShowNewsTab;
            _tmpShowNewsTab = _cursor.getInt(_cursorIndexOfShowNewsTab) != 0;
            _result.setShowNewsTab(_tmpShowNewsTab);
            final boolean _tmpShowShowsTab;
            _tmpShowShowsTab = _cursor.getInt(_cursorIndexOfShowShowsTab) != 0;
            _result.setShowShowsTab(_tmpShowShowsTab);
            final boolean _tmpShowYoutubeTab;
            _tmpShowYoutubeTab = _cursor.getInt(_cursorIndexOfShowYoutubeTab) != 0;
            _result.setShowYoutubeTab(_tmpShowYoutubeTab);
            final boolean _tmpShowYoutubeNewsTab;
            _tmpShowYoutubeNewsTab = _cursor.getInt(_cursorIndexOfShowYoutubeNewsTab) != 0;
            _result.setShowYoutubeNewsTab(_tmpShowYoutubeNewsTab);
            final String _tmpMainBackgroundColor;
            // Colour columns are copied as raw strings, so a NULL written for a null colour reads
            // back as null.
            _tmpMainBackgroundColor = _cursor.getString(_cursorIndexOfMainBackgroundColor);
            _result.setMainBackgroundColor(_tmpMainBackgroundColor);
            final String _tmpTitleColor;
            _tmpTitleColor = _cursor.getString(_cursorIndexOfTitleColor);
            _result.setTitleColor(_tmpTitleColor);
            final String _tmpTitleBackgroundColor;
            _tmpTitleBackgroundColor = _cursor.getString(_cursorIndexOfTitleBackgroundColor);
            _result.setTitleBackgroundColor(_tmpTitleBackgroundColor);
            final String _tmpFeaturedContentColor;
            _tmpFeaturedContentColor = _cursor.getString(_cursorIndexOfFeaturedContentColor);
            _result.setFeaturedContentColor(_tmpFeaturedContentColor);
            final boolean _tmpShowInfoForLikesAndActiveUsers;
            _tmpShowInfoForLikesAndActiveUsers = _cursor.getInt(_cursorIndexOfShowInfoForLikesAndActiveUsers) != 0;
            _result.setShowInfoForLikesAndActiveUsers(_tmpShowInfoForLikesAndActiveUsers);
          } else {
            // No row means the table is empty, for example after deleteApplicationLayout, so the
            // callable yields null.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement stays open because the next re-query
          // needs it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared query statement goes back to Room's pool only when this callable object is
        // finalized by the garbage collector, since every earlier re-query uses it.
        _statement.release();
      }
    });
  }

  @Override
  public ApplicationLayoutDTO getApplicationLayout() {
    // Same single-row query as the Flowable version, but run once on the calling thread. Here the
    // statement is acquired per call and released in the finally block.
    final String _sql = "SELECT * FROM applicationLayout LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room check that throws if this blocking read is made inside a suspending (coroutine)
    // transaction on this database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfHasFeaturedContent = CursorUtil.getColumnIndexOrThrow(_cursor, "hasFeaturedContent");
      final int _cursorIndexOfAllowLandscapePhones = CursorUtil.getColumnIndexOrThrow(_cursor, "allowLandscapePhones");
      final int _cursorIndexOfAllowLandscapeTablets = CursorUtil.getColumnIndexOrThrow(_cursor, "allowLandscapeTablets");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfShowSubscribedContentOnTop = CursorUtil.getColumnIndexOrThrow(_cursor, "showSubscribedContentOnTop");
      final int _cursorIndexOfShowSubscribedContentOnBottom = CursorUtil.getColumnIndexOrThrow(_cursor, "showSubscribedContentOnBottom");
      final int _cursorIndexOfShowTitles = CursorUtil.getColumnIndexOrThrow(_cursor, "showTitles");
      final int _cursorIndexOfShowWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "showWatermark");
      final int _cursorIndexOfShowVodTab = CursorUtil.getColumnIndexOrThrow(_cursor, "showVodTab");
      final int _cursorIndexOfShowNewsTab = CursorUtil.getColumnIndexOrThrow(_cursor, "showNewsTab");
      final int _cursorIndexOfShowShowsTab = CursorUtil.getColumnIndexOrThrow(_cursor, "showShowsTab");
      final int _cursorIndexOfShowYoutubeTab = CursorUtil.getColumnIndexOrThrow(_cursor, "showYoutubeTab");
      final int _cursorIndexOfShowYoutubeNewsTab = CursorUtil.getColumnIndexOrThrow(_cursor, "showYoutubeNewsTab");
      final int _cursorIndexOfMainBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "mainBackgroundColor");
      final int _cursorIndexOfTitleColor = CursorUtil.getColumnIndexOrThrow(_cursor, "titleColor");
      final int _cursorIndexOfTitleBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "titleBackgroundColor");
      final int _cursorIndexOfFeaturedContentColor = CursorUtil.getColumnIndexOrThrow(_cursor, "featuredContentColor");
      final int _cursorIndexOfShowInfoForLikesAndActiveUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "showInfoForLikesAndActiveUsers");
      final ApplicationLayoutDTO _result;
      // The mapping mirrors the Flowable callable field for field. A change to how one column is
      // handled has to be made there, here and in the insertion adapter's bind.
      if(_cursor.moveToFirst()) {
        _result = new ApplicationLayoutDTO();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final boolean _tmpHasFeaturedContent;
        _tmpHasFeaturedContent = _cursor.getInt(_cursorIndexOfHasFeaturedContent) != 0;
        _result.setHasFeaturedContent(_tmpHasFeaturedContent);
        final boolean _tmpAllowLandscapePhones;
        _tmpAllowLandscapePhones = _cursor.getInt(_cursorIndexOfAllowLandscapePhones) != 0;
        _result.setAllowLandscapePhones(_tmpAllowLandscapePhones);
        final boolean _tmpAllowLandscapeTablets;
        _tmpAllowLandscapeTablets = _cursor.getInt(_cursorIndexOfAllowLandscapeTablets) != 0;
        _result.setAllowLandscapeTablets(_tmpAllowLandscapeTablets);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContent);
        _result.setContent(Converters.toFeaturedContentDTOList(_tmp));
        final boolean _tmpShowSubscribedContentOnTop;
        _tmpShowSubscribedContentOnTop = _cursor.getInt(_cursorIndexOfShowSubscribedContentOnTop) != 0;
        _result.setShowSubscribedContentOnTop(_tmpShowSubscribedContentOnTop);
        final boolean _tmpShowSubscribedContentOnBottom;
        _tmpShowSubscribedContentOnBottom = _cursor.getInt(_cursorIndexOfShowSubscribedContentOnBottom) != 0;
        _result.setShowSubscribedContentOnBottom(_tmpShowSubscribedContentOnBottom);
        final boolean _tmpShowTitles;
        _tmpShowTitles = _cursor.getInt(_cursorIndexOfShowTitles) != 0;
        _result.setShowTitles(_tmpShowTitles);
        final boolean _tmpShowWatermark;
        _tmpShowWatermark = _cursor.getInt(_cursorIndexOfShowWatermark) != 0;
        _result.setShowWatermark(_tmpShowWatermark);
        final boolean _tmpShowVodTab;
        _tmpShowVodTab = _cursor.getInt(_cursorIndexOfShowVodTab) != 0;
        _result.setShowVodTab(_tmpShowVodTab);
        final boolean _tmpShowNewsTab;
        _tmpShowNewsTab = _cursor.getInt(_cursorIndexOfShowNewsTab) != 0;
        _result.setShowNewsTab(_tmpShowNewsTab);
        final boolean _tmpShowShowsTab;
        _tmpShowShowsTab = _cursor.getInt(_cursorIndexOfShowShowsTab) != 0;
        _result.setShowShowsTab(_tmpShowShowsTab);
        final boolean _tmpShowYoutubeTab;
        _tmpShowYoutubeTab = _cursor.getInt(_cursorIndexOfShowYoutubeTab) != 0;
        _result.setShowYoutubeTab(_tmpShowYoutubeTab);
        final boolean _tmpShowYoutubeNewsTab;
        _tmpShowYoutubeNewsTab = _cursor.getInt(_cursorIndexOfShowYoutubeNewsTab) != 0;
        _result.setShowYoutubeNewsTab(_tmpShowYoutubeNewsTab);
        final String _tmpMainBackgroundColor;
        _tmpMainBackgroundColor = _cursor.getString(_cursorIndexOfMainBackgroundColor);
        _result.setMainBackgroundColor(_tmpMainBackgroundColor);
        final String _tmpTitleColor;
        _tmpTitleColor = _cursor.getString(_cursorIndexOfTitleColor);
        _result.setTitleColor(_tmpTitleColor);
        final String _tmpTitleBackgroundColor;
        _tmpTitleBackgroundColor = _cursor.getString(_cursorIndexOfTitleBackgroundColor);
        _result.setTitleBackgroundColor(_tmpTitleBackgroundColor);
        final String _tmpFeaturedContentColor;
        _tmpFeaturedContentColor = _cursor.getString(_cursorIndexOfFeaturedContentColor);
        _result.setFeaturedContentColor(_tmpFeaturedContentColor);
        final boolean _tmpShowInfoForLikesAndActiveUsers;
        _tmpShowInfoForLikesAndActiveUsers = _cursor.getInt(_cursorIndexOfShowInfoForLikesAndActiveUsers) != 0;
        _result.setShowInfoForLikesAndActiveUsers(_tmpShowInfoForLikesAndActiveUsers);
      } else {
        // A null result means an empty table, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both run even if a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
