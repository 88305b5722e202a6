/*
 * Holds string constants that name screens, services and events, grouped by feature, plus two
 * extra keys and three package names of other apps. Nothing is computed here; the values are only
 * text. Being static final String literals they are compile-time constants, so the compiler copies
 * each value into every class that reads it, and a changed value needs those classes recompiled to
 * agree. Code that matches on these names compares the exact text, so any edit to a value changes
 * which senders and receivers still meet.
 */
package com.mivaro.aiheadset.utils;

/**
 * 应用跳转参数
 */
public class AppAddressUtils {

    /**
     * Every ACTION_ value except ACTION_QQ_MUSIC_SERVICE starts with the same app prefix followed
     * by a suffix, so only the suffix tells the names apart.
     */
    public final static String ACTION_INITIAL_ACTIVITY = "com.mivaro.aiheadset.action.INITIAL";

    public final static String ACTION_MAIN_ACTIVITY = "com.mivaro.aiheadset.action.MAIN";

    public final static String ACTION_LOGOUT = "com.mivaro.aiheadset.action.LOGOUT";

    public final static String ACTION_SWITCH_ACCOUNT = "com.mivaro.aiheadset.action.SWITCH_ACCOUNT";

    /**
     * Its value is ACTION_LOGOUT's value with one more segment appended, so a match on text prefix
     * rather than equality would accept both names.
     */
    public final static String ACTION_LOGOUT_ON_MAIN = "com.mivaro.aiheadset.action.LOGOUT.ON_MAIN";

    public final static String ACTION_VOICE_RECOGNITION = "com.mivaro.aiheadset.action.VOICE_RECOGNITION";

    public final static String ACTION_BIU_PLUS_SHOP = "com.mivaro.aiheadset.action.BIU_PLUS_SHOP";

    /* 用户相关 */

    public final static String ACTION_LOGIN_ACTIVITY = "com.mivaro.aiheadset.action.LOGIN";

    /* VUI 相关 */

    public final static String ACTION_VUI_ACTIVITY = "com.mivaro.aiheadset.action.VUI";

    /**
     * The FIRST_ variants and their plain counterparts carry different suffixes, so each is a
     * separate name that must be sent and matched on its own.
     */
    public final static String ACTION_FIRST_HEAD_FUNCTION_ACTIVITY = "com.mivaro.aiheadset.action.FIRST_HEAD_FUNCTION";

    public final static String ACTION_HEAD_FUNCTION_ACTIVITY = "com.mivaro.aiheadset.action.HEAD_FUNCTION";

    public final static String ACTION_FIRST_VUI_FUNCTION_ACTIVITY = "com.mivaro.aiheadset.action.FIRST_VUI_FUNCTION";

    public final static String ACTION_VUI_FUNCTION_ACTIVITY = "com.mivaro.aiheadset.action.VUI_FUNCTION";

    public final static String ACTION_HEAD_VUI_ACTIVITY_BOTH_FINISH = "com.mivaro.aiheadset.action.FIRST_HEAD_FUNCTION";

    public final static String ACTION_TEXT_REQUEST = "com.mivaro.aiheadset.action.TEXT_REQUEST";

    public final static String ACTION_NO_LOGIN_ERROR = "com.mivaro.aiheadset.action.NO_LOGIN_ERROR";

    public final static String ACTION_MY_CLOCK = "com.mivaro.aiheadset.action.MY_CLOCK";

    public final static String ACTION_MY_REMIND = "com.mivaro.aiheadset.action.MY_REMIND";

    public final static String ACTION_RECOGNITION_SERVICE = "com.mivaro.aiheadset.action.RECOGNITION";

    public final static String ACTION_WAKEUP = "com.mivaro.aiheadset.action.WAKEUP";


    /* Player 相关 */

    public final static String ACTION_PLAYER_ACTIVITY = "com.mivaro.aiheadset.action.PLAYER";

    public final static String ACTION_PLAYER_SERVICE = "com.mivaro.aiheadset.action.PLAYER_SERVICE";

    public final static String ACTION_PLAYER_DURATION = "com.mivaro.aiheadset.action.PLAYER_DURATION";

