/*
 * Opens the SQLite database "recipe-db" through the generated DevOpenHelper and keeps one session
 * with DAOs for the top, new and self-created recipe tables. The constructor's steps depend on
 * each other in order: the helper yields the writable database, the master wraps it, the session
 * comes from the master, and each DAO comes from the session.
 */
package com.mivaro.smarthome.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.mivaro.smarthome.sqlite.recipedao.NewRecipeInfoDao;
import com.mivaro.smarthome.sqlite.recipedao.RecipeDaoMaster;
import com.mivaro.smarthome.sqlite.recipedao.RecipeDaoSession;
import com.mivaro.smarthome.sqlite.recipedao.SelfRecipeInfoDao;
import com.mivaro.smarthome.sqlite.recipedao.TopRecipeInfoDao;
import com.mivaro.smarthome.utils.AppContextHolder;

import java.util.concurrent.ConcurrentHashMap;

public class DbRecipeSingleton {
    private static final String TAG = "DbRecipeSingleton";
    /**
     * 当前上下文环境
     */
    private Context context;
    /**
     * 数据库操作类
     */
    private RecipeDaoMaster daoMaster;

    private RecipeDaoMaster.DevOpenHelper dbHelper;

    private RecipeDaoSession daoSession;
    /**
     * 数据库
     */
    private SQLiteDatabase database;

    private ConcurrentHashMap<String, Handler> handlers = new ConcurrentHashMap<>();

    private TopRecipeInfoDao topRecipeInfoDao;

    private NewRecipeInfoDao newRecipeInfoDao;

    private SelfRecipeInfoDao selfRecipeInfoDao;


    public enum TableName {
        TOP_RECIPE_INFO,// 榜单
        NEW_RECIPE_INFO,//最新
        SELF_RECIPE_INFO;//自创
    }

    private DbRecipeSingleton() {
        context = AppContextHolder.getInstance().getContext();
        dbHelper = new RecipeDaoMaster.DevOpenHelper(context, "recipe-db", null);
        // On first open, getWritableDatabase creates or upgrades the database file, so building
        // this object does blocking disk I/O.
        database = dbHelper.getWritableDatabase();
        daoMaster = new RecipeDaoMaster(database);
        daoSession = daoMaster.newSession();
        topRecipeInfoDao = daoSession.getTopRecipeInfoDao();
        newRecipeInfoDao = daoSession.getNewRecipeInfoDao();
        selfRecipeInfoDao = daoSession.getSelfRecipeInfoDao();
    }


}
