/*
 * Defines the SQLite schema behind the database class and checks it each time the database opens:
 * three tables, a view over car_seats, and triggers that let the DAO SQL run as written.
 * createOpenHelper gives Room a RoomOpenHelper delegate at schema version 5 that creates, drops,
 * opens and validates that schema. createInvalidationTracker tells Room which tables can be
 * observed and that the carseats view reads car_seats. The three DAO getters each build their
 * implementation lazily around this same instance, and clearAllTables empties all tables in one
 * transaction.
 */
package it.b810group.safetyseat.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SafetySeatDatabase_Impl extends SafetySeatDatabase {
  // Declared volatile so the double-checked locking in carSeatsDao sees a fully built DAO. It
  // stays null until first requested.
  private volatile CarSeatsDao _carSeatsDao;

  private volatile ContactsDao _contactsDao;

  private volatile DeviceInfoDao _deviceInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 5 is the schema version. Of the two hash strings passed at the end, the first equals the
    // identity_hash that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Schema chosen so that both the SQL in the DAO interfaces and the SQL in the *_Impl
        // classes run as written:
        // - car_seats is the real table (CarSeatsDao_Impl inserts, updates and deletes there, keyed
        //   on id). The CarSeatsDao interface SQL says carseats / carseatId / userId / shared, so
        //   carseats is a VIEW over car_seats adding carseatId (= id) and userId (= appUsersId);
        //   shared is a nullable column of car_seats (default NULL = owned). The interface only
        //   deletes through carseats, so one INSTEAD OF DELETE trigger forwards those deletes to
        //   car_seats; every row lives only in car_seats, so both names always see the same rows.
        // - contacts gets an extra isOwner column (default 0) for ORDER BY isOwner; Contact has no
        //   such property, so inserted rows take the default.
        // - product_models: DeviceModelInfo has no modelNumber; its name holds the model code the
        //   app looks up, so a nullable modelNumber column is kept equal to name by AFTER INSERT /
        //   AFTER UPDATE OF name triggers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `car_seats` (`id` TEXT NOT NULL, `serialNumberB810` TEXT NOT NULL, `serialNumberArtsana` TEXT NOT NULL, `macAddress` TEXT NOT NULL, `babyName` TEXT NOT NULL, `babyDateOfBirth` TEXT NOT NULL, `model` TEXT NOT NULL, `image` TEXT, `productionDate` TEXT NOT NULL, `productionSite` TEXT NOT NULL, `factoryProductId` TEXT NOT NULL, `appUsersId` TEXT NOT NULL, `manufacturerID` TEXT, `shared` INTEGER DEFAULT NULL, PRIMARY KEY(`id`))");
        // The isOwner default of 0 is also expected by onValidateSchema, so changing one without
        // the other makes validation fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contacts` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `prefix` TEXT, `country` TEXT, `validPrefix` INTEGER NOT NULL, `isOwner` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `product_models` (`name` TEXT NOT NULL, `description` TEXT NOT NULL, `imageName` TEXT, `imageUrl` TEXT, `createdBE` TEXT NOT NULL, `updatedBE` TEXT NOT NULL, `id` TEXT NOT NULL, `modelNumber` TEXT DEFAULT NULL, PRIMARY KEY(`id`))");
        // Also fires for INSERT OR REPLACE, so a replaced row takes modelNumber from its new name.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS `product_models_modelNumber_AFTER_INSERT` AFTER INSERT ON `product_models` BEGIN UPDATE `product_models` SET `modelNumber` = NEW.`name` WHERE `id` = NEW.`id`; END");
        // UPDATE OF name fires whenever name appears in an UPDATE's SET list, even if the value is
        // unchanged. Every update through DeviceInfoDao_Impl puts name in that list.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS `product_models_modelNumber_AFTER_UPDATE` AFTER UPDATE OF `name` ON `product_models` BEGIN UPDATE `product_models` SET `modelNumber` = NEW.`name` WHERE `id` = NEW.`id`; END");
        // onValidateSchema compares this view's stored SQL as text, so this statement and the
        // string there must change together.
        _db.execSQL("CREATE VIEW `carseats` AS SELECT `car_seats`.*, `id` AS `carseatId`, `appUsersId` AS `userId` FROM `car_seats`");
        // OLD.id comes from the car_seats.* columns of the view. Only DELETE is forwarded to
        // car_seats; no trigger handles INSERT or UPDATE on carseats.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS `carseats_INSTEAD_OF_DELETE` INSTEAD OF DELETE ON `carseats` BEGIN DELETE FROM `car_seats` WHERE `id` = OLD.`id`; END");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity that RoomOpenHelper compares against on later opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '98ed4df589854b81f8d9fbc088c7e2cf')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping a table or view also drops the triggers attached to it. The two modelNumber
        // triggers therefore go with product_models and the delete trigger goes with carseats.
        _db.execSQL("DROP TABLE IF EXISTS `car_seats`");
        _db.execSQL("DROP TABLE IF EXISTS `contacts`");
        _db.execSQL("DROP TABLE IF EXISTS `product_models`");
        _db.execSQL("DROP VIEW IF EXISTS `carseats`");
        // Callbacks are notified only after everything is dropped, so they see an empty schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before any callback runs, so a callback's
        // onOpen can already query and have its changes tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text-search sync triggers before migrating. This schema declares no
        // full-text tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each expected column gives its type, NOT NULL flag, primary key position (1 for id, 0
        // otherwise) and default value text. The schema read back from the database must match all
        // of these, so the NULL default on shared must appear here as "NULL".
        final HashMap<String, TableInfo.Column> _columnsCarSeats = new HashMap<String, TableInfo.Column>(14);
        _columnsCarSeats.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarSeats.put("serialNumberB810", new TableInfo.Column("serialNumberB810", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarSeats.put("serialNumberArtsana", new TableInfo.Column("serialNumberArtsana", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarSeats.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarSeats.put("babyName", new TableInfo.Column("babyName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarSeats.put("babyDateOfBirth", new TableInfo.Column("babyDateOfBirth", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarSeats.put("model", new TableInfo.Column("model", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarSeats.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarSeats.put("productionDate", new TableInfo.Column("productionDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarSeats.put("productionSite", new TableInfo.Column("productionSite", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarSeats.put("factoryProductId", new TableInfo.Column("factoryProductId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarSeats.put("appUsersId", new TableInfo.Column("appUsersId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarSeats.put("manufacturerID", new TableInfo.Column("manufacturerID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCarSeats.put("shared", new TableInfo.Column("shared", "INTEGER", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCarSeats = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCarSeats = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCarSeats = new TableInfo("car_seats", _columnsCarSeats, _foreignKeysCarSeats, _indicesCarSeats);
        final TableInfo _existingCarSeats = TableInfo.read(_db, "car_seats");
        // Validation stops at the first mismatch and reports the expected and found schemas. It
        // checks car_seats, contacts, product_models, then the view. Triggers are not part of this
        // comparison.
        if (! _infoCarSeats.equals(_existingCarSeats)) {
          return new RoomOpenHelper.ValidationResult(false, "car_seats(it.b810group.safetyseat.models.CarSeat).\n"
                  + " Expected:\n" + _infoCarSeats + "\n"
                  + " Found:\n" + _existingCarSeats);
        }
        final HashMap<String, TableInfo.Column> _columnsContacts = new HashMap<String, TableInfo.Column>(7);
        _columnsContacts.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("prefix", new TableInfo.Column("prefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("validPrefix", new TableInfo.Column("validPrefix", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("isOwner", new TableInfo.Column("isOwner", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContacts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContacts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContacts = new TableInfo("contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts);
        final TableInfo _existingContacts = TableInfo.read(_db, "contacts");
        if (! _infoContacts.equals(_existingContacts)) {
          return new RoomOpenHelper.ValidationResult(false, "contacts(it.b810group.safetyseat.models.Contact).\n"
                  + " Expected:\n" + _infoContacts + "\n"
                  + " Found:\n" + _existingContacts);
        }
        final HashMap<String, TableInfo.Column> _columnsProductModels = new HashMap<String, TableInfo.Column>(8);
        _columnsProductModels.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductModels.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductModels.put("imageName", new TableInfo.Column("imageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductModels.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductModels.put("createdBE", new TableInfo.Column("createdBE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductModels.put("updatedBE", new TableInfo.Column("updatedBE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductModels.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductModels.put("modelNumber", new TableInfo.Column("modelNumber", "TEXT", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProductModels = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProductModels = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProductModels = new TableInfo("product_models", _columnsProductModels, _foreignKeysProductModels, _indicesProductModels);
        final TableInfo _existingProductModels = TableInfo.read(_db, "product_models");
        if (! _infoProductModels.equals(_existingProductModels)) {
          return new RoomOpenHelper.ValidationResult(false, "product_models(it.b810group.safetyseat.models.DeviceModelInfo).\n"
                  + " Expected:\n" + _infoProductModels + "\n"
                  + " Found:\n" + _existingProductModels);
        }
        // Compared as stored SQL text, so the CREATE VIEW string in createAllTables must stay
        // identical to this one.
        final ViewInfo _infoCarseats = new ViewInfo("carseats", "CREATE VIEW `carseats` AS SELECT `car_seats`.*, `id` AS `carseatId`, `appUsersId` AS `userId` FROM `car_seats`");
        final ViewInfo _existingCarseats = ViewInfo.read(_db, "carseats");
        if (! _infoCarseats.equals(_existingCarseats)) {
          return new RoomOpenHelper.ValidationResult(false, "carseats(it.b810group.safetyseat.models.CarSeat).\n"
                  + " Expected:\n" + _infoCarseats + "\n"
                  + " Found:\n" + _existingCarseats);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "98ed4df589854b81f8d9fbc088c7e2cf", "e85bcf41150429dd8edb3ee06f79bfe1");
    // The database file name comes from the configuration. The callback built above drives schema
    // creation, migration and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables exist. carseats is registered as a view that reads car_seats, so
    // observers of carseats are notified when car_seats changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(1);
    HashSet<String> _tables = new HashSet<String>(1);
    _tables.add("car_seats");
    _viewTables.put("carseats", _tables);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "car_seats","contacts","product_models");
  }

  @Override
  public void clearAllTables() {
    // Fails if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Clearing car_seats also leaves the carseats view empty, because the view stores no rows of
      // its own.
      _db.execSQL("DELETE FROM `car_seats`");
      _db.execSQL("DELETE FROM `contacts`");
      _db.execSQL("DELETE FROM `product_models`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and a VACUUM shrink the database file.
      // VACUUM is skipped while an outer transaction is still open, because SQLite does not allow
      // it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO reports an empty converter list, so no type converter has to be registered for this
    // database.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CarSeatsDao.class, CarSeatsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactsDao.class, ContactsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceInfoDao.class, DeviceInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, and getAutoMigrations below returns an empty list.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Double-checked locking: the unsynchronized read serves calls after the first. The second null
  // check inside synchronized(this) makes sure only one CarSeatsDao_Impl is built, even when the
  // first calls are concurrent.
  @Override
  public CarSeatsDao carSeatsDao() {
    if (_carSeatsDao != null) {
      return _carSeatsDao;
    } else {
      synchronized(this) {
        if(_carSeatsDao == null) {
          _carSeatsDao = new CarSeatsDao_Impl(this);
        }
        return _carSeatsDao;
      }
    }
  }

  // Uses the same double-checked locking as carSeatsDao, so there is one ContactsDao_Impl per
  // database instance.
  @Override
  public ContactsDao contactsDao() {
    if (_contactsDao != null) {
      return _contactsDao;
    } else {
      synchronized(this) {
        if(_contactsDao == null) {
          _contactsDao = new ContactsDao_Impl(this);
        }
        return _contactsDao;
      }
    }
  }

  // Uses the same double-checked locking, so every caller shares the one DeviceInfoDao_Impl and
  // its pooled statements.
  @Override
  public DeviceInfoDao deviceInfoDao() {
    if (_deviceInfoDao != null) {
      return _deviceInfoDao;
    } else {
      synchronized(this) {
        if(_deviceInfoDao == null) {
          _deviceInfoDao = new DeviceInfoDao_Impl(this);
        }
        return _deviceInfoDao;
      }
    }
  }
}
