package com.mivaro.smarthome.sqlite.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivaro.smarthome.utils.LogX;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1023): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Stored as the SQLite user version; raising it makes SQLiteOpenHelper call onUpgrade on
     * existing databases, which for DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 1023;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO creates its own table; any entity added to the schema must also be added here,
        // to dropAllTables and to the constructor registration, or its table or DAO will be
        // missing.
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
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Passing ifExists as true lets this run against a database where some tables were never
        // created.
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
     * Subclasses must supply onUpgrade; this base only handles first-time creation at
     * SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogX.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is enough here because onCreate runs only on an empty database, so none of the
            // tables can exist yet.
            createAllTables(db, false);
        }
    }

    /**
     * Drops and recreates all tables on upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Returning early when the stored version already matches keeps the data; any other
            // old version loses all rows below.
            if (oldVersion == SCHEMA_VERSION) {
                return;
            }


            // Drop before create, since onCreate builds tables with ifNotExists false and would
            // fail on leftover tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds the DaoConfig that DaoSession later clones by class; a DAO
        // missing here makes DaoSession fail on a null config.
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

    @Override
    public DaoSession newSession() {
        // Default sessions cache entities by key, so repeated loads of one row return the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
