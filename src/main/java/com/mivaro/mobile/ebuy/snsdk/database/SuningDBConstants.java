package com.mivaro.mobile.ebuy.snsdk.database;

/**
 * Shared names for the SQLite database file and the preferences file; changing either points the
 * app at a new, empty store.
 */
public interface SuningDBConstants {
	/** This is database name */
	public static final String DB_NAME = "SUNINGEBUY.DB";
	/** This is sharedpreferences name */
	public static final String SP_NAME = "EbuyPreferences";
}
