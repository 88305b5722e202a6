/*
 * Stores user behavior log records in the behavior_info table of the database opened through
 * ErrorInfoDBHelper, and reads them all back as BehaviorInfoBean objects. Each public method
 * except queryTheCursor opens the writable database into the shared db field, does its work and
 * closes it again. Inserts run inside transactions, while reads, counts and deletes cover the
 * whole table with no filter.
 */
package com.mivaro.smarthome.http.behaviorreport.dbreport;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivaro.smarthome.http.behaviorreport.bean.BehaviorInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户行为信息数据库帮助类
 */
public class BehaviorInfoDBManager {

    /**
     * Set by each public method before use and closed at its end; queryTheCursor reads it without
     * opening it.
     */
    private SQLiteDatabase db;
    private ErrorInfoDBHelper helper;

    public BehaviorInfoDBManager(Context context) {
        helper = new ErrorInfoDBHelper(context);
    }

    /**
     * 查询所有行为信息
     * @return 所有行为信息列表
     */
    public List<BehaviorInfoBean> queryBehaviorInfos() {
        // Opening here is what makes db usable inside queryTheCursor below.
        db = helper.getWritableDatabase();
        List<BehaviorInfoBean> behaviorInfos = new ArrayList<>();
        BehaviorInfoBean behaviorInfo;
        Cursor c = queryTheCursor();
        // An empty table gives an empty list, never null.
        while (c.moveToNext()) {
            behaviorInfo = new BehaviorInfoBean();
            // Columns are looked up by name, so this mapping does not depend on column order in
            // the CREATE TABLE statement.
            behaviorInfo.setId(c.getInt(c.getColumnIndex("id")));
            behaviorInfo.setLogTime(c.getString(c.getColumnIndex("logTime")));
            behaviorInfo.setLogType(c.getString(c.getColumnIndex("logType")));
            behaviorInfo.setElementId(c.getString(c.getColumnIndex("elementId")));
            behaviorInfo.setModelId(c.getString(c.getColumnIndex("modelId")));
            behaviorInfo.setLoginId(c.getString(c.getColumnIndex("loginId")));
            behaviorInfo.setUserId(c.getString(c.getColumnIndex("userId")));
            behaviorInfos.add(behaviorInfo);
        }
        c.close();
        db.close();
        return behaviorInfos;
    }

    /**
     * 查询行为信息指针
     * @return 游标
     */
    public Cursor queryTheCursor() {
        // Precondition: db must already be open, as queryBehaviorInfos arranges; the caller owns
        // the cursor and must close it before the database is closed.
        Cursor c = db.rawQuery("SELECT * FROM behavior_info", null);
        return c;
    }

    /**
     * 获取行为信息记录数
     * @return 记录数
     */
    public int getCount () {
        db = helper.getWritableDatabase();
        Cursor c = db.rawQuery("select count(*) from behavior_info", null);
        // count(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives
        // 0.
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        db.close();
        return count;
    }

    /**
     * 增加一条行为信息记录
     * @param bean 行为信息实体
     */
    public void addBehaviorInfo(BehaviorInfoBean bean) {
        db = helper.getWritableDatabase();
        db.beginTransaction(); //开始事务
        try {
            // Values are positional: null lets AUTOINCREMENT assign id, and the six values must
            // follow the column order logTime, logType, elementId, modelId, loginId, userId.
            db.execSQL("INSERT INTO behavior_info VALUES(null, ?, ?, ?, ?, ?, ?)",
                    new Object[]{bean.getLogTime(), bean.getLogType(), bean.getElementId(), bean.getModelId(), bean.getLoginId(), bean.getUserId()});
            db.setTransactionSuccessful(); // 设置事务执行完成
        } finally {
            db.endTransaction(); // 结束事务
        }
        db.close();
    }


    /**
     * 增加行为记录列表
     * @param infos 行为信息实体列表
     */
    public void addBehaviorInfos(List<BehaviorInfoBean> infos) {
        db = helper.getWritableDatabase();
        // One transaction for the whole list makes the batch all-or-nothing: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row. An empty
        // list commits nothing.
        db.beginTransaction(); //开始事务
        try {
            int size = infos.size();
            BehaviorInfoBean b;
            for(int i = 0; i < size; i++){
                b = infos.get(i);
                db.execSQL("INSERT INTO behavior_info VALUES(null, ?, ?, ?, ?, ?, ?)",
                        new Object[]{b.getLogTime(), b.getLogType(), b.getElementId(), b.getModelId(), b.getLoginId(), b.getUserId()});
            }
            db.setTransactionSuccessful(); // 设置事务执行完成
        } finally {
            db.endTransaction(); // 结束事务
        }
        db.close();
    }

    /**
     * 清空所有记录
     */
    public void deleteAll() {
        db = helper.getWritableDatabase();
        // Removes rows only; with AUTOINCREMENT, later ids keep rising instead of restarting at 1.
        db.execSQL("DELETE FROM behavior_info");
        db.close();
    }

}
