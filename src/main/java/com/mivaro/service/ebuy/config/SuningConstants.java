/*
 * Collects the constants that other classes share: SharedPreferences key names and the preference
 * file name, broadcast and Intent action strings, Bundle and Intent extra keys, lottery and
 * catalog codes, default region codes and assorted numbers. The interface has no methods and no
 * state; every field is implicitly public, static and final, and a class that implements it can
 * use the names unqualified. Each value is a compile-time constant, so javac copies it into every
 * class that reads it, and a changed value reaches a caller only after that caller is recompiled.
 */
package com.mivaro.service.ebuy.config;

public interface SuningConstants {

    /**
     * Both flags are the constant true; an if statement guarded by a constant false may have its
     * body left out by javac, so setting either flag to false removes the guarded code from
     * rebuilt callers instead of skipping it at run time.
     */
    public static final boolean AUTO_INSTALL = true;
    public static final boolean LOAD_ICON = true;

    /** 省市对应 **/
    public static final String PROVINCECODE_DEFAULT = "100";// 默认省编码
    public static final String CITY_DEFAULT = "9173";// 默认城市编码
    public static final String DISTRICT_DEFAULT = "11365";// 默认区县编码
    /**
     * Each of these holds a lowercase key string, not a place name; STORE and STORECODE hold
     * "shop" and "shopCode", so no stored key contains the word store.
     */
    public static final String PROVINCE = "province";// 省名称
    public static final String CITY = "city";// 城市名称
    public static final String DISTRICT = "district";// 区县名称
    public static final String STREET = "street";// 街道名称
    public static final String STORE = "shop";// 门店名称
    public static final String LOCATION_CITY = "locationCity"; // 定位到的城市
    public static final String LOCALCITY = "localCity";// 本地城市
    public static final String PROVINCECODE = "provinceCode";// 省Code
    public static final String CITYCODE = "cityCode";// 城市Code
    public static final String DISTRICTCODE = "districtCode";// 区县Code
    public static final String STREETCODE = "streetCode";// 街道Code
    public static final String STORECODE = "shopCode";// 门店Code
    public static final String GPSCITYCODE = "gpsCityCode";
    public static final String GPSCITY = "gpsCity";// GPS定位城市
    public static final String GPSLCFAILTIME = "gpsLcFailTime";// GPS定位失败时间
    /**
     * The value mixes an underscore with camel case; keys match character for character, so
     * "deliver_cityCode" and the "cityCode" of CITYCODE are separate entries with independent
     * values.
     */
    public static final String DELIVER_CITYCODE = "deliver_cityCode";// 配送城市Code
    // 用于首页外加红包定时show功能
    public static final String RED_PACKAGE_SHOW = "myebuy_redpackage_show";

    // 定位SharedPreferences key
    public static final String ON_GPS_LOCATION = "on_gps_location";
    public static final String ON_INTERNET_LOCATION = "on_internet_location";
    public static final String ON_SOMSG = "on_somsg";

    public static final String SETCITY = "setcity";// 是否在设置里面定位过
    public static final String IS_SETCITYFLOOR = "is_setcityfloor";// 首页再次进入
    // 已设置models变量
    // 二手书入口
    public static final String IS_OPEN_TELE_BOOK = "openTeleBook";

    public static final String PREFS_NAME = "EbuyPreferences";// SharePerence文件名称
    public static final String PREFS_USER = "userInfo";// SharePerence用户信息key值
    /**
     * PREFS_USER_ID and USERID below both hold "userId", so they address the same entry whichever
     * name a class uses; changing the value of only one would split readers and writers onto two
     * different keys.
     */
    public static final String PREFS_USER_ID = "userId";// SharePerence用户id
    public static final String USERID = "userId";
    public static final String NICKNAME = "nickname";
    public static final String PREFS_SELF_USER_NAME = "selfUserName";// SharePerence商家用户名
    public static final String PREFS_SELF_USER_SHOP_NAME = "selfUserShopName";// SharePerence商家门店名
    public static final String PREFS_SELF_PHONE_NUMBER = "selfUserPhoneNumber";// SharePerence商家手机号
    public static final String PREFS_HISTORY_PHONE_NUMBER = "historyPhoneNumber";// SharePerence
    public static final String PREFS_SELF_USER_SITE_ID = "selfUserSiteId";// 商家门店site编码

