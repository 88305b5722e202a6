package fm.qingting.log;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The temp_data table holds LogBean rows and logs holds BeaconBean rows, as the messages at 510
 * and 524 state.
 */
public class LogDatabase_Impl extends LogDatabase {
  private volatile LogDao tempDataDao;

  private volatile BeaconDao logDao;

  @Override
  protected android.arch.persistence.a.c b(android.arch.persistence.room.a_2 configuration) {
    final android.arch.persistence.room.g _openCallback = new android.arch.persistence.room.g(configuration, new android.arch.persistence.room.g.a_2(4) {
      @Override
      public void b(android.arch.persistence.a.b_2 _db) {
        // These statements must match the column checks in e and the entity fields. A change to
        // one without the others makes opening the database throw.
        _db.c("CREATE TABLE IF NOT EXISTS `temp_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `content` BLOB)");
        _db.c("CREATE TABLE IF NOT EXISTS `logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `type` TEXT, `content` TEXT)");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one hash row.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"85c47e42f7a1cd52fdb567cb16d3a934\")");
      }

      @Override
      public void a(android.arch.persistence.a.b_2 _db) {
        // Both tables are dropped, so all stored rows are lost.
        _db.c("DROP TABLE IF EXISTS `temp_data`");
        _db.c("DROP TABLE IF EXISTS `logs`");
      }

      @Override
      protected void d(android.arch.persistence.a.b_2 _db) {
        if (LogDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = LogDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            LogDatabase_Impl.this.c_3.get(_i).a(_db);
          }
        }
      }

      @Override
      public void c(android.arch.persistence.a.b_2 _db) {
        // The database is stored before the c_3 entries run, so they can already use it.
        LogDatabase_Impl.this.a = _db;
        LogDatabase_Impl.this.a(_db);
        if (LogDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = LogDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            LogDatabase_Impl.this.c_3.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void e(android.arch.persistence.a.b_2 _db) {
        // The third argument is true exactly for NOT NULL columns, and the fourth is the column's
        // primary-key position, 0 for other columns.
        final HashMap<String, android.arch.persistence.room.b.a_2.a_3> _columnsTempData = new HashMap<String, android.arch.persistence.room.b.a_2.a_3>(3);
        _columnsTempData.put("id", new android.arch.persistence.room.b.a_2.a_3("id", "INTEGER", true, 1));
        _columnsTempData.put("type", new android.arch.persistence.room.b.a_2.a_3("type", "TEXT", false, 0));
        _columnsTempData.put("content", new android.arch.persistence.room.b.a_2.a_3("content", "BLOB", false, 0));
        final HashSet<android.arch.persistence.room.b.a_2.b_2> _foreignKeysTempData = new HashSet<android.arch.persistence.room.b.a_2.b_2>(0);
        final HashSet<android.arch.persistence.room.b.a_2.d> _indicesTempData = new HashSet<android.arch.persistence.room.b.a_2.d>(0);
        final android.arch.persistence.room.b.a_2 _infoTempData = new android.arch.persistence.room.b.a_2("temp_data", _columnsTempData, _foreignKeysTempData, _indicesTempData);
        final android.arch.persistence.room.b.a_2 _existingTempData = android.arch.persistence.room.b.a_2.a(_db, "temp_data");
        // Any difference from the live schema aborts with both descriptions in the message.
        if (! _infoTempData.equals(_existingTempData)) {
          throw new IllegalStateException("Migration didn't properly handle temp_data(fm.qingting.log.LogBean).\n"
                  + " Expected:\n" + _infoTempData + "\n"
                  + " Found:\n" + _existingTempData);
        }
        final HashMap<String, android.arch.persistence.room.b.a_2.a_3> _columnsLogs = new HashMap<String, android.arch.persistence.room.b.a_2.a_3>(4);
        _columnsLogs.put("id", new android.arch.persistence.room.b.a_2.a_3("id", "INTEGER", true, 1));
        _columnsLogs.put("time", new android.arch.persistence.room.b.a_2.a_3("time", "INTEGER", true, 0));
        _columnsLogs.put("type", new android.arch.persistence.room.b.a_2.a_3("type", "TEXT", false, 0));
        _columnsLogs.put("content", new android.arch.persistence.room.b.a_2.a_3("content", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.b.a_2.b_2> _foreignKeysLogs = new HashSet<android.arch.persistence.room.b.a_2.b_2>(0);
        final HashSet<android.arch.persistence.room.b.a_2.d> _indicesLogs = new HashSet<android.arch.persistence.room.b.a_2.d>(0);
        final android.arch.persistence.room.b.a_2 _infoLogs = new android.arch.persistence.room.b.a_2("logs", _columnsLogs, _foreignKeysLogs, _indicesLogs);
        final android.arch.persistence.room.b.a_2 _existingLogs = android.arch.persistence.room.b.a_2.a(_db, "logs");
        if (! _infoLogs.equals(_existingLogs)) {
          throw new IllegalStateException("Migration didn't properly handle logs(fm.qingting.log.BeaconBean).\n"
                  + " Expected:\n" + _infoLogs + "\n"
                  + " Found:\n" + _existingLogs);
        }
      }
    }, "85c47e42f7a1cd52fdb567cb16d3a934", "2f11d8c304a8cfe4ecd5751b6c5bc414");
    final android.arch.persistence.a.c.b_2 _sqliteConfig = android.arch.persistence.a.c.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final android.arch.persistence.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected android.arch.persistence.room.d c() {
    // Both table names must be listed here.
    return new android.arch.persistence.room.d(this, "temp_data","logs");
  }

  @Override
  public LogDao getLogBeanDao() {
    // Double-checked lazy creation; the volatile field lets this unlocked read see a fully built
    // instance.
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
    // Same volatile double-checked lazy creation as for the other table's accessor.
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
