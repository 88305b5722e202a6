/*
 * Creates and versions the errorinfo.db SQLite file, which holds both the error_info and
 * behavior_info tables used by ErrorInfoDBManager and BehaviorInfoDBManager.
 */
package com.mivaro.smarthome.http.behaviorreport.dbreport;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivaro.smarthome.utils.LogX;

/**
 * 错误信息数据库帮助类
 */
public class ErrorInfoDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "errorinfo.db";
    /**
     * 数据库版本号
     */
    private static final int DATABASE_VERSION = 2;

    private static final String TAG = ErrorInfoDBHelper.class.getSimpleName();
    public ErrorInfoDBHelper(Context context) {
        // Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on the next open of an
        // existing file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The managers' INSERT statements bind values by position in this column order, so adding or
     * reordering columns needs matching changes there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建错误信息表
        db.execSQL("CREATE TABLE IF NOT EXISTS error_info(id INTEGER PRIMARY KEY AUTOINCREMENT, logTime VARCHAR, operType VARCHAR, "
                + "modelType VARCHAR, errCode VARCHAR, errDesc VARCHAR, loginId VARCHAR, userId VARCHAR, "
                + "protocol VARCHAR, wifiSsid VARCHAR, wifiSignal VARCHAR, invokeTime VARCHAR, bindTime VARCHAR, "
                + "logInfo VARCHAR, modelId VARCHAR, deviceId VARCHAR, setNetwork VARCHAR)");

        // 创建行为信息表
        db.execSQL("CREATE TABLE IF NOT EXISTS behavior_info(id INTEGER PRIMARY KEY AUTOINCREMENT, logTime VARCHAR, logType VARCHAR, "
                + "elementId VARCHAR, modelId VARCHAR, loginId VARCHAR, userId VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogX.e(TAG,"newVersion"+newVersion);
        LogX.e(TAG,"oldVersion"+oldVersion);
        // Upgrading drops both tables and recreates them empty, so every stored error and behavior
        // record is lost.
        if(newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + "error_info");
            db.execSQL("DROP TABLE IF EXISTS " + "behavior_info");
            onCreate(db);
        }
    }

}