    public static final String DOWNLOAD_DATA = "downloadData";// 记录下载终止并删除
    public static final String INSTALL_APP = "installApp";

    public static final String PREFS_PHONE_IMEI = "imei";// SharePerence 手机唯一标识

    public static final String LOGONID = "logonId";
    public static final String PREFS_IS_REGISTER_LOGIN = "is_Register_Login";// 是否是通过登录页面注册,true为是,false
    // 则相反
    public static final String PREFS_HAS_ENTER_LOGIN = "has_Enter_Login";

    public static final String DM_ID = "dmId";// 用于断网重新登录处理
    public static final String PREFS_DM_DATA = "dm_history_data";
    /**
     * The lottery codes are two-digit strings, and several start with a zero:
     * Integer.parseInt("03") yields 3 and String.valueOf(3) yields "3", so a round trip through
     * int no longer equals WELFARE; compare these as strings.
     */
    public static final String WELFARE = "03";// 福利彩票
    public static final String LOTTO = "50";// 老彩
    public static final String DOUBLE_COLOR_BALL = "01";// 双色球
    public static final String SEVEN_STAR_COLOR = "51";// 七星彩
    public static final String SEVEN_HAPPY_COLOR = "07";// 快乐成7
    public static final String ARRANGE_THREE = "53";// 3D
    public static final String ARRANGE_FIVE = "52";// 排列五

    public static final String PREFS_LOGON_ACCOUNT = "logonAccount";
    /**
     * PREFS_LOGON_PWD and LOGON_PASSWORD further down share the value "logonPassword", so both
     * names reach the same entry.
     */
    public static final String PREFS_LOGON_PWD = "logonPassword";
    /**
     * PREFS_LOGON_AUTH_ID and KEY_AUTH_ID further down share the value "authId", so both names
     * reach the same entry.
     */
    public static final String PREFS_LOGON_AUTH_ID = "authId";
    public static final String PREFS_LOGON_CUST_NO = "custno";

    public static final String LISTVIEW_CUR_POSITION = "listview_cur_position";// 用于列表上拉下拉时保留当前位置
    public static final String PRES_VERSION_UPDATE_CANCEL_NUM = "updateCancelNum";
    public static final String PRES_VERSION_UPDATE_NO_FLOW = "updateNoFlow";
    public static final String PRES_VERSION_UPDATE_NO_FLOW_CONFIRM = "updateNoFlow_confirm";
    public static final String PRES_VERSION_UPDATE_NO_FLOW_DOWNLOADED = "updateNoFlow_downloaded";
    public static final String TELL_CAN_NOT_DOWNLOAD_WITHOUT_WIFI = "tell_can_not_download_without_wifi";

    /* SharedPreferences监听 */
    public static final String ACTION_CITY_CHANGED = "com.mivaro.mobile.ebuy.CITY_CHANGED";
    /**
     * Matching uses the value, "com.mivaro.mobile.ebuy.LOCATE_COMLETED", not the constant's name.
     * Senders and receivers should refer to this constant rather than retype the string.
     */
    public static final String ACTION_LOCATE_COMPLETED = "com.mivaro.mobile.ebuy.LOCATE_COMLETED";

