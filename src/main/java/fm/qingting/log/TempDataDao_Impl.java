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
 * LogDao over the temp_data table (LogBean rows), as Room writes it.
 */
public class TempDataDao_Impl implements LogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LogBean> __insertionAdapterOfLogBean;

  private final EntityDeletionOrUpdateAdapter<LogBean> __deletionAdapterOfLogBean;

  public TempDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogBean = new EntityInsertionAdapter<LogBean>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so the database assigns a new id; any other id goes in
        // as given, and a duplicate aborts the insert.
        return "INSERT OR ABORT INTO `temp_data`(`id`,`type`,`content`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogBean value) {
        stmt.bindLong(1, value.id);
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type);
        }
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          // Stored as raw bytes and read back as a blob, not text.
          stmt.bindBlob(3, value.content);
        }
      }
    };
    this.__deletionAdapterOfLogBean = new EntityDeletionOrUpdateAdapter<LogBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `temp_data` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogBean value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(LogBean bean) {
    // Without setTransactionSuccessful, endTransaction rolls back, so a failed insert leaves
    // nothing behind.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(List<? extends LogBean> beans) {
    __db.beginTransaction();
    try {
      // All rows commit together: an abort on one rolls back the whole list. Ids come back in list
      // order.
      long[] _result = __insertionAdapterOfLogBean.insertAndReturnIdsArray((List<LogBean>) beans);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<? extends LogBean> beans) {
    __db.beginTransaction();
    try {
      // A bean with no matching row deletes nothing; rows are matched on id only.
      __deletionAdapterOfLogBean.handleMultiple((List<LogBean>) beans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LogBean> loadAll() {
    // No ORDER BY, so row order is whatever SQLite returns.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM temp_data", 0));
  }

  @Override
  public List<LogBean> loadBatch(int limit) {
    // At most limit rows in no set order, so a batch need not be the oldest; a negative limit
    // means no limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM temp_data LIMIT ?", 1);
    _statement.bindLong(1, limit);
    return query(_statement);
  }

  private List<LogBean> query(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final List<LogBean> _result = new ArrayList<LogBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LogBean _item = new LogBean();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.content = _cursor.getBlob(_cursorIndexOfContent);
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
