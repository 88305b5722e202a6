/*
 * Stores app settings and account fields as typed values in SharedPreferences, mostly in the
 * private file named by PREFERENCE_NAME. Each generic setPreferences overload opens the named
 * file, puts one value and commits it on the calling thread. The getPreference overloads read the
 * same file with a default, and Java picks the overload from the static type of that default. The
 * named accessors below wrap these pairs with a fixed key and default, so a getter and its setter
 * must agree on both the key text and the value type. getPreferences and getEditor reach the app's
 * default preferences file instead, which the named accessors never touch.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceUtils {
    /**
     * Name of the private preferences file that every named accessor in this class reads and
     * writes.
     */
    private static final String PREFERENCE_NAME = "headset";

    /**
     * Returns the default preferences file, which is a different file from PREFERENCE_NAME, so
     * keys written by the named setters are not visible through it.
     */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Each call returns a fresh editor on the default file, and its changes persist only once the
     * caller calls commit or apply on it.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences mPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return mPrefs.edit();
    }

    public static void setPreferences(Context context, String preferenceName, String key,
                                      boolean value) {
        SharedPreferences mPrefs = context.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean(key, value);

        // commit writes to disk before returning, and its boolean success result is not passed
        // back to the caller. Each setter commits on its own, so two setter calls make two
        // separate writes.
        mEditor.commit();
    }

    public static void setPreferences(Context context, String preferenceName, String key,
                                      long value) {

        SharedPreferences mPrefs = context.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putLong(key, value);

        mEditor.commit();
    }

    public static void setPreferences(Context context, String preferenceName, String key,
                                      String value) {

        SharedPreferences mPrefs = context.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        // Passing a null value removes the key, after which the String getters return their
        // default, such as "" for the named accessors.
        mEditor.putString(key, value);

        mEditor.commit();
    }

    public static String getPreference(Context context, String preferenceName, String key,
                                       String defaultValue) {
        SharedPreferences sp = context
                .getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException when the value stored under key has another
        // type, for example a key written as boolean and read here as String.
        return sp.getString(key, defaultValue);
    }

    public static void setPreferences(Context context, String preferenceName, String key,
                                      int value) {
        SharedPreferences mPrefs = context.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putInt(key, value);

        mEditor.commit();
    }

    public static boolean getPreference(Context context, String preferenceName, String key,
                                        boolean defaultValue) {
        SharedPreferences sp = context
                .getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static long getPreference(Context context, String preferenceName, String key,
                                     long defaultValue) {
        SharedPreferences sp = context
                .getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    /**
     * Java picks this overload for an int default such as 0. A key stored with the long setter
     * must therefore be read with a long default such as 0L, or getInt throws ClassCastException.
     */
    public static int getPreference(Context context, String preferenceName, String key,
                                    int defaultValue) {
        SharedPreferences sp = context
                .getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static NavigationUtils.NaviApp getDefaultNaviApp(Context context) {
        // The enum is stored as its toString text and rebuilt with valueOf, which throws
        // IllegalArgumentException if the stored text names no constant. Before any write, the
        // lookup yields NAVI_AMAP.
        return NavigationUtils.NaviApp.valueOf(getPreference(context, PREFERENCE_NAME, "defaultNaviApp", NavigationUtils.NaviApp.NAVI_AMAP.toString()));
    }

    public static void setDefaultNaviApp(Context context, NavigationUtils.NaviApp naviApp) {
        setPreferences(context, PREFERENCE_NAME, "defaultNaviApp", naviApp.toString());
    }

    public static boolean isNeedWakeupFeedback(Context context) {
        // Defaults to true, so feedback stays on until setNeedWakeupFeedback(false) has been
        // stored.
        return getPreference(context, PREFERENCE_NAME, "isNeedWakeupFeedback", true);
    }

    public static void setNeedWakeupFeedback(Context context, boolean needWakeupFeedback) {
        setPreferences(context, PREFERENCE_NAME, "isNeedWakeupFeedback", needWakeupFeedback);
    }

    /**
     * Writes the phone key and then loginAccount, in two commits. setEbuyAccount also overwrites
     * loginAccount, so whichever of the two ran last decides what getLoginAccount returns.
     */
    public static void setPhone(Context context, String phone) {
        setPreferences(context, PREFERENCE_NAME, "phone", phone);
        setLoginAccount(context, phone);
    }

    public static void setLoginAccount(Context context, String loginAccount) {
        setPreferences(context, PREFERENCE_NAME, "loginAccount", loginAccount);
    }

    /**
     * Returns "" when none of setPhone, setEbuyAccount or setLoginAccount has stored a value.
     */
    public static String getLoginAccount(Context context) {
        return getPreference(context, PREFERENCE_NAME, "loginAccount", "");
    }

    public static void setEbuyAccount(Context context, String ebuyAccount) {
        setPreferences(context, PREFERENCE_NAME, "account", ebuyAccount);
        setLoginAccount(context, ebuyAccount);
    }

    public static String getPhone(Context context) {
        return getPreference(context, PREFERENCE_NAME, "phone", "");
    }

    public static String getEbuyAccount(Context context) {
        return getPreference(context, PREFERENCE_NAME, "account", "");
    }

    public static void setContactPhone(Context context, String contactPhone) {
        // Keep this key text exactly as written, since stored values are found only by this exact
        // string.
        setPreferences(context, PREFERENCE_NAME, "contacts_nummber", contactPhone);
    }

    public static String getContactPhone(Context context) {
        return getPreference(context, PREFERENCE_NAME, "contacts_nummber", "");
    }

    public static void setShowImg(Context context, String showImg) {
        setPreferences(context, PREFERENCE_NAME, "showimg", showImg);
    }

    public static String getShowImg(Context context) {
        return getPreference(context, PREFERENCE_NAME, "showimg", "");
    }

    public static void setHeadImg(Context context, String headImg) {
        setPreferences(context, PREFERENCE_NAME, "headimg", headImg);
    }

    public static String getHeadImg(Context context) {
        return getPreference(context, PREFERENCE_NAME, "headimg", "");
    }

    public static void setNickname(Context context, String nickname) {
        setPreferences(context, PREFERENCE_NAME, "nickname", nickname);
    }

    public static String getNickname(Context context) {
        return getPreference(context, PREFERENCE_NAME, "nickname", "");
    }

    public static void setPhoneId(Context context, String phoneId) {
        setPreferences(context, PREFERENCE_NAME, "phoneId", phoneId);
    }

    public static String getPhoneId(Context context) {
        return getPreference(context, PREFERENCE_NAME, "phoneId", "");
    }

    public static void setSupportedDevices(Context context, String supportedDevices) {
        setPreferences(context, PREFERENCE_NAME, "supportedDevices", supportedDevices);
    }

    public static String getSupportedDevices(Context context) {
        return getPreference(context, PREFERENCE_NAME, "supportedDevices", "");
    }

    public static void setCloudBoundedDevices(Context context, String cloudBoundedDevices) {
        setPreferences(context, PREFERENCE_NAME, "cloudBoundedDevices", cloudBoundedDevices);
    }

    public static String getCloudBoundedDevices(Context context) {
        return getPreference(context, PREFERENCE_NAME, "cloudBoundedDevices", "");
    }

    public static void setLastConnectedDevice(Context context, String lastConnectedDevice) {
        setPreferences(context, PREFERENCE_NAME, "lastConnectedDevice", lastConnectedDevice);
    }

    public static String getLastConnectedDevice(Context context) {
        return getPreference(context, PREFERENCE_NAME, "lastConnectedDevice", "");
    }

    public static void setLoginMethod(Context context, String method) {
        setPreferences(context, PREFERENCE_NAME, "loginMethod", method);
    }

    public static String getLoginMethod(Context context) {
        return getPreference(context, PREFERENCE_NAME, "loginMethod", "");
    }

    public static void recordLoginButton(Context context, String record) {
        setPreferences(context, PREFERENCE_NAME, "loginButton", record);
    }

    public static String getRecordLoginButton(Context context) {
        return getPreference(context, PREFERENCE_NAME, "loginButton", "");
    }

    public static void setShowBottomLogoImg(Context context, String url) {
        setPreferences(context, PREFERENCE_NAME, "logo", url);
    }

    public static String getShowBottomLogo(Context context) {
        return getPreference(context, PREFERENCE_NAME, "logo", "");
    }

    /**
     * Holds the JSON array text that PrivacyUtils parses. With the empty default the JSONArray
     * parse fails, and PrivacyUtils then returns an empty string or false.
     */
    public static void setPrivacyPolicyList(Context context, String list) {
        setPreferences(context, PREFERENCE_NAME, "privacyPolicyList", list);
    }

    public static String getPrivacyPolicyList(Context context) {
        return getPreference(context, PREFERENCE_NAME, "privacyPolicyList", "");
    }

    public static void setUserAgree(Context context, boolean isAgree) {
        setPreferences(context, PREFERENCE_NAME, "privacyPolicyIsAgree", isAgree);
    }

    /**
     * Defaults to false, so consent counts as given only after setUserAgree(true) has been stored.
     */
    public static boolean isUserAgree(Context context) {
        return getPreference(context, PREFERENCE_NAME, "privacyPolicyIsAgree", false);
    }

    /**
     * Each first-request flag reads true until its setter stores false, so the check succeeds on a
     * fresh install and again after app data is cleared.
     */
    public static boolean isFirstRequestInitialPermission(Context context) {
        return getPreference(context, PREFERENCE_NAME, "isFirstRequestInitialPermission", true);
    }

    public static void setFirstRequestInitialPermission(Context context, boolean isFirst) {
        setPreferences(context, PREFERENCE_NAME, "isFirstRequestInitialPermission", isFirst);
    }

    public static boolean isFirstRequestHeadCamera(Context context) {
        return getPreference(context, PREFERENCE_NAME, "isFirstRequestHeadCamera", true);
    }

    public static void setFirstRequestHeadCamera(Context context, boolean isFirst) {
        setPreferences(context, PREFERENCE_NAME, "isFirstRequestHeadCamera", isFirst);
    }

    public static boolean isFirstRequestHeadAlbum(Context context) {
        return getPreference(context, PREFERENCE_NAME, "isFirstRequestHeadAlbum", true);
    }

    public static void setFirstRequestHeadAlbum(Context context, boolean isFirst) {
        setPreferences(context, PREFERENCE_NAME, "isFirstRequestHeadAlbum", isFirst);
    }

    public static boolean isFirstRequestFeedbackCamera(Context context) {
        return getPreference(context, PREFERENCE_NAME, "isFirstRequestFeedbackCamera", true);
    }

    public static void setFirstRequestFeedbackCamera(Context context, boolean isFirst) {
        setPreferences(context, PREFERENCE_NAME, "isFirstRequestFeedbackCamera", isFirst);
    }

    public static boolean isFirstRequestFeedbackAlbum(Context context) {
        return getPreference(context, PREFERENCE_NAME, "isFirstRequestFeedbackAlbum", true);
    }

    public static void setFirstRequestFeedbackAlbum(Context context, boolean isFirst) {
        setPreferences(context, PREFERENCE_NAME, "isFirstRequestFeedbackAlbum", isFirst);
    }

    /**
     * Stored under the shorter key currentDeviceModel, which the getter below must use as well.
     */
    public static void setCurrentCloudBoundedDeviceInfoDeviceModel(Context context, String currentCloudBoundedDeviceInfoDeviceModel) {
        setPreferences(context, PREFERENCE_NAME, "currentDeviceModel", currentCloudBoundedDeviceInfoDeviceModel);
    }

    public static String getCurrentCloudBoundedDeviceInfoDeviceModel(Context context) {
        return getPreference(context, PREFERENCE_NAME, "currentDeviceModel", "");
    }

}