    /* Intent action */
    public static final String ACTION_FINISH_ACTIVITY = "android.intent.action.FINISH";// 关闭所有activity
    public static final String ACTION_FINISH_SUB_ACTIVITY = "android.intent.action.FINISHSUB";// 关闭所有SUBactivity
    public static final String ACTION_CLEAR_CART = "android.intent.action.CLEARCART";// 清除购物车数量
    public static final String ACTION_HIDEIMM = "android.intent.action.hideImm";// 关闭软键盘
    public static final String ACTION_RECYCLE_BITMAP = "android.intent.action.RECYCLE";// 释放Activity界面图片占用的内存
    public static final String ACTION_FAIL_NETWORK = "android.intent.ebuy.action_fail_network"; // 网络出错
    public static final String ACTION_SUCCESS_NETWORK = "android.intent.ebuy.action_success_network"; // 网络成功
    /**
     * From here several actions are bare lowercase strings without a package prefix; matching
     * still depends only on exact equality of the whole action string.
     */
    public static final String ACTION_CHECK_STATE = "action_check_state"; // 管理界面复选框全选或者取消
    public static final String ACTION_LIST_CHECKBOX = "action_list_checkbox";
    public static final String ACTION_CHECK_ALL_UPDATE_FINISH = "action_check_all_update_finish"; // 广播栏上的升级，回到主页，进入弹窗版本更新
    public static final String ACTION_UPDATE_FILE_MAN_CHECK = "action_update_file_man_check"; // 管理界面复选框变化
    public static final String ACTION_DOWNLOAD_STATUS_CHANGE = "action_download_status_change";
    public static final String ACTION_DOWNLOAD_STATUS_CHANGE_ONWEB = "action_download_status_change_onweb";
    public static final String ACTION_STARTDOWNLOAD = "action_start_download";
    public static final String ACTION_ADDED_APP = "action_added_app"; // 新增应用
    public static final String ACTION_REMOVED_APP = "action_removed_app"; // 删除应用
    public static final String ACTION_CLEAR_DM_ID = "action_clear_dm_id";
    public static final String ACTION_UPDATE_ALL_DATA = "action_update_all_data";
    public static final String ACTION_DOWNLOAD_FINISH = "action_download_finish";
    public static final String ACTION_INSTALLED_APP_CHANGE = "action_installed_app_change";
    public static final String ACTION_DATA_UPDATE = "action_data_update";
    public static final String ACTION_HAS_LOCAL_UPDATE = "action_has_local_update";
    public static final String ACTION_PAGER_CHANGE = "android.intent.action.PAGER_CHANGE";// 本地下载界面左右滑动变换
    /**
     * This value equals the platform's connectivity broadcast string held by
     * ConnectivityManager.CONNECTIVITY_ACTION, so a filter built from it receives the system's
     * network change broadcasts rather than one sent by this app.
     */
    public static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"; // 网络 变换动作
    public static final String ACTION_DATA_INIT_FINISH = "action_data_init_finish";

    // 虚拟终端跳转服务
    public static final String PRES_LOGIN_PASSPORT = "pref_switch_login_passport";
    public static final String IMAGE_MODEL = "imageModel";
    public static final String SWID = "swid";
    public static final String SW_LOGON_REVISION = "dlrevision";
    public static final String ACTION_SWITCH_REQUEST = "android.intent.action.SWITCH";
    public static final String ACTION_CATEGTORY_INIT = "android.intent.action.CATEGORY_INIT";

    public static final String PREFS_CUR_UER_CIPHER = "curUerCipher";
    public static final String PREFS_CIPHER = "cipher_order";

    public static final String ACCOUNT_KEY1 = "key1";
    public static final String ACCOUNT_KEY2 = "key2";
    public static final String ACCOUNT_KEY3 = "key3";
    public static final String ACCOUNT_KEY4 = "key4";
    public static final String PACKAGEACTION = "packageAction";
    public static final String PACKAGENAME = "packageName";

    public static final String ACTION_HOME_UPDIALOG_SHOW = "android.intent.action.VERSION_DIALOG_SHOW";
    public static final String HOME_CITY_INITIAL_VERSION = "currentCityInitialVersion";
    public static final String CATEGORY_TIMES = "category_times";
    public static final String MAKEUP_CATEGORY_TIMES = "makeup_category_times";
    public static final String BOOK_CATEGORY_TIMES = "book_category_times";
    public static final String REDBABY_CATEGORY_TIMES = "redbaby_category_times";
    public static final String CATEGORYVERSION = "categoryCacheVersion";
    // 记住我
    public static final String PREFS_LOGON_REM_ME = "ids_r_me";
    public static final String PREFS_LOGON_CUSTNUM = "logonCustnum";
    /**
     * PREFS_LOGON_TGC and PREFS_LOGON_TRADE_MA share "tradeMA" with KEY_TRADE_MA further down, but
     * this one is "TGC" while KEY_TGC is "tgc"; keys are case-sensitive, so those two are
     * different entries.
     */
    public static final String PREFS_LOGON_TGC = "TGC";
    public static final String PREFS_LOGON_TRADE_MA = "tradeMA";
    public static final String PREFS_LOGON_ROLLOUTLDC = "rolloutLdc";
    public static final String PREFS_LOGON_NEW_ACCOUNT = "logonNewAccount";

