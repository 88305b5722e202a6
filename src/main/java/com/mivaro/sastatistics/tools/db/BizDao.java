/*
 * Stores analytics upload logs in the SQLite table bizdata and reads them back through the
 * database opened by DbOpenHelper, which must be initialised first. Writes run compiled statements
 * inside a transaction: bindStatement turns each log field into text, the insert helpers copy each
 * generated row id back into its log, markUploaded moves status 0 to 1, and deleteByIds removes
 * rows. Reads build a query string and pass it with LogMapper to the inherited query method, which
 * turns each cursor row into an UploadLog.
 */
package com.mivaro.sastatistics.tools.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.mivaro.sastatistics.tools.Logger;
import com.mivaro.sastatistics.tools.upload.UploadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务数据操作工具
 */
public final class BizDao extends QueryHelper<UploadLog> {

    /**
     * Created on the first getInstance call and reused afterwards; only selectFailedLogs needs an
     * instance, since the write methods are static.
     */
    private static BizDao instance = null;
    private LogMapper mapper = new LogMapper();

    /**
     * 默认构造方法
     */
    private BizDao() {
    }

    /**
     * 数据库绑定新值
     *
     * @param ps     语句
     * @param plp    日志
     * @param withId 是否绑定日志id
     */
    private static void bindStatement(final SQLiteStatement ps, final UploadLog plp, final boolean withId) {
        // Every value is bound as text by string concatenation, so a null field is stored as the
        // text "null"; integer affinity on the logType and logUploadStatus columns turns text such
        // as "3" back into the integer 3.
        ps.bindString(1, "" + plp.getLogType());
        ps.bindString(2, "" + plp.getUploadStatus());
        ps.bindString(3, "" + plp.getBizContent());
        ps.bindString(4, "" + plp.getSysDataJson());
        // Slot 5 is the logId placeholder that follows the four field placeholders in the update
        // statement; the insert statement has only four slots.
        if (withId) {
            ps.bindString(5, "" + plp.getId());
        }
    }

    /**
     * 获取单例
     *
     * @return BizDao
     */
    public static BizDao getInstance() {
        if (instance == null) {
            instance = new BizDao();
        }
        return instance;
    }

    /**
     * 插入日志到数据库
     *
     * @param plp 日志
     * @return id 日志的数据库id
     */
    public static long insert(final UploadLog plp) {
        final String sql = "insert into bizdata(logType,logUploadStatus,logBizContent,logSysContent) values(?,?,?,?)";
        return insertWithSql(sql, plp);
    }

    /**
     * 批量插入日志,利用事务
     *
     * @param plps 日志列表
     * @return 是否插入成功
     */
    public static boolean insertAll(final List<UploadLog> plps) {
        final String sql = "insert into bizdata(logType,logUploadStatus,logBizContent,logSysContent) values(?,?,?,?)";
        return insertListWithSql(sql, plps);
    }