    /**
     * Unlike its neighbours, the suffix repeats the word ACTION_, so text rebuilt by hand from the
     * field name would not match; use the constant itself on both sides.
     */
    public final static String ACTION_QQ_MUSIC_RESULT = "com.mivaro.aiheadset.action.ACTION_QQ_MUSIC_RESULT";

    /**
     * This value is not under the app prefix: it begins with the PACKAGE_QQ_MUSIC package name, so
     * it names something inside that other app and must match that app's text exactly.
     */
    public final static String ACTION_QQ_MUSIC_SERVICE = "com.tencent.qqmusic.third.api.QQMusicApiService";

    /**
     * The two play-error names share a prefix and differ only in their final reason, so a receiver
     * has to compare the full text to tell no-network from no-permission.
     */
    public final static String ACTION_ON_PLAY_ERROR_NO_NET = "com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_NET";

    public final static String ACTION_ON_PLAY_ERROR_NO_PERMISSION = "com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION";

    /* Settings 相关 */

    public final static String ACTION_PRIVACY_SETTINGS_ACTIVITY = "com.mivaro.aiheadset.action.PRIVACY_SETTINGS";

    public final static String ACTION_PRIVACY_LIST = "com.mivaro.aiheadset.action.PRIVACY_LIST";

    public final static String ACTION_DEVICE_SETTINGS_ACTIVITY = "com.mivaro.aiheadset.action.DEVICE_SETTINGS";

    public final static String ACTION_MODIFY_DEVICE_NAME_ACTIVITY = "com.mivaro.aiheadset.action.MODIFY_DEVICE_NAME";

    public final static String ACTION_USER_INFO_EDIT_ACTIVITY = "com.mivaro.aiheadset.action.USER_INFO_EDIT";

    public final static String ACTION_NICKNAME_EDIT_ACTIVITY = "com.mivaro.aiheadset.action.NICKNAME_EDIT";

    /* Device 相关 */

    public final static String ACTION_DISCOVERY_AND_CONNECT_ACTIVITY = "com.mivaro.aiheadset.action.DISCOVERY_AND_CONNECT";

    public final static String ACTION_USER_DEVICE_LIST = "com.mivaro.aiheadset.action.USER_DEVICE_LIST";

    public final static String ACTION_ADD_NEW_DEVICE_ACTIVITY = "com.mivaro.aiheadset.action.ADD_NEW_DEVICE";

    /* MyFragment 相关 */
    public final static String ACTION_MY_ABOUT_US = "com.mivaro.aiheadset.action.MY_ABOUT_US";

    public final static String ACTION_MY_MAP = "com.mivaro.aiheadset.action.MY_MAP";

    public final static String ACTION_MY_FEEDBACK = "com.mivaro.aiheadset.action.MY_FEEDBACK";

    public final static String ACTION_MY_CONTANTS_US = "com.mivaro.aiheadset.action.MY_CONTANTS_US";

    public final static String ACTION_MY_USERINFO_CHANGED = "com.mivaro.aiheadset.action.MY_USERINFO_CHANGED";

    public final static String ACTION_DELETE_VUI_DATA_SERVICE = "com.mivaro.aiheadset.action.DELETE_VUI_DATA_SERVICE";

    public final static String ACTION_CLEAR_CACHE = "com.mivaro.aiheadset.action.CLEAR_CACHE";

    // 蓝牙相关
    public final static String ACTION_ENABLE_BLUETOOTH_ACTIVITY = "com.mivaro.aiheadset.action.ENABLE_BLUETOOTH";

    public final static String ACTION_LOGIN_SUCCESS = "com.mivaro.aiheadset.action.LOGIN_SUCCESS";

    /* Other 相关 */

    public final static String EXTRA_DEVICE = "device";

    /**
     * Extra keys are short bare words rather than prefixed names; EXTRA_DEVICE and
     * EXTRA_DEVICE_INFO are distinct keys, so a value stored under one is not found under the
     * other.
     */
    public final static String EXTRA_DEVICE_INFO = "device_info";

    //qq音乐
    public final static String PACKAGE_QQ_MUSIC = "com.tencent.qqmusic";

    //百度地图
    public final static String PACKAGE_BAIDU_MAP = "com.baidu.BaiduMap";

    //高德地图
    public final static String PACKAGE_AMAP = "com.autonavi.minimap";
}
