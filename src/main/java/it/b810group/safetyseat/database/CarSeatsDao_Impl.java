/*
 * Stores, reads and deletes car-seat records in the car_seats table of a Room database, turning
 * each of the thirteen string columns into a CarSeat field and back. The constructor builds three
 * reusable statement helpers: an insert-or-replace adapter, an update adapter keyed on id, and a
 * shared delete-all statement. The write methods borrow these helpers. Every write runs inside an
 * explicit begin/commit/end transaction through CoroutinesRoom. The one-shot reads run outside a
 * transaction with a cancellation signal and release their query object when done. getCarSeats
 * instead returns LiveData whose query reruns whenever car_seats is invalidated, so its bound
 * statement lives as long as that LiveData.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import it.b810group.safetyseat.models.CarSeat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements CarSeatsDao by binding every CarSeat field to an SQL parameter by position and
 * reading each cursor column back by name. The column order in the SQL strings, the bind indices
 * and the CarSeat constructor argument order must all agree. Adding, removing or reordering a
 * column therefore means editing the insert adapter, the update adapter and every read mapping
 * together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CarSeatsDao_Impl implements CarSeatsDao {
  // The database the DAO was created with. Every query, transaction and statement helper below
  // goes through it, and the DAO keeps no other mutable state of its own.
  private final RoomDatabase __db;

  // Insert helper built once in the constructor. It prepares its SQL from createQuery and binds a
  // CarSeat's thirteen fields to positions 1 through 13 each time insert is called.
  private final EntityInsertionAdapter<CarSeat> __insertionAdapterOfCarSeat;

  // Update helper that rewrites all thirteen columns of one row and finds that row by the id bound
  // at position 14.
  private final EntityDeletionOrUpdateAdapter<CarSeat> __updateAdapterOfCarSeat;

  // Reusable delete-all statement. A caller must acquire it before use and release it afterwards
  // so that the next caller can reuse the same compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfClearCarSeats;

  // Only stores the database and builds the three helpers. No SQL runs here, so constructing the
  // DAO does not touch the table.
  public CarSeatsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCarSeat = new EntityInsertionAdapter<CarSeat>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that would break a key or uniqueness constraint on car_seats
        // makes SQLite delete the conflicting existing row and insert the new one. Inserting a
        // CarSeat whose id is already stored therefore overwrites that row instead of throwing.
        return "INSERT OR REPLACE INTO `car_seats` (`id`,`serialNumberB810`,`serialNumberArtsana`,`macAddress`,`babyName`,`babyDateOfBirth`,`model`,`image`,`productionDate`,`productionSite`,`factoryProductId`,`appUsersId`,`manufacturerID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each getter result is checked for null so that a missing value is stored as SQL NULL
      // instead of being passed to bindString. Positions 1 to 13 follow the column list in
      // createQuery exactly, so the id goes to 1 and the last column, manufacturerID, goes to 13.
      @Override
      public void bind(SupportSQLiteStatement stmt, CarSeat value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getSerialNumberB810() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSerialNumberB810());
        }
        if (value.getSerialNumberArtsana() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSerialNumberArtsana());
        }
        if (value.getMacAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMacAddress());
        }
        if (value.getBabyName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBabyName());
        }
        if (value.getBabyDateOfBirth() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBabyDateOfBirth());
        }
        if (value.getModel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getModel());
        }
        if (value.getImage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImage());
        }
        if (value.getProductionDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProductionDate());
        }
        if (value.getProductionSite() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProductionSite());
        }
        if (value.getFactoryProductId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFactoryProductId());
        }
        if (value.getAppUsersId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAppUsersId());
        }
        if (value.getManufacturerID() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getManufacturerID());
        }
      }
    };
    this.__updateAdapterOfCarSeat = new EntityDeletionOrUpdateAdapter<CarSeat>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR IGNORE makes SQLite silently skip the change when it would break a constraint,
        // instead of aborting with an error. When no row has the matching id, nothing is written
        // and no error is raised, so update never creates a new row.
        return "UPDATE OR IGNORE `car_seats` SET `id` = ?,`serialNumberB810` = ?,`serialNumberArtsana` = ?,`macAddress` = ?,`babyName` = ?,`babyDateOfBirth` = ?,`model` = ?,`image` = ?,`productionDate` = ?,`productionSite` = ?,`factoryProductId` = ?,`appUsersId` = ?,`manufacturerID` = ? WHERE `id` = ?";
      }

      // Uses the same thirteen bindings as the insert helper, in the same order, plus the id once
      // more at position 14 for the WHERE clause. Positions 1 and 14 both come from getId, so the
      // id column is set to the same value it is matched on.
      @Override
      public void bind(SupportSQLiteStatement stmt, CarSeat value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getSerialNumberB810() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSerialNumberB810());
        }
        if (value.getSerialNumberArtsana() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSerialNumberArtsana());
        }
        if (value.getMacAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMacAddress());
        }
        if (value.getBabyName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBabyName());
        }
        if (value.getBabyDateOfBirth() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBabyDateOfBirth());
        }
        if (value.getModel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getModel());
        }
        if (value.getImage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImage());
        }
        if (value.getProductionDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getProductionDate());
        }
        if (value.getProductionSite() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProductionSite());
        }
        if (value.getFactoryProductId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFactoryProductId());
        }
        if (value.getAppUsersId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAppUsersId());
        }
        if (value.getManufacturerID() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getManufacturerID());
        }
        // Position 14 feeds the WHERE clause. A null id is bound as NULL, and since id = NULL is
        // never true in SQL, such an update matches and writes nothing.
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getId());
        }
      }
    };
    // The DELETE takes no parameters, so nothing needs to be bound between acquire and release.
    this.__preparedStmtOfClearCarSeats = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM car_seats";
        return _query;
      }
    };
  }

  // Inserts one CarSeat on a coroutine. The true flag asks Room to use its transaction executor,
  // and the explicit begin/end pair makes the write atomic. Returning Unit completes the caller's
  // continuation once the row is stored.
  @Override
  public Object insert(final CarSeat carSeat, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCarSeat.insert(carSeat);
          // The transaction is marked for commit only when this line is reached. If insert throws,
          // endTransaction in finally rolls the write back and the exception propagates to the
          // suspended caller.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts the whole list in one transaction, so either every CarSeat is stored or, if any
  // element fails, none is. Duplicate ids inside the list follow OR REPLACE: for [A with id "1", B
  // with id "1"] only B's values remain, because B is inserted after A. An empty list writes
  // nothing and still commits.
  @Override
  public Object insert(final List<CarSeat> carSeats, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCarSeat.insert(carSeats);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Applies the update helper to one CarSeat inside a transaction. handle returns the number of
  // changed rows, but that count is dropped here, so the caller cannot tell a real update from an
  // id that matched no row.
  @Override
  public Object update(final CarSeat carSeat, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfCarSeat.handle(carSeat);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes every row of car_seats, for all users, in one transaction. Because the table changes,
  // any active LiveData from getCarSeats is invalidated and reruns its query, which then emits an
  // empty list.
  @Override
  public Object clearCarSeats(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins and released in finally after
        // the transaction ends. This returns it to the shared helper even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearCarSeats.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearCarSeats.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns an observable list of one user's car seats sorted by baby name. No query runs here;
  // the callable below runs while the LiveData is active and again whenever car_seats is
  // invalidated. In SQLite's ascending order, rows with a NULL babyName come first. A null
  // appUsersId is bound as NULL, and appUsersId = NULL matches no row, so the list is empty.
  @Override
  public LiveData<List<CarSeat>> getCarSeats(final String appUsersId) {
    final String _sql = "SELECT * from car_seats WHERE appUsersId = ? ORDER BY babyName ASC";
    // The query object reserves one argument slot, matching the single ? in the SQL. It is bound
    // once here and reused by every rerun of the callable. That reuse is why it is released only
    // in finalize and not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appUsersId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appUsersId);
    }
    // Naming car_seats tells the invalidation tracker which table's changes should rerun the
    // callable. The false flag runs the read outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"car_seats"}, false, new Callable<List<CarSeat>>() {
      @Override
      public List<CarSeat> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name once per run, before the row loop.
          // getColumnIndexOrThrow throws if any expected column is absent, so a schema mismatch
          // fails the whole query instead of producing partly filled objects.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSerialNumberB810 = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumberB810");
          final int _cursorIndexOfSerialNumberArtsana = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumberArtsana");
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
          final int _cursorIndexOfBabyName = CursorUtil.getColumnIndexOrThrow(_cursor, "babyName");
          final int _cursorIndexOfBabyDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "babyDateOfBirth");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfProductionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "productionDate");
          final int _cursorIndexOfProductionSite = CursorUtil.getColumnIndexOrThrow(_cursor, "productionSite");
          final int _cursorIndexOfFactoryProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "factoryProductId");
          final int _cursorIndexOfAppUsersId = CursorUtil.getColumnIndexOrThrow(_cursor, "appUsersId");
          final int _cursorIndexOfManufacturerID = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturerID");
          // The list is presized to the cursor's row count. A user with no rows gets an empty
          // list, never null.
          final List<CarSeat> _result = new ArrayList<CarSeat>(_cursor.getCount());
          // Each row becomes one CarSeat. Every column goes through the same isNull check, so a
          // NULL cell reaches the object as a null field.
          while(_cursor.moveToNext()) {
            final CarSeat _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpSerialNumberB810;
            if (_cursor.isNull(_cursorIndexOfSerialNumberB810)) {
              _tmpSerialNumberB810 = null;
            } else {
              _tmpSerialNumberB810 = _cursor.getString(_cursorIndexOfSerialNumberB810);
            }
            final String _tmpSerialNumberArtsana;
            if (_cursor.isNull(_cursorIndexOfSerialNumberArtsana)) {
              _tmpSerialNumberArtsana = null;
            } else {
              _tmpSerialNumberArtsana = _cursor.getString(_cursorIndexOfSerialNumberArtsana);
            }
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }
            final String _tmpBabyName;
            if (_cursor.isNull(_cursorIndexOfBabyName)) {
              _tmpBabyName = null;
            } else {
              _tmpBabyName = _cursor.getString(_cursorIndexOfBabyName);
            }
            final String _tmpBabyDateOfBirth;
            if (_cursor.isNull(_cursorIndexOfBabyDateOfBirth)) {
              _tmpBabyDateOfBirth = null;
            } else {
              _tmpBabyDateOfBirth = _cursor.getString(_cursorIndexOfBabyDateOfBirth);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final String _tmpProductionDate;
            if (_cursor.isNull(_cursorIndexOfProductionDate)) {
              _tmpProductionDate = null;
            } else {
              _tmpProductionDate = _cursor.getString(_cursorIndexOfProductionDate);
            }
            final String _tmpProductionSite;
            if (_cursor.isNull(_cursorIndexOfProductionSite)) {
              _tmpProductionSite = null;
            } else {
              _tmpProductionSite = _cursor.getString(_cursorIndexOfProductionSite);
            }
            final String _tmpFactoryProductId;
            if (_cursor.isNull(_cursorIndexOfFactoryProductId)) {
              _tmpFactoryProductId = null;
            } else {
              _tmpFactoryProductId = _cursor.getString(_cursorIndexOfFactoryProductId);
            }
            final String _tmpAppUsersId;
            if (_cursor.isNull(_cursorIndexOfAppUsersId)) {
              _tmpAppUsersId = null;
            } else {
              _tmpAppUsersId = _cursor.getString(_cursorIndexOfAppUsersId);
            }
            final String _tmpManufacturerID;
            if (_cursor.isNull(_cursorIndexOfManufacturerID)) {
              _tmpManufacturerID = null;
            } else {
              _tmpManufacturerID = _cursor.getString(_cursorIndexOfManufacturerID);
            }
            // The arguments follow the table's column order, which matches the CarSeat
            // constructor. All thirteen are Strings, so swapping two of them here would still
            // compile but would silently mix up the fields.
            _item = new CarSeat(_tmpId,_tmpSerialNumberB810,_tmpSerialNumberArtsana,_tmpMacAddress,_tmpBabyName,_tmpBabyDateOfBirth,_tmpModel,_tmpImage,_tmpProductionDate,_tmpProductionSite,_tmpFactoryProductId,_tmpAppUsersId,_tmpManufacturerID);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping throws. The query object is
          // deliberately kept for the next rerun.
          _cursor.close();
        }
      }

      // Releases the shared query object only when this callable is garbage collected, which can
      // happen only once the LiveData holding it is no longer reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot suspend version of getCarSeats with the same SQL, ordering and null handling. The
  // list is read once and is not refreshed when car_seats changes later.
  @Override
  public Object getCarSeatsList(final String appUsersId,
      final Continuation<? super List<CarSeat>> continuation) {
    final String _sql = "SELECT * from car_seats WHERE appUsersId = ? ORDER BY babyName ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appUsersId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appUsersId);
    }
    // The cancellation signal lets Room abort the running query when the calling coroutine is
    // cancelled, instead of reading rows nobody will use.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag keeps this read off the transaction executor, so it does not wait behind
    // pending writes for a transaction slot.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CarSeat>>() {
      @Override
      public List<CarSeat> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSerialNumberB810 = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumberB810");
          final int _cursorIndexOfSerialNumberArtsana = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumberArtsana");
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
          final int _cursorIndexOfBabyName = CursorUtil.getColumnIndexOrThrow(_cursor, "babyName");
          final int _cursorIndexOfBabyDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "babyDateOfBirth");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfProductionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "productionDate");
          final int _cursorIndexOfProductionSite = CursorUtil.getColumnIndexOrThrow(_cursor, "productionSite");
          final int _cursorIndexOfFactoryProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "factoryProductId");
          final int _cursorIndexOfAppUsersId = CursorUtil.getColumnIndexOrThrow(_cursor, "appUsersId");
          final int _cursorIndexOfManufacturerID = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturerID");
          final List<CarSeat> _result = new ArrayList<CarSeat>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CarSeat _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpSerialNumberB810;
            if (_cursor.isNull(_cursorIndexOfSerialNumberB810)) {
              _tmpSerialNumberB810 = null;
            } else {
              _tmpSerialNumberB810 = _cursor.getString(_cursorIndexOfSerialNumberB810);
            }
            final String _tmpSerialNumberArtsana;
            if (_cursor.isNull(_cursorIndexOfSerialNumberArtsana)) {
              _tmpSerialNumberArtsana = null;
            } else {
              _tmpSerialNumberArtsana = _cursor.getString(_cursorIndexOfSerialNumberArtsana);
            }
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }
            final String _tmpBabyName;
            if (_cursor.isNull(_cursorIndexOfBabyName)) {
              _tmpBabyName = null;
            } else {
              _tmpBabyName = _cursor.getString(_cursorIndexOfBabyName);
            }
            final String _tmpBabyDateOfBirth;
            if (_cursor.isNull(_cursorIndexOfBabyDateOfBirth)) {
              _tmpBabyDateOfBirth = null;
            } else {
              _tmpBabyDateOfBirth = _cursor.getString(_cursorIndexOfBabyDateOfBirth);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final String _tmpProductionDate;
            if (_cursor.isNull(_cursorIndexOfProductionDate)) {
              _tmpProductionDate = null;
            } else {
              _tmpProductionDate = _cursor.getString(_cursorIndexOfProductionDate);
            }
            final String _tmpProductionSite;
            if (_cursor.isNull(_cursorIndexOfProductionSite)) {
              _tmpProductionSite = null;
            } else {
              _tmpProductionSite = _cursor.getString(_cursorIndexOfProductionSite);
            }
            final String _tmpFactoryProductId;
            if (_cursor.isNull(_cursorIndexOfFactoryProductId)) {
              _tmpFactoryProductId = null;
            } else {
              _tmpFactoryProductId = _cursor.getString(_cursorIndexOfFactoryProductId);
            }
            final String _tmpAppUsersId;
            if (_cursor.isNull(_cursorIndexOfAppUsersId)) {
              _tmpAppUsersId = null;
            } else {
              _tmpAppUsersId = _cursor.getString(_cursorIndexOfAppUsersId);
            }
            final String _tmpManufacturerID;
            if (_cursor.isNull(_cursorIndexOfManufacturerID)) {
              _tmpManufacturerID = null;
            } else {
              _tmpManufacturerID = _cursor.getString(_cursorIndexOfManufacturerID);
            }
            _item = new CarSeat(_tmpId,_tmpSerialNumberB810,_tmpSerialNumberArtsana,_tmpMacAddress,_tmpBabyName,_tmpBabyDateOfBirth,_tmpModel,_tmpImage,_tmpProductionDate,_tmpProductionSite,_tmpFactoryProductId,_tmpAppUsersId,_tmpManufacturerID);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the LiveData version, the query object is released right after its single run,
          // because nothing reuses it.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Counts one user's rows. COUNT(id) skips rows whose id is NULL, so the result is the number of
  // that user's rows with a non-null id. An aggregate with no GROUP BY returns exactly one row, so
  // a user with no car seats gets 0. For example, three stored seats for the user, one of them
  // with a NULL id, give 2.
  @Override
  public Object getMyCarSeatsCount(final String appUsersId,
      final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT COUNT(id) FROM car_seats WHERE appUsersId = ? ORDER BY babyName ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appUsersId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appUsersId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Column 0 is the only column in the result, the COUNT value. It is read with getInt and
          // boxed into the Integer that resumes the caller.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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

  // Finds a user's car seat by MAC address. In SQLite, == is an alias for =, so both conditions
  // are plain equality. If either argument is null it is bound as NULL, which matches nothing, so
  // the call returns null.
  @Override
  public Object getCarSeat(final String macAddress, final String appUsersId,
      final Continuation<? super CarSeat> continuation) {
    final String _sql = "SELECT * FROM car_seats WHERE macAddress = ? AND appUsersId == ?";
    // Two argument slots are reserved, one per ? in the SQL. The MAC address is bound to position
    // 1 and the user id to position 2, following their order in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    _argIndex = 2;
    if (appUsersId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appUsersId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<CarSeat>() {
      @Override
      public CarSeat call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSerialNumberB810 = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumberB810");
          final int _cursorIndexOfSerialNumberArtsana = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumberArtsana");
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
          final int _cursorIndexOfBabyName = CursorUtil.getColumnIndexOrThrow(_cursor, "babyName");
          final int _cursorIndexOfBabyDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "babyDateOfBirth");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfProductionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "productionDate");
          final int _cursorIndexOfProductionSite = CursorUtil.getColumnIndexOrThrow(_cursor, "productionSite");
          final int _cursorIndexOfFactoryProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "factoryProductId");
          final int _cursorIndexOfAppUsersId = CursorUtil.getColumnIndexOrThrow(_cursor, "appUsersId");
          final int _cursorIndexOfManufacturerID = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturerID");
          final CarSeat _result;
          // Only the first row is mapped. moveToFirst is false on an empty result, which takes the
          // else branch and resumes the caller with null. If several rows match, the query has no
          // ORDER BY, so SQL does not fix which row comes first.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpSerialNumberB810;
            if (_cursor.isNull(_cursorIndexOfSerialNumberB810)) {
              _tmpSerialNumberB810 = null;
            } else {
              _tmpSerialNumberB810 = _cursor.getString(_cursorIndexOfSerialNumberB810);
            }
            final String _tmpSerialNumberArtsana;
            if (_cursor.isNull(_cursorIndexOfSerialNumberArtsana)) {
              _tmpSerialNumberArtsana = null;
            } else {
              _tmpSerialNumberArtsana = _cursor.getString(_cursorIndexOfSerialNumberArtsana);
            }
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }
            final String _tmpBabyName;
            if (_cursor.isNull(_cursorIndexOfBabyName)) {
              _tmpBabyName = null;
            } else {
              _tmpBabyName = _cursor.getString(_cursorIndexOfBabyName);
            }
            final String _tmpBabyDateOfBirth;
            if (_cursor.isNull(_cursorIndexOfBabyDateOfBirth)) {
              _tmpBabyDateOfBirth = null;
            } else {
              _tmpBabyDateOfBirth = _cursor.getString(_cursorIndexOfBabyDateOfBirth);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final String _tmpProductionDate;
            if (_cursor.isNull(_cursorIndexOfProductionDate)) {
              _tmpProductionDate = null;
            } else {
              _tmpProductionDate = _cursor.getString(_cursorIndexOfProductionDate);
            }
            final String _tmpProductionSite;
            if (_cursor.isNull(_cursorIndexOfProductionSite)) {
              _tmpProductionSite = null;
            } else {
              _tmpProductionSite = _cursor.getString(_cursorIndexOfProductionSite);
            }
            final String _tmpFactoryProductId;
            if (_cursor.isNull(_cursorIndexOfFactoryProductId)) {
              _tmpFactoryProductId = null;
            } else {
              _tmpFactoryProductId = _cursor.getString(_cursorIndexOfFactoryProductId);
            }
            final String _tmpAppUsersId;
            if (_cursor.isNull(_cursorIndexOfAppUsersId)) {
              _tmpAppUsersId = null;
            } else {
              _tmpAppUsersId = _cursor.getString(_cursorIndexOfAppUsersId);
            }
            final String _tmpManufacturerID;
            if (_cursor.isNull(_cursorIndexOfManufacturerID)) {
              _tmpManufacturerID = null;
            } else {
              _tmpManufacturerID = _cursor.getString(_cursorIndexOfManufacturerID);
            }
            _result = new CarSeat(_tmpId,_tmpSerialNumberB810,_tmpSerialNumberArtsana,_tmpMacAddress,_tmpBabyName,_tmpBabyDateOfBirth,_tmpModel,_tmpImage,_tmpProductionDate,_tmpProductionSite,_tmpFactoryProductId,_tmpAppUsersId,_tmpManufacturerID);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor and the query object are both freed in finally, so a failed mapping leaks
          // neither.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Loads one car seat by id, or returns null when no row has that id. A null carSeatId is bound
  // as NULL, and id = NULL never matches, so it also returns null.
  @Override
  public Object getCarSeat(final String carSeatId, final Continuation<? super CarSeat> continuation) {
    final String _sql = "SELECT * FROM car_seats WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (carSeatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, carSeatId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<CarSeat>() {
      @Override
      public CarSeat call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSerialNumberB810 = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumberB810");
          final int _cursorIndexOfSerialNumberArtsana = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumberArtsana");
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
          final int _cursorIndexOfBabyName = CursorUtil.getColumnIndexOrThrow(_cursor, "babyName");
          final int _cursorIndexOfBabyDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "babyDateOfBirth");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfProductionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "productionDate");
          final int _cursorIndexOfProductionSite = CursorUtil.getColumnIndexOrThrow(_cursor, "productionSite");
          final int _cursorIndexOfFactoryProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "factoryProductId");
          final int _cursorIndexOfAppUsersId = CursorUtil.getColumnIndexOrThrow(_cursor, "appUsersId");
          final int _cursorIndexOfManufacturerID = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturerID");
          final CarSeat _result;
          // At most one row is read. An empty cursor gives null, and the remaining columns are
          // mapped exactly as in the other readers.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpSerialNumberB810;
            if (_cursor.isNull(_cursorIndexOfSerialNumberB810)) {
              _tmpSerialNumberB810 = null;
            } else {
              _tmpSerialNumberB810 = _cursor.getString(_cursorIndexOfSerialNumberB810);
            }
            final String _tmpSerialNumberArtsana;
            if (_cursor.isNull(_cursorIndexOfSerialNumberArtsana)) {
              _tmpSerialNumberArtsana = null;
            } else {
              _tmpSerialNumberArtsana = _cursor.getString(_cursorIndexOfSerialNumberArtsana);
            }
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }
            final String _tmpBabyName;
            if (_cursor.isNull(_cursorIndexOfBabyName)) {
              _tmpBabyName = null;
            } else {
              _tmpBabyName = _cursor.getString(_cursorIndexOfBabyName);
            }
            final String _tmpBabyDateOfBirth;
            if (_cursor.isNull(_cursorIndexOfBabyDateOfBirth)) {
              _tmpBabyDateOfBirth = null;
            } else {
              _tmpBabyDateOfBirth = _cursor.getString(_cursorIndexOfBabyDateOfBirth);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final String _tmpProductionDate;
            if (_cursor.isNull(_cursorIndexOfProductionDate)) {
              _tmpProductionDate = null;
            } else {
              _tmpProductionDate = _cursor.getString(_cursorIndexOfProductionDate);
            }
            final String _tmpProductionSite;
            if (_cursor.isNull(_cursorIndexOfProductionSite)) {
              _tmpProductionSite = null;
            } else {
              _tmpProductionSite = _cursor.getString(_cursorIndexOfProductionSite);
            }
            final String _tmpFactoryProductId;
            if (_cursor.isNull(_cursorIndexOfFactoryProductId)) {
              _tmpFactoryProductId = null;
            } else {
              _tmpFactoryProductId = _cursor.getString(_cursorIndexOfFactoryProductId);
            }
            final String _tmpAppUsersId;
            if (_cursor.isNull(_cursorIndexOfAppUsersId)) {
              _tmpAppUsersId = null;
            } else {
              _tmpAppUsersId = _cursor.getString(_cursorIndexOfAppUsersId);
            }
            final String _tmpManufacturerID;
            if (_cursor.isNull(_cursorIndexOfManufacturerID)) {
              _tmpManufacturerID = null;
            } else {
              _tmpManufacturerID = _cursor.getString(_cursorIndexOfManufacturerID);
            }
            _result = new CarSeat(_tmpId,_tmpSerialNumberB810,_tmpSerialNumberArtsana,_tmpMacAddress,_tmpBabyName,_tmpBabyDateOfBirth,_tmpModel,_tmpImage,_tmpProductionDate,_tmpProductionSite,_tmpFactoryProductId,_tmpAppUsersId,_tmpManufacturerID);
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

  // Deletes every car seat whose id is not in the given list, whichever user it belongs to, so
  // afterwards the table holds only listed ids. The SQL is built at run time with one placeholder
  // per id. For ["a","b","c"] it becomes DELETE FROM car_seats WHERE id NOT IN(?,?,?) with "a",
  // "b" and "c" bound to positions 1 to 3. Stored rows "d" and "e" would then be removed.
  @Override
  public Object deleteNotIn(final List<String> ids, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM car_seats WHERE id NOT IN(");
        // The number of placeholders must equal ids.size() so that each id gets its own position.
        // The loop below advances _argIndex once per element to keep the two counts aligned.
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // The statement is compiled inside the callable on every call instead of being shared like
        // the delete-all statement, because its placeholder count changes with the list length.
        SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
          // A null element is bound as NULL. Under SQL's NOT IN rules, a NULL in the list makes
          // the condition unknown for every row, so in that case no row is deleted. Rows whose own
          // id is NULL are likewise never deleted by this query.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex ++;
        }
        // All binding is done before the transaction starts, so only the delete itself runs inside
        // it. endTransaction in finally rolls the delete back if executeUpdateDelete throws.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Returns no converter classes, because every column here is a string written with bindString
  // and read with getString without any type conversion.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