    /**
     * The catalog identifiers are kept as strings, so code that receives one as an int or builds
     * one at run time must compare with equals after converting it, not with ==.
     */
    public static final String BEAUTYCATALOGID = "14656";
    public static final String SUBCATALOGID = "10051";
    public static final String REDBABYCATALOGID = "14655";
    public static final String BOOKCATALOGID = "22001";
    public static final String EBOOKCATALOGID = "22002";
    public static final String LOGON_PASSWORD = "logonPassword";
    public static final String PREFS_LOGON_CUSTLEVEL = "logonCustLevel";
    public static final String PREFS_AUTO_LOGON = "isAutoLogon";

    public static final String PREFS_IS_FPRGET_PWD_LOGIN = "is_Forget_Pwd_Login";

    public static final String UPDATACITY = "UpdataCity";
    public static final String UPDATADISTRICT = "UpdataDistrict";
    public static final String LOCAL_APKDIR_CACHE = "local_apkdir_cache";// 本地安装包目录缓存

    /**
     * Each NUMBER constant holds the integer its name spells; NUMBER0 and NUMBER1 carry the same
     * values as PUBLIC_ZERO and PUBLIC_ONE further down, so either name yields 0 or 1.
     */
    public static final int NUMBER0 = 0;
    public static final int NUMBER1 = 1;
    public static final int NUMBER2 = 2;
    public static final int NUMBER3 = 3;
    public static final int NUMBER4 = 4;
    public static final int NUMBER5 = 5;
    public static final int NUMBER6 = 6;
    public static final int NUMBER7 = 7;
    public static final int NUMBER8 = 8;
    public static final int NUMBER9 = 9;
    public static final int NUMBER10 = 10;
    public static final int NUMBER20 = 20;
    public static final int NUMBER50 = 50;
    public static final int NUMBER99 = 99;

    public static final int NUMBER240 = 240;
    public static final int NUMBER120 = 120;
    public static final int NUMBER160 = 160;

    public static final String SP_IS_FIRST_INSTALL = "isFirstInstall";

    /**
     * Together with HIFI_HEIGHT this gives a 720 by 1280 pair, a 9:16 ratio; both are int, so 720
     * / 1280 evaluates to 0 under integer division, while casting one side first, as in 720f /
     * 1280, gives 0.5625.
     */
    public static final int HIFI_WIDTH = 720;

    public static final int HIFI_HEIGHT = 1280;

    public static final String PREFS_UPDATE_TIME = "isUpdateTime";
    public static final String PREFS_TIME_MILLIS = "timeMillis";
    public static final String PREFS_USER_NAME = "name";
    public static final String PREFS_USER_ADDRESS = "address";
    public static final String PREFS_ADDRESS_ID = "addressId";
    public static final String PREFS_USER_PHONE_NUMBER = "phonenumber";
    public static final String PREFS_INVOICE = "invoice";
    public static final String PREFS_DEFAULT_CITY = "default_city";
    public static final String PREFS_GROUP_CITYLIST = "group_citylist";
    public static final String PREFS_SAFESCORE_SHOWTIME = "safescore_showtime";
    public static final String PREFS_REDUCTION_SHOWTIME = "reduction_showtime";
    public static final String PREFS_PHONE_RECHARGE_HIS_MONEY = "phone_recharge_his_money";
    public static final String PREFS_CARD_PHONE = "card_phone";
    public static final String PREFS_WORD_KEY = "word_key";

    // 推送自定义通知栏唯一id
    public static final String NOTIFICATION_JINGZHUN_ID = "notificationIds_jingzhun";
    // 红包页面 点击领取后 跳转狗
    public static final String PRES_GET_RED_PACK_HOME_TK_GO = "pref_get_red_pack_home_tk_go";

    public static final String SP_SETTING_CHAT_VIBRATE = "chatVibrateSetting";

    public static final String SP_SETTING_CHAT_VOICE = "chatVoiceSetting";

    public static final String KEY_PUSH_NOTIFY_LAST_MSGID = "pushLastMsgId";

    public static final String KEY_PUSH_NOTIFY_CHANNELID = "pushChannelId";

    /* 未读数 增加intent配置消除 START */
    /* 未读数广播：请求未读数 */
    public static final String INTENT_ACTION_REQUEST_UNREAD_NUM = "intent.action.request.unread.num";
    /* 未读数广播：获取未读数 */
    public static final String INTENT_ACTION_GET_MSG_UNREAD_NUM = "intent.action.message.get.unread.num";
    /* 未读数广播：未读数改变 */
    public static final String INTENT_ACTION_MSG_UNREAD_NUM = "intent.action.message.unread.num";

