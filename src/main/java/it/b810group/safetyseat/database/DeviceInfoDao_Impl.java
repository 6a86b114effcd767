/*
 * Stores and reads DeviceModelInfo rows in the product_models table of a Room database. Writes
 * (insert of one or many, update, clear) run as suspending calls through CoroutinesRoom, each
 * inside its own transaction. They use two adapters and a shared DELETE statement that the
 * constructor builds once. Reads map each column of SELECT * back into a DeviceModelInfo by column
 * name. They run either once as a suspending call, as LiveData that re-queries whenever
 * product_models changes, or as a single lookup by modelNumber, a column the entity never writes
 * and that database triggers fill in.
 */
package it.b810group.safetyseat.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import it.b810group.safetyseat.models.DeviceModelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceInfoDao_Impl implements DeviceInfoDao {
  // The database every statement runs against. It also supplies the transaction calls and the
  // invalidation tracker that the LiveData query uses.
  private final RoomDatabase __db;

  // Reused for each insert. It binds the seven entity columns in the order its INSERT statement
  // lists them.
  private final EntityInsertionAdapter<DeviceModelInfo> __insertionAdapterOfDeviceModelInfo;

  // Used by update. It finds the target row by the entity id, which is bound as the last
  // parameter.
  private final EntityDeletionOrUpdateAdapter<DeviceModelInfo> __updateAdapterOfDeviceModelInfo;

  // Pooled DELETE statement for clearDeviceInfos. Every acquire must be paired with a release so
  // the compiled statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfClearDeviceInfos;

  // No SQL runs here. The adapters and the shared statement only hold query text and binding logic
  // until a write method uses them.
  public DeviceInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE, an entity whose id is already stored replaces the old row instead of
    // failing. Inserting the same list twice therefore still leaves one row per id.
    this.__insertionAdapterOfDeviceModelInfo = new EntityInsertionAdapter<DeviceModelInfo>(__db) {
      @Override
      public String createQuery() {
        // modelNumber is not listed: a trigger on product_models copies name into it (see
        // SafetySeatDatabase_Impl.createAllTables).
        return "INSERT OR REPLACE INTO `product_models` (`name`,`description`,`imageName`,`imageUrl`,`createdBE`,`updatedBE`,`id`) VALUES (?,?,?,?,?,?,?)";
      }

      // Parameters 1 to 7 must follow the column order in createQuery. A null property binds SQL
      // NULL. The NOT NULL columns name, description, createdBE, updatedBE and id have no default,
      // so they reject it with a constraint error, while imageName and imageUrl accept it.
      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceModelInfo value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        if (value.getImageName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImageName());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageUrl());
        }
        if (value.getCreatedBE() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreatedBE());
        }
        if (value.getUpdatedBE() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUpdatedBE());
        }
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getId());
        }
      }
    };
    // Parameters 7 and 8 both take the entity id, so id is rewritten with its own value and the
    // WHERE clause selects the row. Because name is always in the SET list, the AFTER UPDATE OF
    // name trigger resyncs modelNumber on every update.
    this.__updateAdapterOfDeviceModelInfo = new EntityDeletionOrUpdateAdapter<DeviceModelInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `product_models` SET `name` = ?,`description` = ?,`imageName` = ?,`imageUrl` = ?,`createdBE` = ?,`updatedBE` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceModelInfo value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        if (value.getImageName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImageName());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageUrl());
        }
        if (value.getCreatedBE() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreatedBE());
        }
        if (value.getUpdatedBE() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUpdatedBE());
        }
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getId());
        }
        // Parameter 8 feeds WHERE id = ?. A null id matches no row, since id = NULL is never true,
        // so nothing is updated.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getId());
        }
      }
    };
    // Has no WHERE clause and no parameters, so one compiled statement can serve every call and it
    // removes all rows.
    this.__preparedStmtOfClearDeviceInfos = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM product_models";
        return _query;
      }
    };
  }

  // Runs through CoroutinesRoom with inTransaction set to true. The Object return value is the
  // coroutine result required by the Kotlin suspend signature.
  @Override
  public Object insert(final DeviceModelInfo info, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only if insert did not throw. Otherwise
        // endTransaction in the finally block rolls back, and the exception reaches the calling
        // coroutine.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDeviceModelInfo.insert(info);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The whole list is written in one transaction, so if any row fails, none of the list is kept.
  // An empty list commits with no changes.
  @Override
  public Object insert(final List<DeviceModelInfo> infos,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDeviceModelInfo.insert(infos);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final DeviceModelInfo info, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of updated rows, and that count is dropped here. Updating an
          // entity whose id is not stored therefore completes without any signal.
          __updateAdapterOfDeviceModelInfo.handle(info);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearDeviceInfos(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in the finally block after
        // endTransaction, so it returns to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearDeviceInfos.acquire();
        __db.beginTransaction();
        try {
          // Empties product_models only; car_seats and contacts are not touched.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearDeviceInfos.release(_stmt);
        }
      }
    }, continuation);
  }

  // The LiveData runs the callable when it first becomes active and again each time the
  // invalidation tracker reports a change to product_models. The query runs outside a transaction,
  // which is the false argument.
  @Override
  public LiveData<List<DeviceModelInfo>> getDeviceInfoLiveDatas() {
    final String _sql = "SELECT * FROM product_models";
    // Has no bind arguments. Every re-run of the callable shares this statement, so it is released
    // only in finalize below, not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"product_models"}, false, new Callable<List<DeviceModelInfo>>() {
      @Override
      public List<DeviceModelInfo> call() throws Exception {
        // Columns are located by name, so the extra modelNumber column returned by SELECT * is
        // simply never read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfImageName = CursorUtil.getColumnIndexOrThrow(_cursor, "imageName");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfCreatedBE = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBE");
          final int _cursorIndexOfUpdatedBE = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBE");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Sized to the row count up front. An empty table yields an empty list, never null.
          final List<DeviceModelInfo> _result = new ArrayList<DeviceModelInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceModelInfo _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpImageName;
            if (_cursor.isNull(_cursorIndexOfImageName)) {
              _tmpImageName = null;
            } else {
              _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpCreatedBE;
            if (_cursor.isNull(_cursorIndexOfCreatedBE)) {
              _tmpCreatedBE = null;
            } else {
              _tmpCreatedBE = _cursor.getString(_cursorIndexOfCreatedBE);
            }
            final String _tmpUpdatedBE;
            if (_cursor.isNull(_cursorIndexOfUpdatedBE)) {
              _tmpUpdatedBE = null;
            } else {
              _tmpUpdatedBE = _cursor.getString(_cursorIndexOfUpdatedBE);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            // The constructor arguments follow the entity's column order. modelNumber is not
            // carried back into the object.
            _item = new DeviceModelInfo(_tmpName,_tmpDescription,_tmpImageName,_tmpImageUrl,_tmpCreatedBE,_tmpUpdatedBE,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query only once the callable is garbage collected, because the LiveData
      // may re-run the query at any point before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // A one-off read of all rows. The cancellation signal lets a cancelled coroutine abort the
  // running query.
  @Override
  public Object getDeviceInfos(final Continuation<? super List<DeviceModelInfo>> continuation) {
    final String _sql = "SELECT * FROM product_models";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DeviceModelInfo>>() {
      @Override
      public List<DeviceModelInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfImageName = CursorUtil.getColumnIndexOrThrow(_cursor, "imageName");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfCreatedBE = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBE");
          final int _cursorIndexOfUpdatedBE = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBE");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<DeviceModelInfo> _result = new ArrayList<DeviceModelInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceModelInfo _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpImageName;
            if (_cursor.isNull(_cursorIndexOfImageName)) {
              _tmpImageName = null;
            } else {
              _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpCreatedBE;
            if (_cursor.isNull(_cursorIndexOfCreatedBE)) {
              _tmpCreatedBE = null;
            } else {
              _tmpCreatedBE = _cursor.getString(_cursorIndexOfCreatedBE);
            }
            final String _tmpUpdatedBE;
            if (_cursor.isNull(_cursorIndexOfUpdatedBE)) {
              _tmpUpdatedBE = null;
            } else {
              _tmpUpdatedBE = _cursor.getString(_cursorIndexOfUpdatedBE);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item = new DeviceModelInfo(_tmpName,_tmpDescription,_tmpImageName,_tmpImageUrl,_tmpCreatedBE,_tmpUpdatedBE,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after this single run, unlike the LiveData query, which keeps its statement
          // for re-runs.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Filters on modelNumber, which the triggers keep equal to name. A model code stored in name
  // therefore finds its row.
  @Override
  public Object getDeviceInfo(final String model,
      final Continuation<? super DeviceModelInfo> continuation) {
    final String _sql = "SELECT * FROM product_models WHERE modelNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null model binds NULL, and modelNumber = NULL is never true in SQL, so in that case the
    // result is null.
    if (model == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, model);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DeviceModelInfo>() {
      @Override
      public DeviceModelInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfImageName = CursorUtil.getColumnIndexOrThrow(_cursor, "imageName");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfCreatedBE = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBE");
          final int _cursorIndexOfUpdatedBE = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBE");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final DeviceModelInfo _result;
          // Only the first matching row is read. If several rows share the same name, which one is
          // returned is not fixed, because the query has no ORDER BY. No match gives null.
          if(_cursor.moveToFirst()) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpImageName;
            if (_cursor.isNull(_cursorIndexOfImageName)) {
              _tmpImageName = null;
            } else {
              _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpCreatedBE;
            if (_cursor.isNull(_cursorIndexOfCreatedBE)) {
              _tmpCreatedBE = null;
            } else {
              _tmpCreatedBE = _cursor.getString(_cursorIndexOfCreatedBE);
            }
            final String _tmpUpdatedBE;
            if (_cursor.isNull(_cursorIndexOfUpdatedBE)) {
              _tmpUpdatedBE = null;
            } else {
              _tmpUpdatedBE = _cursor.getString(_cursorIndexOfUpdatedBE);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result = new DeviceModelInfo(_tmpName,_tmpDescription,_tmpImageName,_tmpImageUrl,_tmpCreatedBE,_tmpUpdatedBE,_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // No type converters are needed, because every column is read and written as a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
