/*
 * Keeps one process-wide handle on the private "ebuyswitch" preferences file and offers typed
 * reads and writes of the switch values stored there. getInstance must be called first, because it
 * lazily creates the singleton, the preferences object and the single shared editor that every
 * write goes through. Puts stay pending until saveSwitchPreference, saveString or
 * clearSwitchPreference commits them. putSwitchPreferences takes the server's switch array and
 * stores each switch's status under its name and its URL under the name plus "switchurl". It sends
 * the names listed in NO_CLEAR to a separate store, so clearing this file leaves those switches in
 * place.
 */
package com.mivaro.service.ebuy.service.switchs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.switchs.config.SwitchConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchManager {
    private static SwitchManager mSwitchManager;
    /**
     * Static, so every caller shares the same preferences and editor, whichever context later
     * calls pass.
     */
    private static SharedPreferences mPreferences;
    private static SharedPreferences.Editor mPreferencesEdit;

    /**
     * 获取SwitchManager实例
     *
     * @param context Context对象
     */
    public static SwitchManager getInstance(Context context) {
        // Each piece is built once; the context is used only by the call that finds the
        // preferences unset, and later contexts are ignored.
        if (mSwitchManager == null) {
            mSwitchManager = new SwitchManager();

        }

        if (mPreferences == null)
            mPreferences = context.getSharedPreferences("ebuyswitch", Context.MODE_PRIVATE);

        if (mPreferencesEdit == null)
            mPreferencesEdit = mPreferences.edit();

        return mSwitchManager;
    }

    /**
     * 写入switch信息
     *
     * @param switchName
     * @param switchState
     */
    public void putString(String switchName, String switchState) {
        // Only staged on the shared editor; nothing is stored until a commit.
        mPreferencesEdit.putString(switchName, switchState);
    }

    /**
     * 保存程序中switch信息
     */
    public void saveSwitchPreference() {
        mPreferencesEdit.commit();
    }

    /**
     * # 清除程序中switch信息 #SwitchManager#
     *
     * @return void
     */
    public void clearSwitchPreference() {
        // The guard covers a call made before getInstance. Clear followed by commit removes every
        // key in this file, pending puts included, but not the switches kept in the other store.
        if (mPreferencesEdit != null) {
            mPreferencesEdit.clear();
            mPreferencesEdit.commit();
        }
    }

    /**
     * 获取程序中String类型的switch值
     *
     * @param switchName
     * @param defaultValue
     * @return
     */
    public String getSwitchValue(String switchName, String defaultValue) {
        return mPreferences.getString(switchName, defaultValue);
    }

    /**
     * 获取易购版本号
     */
    public String getEbuyVersionCode(Context mContext) {
        String packageName = mContext.getPackageName();
        // Falls back to "-1" when the package name is empty or the package lookup fails; otherwise
        // the installed versionName is returned.
        if (TextUtils.isEmpty(packageName)) {
            return "-1";
        }
        PackageInfo info;

        try {
            info = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }

        return info != null ? info.versionName : "-1";
    }

    /**
     * 获取程序中int类型的switch值
     *
     * @param switchName
     * @param defaultValue
     * @return
     */
    public int getSwitchValue(String switchName, int defaultValue) {
        // putSwitchPreferences writes only strings. SharedPreferences throws ClassCastException
        // when a key holds another type, so pick the overload that matches how the key was
        // written.
        return mPreferences.getInt(switchName, defaultValue);
    }

    /**
     * 获取程序中boolean类型的switch值
     *
     * @param switchName
     * @param defaultValue
     * @return
     */
    public boolean getSwitchValue(String switchName, boolean defaultValue) {
        return mPreferences.getBoolean(switchName, defaultValue);
    }

    /**
     * 获取switch的url
     *
     * @param switchName key
     * @return url
     */
    public String getSwitchUrl(String switchName) {
        // Matches the key layout of putSwitchPreferences, so switch "pay" keeps its URL under
        // "payswitchurl". Returns "" when the key is absent, which is also the result for NO_CLEAR
        // switches, whose URLs live in the other store.
        return mPreferences.getString(switchName + "switchurl", "");
    }

    /**
     * 写入switch信息
     *
     * @param switchName
     * @param switchState
     */
    public void saveString(String switchName, boolean switchState) {
        // Despite its name this writes a boolean and commits at once, which also flushes any other
        // puts pending on the shared editor.
        mPreferencesEdit.putBoolean(switchName, switchState);
        mPreferencesEdit.commit();
    }

    /**
     * 保存PreferenceSwitch的内容
     *
     * @param jArray
     */
    public void putSwitchPreferences(JSONArray jArray) {
        if (jArray != null) {
            int len = jArray.length();
            JSONObject object = null;
            String switchName = null;
            String switchstatus = null;
            String switchurl = null;
            String key = null;
            // optString gives "" for a field that is absent, and empty values are skipped below. A
            // stored value therefore stays in place instead of being overwritten with a blank.
            for (int i = 0; i < len; i++) {
                object = jArray.optJSONObject(i);
                switchName = object.optString("switchname");
                switchstatus = object.optString("switchstatus");
                switchurl = object.optString("switchurl");
                key = switchName + "switchurl";
                SuningLog.i(this, " switchName == " + switchName);
                SuningLog.i(this, " switchstatus  == " + switchstatus);
                SuningLog.i(this, " switchurl  == " + switchurl);
                //NO_CLEAR中的开关存入SuningSP，清除switch信息时不受影响
                if (SwitchConstants.NO_CLEAR[0].equals(switchName) || SwitchConstants.NO_CLEAR[1].equals(switchName)) {
                    if (!TextUtils.isEmpty(switchstatus)) {
                        SuningSP.getInstance().putPreferencesVal(switchName, switchstatus);
                    }
                    if (!TextUtils.isEmpty(switchurl)) {
                        SuningSP.getInstance().putPreferencesVal(key, switchurl);
                    }

                } else {
                    if (!TextUtils.isEmpty(switchstatus)) {
                        putString(switchName, switchstatus);
                    }
                    if (!TextUtils.isEmpty(switchurl)) {
                        putString(key, switchurl);
                    }
                }

            }
            // A single commit after the loop writes all staged switches together.
            saveSwitchPreference();
        }
    }

}
