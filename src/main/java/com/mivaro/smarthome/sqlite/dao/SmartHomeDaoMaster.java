/*
 * Sets up the greenDAO schema. Static helpers create or drop all fifteen tables, the nested
 * helpers hook them into SQLiteOpenHelper's create and upgrade callbacks, and the constructor
 * registers the same fifteen DAO classes so that newSession can build a SmartHomeDaoSession from
 * their configs. createAllTables, dropAllTables and the constructor must list the same classes; a
 * DAO added to only one list leaves a table missing, left behind after an upgrade, or without a
 * config.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivaro.smarthome.utils.LogX;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * The Class SmartHomeDaoMaster.
 */
public class SmartHomeDaoMaster extends AbstractDaoMaster {

    /**
     * Creates the all tables.
     *
     * @param db
     *            the db
     * @param ifNotExists
     *            the if not exists
     */
    public static void createAllTables(final SQLiteDatabase db, final boolean ifNotExists) {
        // With ifNotExists false, each CREATE TABLE throws if its table already exists, so that
        // form only works where none of these tables are present.
        AccountInfoDao.createTable(db, ifNotExists);
        SmartDeviceInfoDao.createTable(db, ifNotExists);
        AccDevRelationDao.createTable(db, ifNotExists);
        PushInfoDao.createTable(db, ifNotExists);
        SceneInfoDao.createTable(db, ifNotExists);
        OperationInfoDao.createTable(db, ifNotExists);
        AdInfoDao.createTable(db, ifNotExists);
        CookbookHistoryDao.createTable(db, ifNotExists);
        UserDeviceGruopDao.createTable(db, ifNotExists);
        DeviceCategoryInfoDao.createTable(db, ifNotExists);
        CommentDraftDao.createTable(db, ifNotExists);
        TopicInfoDao.createTable(db, ifNotExists);
        ServiceNumDao.createTable(db, ifNotExists);
        NativeResourceInfoDao.createTable(db, ifNotExists);
        FamilyDao.createTable(db, ifNotExists);
    }

    /**
     * Drop all tables.
     *
     * @param db
     *            the db
     * @param ifExists
     *            the if exists
     */
    public static void dropAllTables(final SQLiteDatabase db, final boolean ifExists) {
        // With ifExists true, the drop also succeeds on a database where some of these tables are
        // absent.
        AccountInfoDao.dropTable(db, ifExists);
        SmartDeviceInfoDao.dropTable(db, ifExists);
        AccDevRelationDao.dropTable(db, ifExists);
        PushInfoDao.dropTable(db, ifExists);
        SceneInfoDao.dropTable(db, ifExists);
        OperationInfoDao.dropTable(db, ifExists);
        AdInfoDao.dropTable(db, ifExists);
        CookbookHistoryDao.dropTable(db, ifExists);
        UserDeviceGruopDao.dropTable(db, ifExists);
        DeviceCategoryInfoDao.dropTable(db, ifExists);
        CommentDraftDao.dropTable(db, ifExists);
        TopicInfoDao.dropTable(db, ifExists);
        ServiceNumDao.dropTable(db, ifExists);
        NativeResourceInfoDao.dropTable(db, ifExists);
        FamilyDao.dropTable(db, ifExists);
    }

    /**
     * The Class DaoOpenHelper.
     */
    public abstract static class DaoOpenHelper extends SQLiteOpenHelper {

        /**
         * Instantiates a new dao open helper.
         *
         * @param context
         *            the context
         * @param name
         *            the name
         * @param factory
         *            the factory
         */
        public DaoOpenHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory) {
            // Fixes the helper's version at SCHEMA_VERSION. SQLiteOpenHelper compares the stored
            // version with it on open and calls onCreate or onUpgrade accordingly.
            super(context, name, factory, SmartHomeDaoMaster.SCHEMA_VERSION);
        }

        /**
         * onUpgrade is left to subclasses, which is why this helper is abstract.
         */
        @Override
        public void onCreate(final SQLiteDatabase db) {
            LogX.i("greenDAO", "Creating tables for schema version " + SmartHomeDaoMaster.SCHEMA_VERSION);
            // Passes false because onCreate runs on a database with no tables yet, and onUpgrade
            // below calls it only after dropping them all.
            SmartHomeDaoMaster.createAllTables(db, false);
        }
    }

    /**
     * The Class DaoUpgradeHelper.
     */
    public static class DaoUpgradeHelper extends DaoOpenHelper {

        public DaoUpgradeHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }


        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // Any version mismatch, for example a stored 1022 against 1023, drops every table and
            // recreates them empty. All locally stored rows are lost, and no migration is
            // attempted.
            if (oldVersion != SmartHomeDaoMaster.SCHEMA_VERSION) {
                // The drop must come first, because onCreate uses a plain CREATE TABLE, which
                // would throw on tables that are still present.
                SmartHomeDaoMaster.dropAllTables(db, true);
                onCreate(db);
            }
        }
    }

    /**
     * Instantiates a new smart home dao master.
     *
     * @param db
     *            the db
     */
    public SmartHomeDaoMaster(final SQLiteDatabase db) {
        // Each registerDaoClass call adds that class's config to daoConfigMap. SmartHomeDaoSession
        // looks up every one of them by class, so a DAO left out here makes the session
        // constructor fail.
        super(db, SmartHomeDaoMaster.SCHEMA_VERSION);
        registerDaoClass(AccountInfoDao.class);
        registerDaoClass(SmartDeviceInfoDao.class);
        registerDaoClass(AccDevRelationDao.class);
        registerDaoClass(PushInfoDao.class);
        registerDaoClass(SceneInfoDao.class);
        registerDaoClass(OperationInfoDao.class);
        registerDaoClass(AdInfoDao.class);
        registerDaoClass(CookbookHistoryDao.class);
        registerDaoClass(UserDeviceGruopDao.class);
        registerDaoClass(DeviceCategoryInfoDao.class);
        registerDaoClass(CommentDraftDao.class);
        registerDaoClass(TopicInfoDao.class);
        registerDaoClass(ServiceNumDao.class);
        registerDaoClass(NativeResourceInfoDao.class);
        registerDaoClass(FamilyDao.class);
    }

    public SmartHomeDaoSession newSession() {
        // The default session uses session-scoped identity, so within one session repeated loads
        // of the same key can return the same entity object.
        return new SmartHomeDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public SmartHomeDaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None to skip
        // the identity cache.
        return new SmartHomeDaoSession(db, type, daoConfigMap);
    }

    /** 数据库版本号 */
    public static final int SCHEMA_VERSION = 1023;
}