    /**
     * The value is INTENT_ACTION_MSG_UNREAD_NUM's string with ".other" appended; since actions
     * match as whole strings, a filter for one never receives the other.
     */
    public static final String INTENT_ACTION_OTHER_MSG_CENTER_UNREAD_NUM = "intent.action.message.unread.num.other";

    /* 未读数广播：未读数改变 */
    public static final String INTENT_ACTION_UNREAD_NUM_CHANGED = "intent.action.unread.num.changed";

    /* 未读数 增加intent配置消除 END */

    public static final String KEY_IDS_R_ME = "idrme";

    public static final String KEY_AUTH_ID = "authId";

    public static final String KEY_TGC = "tgc";

    public static final String KEY_TRADE_MA = "tradeMA";

    public static final String KEY_UNREAD_NUM = "unreadNum";

    public static final String SP_SECRET_CODE_SELF_CAN_SEE = "secretCodeSelfCanSee";

    /**
     * The extra keys are the literals "sucureType" and "sucureUrl"; sender and receiver must both
     * go through these constants so that the spelling they put and get is identical.
     */
    public static final String INTENT_EXTRA_KEY_SECURE_TYPE = "sucureType";

    public static final String INTENT_EXTRA_KEY_SECURE_URL = "sucureUrl";
    public static final String INTENT_EXTRA_KEY_IS_MSG_FROM_YUNXIN = "isMsgFromYunxin";
    public static final String IS_SILENT = "isSilent";

    public static final String PREFS_IS_SHARE_REMINDER_HAS_SHOWED = "isShareReminderShowed";

    public static final String SP_IS_LOGON_COOKIE_SAVED = "is_cookie_saved";

    public static final String SP_LAST_UNREAD_NUM_REQUEST_TIME = "last_request_unread_num_time";

    /**
     * The total, other and chat counts live under three separate keys; no constant here ties the
     * total to the other two, so whoever writes them keeps them consistent.
     */
    public static final String SP_UNREAD_MSG_TOTAL = "unread_msg_total";

    public static final String SP_UNREAD_MSG_OTHER = "unread_msg_other";

    public static final String SP_UNREAD_MSG_CHAT = "unread_msg_chat";
    public static final String SP_YUNXIN_MESSAGE_TYPE = "yunxin_message_type";

    public static final String SP_YUNXIN_MESSAGE_NUM_TEXT = "yunxin_message_num_text";

    /**
     * The product 1000 * 60 * 15 is computed in int arithmetic as 900000 and only then widened to
     * long; that fits easily, but factors whose product passes Integer.MAX_VALUE (2147483647)
     * would overflow before widening unless one factor is written as a long literal such as 1000L.
     */
    public static final long PUSH_MSG_TIME_DELAY = (1000 * 60 * 15);
    public static final String NOTYFICATION_SET = "notificationSet";
    public static final String NOTIFICATION_ID = "notificationId";

    public static final String PUSH_APP_CODE = "suningEBUY";

    public static final String PUSH_MSG_SWITCH = "push_msg_switch";//开关状态
    public static final String PUSH_MSG_START_TIME = "push_msg_start_time";//起始时间
    public static final String PUSH_MSG_END_TIME = "push_msg_end_time";//截至时间
    /**
     * These keys repeat the wording of PUSH_MSG_START_TIME and PUSH_MSG_END_TIME with an "sp_"
     * prefix, so they are separate entries and hold values independent of the unprefixed pair.
     */
    public static final String PUSH_START_SP = "sp_push_msg_start_time";//选择起始时间的sp值
    public static final String PUSH_END_SP = "sp_push_msg_end_time";//选择结束时间的sp值
    public static final String PUSH_MSG_SUB = "push_msg_sub";
    public static final String PUSH_MSG_SELECT_AD = "push_msg_select_ad";//广告
    public static final String PUSH_MSG_SELECT_DELIVER = "push_msg_select_deliver";//物流
    public static final String PUSH_MSG_SELECT_MY = "push_msg_select_my";//我的苏宁
    public static final String PUSH_MSG_SELECT_WHOLE = "push_msg_select_whole";//整体开关

    public static final String LAST_USERPICTURE_UPDATE_TIME = "lastUpdateTime";
    public static final String DM_ID_ALARM = "dm_id_alarm";

    //辅助性 isDetialPage有值表示是商品详情页
    public static final String GOODS_DETIAL_GPS_SUCCESS = "goodsDetialGpsSucess";

