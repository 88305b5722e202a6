/*
 * Room database implementation for two tables: temp_data, backing LogBean, and logs, backing
 * BeaconBean. createOpenHelper wires a RoomOpenHelper whose delegate creates, drops and validates
 * those tables and runs registered callbacks. The schema identity hash it writes is checked by
 * Room on later opens. clearAllTables empties both tables, and each of the two DAO getters builds
 * its DAO once, on first use.
 */
package fm.qingting.log;

import java.util.HashMap;
import java.util.HashSet;

public class LogDatabase_Impl extends LogDatabase {
  private volatile LogDao tempDataDao;

  private volatile BeaconDao logDao;

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // Delegate version 4 is the schema version; the first trailing string is the identity hash and
    // must match the value inserted in createAllTables.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Callback _openCallback = new android.arch.persistence.room.RoomOpenHelper(configuration, new android.arch.persistence.room.RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // These statements must match the column checks in validateMigration and the entity fields. A change to
        // one without the others makes opening the database throw.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `temp_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `content` BLOB)");
        // time is NOT NULL because BeaconBean.time is a primitive long; type and content may be
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `type` TEXT, `content` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single hash row, so running this again adds no duplicate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"85c47e42f7a1cd52fdb567cb16d3a934\")");
      }

      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `temp_data`");
        _db.execSQL("DROP TABLE IF EXISTS `logs`");
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // mCallbacks may be null, so the loop runs only when it is set.
        if (LogDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LogDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LogDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The database is stored before the mCallbacks entries run, so they can already use it.
        LogDatabase_Impl.this.mDatabase = _db;
        // Starts change tracking for the tables listed in createInvalidationTracker before any
        // callback can run queries.
        LogDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (LogDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LogDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LogDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Each Column gives the name, the SQL type, whether it is NOT NULL, and its primary key
        // position; id is position 1 of the key, and 0 marks a column outside it.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsTempData = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(3);
        _columnsTempData.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTempData.put("type", new android.arch.persistence.room.util.TableInfo.Column("type", "TEXT", false, 0));
        _columnsTempData.put("content", new android.arch.persistence.room.util.TableInfo.Column("content", "BLOB", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysTempData = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesTempData = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoTempData = new android.arch.persistence.room.util.TableInfo("temp_data", _columnsTempData, _foreignKeysTempData, _indicesTempData);
        // TableInfo.read reads the table's actual schema from the database, so the expected and
        // found descriptions can be compared with equals.
        final android.arch.persistence.room.util.TableInfo _existingTempData = android.arch.persistence.room.util.TableInfo.read(_db, "temp_data");
        // A mismatch throws with both descriptions in the message; nothing is repaired here.
        if (! _infoTempData.equals(_existingTempData)) {
          throw new IllegalStateException("Migration didn't properly handle temp_data(fm.qingting.log.LogBean).\n"
                  + " Expected:\n" + _infoTempData + "\n"
                  + " Found:\n" + _existingTempData);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsLogs = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(4);
        _columnsLogs.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        // time is expected as INTEGER NOT NULL, matching the logs CREATE statement; a table
        // created without NOT NULL fails this check.
        _columnsLogs.put("time", new android.arch.persistence.room.util.TableInfo.Column("time", "INTEGER", true, 0));
        _columnsLogs.put("type", new android.arch.persistence.room.util.TableInfo.Column("type", "TEXT", false, 0));
        _columnsLogs.put("content", new android.arch.persistence.room.util.TableInfo.Column("content", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysLogs = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesLogs = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoLogs = new android.arch.persistence.room.util.TableInfo("logs", _columnsLogs, _foreignKeysLogs, _indicesLogs);
        final android.arch.persistence.room.util.TableInfo _existingLogs = android.arch.persistence.room.util.TableInfo.read(_db, "logs");
        if (! _infoLogs.equals(_existingLogs)) {
          throw new IllegalStateException("Migration didn't properly handle logs(fm.qingting.log.BeaconBean).\n"
                  + " Expected:\n" + _infoLogs + "\n"
                  + " Found:\n" + _existingLogs);
        }
      }
    }, "85c47e42f7a1cd52fdb567cb16d3a934", "2f11d8c304a8cfe4ecd5751b6c5bc414");
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper factory from the configuration picks the actual SQLite open helper; this method
    // supplies only the name and the callback.
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
    // Observers can be notified only about the table names listed here, so a new table belongs
    // both here and in createAllTables.
    return new android.arch.persistence.room.InvalidationTracker(this, "temp_data","logs");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed.
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `temp_data`");
      _db.execSQL("DELETE FROM `logs`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint copies WAL contents into the main file so the following VACUUM can shrink
      // it; VACUUM cannot run inside a transaction, hence the check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LogDao getLogBeanDao() {
    // Double-checked creation: the volatile read skips the lock once the field is set, and the
    // second check inside the lock keeps a single TempDataDao_Impl when threads race.
    if (tempDataDao != null) {
      return tempDataDao;
    } else {
      synchronized(this) {
        if(tempDataDao == null) {
          tempDataDao = new TempDataDao_Impl(this);
        }
        return tempDataDao;
      }
    }
  }

  @Override
  public BeaconDao getBeaconDao() {
    // Same pattern as getLogBeanDao, here with the field logDao holding a LogDao_Impl.
    if (logDao != null) {
      return logDao;
    } else {
      synchronized(this) {
        if(logDao == null) {
          logDao = new LogDao_Impl(this);
        }
        return logDao;
      }
    }
  }
}
