package fm.qingting.log;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * BeaconDao over the logs table (BeaconBean rows), as Room writes it.
 */
public class LogDao_Impl implements BeaconDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BeaconBean> __insertionAdapterOfBeaconBean;

  private final EntityDeletionOrUpdateAdapter<BeaconBean> __deletionAdapterOfBeaconBean;

  public LogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBeaconBean = new EntityInsertionAdapter<BeaconBean>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so the database assigns a new id; any other id goes in
        // as given, and a duplicate aborts the insert.
        return "INSERT OR ABORT INTO `logs`(`id`,`time`,`type`,`content`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeaconBean value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.time);
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.content == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.content);
        }
      }
    };
    this.__deletionAdapterOfBeaconBean = new EntityDeletionOrUpdateAdapter<BeaconBean>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone; the other fields of the bean are not compared.
        return "DELETE FROM `logs` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeaconBean value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(BeaconBean bean) {
    // Without setTransactionSuccessful, endTransaction rolls back, so a failed insert leaves
    // nothing behind.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBeaconBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(List<? extends BeaconBean> beans) {
    __db.beginTransaction();
    try {
      // All rows commit together: an abort on one rolls back the whole list. Ids come back in list
      // order.
      long[] _result = __insertionAdapterOfBeaconBean.insertAndReturnIdsArray((List<BeaconBean>) beans);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<? extends BeaconBean> list) {
    __db.beginTransaction();
    try {
      // A bean with no matching row deletes nothing and raises no error.
      __deletionAdapterOfBeaconBean.handleMultiple((List<BeaconBean>) list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BeaconBean> getAll() {
    // Ordered by id, so rows with assigned ids come in insertion order.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM logs ORDER BY id", 0));
  }

  @Override
  public List<BeaconBean> getRecent(int count) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM logs ORDER BY id LIMIT ?", 1);
    // The lowest ids first, e.g. 50 gives the 50 oldest; a negative count means no limit in
    // SQLite.
    _statement.bindLong(1, count);
    return query(_statement);
  }

  private List<BeaconBean> query(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final List<BeaconBean> _result = new ArrayList<BeaconBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BeaconBean _item = new BeaconBean();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        // A NULL column comes back as null.
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor closes and the statement is released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