    public static final int PUBLIC_ZERO = 0;
    public static final int PUBLIC_ONE = 1;

    /**
     * These are string forms of numbers, "1", "2", "3", "5" and "0"; test them with equals against
     * text, as in "1".equals(flag), since the String "1" never equals an Integer 1.
     */
    public static final String STRING_NUMNER_ONE = "1";
    public static final String STRING_NUMNER_TWO = "2";
    public static final String STRING_NUMNER_THREE = "3";
    public static final String STRING_NUMNER_FIVE = "5";
    public static final String STRING_NUMNER_ZERO = "0";

    public static final int REQUEST_MYLOTTERY_LOGIN = 1;

    /**
     * The request and result codes hold different values, 1 and 2; if 2 is compared with the
     * platform's Activity.RESULT_OK, which is -1, or RESULT_CANCELED, which is 0, neither check
     * matches.
     */
    public static final int RESULTCODE_LOGIN_OK = 2;

    public static final String PREFS_IS_SEND_DEVICE_INFO = "push_send_device_info";

    public static final String EIGHTAVDS_BROADCAST_ACTION = "android.intent.action.EIGHTAVDS";//苏宁易购八月大促活动
    /* 发送转播广告广播 */
    public static final String SALES_PROMOTION_BROADCAST_ACTION = "android.intent.action.SALESPROMOTION";
    /* 退出应用广播 */
    public static final String EXIT_BROADCAST_ACTION = "android.intent.action.SUNINGEXIT";//退出应用

    /* 登录失败时传递的参数 */
    public static final String BUNDLE_PARAM_DFPTOKEN_EXPIRED = "dfpTokenExpired";
    public static final String BUNDLE_PARAM_NEED_VERIFY = "loginFailNeedVerify";
    public static final String BUNDLE_PARAM_IAR_VERIFY = "loginFailIarVerify";
    public static final String BUNDLE_PARAM_SLIDER_VERIFY = "loginFailSliderVerify";
    public static final String BUNDLE_PARAM_SNAPSHOTID = "loginFailSnapshotId";
    public static final String BUNDLE_PARAM_FAIL_TYPE = "loginFailType";
    public static final String BUNDLE_PARAM_ERRORCODE = "loginFailErrorcode";
    public static final String BUNDLE_PARAM_REMAIM_TIMES = "loginFailRemainTimes";
    public static final String EXIT_TO_BACK_TIME = "exit_to_back_time";
    public static final String DATA_UPDATE_COUNT = "update_count";// 版本更新
    public static final String STORE_CACHE_CITY_ID = "storeCacheCityId";//门店缓存城市id
    public static final String STORE_CACHE_CITY_NAME = "storeCacheCityName";//门店缓存城市名称
    public static final String STORE_FIRST_SOUND = "storeFirstSound";

    public static final String PREFS_REGISTER_NEW_ACCOUNT = "registerNewAccount";
    public static final String PREFS_REGISTER_ACCOUNT = "register_account";

    public static final String CMSHOMEFLOORVERSION = "currentfloorversion";
    public static final String HOMESWITCHVERSION = "currentswitchversion";

    public static final String ACTION_GETHOMECONTENT_ACTION = "android.intent.action.HOMEFLOORMODELS";

    public static final String ACTION_GROUPANDRUSH_REQUEST = "android.intent.action.GROUPANDRUSH";

    /**
     * 定义广播接收的actionName
     */
    public static final String ACTION_AUTOLOGIN = "android.intent.action.AUTOLOGIN";


    public static final String ACTION_AUTO_LOGIN_SUCCESS = "android.intent.action.AUTO_LOGIN_SUCCESS";


    public static final String ACTION_AUTO_LOGIN_FAIL = "android.intent.action.AUTO_LOGIN_FAIL";
    public static final String ACTION_HOME_GUESS_LIKE = "android.intent.action.HOME_GUESS_LIKE";
    public static final String DOWNLOAD_IN_WIFI = "download_in_wifi";
    public static final String SP_SHOW_IS_REFLUSH = "sp_show_is_reflush";
    public static final String REFRESH_COMMENT_LIST = "RefreshCommentList";

    public static final int SAMETIME_DOWNLOAD_NUM = 2;
    public static final int SECOUND = 1000; //安装文件业务请求出错时倒计时1秒

}
