/*
 * Implements UserServicesDao over a RoomDatabase, mapping ServiceDTO objects to twelve-column
 * servicedto rows and back. insertServices binds each DTO through the insertion adapter, storing
 * booleans as 1 or 0 and turning the packagePlan field into a string with Converters. getServices
 * reads every row back and converts that string with Converters.toPackagePlan. Both writes are
 * Completables whose work runs only on subscription, each inside one transaction, and getServices
 * returns a Single that runs its query each time it is subscribed.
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

import com.garrilin.streannott.model.user.ServiceDTO;
import com.garrilin.streannott.storage.Converters;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class UserServicesDao_Impl implements UserServicesDao {
  private final RoomDatabase __db;

  /**
   * Reused by every insert; its bind positions 1 to 12 must stay in step with the column list in
   * createQuery.
   */
  private final EntityInsertionAdapter<ServiceDTO> __insertionAdapterOfServiceDTO;

  /**
   * Holds one compiled DELETE statement shared across calls, so callers acquire it and release it
   * around each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllServices;

  public UserServicesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServiceDTO = new EntityInsertionAdapter<ServiceDTO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ServiceDTO` (`id`,`activeFrom`,`activeTo`,`packagePlanId`,`status`,`cancelingReason`,`cancelingAtPeriodEnd`,`cancelingDate`,`trialStart`,`trialEnd`,`paymentResultId`,`packagePlan`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServiceDTO value) {
        // String columns whose getter returns null are bound as SQL NULL, since bindString does
        // not accept a null value.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getActiveFrom());
        stmt.bindLong(3, value.getActiveTo());
        if (value.getPackagePlanId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPackagePlanId());
        }
        final int _tmp;
        // Status and cancelingAtPeriodEnd become 1 or 0; for example, a true status binds 1 at
        // position 5.
        _tmp = value.isStatus() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getCancelingReason() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCancelingReason());
        }
        final int _tmp_1;
        _tmp_1 = value.getCancelingAtPeriodEnd() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        stmt.bindLong(8, value.getCancelingDate());
        stmt.bindLong(9, value.getTrialStart());
        stmt.bindLong(10, value.getTrialEnd());
        if (value.getPaymentResultId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPaymentResultId());
        }
        // The package plan is stored as whatever string Converters.fromPackagePlan returns, and a
        // null result is bound as SQL NULL.
        final String _tmp_2 = Converters.fromPackagePlan(value.getPackagePlan());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
      }
    };
    this.__preparedStmtOfDeleteAllServices = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM servicedto";
        return _query;
      }
    };
  }

  @Override
  public Completable insertServices(final ServiceDTO... serviceDTOS) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // All DTOs in the varargs array are written in one transaction, so if any insert throws,
        // none of them are kept. Rows whose key already exists are replaced, and an empty array
        // commits nothing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfServiceDTO.insert(serviceDTOS);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAllServices() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired before the transaction and released after it ends, in the finally block, so the
        // shared statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllServices.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllServices.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<ServiceDTO>> getServices() {
    final String _sql = "SELECT * FROM servicedto";
    // The query is acquired once here and reused by every subscription, so it is not released
    // after the first run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<ServiceDTO>>() {
      @Override
      public List<ServiceDTO> call() throws Exception {
        // Runs when the Single is subscribed, on the subscriber's scheduler, not when getServices
        // is called.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfActiveFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "activeFrom");
          final int _cursorIndexOfActiveTo = CursorUtil.getColumnIndexOrThrow(_cursor, "activeTo");
          final int _cursorIndexOfPackagePlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "packagePlanId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCancelingReason = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelingReason");
          final int _cursorIndexOfCancelingAtPeriodEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelingAtPeriodEnd");
          final int _cursorIndexOfCancelingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelingDate");
          final int _cursorIndexOfTrialStart = CursorUtil.getColumnIndexOrThrow(_cursor, "trialStart");
          final int _cursorIndexOfTrialEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "trialEnd");
          final int _cursorIndexOfPaymentResultId = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentResultId");
          final int _cursorIndexOfPackagePlan = CursorUtil.getColumnIndexOrThrow(_cursor, "packagePlan");
          // The list is presized to the row count, and an empty table gives an empty list rather
          // than an error.
          final List<ServiceDTO> _result = new ArrayList<ServiceDTO>(_cursor.getCount());
          // Each row becomes a new ServiceDTO, filled field by field through its setters.
          while(_cursor.moveToNext()) {
            final ServiceDTO _item;
            _item = new ServiceDTO();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpActiveFrom;
            _tmpActiveFrom = _cursor.getLong(_cursorIndexOfActiveFrom);
            _item.setActiveFrom(_tmpActiveFrom);
            final long _tmpActiveTo;
            _tmpActiveTo = _cursor.getLong(_cursorIndexOfActiveTo);
            _item.setActiveTo(_tmpActiveTo);
            final String _tmpPackagePlanId;
            _tmpPackagePlanId = _cursor.getString(_cursorIndexOfPackagePlanId);
            _item.setPackagePlanId(_tmpPackagePlanId);
            final boolean _tmpStatus;
            final int _tmp;
            // Integer columns read back as true for any nonzero value, so a stored 1 gives true
            // and 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = _tmp != 0;
            _item.setStatus(_tmpStatus);
            final String _tmpCancelingReason;
            _tmpCancelingReason = _cursor.getString(_cursorIndexOfCancelingReason);
            _item.setCancelingReason(_tmpCancelingReason);
            final boolean _tmpCancelingAtPeriodEnd;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCancelingAtPeriodEnd);
            _tmpCancelingAtPeriodEnd = _tmp_1 != 0;
            _item.setCancelingAtPeriodEnd(_tmpCancelingAtPeriodEnd);
            final long _tmpCancelingDate;
            _tmpCancelingDate = _cursor.getLong(_cursorIndexOfCancelingDate);
            _item.setCancelingDate(_tmpCancelingDate);
            final long _tmpTrialStart;
            _tmpTrialStart = _cursor.getLong(_cursorIndexOfTrialStart);
            _item.setTrialStart(_tmpTrialStart);
            final long _tmpTrialEnd;
            _tmpTrialEnd = _cursor.getLong(_cursorIndexOfTrialEnd);
            _item.setTrialEnd(_tmpTrialEnd);
            final String _tmpPaymentResultId;
            _tmpPaymentResultId = _cursor.getString(_cursorIndexOfPaymentResultId);
            _item.setPaymentResultId(_tmpPaymentResultId);
            final String _tmp_2;
            // The stored string is turned back into the DTO's plan by Converters.toPackagePlan,
            // the counterpart of the conversion used when binding.
            _tmp_2 = _cursor.getString(_cursorIndexOfPackagePlan);
            _item.setPackagePlan(Converters.toPackagePlan(_tmp_2));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor closes after every run, while the query itself stays held for later
          // subscriptions.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this callable is garbage-collected, because it
        // can run again on each new subscription.
        _statement.release();
      }
    });
  }
}
