/*
 * Keeps one shared wrapper around the private preferences file "ebuyswitchconfig". putString calls
 * on the shared editor are not visible to getString until commit writes them.
 */
package com.mivaro.service.ebuy.service.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SwitchConfigStore {
	
	private static SwitchConfigStore instance = null;
	private static SharedPreferences prefs = null;
	private static SharedPreferences.Editor editor = null;
	
	/**
	 * The Context is used only on the first call, to open the file and create the editor. Later
	 * calls ignore ctx and return the same instance.
	 */
	public static SwitchConfigStore getInstance(Context ctx) {
		
		if (instance == null) {
			instance = new SwitchConfigStore();
		}
		if (prefs == null) {
			prefs = ctx.getSharedPreferences("ebuyswitchconfig", Context.MODE_PRIVATE);
		}
		if (editor == null) {
			editor = prefs.edit();
		}
		return instance;
	}

	public void putString(final String key, final String value) {
        editor.putString(key, value);
    }

    public void commit() {
        editor.commit();
    }
    
    public String getString(final String key,final String defVal) {
        return prefs.getString(key, defVal);
    }
    
    /**
     * A missing key yields the empty string.
     */
    public String getString(final String key){
    	return prefs.getString(key, "");
    }

}
