/*
 * Wraps an ORMLite DAO for DownloadInfo rows keyed by the integer download id, on the shared
 * database helper, which DownloadManager.init must have opened before any instance is built. Every
 * method catches SQLException, logs it when logging is on, and then returns null or does nothing,
 * so callers must handle null lists and null records. Status and error-code changes read the
 * record by id, change one field and write the whole object back through saveDownload.
 */
package com.mivaro.mobile.download.core;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.download.DownloadManager;
import com.mivaro.mobile.ebuy.snsdk.database.DatabaseHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;

public class DownloadDao {

    /**
     * Read once, when the object is built; a later init call does not reach a DAO that already
     * exists.
     */
    private DatabaseHelper database = DownloadManager.getInstance().getDatabase();
    Dao<DownloadInfo, Integer> dao;

    public DownloadDao(Context context) {
        try {
            // The table is created after the DAO lookup so a fresh database still gets its table;
            // a failure in either step is only logged and can leave dao null.
            dao  = database.getDao(DownloadInfo.class);
            TableUtils.createTableIfNotExists(database.getConnectionSource(), DownloadInfo.class);
        } catch (SQLException e) {
            if(SuningLog.logEnabled){
                SuningLog.e("DownloadSql", e);
            }

        }

    }

    /**
     * @Description 按包名查询下载表中的记录，可按指定字段排序
     * @return List<DownloadInfo>
     */
    public List<DownloadInfo> queryDownloads(String packageName, String sortField, boolean isAscend) {
        List<DownloadInfo> downloads = null;
        QueryBuilder<DownloadInfo, Integer> queryBuilder = dao.queryBuilder();
        try {
            // An empty or null sortField leaves rows in database order; otherwise it must be a
            // column name, such as "vcode" for the versionCode field.
            if (!TextUtils.isEmpty(sortField)) {
                queryBuilder.orderBy(sortField, isAscend);
            }
            // packageNameKey equals the field name, which ORMLite uses as the column name when no
            // columnName is given.
            Where<DownloadInfo, Integer> where = queryBuilder.where().eq(DownloadInfo.packageNameKey,packageName);
            if(SuningLog.logEnabled){
                SuningLog.i(this,"----where.getStatement()---:"+where.getStatement());
            }

            downloads = where.query();

        } catch (SQLException e) {
            if(SuningLog.logEnabled){
                SuningLog.e("DownloadSql", e);
            }
        }
        // Null here means the query failed; a query that matches nothing gives an empty list.
        return downloads;
    }

    private DownloadInfo queryById(int downloadId) {
        DownloadInfo downloadInfo = null;
        try {
            // queryForId returns null when no row has this id, so callers see the same null for a
            // missing row and for a failed query.
            downloadInfo = dao.queryForId(downloadId);
        } catch (SQLException e) {
            if(SuningLog.logEnabled){
                SuningLog.e("DownloadSql", e);
            }
        }
        return downloadInfo;
    }

    /**
     * @Description 保存下载任务
     */
    public void saveDownload(DownloadInfo downloadInfo) {
        try {
            // createIfNotExists inserts only when no row has this id; the update that follows then
            // writes the current field values, so an existing row is overwritten and a new row is
            // written twice.
            dao.createIfNotExists(downloadInfo);
            dao.update(downloadInfo);
        } catch (SQLException e) {
            if(SuningLog.logEnabled){
                SuningLog.e("DownloadSql", e);
            }
        }

    }

    /**
     * @Description 删除下载任务
     */
    public void deleteDownload(DownloadInfo downloadInfo) {
        try {
            // The row is found by the object's id field; its other field values play no part.
            dao.delete(downloadInfo);
        } catch (SQLException e) {
            if(SuningLog.logEnabled){
                SuningLog.e("DownloadSql", e);
            }
        }

    }

    /**
     * @Description 更新下载任务
     */
    public void updateDownload(DownloadInfo downloadInfo) {
        try {
            dao.update(downloadInfo);
        } catch (SQLException e) {
            if(SuningLog.logEnabled){
                SuningLog.e("DownloadSql", e);
            }
        }
    }

    /**
     * @Description 修改任务的状态
     */
    public synchronized void updateStatus(int downloadId, int status) {
        // A missing record makes this a no-op. An existing record is written back through
        // saveDownload. The task's two threads both read and write the record back, so the
        // read-modify-write runs under the DAO's lock (or a late progress write restores the
        // old status).
        DownloadInfo downloadInfo = queryById(downloadId);
        if (downloadInfo != null) {
            downloadInfo.setStatus(status);
            saveDownload(downloadInfo);
        }
    }

    /**
     * @Description 修改任务的错误码
     */
    public synchronized void updateErrorCode(int downloadId, Integer errorCode) {
        // Same read, change and write-back as updateStatus, under the same lock on this DAO
        // object.
        DownloadInfo downloadInfo = queryById(downloadId);
        if (downloadInfo != null) {
            downloadInfo.setErrorCode(errorCode);
            saveDownload(downloadInfo);
        }
    }

    public List<DownloadInfo> queryAll(){
        List<DownloadInfo> downloads = null;
        try {
            //查询所有的下载记录
            downloads = dao.queryForAll();

        } catch (SQLException e) {
            if(SuningLog.logEnabled){
                SuningLog.e("DownloadSql", e);
            }
        }

        if( downloads !=null ){
            // 去除重复记录
            final HashSet<DownloadInfo> set = new HashSet<DownloadInfo>(downloads);
            downloads.clear() ;
            downloads.addAll(set);
        }
        return downloads ;
    }
    /**
     * 根据下载id获取DownloadInfo
     */
    public DownloadInfo getDownloadInfo(int downloadId) {
        return queryById(downloadId);
    }

    public int getStatusById(int downloadId) {
        DownloadInfo downloadInfo = queryById(downloadId);
        if (downloadInfo != null) {
            return downloadInfo.getStatus();
        }
        // With no record, or a failed lookup, this returns 11 in place of a stored status.
        return 11;
    }

}
