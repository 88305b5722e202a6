/*
 * Keeps one shared wrapper around the private preferences file "ebuyswitch". Writes are staged on
 * a single static editor and saved by commit, while reads go straight to the preferences.
 */
package com.mivaro.service.ebuy.service.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @cnInfo 开关SP文件
 */
public class SwitchStore {
	
	private static SwitchStore instance = null;
	private static SharedPreferences prefs = null;
	private static SharedPreferences.Editor editor = null;
	
	/**
	 * ctx matters only until the prefs and editor fields are first set. After that, any Context
	 * passed here is ignored.
	 */
	public static SwitchStore getInstance(Context ctx) {
		
		if (instance == null) {
			instance = new SwitchStore();
		}
		if (prefs == null) {
			prefs = ctx.getSharedPreferences("ebuyswitch", Context.MODE_PRIVATE);
		}
		if (editor == null) {
			editor = prefs.edit();
		}
		return instance;
	}

	/**
	 * The value stays pending until commit runs.
	 */
	public void putString(final String key, final String value) {
        editor.putString(key, value);
    }

    public void commit() {
        editor.commit();
    }
    
    public String getString(final String key,final String defVal) {
        return prefs.getString(key, defVal);
    }

}
