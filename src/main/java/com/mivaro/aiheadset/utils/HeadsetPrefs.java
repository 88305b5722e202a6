package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static accessors over several private SharedPreferences files: "headset", "headset_device",
 * "headset_page" and "collection". Each key belongs to one file, so a getter must name the same
 * file as its setter or it reads only the default.
 */
public final class HeadsetPrefs {

    public static void putBoolean(Context context, String sharedPreferencesName, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // commit() writes to disk synchronously on the calling thread; its boolean result is
        // dropped, so a failed write goes unreported.
        editor.commit();
    }

    public static void putLong(Context context, String sharedPreferencesName, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putString(Context context, String sharedPreferencesName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns defaultValue when the key is absent in that file; the fixed-key getters below all
     * pass "" as that default.
     */
    public static String getString2(Context context, String sharedPreferencesName, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static void putInt(Context context, String sharedPreferencesName, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static boolean getBoolean2(Context context, String sharedPreferencesName, String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public static long getLong2(Context context, String sharedPreferencesName, String key, long defaultLong) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultLong);
    }

    public static int getInt2(Context context, String sharedPreferencesName, String key, int defaultLong) {
        SharedPreferences preferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultLong);
    }

    public static NavigationUtils.NaviApp getDefaultNaviApp(Context context) {
        String app = getString2(context, "headset", "defaultNaviApp", NavigationUtils.NaviApp.NAVI_AMAP.toString());
        // valueOf throws IllegalArgumentException if the stored text is not a constant name. This
        // relies on toString() giving the constant name, as the setter below stores it.
        return NavigationUtils.NaviApp.valueOf(app);
    }

    public static void setDefaultNaviApp(Context context, NavigationUtils.NaviApp naviApp) {
        putString(context, "headset", "defaultNaviApp", naviApp.toString());
    }

    /**
     * Also overwrites loginAccount, so whichever of setPhone or setAccount ran last decides
     * getLoginAccount.
     */
    public static void setPhone(Context context, String phone) {
        putString(context, "headset", "phone", phone);
        setLoginAccount(context, phone);
    }

    public static void setLoginAccount(Context context, String loginAccount) {
        putString(context, "headset", "loginAccount", loginAccount);
    }

    public static String getLoginAccount(Context context) {
        return getString2(context, "headset", "loginAccount", "");
    }

    /**
     * Like setPhone, this also replaces loginAccount.
     */
    public static void setAccount(Context context, String account) {
        putString(context, "headset", "account", account);
        setLoginAccount(context, account);
    }

    public static String getPhone(Context context) {
        return getString2(context, "headset", "phone", "");
    }

    public static String getAccount(Context context) {
        return getString2(context, "headset", "account", "");
    }

    /**
     * The key spelling "contacts_nummber" is what existing installs hold; changing it here or in
     * the getter loses stored values.
     */
    public static void setContactsNumber(Context context, String number) {
        putString(context, "headset", "contacts_nummber", number);
    }

    public static String getContactsNumber(Context context) {
        return getString2(context, "headset", "contacts_nummber", "");
    }

    public static void setShowImg(Context context, String showimg) {
        putString(context, "headset", "showimg", showimg);
    }

    public static String getShowImg(Context context) {
        return getString2(context, "headset", "showimg", "");
    }

    public static void setHeadImg(Context context, String headimg) {
        putString(context, "headset", "headimg", headimg);
    }

    public static String getHeadImg(Context context) {
        return getString2(context, "headset", "headimg", "");
    }

    public static void setNickname(Context context, String nickname) {
        putString(context, "headset", "nickname", nickname);
    }

    public static String getNickname(Context context) {
        return getString2(context, "headset", "nickname", "");
    }

    public static void setPhoneId(Context context, String phoneId) {
        putString(context, "headset", "phoneId", phoneId);
    }

    public static String getPhoneId(Context context) {
        return getString2(context, "headset", "phoneId", "");
    }

    /**
     * Device data lives in the separate "headset_device" file, so clearPrefs on "headset" leaves
     * it intact.
     */
    public static void setSupportedDevices(Context context, String deviceCodeJson) {
        putString(context, "headset_device", "supportedDevices", deviceCodeJson);
    }

    public static String getSupportedDevices(Context context) {
        return getString2(context, "headset_device", "supportedDevices", "");
    }

    public static void setCloudBoundedDevices(Context context, String bluetoothMessageJson) {
        putString(context, "headset_device", "cloudBoundedDevices", bluetoothMessageJson);
    }

    public static String getCloudBoundedDevices(Context context) {
        return getString2(context, "headset_device", "cloudBoundedDevices", "");
    }

    public static void setLastConnectedDevice(Context context, String macAddress) {
        putString(context, "headset_device", "lastConnectedDevice", macAddress);
    }

    public static String getLastConnectedDevice(Context context) {
        return getString2(context, "headset_device", "lastConnectedDevice", "");
    }

    public static void setLoginMethod(Context context, String loginMethod) {
        putString(context, "headset", "loginMethod", loginMethod);
    }

    public static String getLoginMethod(Context context) {
        return getString2(context, "headset", "loginMethod", "");
    }

    public static void setLoginButton(Context context, String loginButton) {
        putString(context, "headset", "loginButton", loginButton);
    }

    public static String getLoginButton(Context context) {
        return getString2(context, "headset", "loginButton", "");
    }

    public static void setLogo(Context context, String logo) {
        putString(context, "headset", "logo", logo);
    }

    public static String getLogo(Context context) {
        return getString2(context, "headset", "logo", "");
    }

    public static void setPrivacyPolicyList(Context context, String privacyPolicyList) {
        putString(context, "headset", "privacyPolicyList", privacyPolicyList);
    }

    public static String getPrivacyPolicyList(Context context) {
        return getString2(context, "headset", "privacyPolicyList", "");
    }

    public static void setPrivacyPolicyAgreed(Context context, boolean agreed) {
        putBoolean(context, "headset", "privacyPolicyIsAgree", agreed);
    }

    public static boolean isPrivacyPolicyAgreed(Context context) {
        return getBoolean2(context, "headset", "privacyPolicyIsAgree", false);
    }

    /**
     * Defaults to true, so a fresh install counts as not yet asked until the setter stores false.
     */
    public static boolean isFirstRequestVUIPermission(Context context) {
        return getBoolean2(context, "headset", "isFirstRequestVUIPermission", true);
    }

    public static void setFirstRequestVUIPermission(Context context, boolean isFirst) {
        putBoolean(context, "headset", "isFirstRequestVUIPermission", isFirst);
    }

    public static boolean isFirstRequestHeadCamera(Context context) {
        return getBoolean2(context, "headset", "isFirstRequestHeadCamera", true);
    }

    public static void setFirstRequestHeadCamera(Context context, boolean isFirst) {
        putBoolean(context, "headset", "isFirstRequestHeadCamera", isFirst);
    }

    public static boolean isFirstRequestHeadAlbum(Context context) {
        return getBoolean2(context, "headset", "isFirstRequestHeadAlbum", true);
    }

    public static void setFirstRequestHeadAlbum(Context context, boolean isFirst) {
        putBoolean(context, "headset", "isFirstRequestHeadAlbum", isFirst);
    }

    public static boolean isFirstRequestFeedbackCamera(Context context) {
        return getBoolean2(context, "headset", "isFirstRequestFeedbackCamera", true);
    }

    public static void setFirstRequestFeedbackCamera(Context context, boolean isFirst) {
        putBoolean(context, "headset", "isFirstRequestFeedbackCamera", isFirst);
    }

    public static boolean isFirstRequestFeedbackAlbum(Context context) {
        return getBoolean2(context, "headset", "isFirstRequestFeedbackAlbum", true);
    }

    public static void setFirstRequestFeedbackAlbum(Context context, boolean isFirst) {
        putBoolean(context, "headset", "isFirstRequestFeedbackAlbum", isFirst);
    }

    public static boolean isFirstInitialDialog(Context context) {
        return getBoolean2(context, "headset", "isFirstInitialDialog", true);
    }

    public static void setFirstInitialDialog(Context context, boolean isFirst) {
        putBoolean(context, "headset", "isFirstInitialDialog", isFirst);
    }

    public static void setVisibility(Context context, boolean visibility) {
        putBoolean(context, "headset", "visibility", visibility);
    }

    public static boolean isVisible(Context context) {
        return getBoolean2(context, "headset", "visibility", true);
    }

    public static void setLastAppUpdateReminderTimeNow(Context context) {
        // Stores wall-clock milliseconds; a device clock change can move the day that
        // isLastAppUpdateReminderToday sees.
        putLong(context, "headset", "lastAppUpdateReminderTime", System.currentTimeMillis());
    }

    public static long getLastAppUpdateReminderTime(Context context) {
        // -1 marks "never reminded" and is checked for explicitly below.
        return getLong2(context, "headset", "lastAppUpdateReminderTime", -1L);
    }

    public static boolean isLastAppUpdateReminderToday(Context context) {
        long time = getLastAppUpdateReminderTime(context);
        // Skips DateUtils2 for the sentinel, since -1 ms is still a valid Date.
        if (time == -1)
            return false;

        if (DateUtils2.isToday(new Date(time)))
            return true;

        return false;
    }

    public static void setLastAppUpdateReminderVersion(Context context, String version) {
        putString(context, "headset", "lastAppUpdateReminderVersion", version);
    }

    public static String getLastAppUpdateReminderVersion(Context context) {
        return getString2(context, "headset", "lastAppUpdateReminderVersion", "");
    }

    public static boolean isLastAppUpdateReminderVersion(Context context, String version) {
        // A null argument always gives false, because String.equals(null) is false.
        return getLastAppUpdateReminderVersion(context).equals(version);
    }

    public static void recordAppUpdateReminder(Context context, String newVersion) {
        // Two separate commits, time first, so a failure between them leaves the new time with the
        // old version.
        setLastAppUpdateReminderTimeNow(context);
        setLastAppUpdateReminderVersion(context, newVersion);
    }

    public static void setIgnoreAppNewVersion(Context context, String ignoreVersion) {
        putString(context, "headset", "ignoreAppNewVersion", ignoreVersion);
    }

    public static String getIgnoreAppNewVersion(Context context) {
        return getString2(context, "headset", "ignoreAppNewVersion", "");
    }

    public static boolean isIgnoreAppNewVersion(Context context, String version) {
        // Exact string match only; no version ordering is applied.
        return getIgnoreAppNewVersion(context).equals(version);
    }

    public static void setFirmwareAlreadyNotifyMap(Context context, String firmwareMap) {
        putString(context, "headset", "firmwareAlreadyNotifyMap", firmwareMap);
    }

    public static String getFirmwareAlreadyNotifyMap(Context context) {
        return getString2(context, "headset", "firmwareAlreadyNotifyMap", "");
    }

    public static void setAppAlreadyNotifyVersion(Context context, String version) {
        putString(context, "headset", "appAlreadyNotifyVersion", version);
    }

    public static String getAppAlreadyNotifyVersion(Context context) {
        return getString2(context, "headset", "appAlreadyNotifyVersion", "");
    }

    public static void setMainPageTemplate(Context context, String mainPage) {
        // Page templates live in their own "headset_page" file.
        putString(context, "headset_page", "mainPageTemplate", mainPage);
    }

    public static String getMainPageTemplate(Context context) {
        return getString2(context, "headset_page", "mainPageTemplate", "");
    }

    public static void setMusicTabTemplate(Context context, String musicTab) {
        putString(context, "headset_page", "musicTabTemplate", musicTab);
    }

    public static String getMusicTabTemplate(Context context) {
        return getString2(context, "headset_page", "musicTabTemplate", "");
    }

    public static void setBjdevToken(Context context, String bjdevToken) {
        putString(context, "headset", "BJDEV-TK", bjdevToken);
    }

    public static String getBjdevToken(Context context) {
        return getString2(context, "headset", "BJDEV-TK", "");
    }

    public static void setBjdevTokenExpire(Context context, long expire) {
        putLong(context, "headset", "BJDEV-TK-EXPIRE", expire);
    }

    public static long getBjdevTokenExpire(Context context) {
        // 0 when no expiry has been stored.
        return getLong2(context, "headset", "BJDEV-TK-EXPIRE", 0L);
    }

    public static void setLastCollectionCustNum(Context context, String custNum) {
        putString(context, "collection", "lastCollectionCustNum", custNum);
    }

    public static String getLastCollectionCustNum(Context context) {
        return getString2(context, "collection", "lastCollectionCustNum", "");
    }

    public static void setUpdateTime(Context context, int type, long updateTime) {
        // One key per type, e.g. type 3 is stored under "updateTime-type3"; a never-set type reads
        // 0.
        putLong(context, "collection", "updateTime-type" + type, updateTime);
    }

    public static long getUpdateTime(Context context, int type) {
        return getLong2(context, "collection", "updateTime-type" + type, 0L);
    }

    public static void setFirstUse(Context context, boolean isFirstUse) {
        putBoolean(context, "headset", "firstUse", isFirstUse);
    }

    public static boolean isFirstUse(Context context) {
        return getBoolean2(context, "headset", "firstUse", true);
    }

    public static void setNewsUnReadCount(Context context, String count) {
        putString(context, "headset", "newsUnReadCount", count);
    }

    public static String getNewsUnReadCount(Context context) {
        return getString2(context, "headset", "newsUnReadCount", "");
    }

    /**
     * Stores the list as one Gson JSON array string under key, read back by getStringList.
     */
    public static void putStringList(Context context, String tag, String key, List<String> values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null or empty list returns before anything is written, so the value already stored
        // stays in place.
        if (null == values || values.size() <= 0)
            return;
        Gson gson = new Gson();
        String str = gson.toJson(values);
        editor.clear();
        editor.putString(key, str);
        editor.commit();
    }

    public static List<String> getStringList(Context context, String tag, String key) {
        List<String> strList;
        SharedPreferences sharedPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        strList = new ArrayList<>();
        // Absent key gives a new empty list rather than null.
        String strJson = sharedPreferences.getString(key, null);
        if (null == strJson) {
            return strList;
        }
        Gson gson = new Gson();
        strList = gson.fromJson(strJson, new TypeToken<List<String>>() {
        }.getType());
        return strList;
    }

    /**
     * Removes every key in the named file, not only those written by one accessor.
     */
    public static void clearPrefs(Context context, String prefsName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public static void setRefuseRecordAudio(Context context, boolean isRefuse) {
        putBoolean(context, "headset", "isRefuseRecordAudio", isRefuse);
    }

    public static boolean isRefuseRecordAudio(Context context) {
        return getBoolean2(context, "headset", "isRefuseRecordAudio", false);
    }

    public static void setRefuseLocation(Context context, boolean isRefuse) {
        putBoolean(context, "headset", "isRefuseLocation", isRefuse);
    }

    public static boolean isRefuseLocation(Context context) {
        return getBoolean2(context, "headset", "isRefuseLocation", false);
    }

    public static void setRefuseContacts(Context context, boolean isRefuse) {
        putBoolean(context, "headset", "isRefuseContacts", isRefuse);
    }

    public static boolean isRefuseContacts(Context context) {
        return getBoolean2(context, "headset", "isRefuseContacts", false);
    }

    public static void setRefuseCalendar(Context context, boolean isRefuse) {
        putBoolean(context, "headset", "isRefuseCalendar", isRefuse);
    }

    public static boolean isRefuseCalendar(Context context) {
        return getBoolean2(context, "headset", "isRefuseCalendar", false);
    }

    public static void setRefuseCallPhone(Context context, boolean isRefuse) {
        putBoolean(context, "headset", "isRefuseCallPhone", isRefuse);
    }

    public static boolean isRefuseCallPhone(Context context) {
        return getBoolean2(context, "headset", "isRefuseCallPhone", false);
    }

    public static void setRefuseCamera(Context context, boolean isRefuse) {
        putBoolean(context, "headset", "isRefuseCamera", isRefuse);
    }

    public static boolean isRefuseCamera(Context context) {
        return getBoolean2(context, "headset", "isRefuseCamera", false);
    }

    public static void setRefuseExternalStorage(Context context, boolean isRefuse) {
        putBoolean(context, "headset", "isRefuseExternalStorage", isRefuse);
    }

    public static boolean isRefuseExternalStorage(Context context) {
        return getBoolean2(context, "headset", "isRefuseExternalStorage", false);
    }

    public static void setRefusePhoneState(Context context, boolean isRefuse) {
        putBoolean(context, "headset", "isRefusePhoneState", isRefuse);
    }

    public static void setBiuMallUrl(Context context, String biuMallUrl) {
        putString(context, "headset", "biuMallUrl", biuMallUrl);
    }

    public static String getBiuMallUrl(Context context) {
        return getString2(context, "headset", "biuMallUrl", "");
    }

    /**
     * Stores each item under key plus its index, e.g. key "item" with three values writes item0,
     * item1, item2.
     */
    public static void putIndexedStringList(Context context, String tag, String key, List<String> values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The count goes under the fixed key "numbers", not under key, so one count serves every
        // indexed list in this file.
        editor.putInt("numbers", values.size());
        // Writing a shorter list leaves the higher-indexed entries on disk; only the count limits
        // what is read back.
        for (int i = 0; i < values.size(); i++) {
            editor.putString(key + i, values.get(i));
        }
        editor.commit();
    }

    public static List<String> getIndexedStringList(Context context, String tag, String key) {
        List<String> strList = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);

        // With no count stored, the loop runs zero times and an empty list comes back.
        int numbers = sharedPreferences.getInt("numbers", 0);
        for (int i = 0; i < numbers; i++) {
            // A missing indexed entry is added as null, so the list can hold nulls.
            strList.add(sharedPreferences.getString(key + i, null));
        }
        return strList;
    }

    /**
     * Only ever stores true; it can return to false only through clearPrefs on "headset".
     */
    public static void setUpdateToHaotingDialogShown(Context context) {
        putBoolean(context, "headset", "updateToHaotingDialogShown", true);
    }

    public static boolean isUpdateToHaotingDialogShown(Context context) {
        return getBoolean2(context, "headset", "updateToHaotingDialogShown", false);
    }

    public static void setUpdateToHaotingRedPointNotified(Context context) {
        putBoolean(context, "headset", "updateToHaotingRedPointNotified", true);
    }

    public static boolean isUpdateToHaotingRedPointNotified(Context context) {
        return getBoolean2(context, "headset", "updateToHaotingRedPointNotified", false);
    }
}
