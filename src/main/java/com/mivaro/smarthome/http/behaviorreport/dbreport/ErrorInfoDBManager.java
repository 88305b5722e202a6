/*
 * Stores error log records in the error_info table of errorinfo.db and reads them back per user as
 * ErrorBean objects. Each public method opens the writable database into the shared db field and
 * closes it when done, and queryErrorInfos relies on that open handle when it calls
 * queryTheCursor. Single inserts run in a transaction, and deleteAll clears the rows of every
 * user.
 */
package com.mivaro.smarthome.http.behaviorreport.dbreport;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.smarthome.http.behaviorreport.bean.ErrorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 错误信息数据库帮助类
 */
public class ErrorInfoDBManager {

    /**
     * Only valid while a public method runs; queryTheCursor uses it without opening it.
     */
    private SQLiteDatabase db;
    private ErrorInfoDBHelper helper;

    public ErrorInfoDBManager(Context context) {
        helper = new ErrorInfoDBHelper(context);
    }

    /**
     * 查询所有错误信息
     * @param userId 用户ID，为空时按"0"查询
     * @return 该用户所有错误信息列表
     */
    public List<ErrorBean> queryErrorInfos(String userId) {
        // Must come before queryTheCursor, which reads db directly.
        db = helper.getWritableDatabase();
        List<ErrorBean> errorInfos = new ArrayList<>();
        ErrorBean errorInfo;
        Cursor c = queryTheCursor(userId);
        while (c.moveToNext()) {
            errorInfo = new ErrorBean();
            // Columns are read by name, so this mapping is independent of column order; no
            // matching rows gives an empty list.
            errorInfo.setId(c.getInt(c.getColumnIndex("id")));
            errorInfo.setLogTime(c.getString(c.getColumnIndex("logTime")));
            errorInfo.setOperType(c.getString(c.getColumnIndex("operType")));
            errorInfo.setModelType(c.getString(c.getColumnIndex("modelType")));
            errorInfo.setErrCode(c.getString(c.getColumnIndex("errCode")));
            errorInfo.setErrDesc(c.getString(c.getColumnIndex("errDesc")));
            errorInfo.setLoginId(c.getString(c.getColumnIndex("loginId")));
            errorInfo.setUserId(c.getString(c.getColumnIndex("userId")));
            errorInfo.setProtocol(c.getString(c.getColumnIndex("protocol")));
            errorInfo.setWifiSsid(c.getString(c.getColumnIndex("wifiSsid")));
            errorInfo.setWifiSignal(c.getString(c.getColumnIndex("wifiSignal")));
            errorInfo.setInvokeTime(c.getString(c.getColumnIndex("invokeTime")));
            errorInfo.setBindTime(c.getString(c.getColumnIndex("bindTime")));
            errorInfo.setLogInfo(c.getString(c.getColumnIndex("logInfo")));
            errorInfo.setModelId(c.getString(c.getColumnIndex("modelId")));
            errorInfo.setDeviceId(c.getString(c.getColumnIndex("deviceId")));
            errorInfo.setSetNetwork(c.getString(c.getColumnIndex("setNetwork")));
            errorInfos.add(errorInfo);
        }
        c.close();
        db.close();
        return errorInfos;
    }

    /**
     * 查询错误信息指针
     * @param userId 用户ID，为空时按"0"查询
     * @return 游标
     */
    public Cursor queryTheCursor(String userId) {
        // Null or "" becomes "0", so queryErrorInfos(null) matches only rows stored with userId
        // "0".
        if (TextUtils.isEmpty(userId)){
            userId="0";
        }
        // The id is bound as a parameter, not concatenated; the caller must close the returned
        // cursor.
        Cursor c = db.rawQuery("SELECT * FROM error_info where userId=?", new String[]{userId});
        return c;
    }

    /**
     * 增加一条错误信息记录
     * @param errorInfo 错误信息实体
     */
    public void addErrorInfo(ErrorBean errorInfo) {
        db = helper.getWritableDatabase();
        db.beginTransaction(); //开始事务
        try {
            // Positional: null lets AUTOINCREMENT fill id, then sixteen values in the table's
            // column order from logTime to setNetwork; a swapped getter would put data into the
            // wrong column.
            db.execSQL("INSERT INTO error_info VALUES(null, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?)"
                    , new Object[]{errorInfo.getLogTime(), errorInfo.getOperType(), errorInfo.getModelType(), errorInfo.getErrCode(),
                    errorInfo.getErrDesc(), errorInfo.getLoginId(), errorInfo.getUserId(),
                    errorInfo.getProtocol(), errorInfo.getWifiSsid(), errorInfo.getWifiSignal(),
                    errorInfo.getInvokeTime(), errorInfo.getBindTime(), errorInfo.getLogInfo(),
                    errorInfo.getModelId(),errorInfo.getDeviceId(),errorInfo.getSetNetwork()});
            db.setTransactionSuccessful(); // 设置事务执行完成
        } finally {
            // If execSQL threw, setTransactionSuccessful was skipped, so the insert is rolled back
            // here and the exception propagates past db.close.
            db.endTransaction(); // 结束事务
        }
        db.close();
    }

    /**
     * 清空所有记录
     */
    public void deleteAll() {
        db = helper.getWritableDatabase();
        // Deletes the rows of all users, not only the current one.
        db.execSQL("DELETE FROM error_info");
        db.close();
    }

}