    /**
     * 更新埋点日志的发送状态
     *
     * @param ids 日志id列表
     * @return 是否更新状态成功
     */
    public static boolean markUploaded(final long[] ids) {
        final SQLiteDatabase mydb = DbOpenHelper.getInstance().getWritableDatabase();
        try {
            // Only rows still at status 0 change, so an id that is already 1 or does not exist
            // updates nothing and still counts as success.
            final String sql = "update bizdata set logUploadStatus=1 where logId=? and logUploadStatus=0";
            final SQLiteStatement rs = mydb.compileStatement(sql);
            mydb.beginTransaction();
            for (final long id : ids) {
                rs.bindString(1, String.valueOf(id));
                final long result = rs.executeUpdateDelete();
                // Returning here skips setTransactionSuccessful, so endTransaction in the finally
                // block rolls back every row updated so far.
                if (result == -1) {
                    return false;
                }
            }
            mydb.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (mydb != null) {
                try {
                    mydb.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 单条日志入库
     *
     * @param sql 入库sql语句
     * @param plp 日志
     * @return 日志id
     */
    private static long insertWithSql(final String sql, final UploadLog plp) {
        // A null log returns -1 without touching the database, the same value returned for a
        // failed insert.
        if (plp == null) {
            return -1;
        }
        final SQLiteDatabase mydb = DbOpenHelper.getInstance().getWritableDatabase();
        long result = -1;
        final String updateSql = "update bizdata set logType=?,logUploadStatus=?,logBizContent=?,logSysContent=? where logId=?";
        try {
            final SQLiteStatement ps = mydb.compileStatement(sql);
            mydb.beginTransaction();
            if (updateSql.equals(sql)) {
                bindStatement(ps, plp, true);
            } else {
                bindStatement(ps, plp, false);
            }
            // executeInsert returns the autoincrement logId of the new row, which is copied into
            // the log after the transaction is flagged successful.
            result = ps.executeInsert();
            Logger.debug("BizDao", "insert result>" + result + ";info>" + plp.describe());
            mydb.setTransactionSuccessful();
            plp.setId(result);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (mydb != null) {
                try {
                    mydb.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 日志批量插入数据库作为缓存，带事务
     *
     * @param sql  入库sql语句
     * @param plps 日志列表
     * @return 是否插入数据库
     */
    private static boolean insertListWithSql(final String sql, final List<UploadLog> plps) {
        if (plps == null) {
            return false;
        }

        final SQLiteDatabase mydb = DbOpenHelper.getInstance().getWritableDatabase();
        final String updateSql = "update bizdata set logType=?,logUploadStatus=?,logBizContent=?,logSysContent=? where logId=?";

        try {
            final SQLiteStatement ps = mydb.compileStatement(sql);
            mydb.beginTransaction();

            for (final UploadLog plp : plps) {
                if (updateSql.equals(sql)) {
                    bindStatement(ps, plp, true);
                } else {
                    bindStatement(ps, plp, false);
                }
                final long result = ps.executeInsert();
                Logger.debug("BizDao", "insert result>" + result + ";info>" + plp.describe());
                // The whole list shares one transaction, so returning before
                // setTransactionSuccessful makes endTransaction roll back every row already
                // inserted in this batch.
                if (result == -1) {
                    return false;
                }
                plp.setId(result);
            }
            mydb.setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (mydb != null) {
                try {
                    mydb.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除指定id的日志
     *
     * @param ids 日志id列表
     * @return 是否删除成功
     */
    public static boolean deleteByIds(final long[] ids) {
        // Null or empty input returns false, while markUploaded treats an empty array as success.
        if (ids == null || 0 == ids.length) {
            return false;
        }

        final SQLiteDatabase mydb = DbOpenHelper.getInstance().getWritableDatabase();
        final String sql = "delete from bizdata where logId=?";
        final SQLiteStatement rs = mydb.compileStatement(sql);
        mydb.beginTransaction();
        try {
            for (final long id : ids) {
                rs.bindLong(1, id);
                // The delete count is not checked, so ids with no matching row still end in true.
                rs.executeUpdateDelete();
            }
            mydb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != mydb) {
                try {
                    mydb.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 查询上传失败数据
     *
     * @param logType 日志类型
     * @param maxSize 最大条数
     * @return 日志列表
     */
    public final List<UploadLog> selectFailedLogs(final int logType, final int maxSize) {
        final SQLiteDatabase mydb = DbOpenHelper.getInstance().getWritableDatabase();
        final List<UploadLog> logList = new ArrayList<>();
        // The subquery picks the largest logSysContent in text order among rows of this type with
        // status 1, and the outer query returns up to maxSize rows sharing that value. For
        // example, with status-1 rows whose system content is "a", "b" and "b", and maxSize 1, it
        // picks "b" and returns one of those two rows.
        final String queryCmd = "select * from bizdata where logType=" + logType + " and logUploadStatus =  1"
                + " and logSysContent =  (select logSysContent from bizdata where logType=" + logType + " and logUploadStatus =  1 group by logSysContent having count(logSysContent) >=0 order by logSysContent desc limit  1) "
                + " limit " + maxSize;
        try {
            // Errors inside query are printed and swallowed there, so the list may be empty or
            // hold only the rows read before the failure.
            query(queryCmd, logList, mapper, mydb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("BizDao", "selectUploadFailLogByLogTypeAndMaxSize logType：" + logType + "   result：" + logList.size());
        return logList;
    }

    /**
     * 日志解剖器
     */
    private final class LogMapper implements RowMapper {
        /**
         * Reads each column by the name used in DbOpenHelper.onCreate, so a column renamed there
         * must be renamed here too.
         */
        @Override
        public final Object mapRow(final Cursor cursor) {
            final UploadLog plp = new UploadLog();
            plp.setId(cursor.getInt(cursor.getColumnIndex("logId")));
            plp.setLogType(cursor.getInt(cursor.getColumnIndex("logType")));
            plp.setUploadStatus(cursor.getInt(cursor.getColumnIndex("logUploadStatus")));
            plp.setBizContent(cursor.getString(cursor.getColumnIndex("logBizContent")));
            plp.setSysDataJson(cursor.getString(cursor.getColumnIndex("logSysContent")));
            return plp;
        }
    }
}
