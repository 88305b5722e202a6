/*
 * Entry point to the recipe database. It creates the three recipe tables through an
 * SQLiteOpenHelper, registers each DAO class so greenDAO builds a config for it, and hands out
 * RecipeDaoSession objects built from those configs. The expected order is to open a database with
 * DevOpenHelper, wrap it in a RecipeDaoMaster, then call newSession to reach the DAOs.
 */
package com.mivaro.smarthome.sqlite.recipedao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivaro.smarthome.utils.LogX;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1001): knows all DAOs.
*/
public class RecipeDaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the open helper and to AbstractDaoMaster. Raising it makes Android call
     * onUpgrade on databases created with a lower version.
     */
    public static final int SCHEMA_VERSION = 1001;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Creates the TOP, NEW and SELF tables in that order, each with its own column set.
        TopRecipeInfoDao.createTable(db, ifNotExists);
        NewRecipeInfoDao.createTable(db, ifNotExists);
        SelfRecipeInfoDao.createTable(db, ifNotExists);
    }
    
    /**
     * Handles only first-time creation and leaves onUpgrade to subclasses.
     */
    public static abstract class RecipeOpenHelper extends SQLiteOpenHelper {
        public RecipeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogX.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate only runs on a database that has no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** Upgrades by adding the MATERIALS column to tables created before version 1001. */
    public static class DevOpenHelper extends RecipeOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogX.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Runs for any database older than 1001. Going from 1000 to 1001, for example, it adds
            // MATERIALS to NEW_RECIPE_INFO and TOP_RECIPE_INFO, the two tables whose DAOs read
            // that column. SELF_RECIPE_INFO is left as it is, which matches its DAO.
            if (oldVersion <= 1000) {
                db.execSQL("alter table NEW_RECIPE_INFO add column MATERIALS TEXT");
                db.execSQL("alter table TOP_RECIPE_INFO add column MATERIALS TEXT");
            }
        }
    }

    public RecipeDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration puts a DaoConfig into daoConfigMap, and RecipeDaoSession looks that
        // map up by DAO class.
        registerDaoClass(TopRecipeInfoDao.class);
        registerDaoClass(NewRecipeInfoDao.class);
        registerDaoClass(SelfRecipeInfoDao.class);
    }
    
    public RecipeDaoSession newSession() {
        // Uses the Session identity scope, under which loading the same key twice in one session
        // returns the same cached object.
        return new RecipeDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public RecipeDaoSession newSession(IdentityScopeType type) {
        return new RecipeDaoSession(db, type, daoConfigMap);
    }
    
}
