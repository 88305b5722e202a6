/*
 * Sets up the recipe database schema for greenDAO. Static helpers create or drop the three recipe
 * tables together. An abstract open helper creates them when a database is first made at schema
 * version 1001, and a concrete helper upgrades older files in place. A DaoMaster wraps an open
 * database and registers the three DAO classes so that their configurations land in the inherited
 * config map, which it hands to each new DaoSession.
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
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Passed to SQLiteOpenHelper, so a stored database with a lower version number triggers
	 * onUpgrade when it is opened.
	 */
	public static final int SCHEMA_VERSION = 1001;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		TopRecipeInfoDao.createTable(db, ifNotExists);
		NewRecipeInfoDao.createTable(db, ifNotExists);
		SelfRecipeInfoDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		TopRecipeInfoDao.dropTable(db, ifExists);
		NewRecipeInfoDao.dropTable(db, ifExists);
		SelfRecipeInfoDao.dropTable(db, ifExists);
	}

	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			LogX.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// Passing false leaves out the IF NOT EXISTS guard. That is fine here because onCreate
			// runs only for a database with no version set yet.
			createAllTables(db, false);
		}
	}

	/** On upgrade from version 1000 or older, adds the MATERIALS column to the recipe tables. */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			LogX.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// An old version of 1000 or below gets both column additions. Any later old version
			// passes through with no change, and SELF_RECIPE_INFO is not altered here.
			if(oldVersion <= 1000){
				db.execSQL("alter table NEW_RECIPE_INFO add column MATERIALS TEXT");
                db.execSQL("alter table TOP_RECIPE_INFO add column MATERIALS TEXT");
			}
		}
	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		// Registration order matches createAllTables. Each call reads a DaoConfig from the DAO
		// class and stores it in daoConfigMap, which sessions later clone.
		registerDaoClass(TopRecipeInfoDao.class);
		registerDaoClass(NewRecipeInfoDao.class);
		registerDaoClass(SelfRecipeInfoDao.class);
	}

	@Override
	public DaoSession newSession() {
		// A default session uses a per-session identity scope, so entities loaded by key are
		// reused within that session.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

}
