/*
 * Registers the seven DAO classes of the schema with greenDAO, creates or drops all their tables
 * together, and hands out DaoSession objects that work on its database and DAO configs. OpenHelper
 * creates every table when a database is first made at SCHEMA_VERSION. DevOpenHelper handles a
 * version change by dropping all tables and creating them again, which discards every stored row.
 * newDevSession chains these steps: it opens a writable database through DevOpenHelper, wraps it
 * in a master and returns a session.
 */
package com.mivaro.aiheadset.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * 数据库版本号
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, greenDAO adds IF NOT EXISTS, so tables that already exist are
        // kept as they are.
        VUIMsgDao.createTable(db, ifNotExists);
        MusicCollectionDao.createTable(db, ifNotExists);
        AudioCollectionDao.createTable(db, ifNotExists);
        RadioCollectionDao.createTable(db, ifNotExists);
        MusicHistoryBeanDao.createTable(db, ifNotExists);
        AudioHistoryBeanDao.createTable(db, ifNotExists);
        RadioHistoryBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a table that is missing is skipped instead of causing an error.
        VUIMsgDao.dropTable(db, ifExists);
        MusicCollectionDao.dropTable(db, ifExists);
        AudioCollectionDao.dropTable(db, ifExists);
        RadioCollectionDao.dropTable(db, ifExists);
        MusicHistoryBeanDao.dropTable(db, ifExists);
        AudioHistoryBeanDao.dropTable(db, ifExists);
        RadioHistoryBeanDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade first when
        // needed.
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase so both constructors share one
        // setup path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig in daoConfigMap, and DaoSession later looks up and
        // clones these configs, so every DAO it builds must be registered here.
        registerDaoClass(VUIMsgDao.class);
        registerDaoClass(MusicCollectionDao.class);
        registerDaoClass(AudioCollectionDao.class);
        registerDaoClass(RadioCollectionDao.class);
        registerDaoClass(MusicHistoryBeanDao.class);
        registerDaoClass(AudioHistoryBeanDao.class);
        registerDaoClass(RadioHistoryBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session scope caches entities by key, so loading the same row twice in one session
        // gives back the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the scope, for example None to turn off entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            // The version given to the helper decides whether onCreate or onUpgrade runs when the
            // database is opened.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because a newly created database has no tables yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true so absent tables don't fail, and then rebuilds through
            // onCreate at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
