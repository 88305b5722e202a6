/*
 * Defines integer codes that name the results of login, logoff, registration, updates, device
 * binding and setup, scenes and timers, recipes, ads, groups and other operations. Most codes sit
 * in hex ranges grouped by feature, each starting at a round value such as 0x0100, 0x0600 or
 * 0x1800. Many success and failure pairs are derived as base + 1. There are no methods or state.
 * Every member is a public static final int set from a constant expression, so the compiler
 * inlines each value into the code that reads it, and changing a value means recompiling that
 * code.
 */
package com.mivaro.smarthome;

/**
 * 场        景：    SmartHomeHandlerMessage
 * 描        述：    所有自己填写 MessageHandler 和从网络返回 Handler 的Message 的静态定义表。
 */
public final class SmartHomeHandlerMessage {

    /**
     * 登入登出与注册消息
     */
    public static final int LOGON_MSG = 0x0100;  //登入重要消息
    /**
     * LOGON_SUCCESS resolves to 0x0101 (257). Every code derived from LOGON_MSG is the base plus
     * an offset, so changing LOGON_MSG moves them all together, including the fast-login,
     * slide-code, logoff and family codes further down.
     */
    public static final int LOGON_SUCCESS = LOGON_MSG + 1;  //登入成功
    public static final int MSG_LOGIN_ACCOUT_INVALID = LOGON_MSG + 4; //账号失效
    public static final int MSG_LOGIN_AGAIN = LOGON_MSG + 5; //请再次登陆
    public static final int MSG_LOGIN_OTHERS_ACCOUNT = LOGON_MSG + 6; //其他人正常登陆 该账号
    public static final int MSG_LOGIN_WAIT_SECONDS = LOGON_MSG + 7;  //内容暂时不能够使用Toast显示.
    public static final int MSG_LOGIN_HIGH_DANGEROUS_USER = LOGON_MSG + 8; //高风险用户
    public static final int MSG_LOGIN_ERROR_OTHERS = LOGON_MSG + 9; //"系统异常
    public static final int MSG_LOGIN_ERROR_UNKNOW = LOGON_MSG + 10;
    public static final int MSG_LOGIN_JUMPACTIVITY = LOGON_MSG + 11; //登陆到主界面
    public static final int MSG_LOGOFF_SUCCESS = LOGON_MSG + 12;
    public static final int MSG_LOGOFF_FAILURE = LOGON_MSG + 13;
    public static final int MSG_LOGIN_FINISH = LOGON_MSG + 14;  //登入结束
    public static final int LOGIN_ISNEEDVERIFYCODE_SUCCESS = LOGON_MSG + 15;
    public static final int LOGIN_ISNEEDVERIFYCODE_FAIL = LOGON_MSG + 16;
    public static final int LOGIN_ERROR_VERIFYCODE = LOGON_MSG + 17;
    /**
     * Offsets 2 and 3 are declared here, after offset 17. In numeric order, user error is 0x0102
     * and password error is 0x0103, followed by account invalid at 0x0104.
     */
    public static final int LOGIN_USERNAME_ERROR = LOGON_MSG + 2; // 用户错误
    public static final int LOGIN_PASSWORD_ERROR = LOGON_MSG + 3; // 密码错误
    /**
     * Offsets 18 and 19 give 0x0112 and 0x0113. Offsets 20 and 21 hold no login constant, but
     * their values are taken by GET_DEVICE_SUCCESS (0x0114) and GET_DEVICE_FAILURE (0x0115), so a
     * new login code must not use those offsets.
     */
    public static final int LOGIN_TO_CLOUD_SUCCESS = LOGON_MSG + 18;
    public static final int LOGIN_TO_CLOUD_FAILURE = LOGON_MSG + 19;

    /**
     * 快速登录
     */
    public static final int FAST_LOGON = LOGON_MSG + 26;  //快速登录
    /**
     * FAST_LOGON uses offset 26, which gives 0x011A. The fast-login group runs up to FAST_LOGON_OK
     * at offset 32, which is 0x0120.
     */
    public static final int FAST_LOGON_SUCCESS = LOGON_MSG + 27;  //发送验证码成功
    public static final int FAST_LOGON_FAIL = LOGON_MSG + 28;  //发送验证码失败
    public static final int FAST_LOGON_SEND_VERIFYCODE = LOGON_MSG + 29;  //快速登录获取验证码
    public static final int FAST_LOGON_SEND_VERIFYCODE_SUCCESS = LOGON_MSG + 30;  //发送验证码成功
    public static final int FAST_LOGON_SEND_VERIFYCODE_FAIL = LOGON_MSG + 31;  //发送验证码
    public static final int FAST_LOGON_OK = LOGON_MSG + 32;  //快速登录成功

    /**
     * 需要滑动验证码
     */
    public static final int LOGIN_NEED_SLIDECODE_SUCCESS = LOGON_MSG + 33;
    /**
     * Slide-code results use offsets 33 and 34, which resolve to 0x0121 and 0x0122.
     */
    public static final int LOGIN_NEED_SLIDECODE_FAIL = LOGON_MSG + 34;


    /**
     * Logoff results fill offsets 22 to 25, that is 0x0116 to 0x0119, between the device pair at
     * 0x0114 and FAST_LOGON at 0x011A.
     */
    public static final int LOGON_OFF_PASSPORT_SUCCESS = LOGON_MSG + 22;
    public static final int LOGON_OFF_PASSPORT_FAIL = LOGON_MSG + 23;
    public static final int LOGON_OFF_CLOUD_SUCCESS = LOGON_MSG + 24;
    public static final int LOGON_OFF_CLOUD_FAIL = LOGON_MSG + 25;

    /**
     * Family results take offsets 35 and 36, 0x0123 and 0x0124, the highest offsets used from
     * LOGON_MSG. The next unused offset is 37, which is 0x0125. These codes differ from
     * MSG_GET_FAMILY_LIST_SUCCESS at 0x3000.
     */
    public static final int GET_FAMILY_SUCCESS = LOGON_MSG + 35;
    public static final int GET_FAMILY_FAIL = LOGON_MSG + 36;
    /**
     * 更新升级消息
     */
    public static final int MSG_DOWNLOAD_FAIL = 0x0202;
    /**
     * The update block starts at 0x0200. Success is 0x0200, failure is 0x0201 by + 1, and
     * MSG_DOWNLOAD_FAIL, declared just above as the literal 0x0202, completes the range.
     */
    public static final int GET_VERSION_UPDATE_SUCCESS = 0x0200;
    public static final int GET_VERSION_UPDATE_FAIL = GET_VERSION_UPDATE_SUCCESS + 1;

    /**
     * 设备信息
     */
    public static final int GET_DEVICE_SUCCESS = 0x0114;
    /**
     * GET_DEVICE_FAILURE is 0x0115. This pair falls inside the numeric span of the LOGON_MSG
     * codes, not in the 0x0400 device-list range.
     */
    public static final int GET_DEVICE_FAILURE = GET_DEVICE_SUCCESS + 1;
    /**
     * The 0x0400 range starts with GET_DEVICE_LIST_SUCCESS, declared further down as 0x0400. Its
     * failure code here is 0x0401, and the indoor list pair follows at 0x0402 and 0x0403.
     */
    public static final int GET_DEVICE_LIST_FAIL = 0x0401;
    public static final int GET_DEVICE_LIST_FORINDOOR_SUCCESS = 0x0402;
    public static final int GET_DEVICE_LIST_FORINDOOR_FAIL = 0x0403;
    public static final int GET_CURRENT_WEATHER_SUCCESS = 0x0404;

    /**
     * 天气
     */
    public static final int GET_CURRENT_WEATHER_FORSERVER_SUCCESS = 0x0405;
    public static final int GET_CURRENT_WEATHER_FORSERVER_FAIL = 0x0406;

    /**
     * Open-key and later codes continue the 0x04xx range from 0x0407 to 0x040F. RETRY_LOGIN jumps
     * to 0x0412 and GET_DEVICE_LIST_SUCCESS2 takes 0x0413, so 0x0410 and 0x0411 are unused in this
     * file.
     */
    public static final int REGET_OPEN_KEY = 0X0407;
    public static final int GET_OPEN_KEY_SUCCESS = 0X0408;
    public static final int GET_OPEN_KEY_FAIL = 0X0409;
    public static final int TO_MAIN_ACTIVITY = 0X040A;
    //登录未获取用户设备信息
    public static final int QUERY_USER_AND_PRODUCT_PRO_SUCCESS = 0X040B;
    public static final int QUERY_USER_AND_PRODUCT_PRO_FAIL = 0X040C;
    public static final int RETRY_LOGIN = 0X0412;
    public static final int GET_SERVICE_SUCCESS = 0X040D;//商品信息
    public static final int GET_SERVICE_FAIL = 0X040E;
    public static final int DEVICE_UPDATE_WHAT = 0X040F;//刷新设备列表
    //圈子消息
    public static final int GET_CIRCLEMESSAGE_SUCCESS = 0X0425;
    public static final int GET_CIRCLEMESSAGE_FAIL = 0X0426;
    public static final int GET_QUESTION_SUCCEED = 0X0900;//获取介绍成功
    public static final int GET_QUESTION_FAILED = 0X0801;//获取介绍失败
    public static final int GET_QUESTION_IS_NOT_EXIST = 0X0802;//获取介绍为空
    //查询mc的指定设备的绑定列表
    public static final int QUERY_MC_BIND_USERLIST_BASE = 0x2000;
    //查询mc的指定设备的绑定列表成功
    public static final int QUERY_MC_BIND_USERLIST_SUCCEED = 0x2001;
    //查询mc的指定设备的绑定列表失败
    public static final int QUERY_MC_BIND_USERLIST_FAILED = 0x2002;
    //话题分类
    public static final int GET_TOPIC_CATEGORY_SUCCEED = 0X1000;
    /**
     * Topic category and topic list codes fill 0x1000 to 0x1003 in success/failure pairs, with the
     * failure one above the success.
     */
    public static final int GET_TOPIC_CATEGORY_FAILED = 0X1001;
    //话题分类列表
    public static final int GET_TOPICT_LIST_SUCCEED = 0X1002;
    public static final int GET_TOPICT_LIST_FAILED = 0X1003;

    /**
     * 广告
     */
    public static final int ADV_MSG = 0x0300;
    /**
     * Ad codes follow ADV_MSG at 0x0300 as the literals 0x0301 to 0x0307, each one above the last.
     * Changing ADV_MSG does not move them.
     */
    public static final int ADV_GETIMG_SUCCESS = 0x0301;
    public static final int ADV_GETIMG_FALL = 0x0302;
    public static final int ADV_REFRESH_TIMER = 0x0303;
    public static final int GET_ADV_LIST_SUCCESS = 0x0304;
    public static final int GET_WELCOME_IMG_SUCCESS = 0x0305;
    public static final int GET_FIRST_PAGE_ADV_SUCCESS = 0x0306;
    public static final int GET_FIRST_PAGE_ADV_FAIL = 0x0307;

    /**
     * 设备列表
     */
    public static final int GET_DEVICE_LIST_SUCCESS = 0x0400;

    /**
     * 登录
     */
    public static final int GET_DEVICE_LIST_SUCCESS2 = 0x0413;  //强制刷新
    public static final int PULL_DEVICE_STATE = 0x0404; //下拉刷新状态

    //message:为Map对象,key(exist):存在(true),不存在(false),
    //key(1.0/2.0):新旧版本类型(1为2.0返回数据,0为1.0数据),key1(type):新旧版本没绑定硬件,切换硬件
    public static final int GET_MODEL_ID_BY_MODEL_SUCCESS = 0x2200;
    /**
     * This failure code is derived as success + 1, giving 0x2201. The map layout described above
     * applies to the success case.
     */
    public static final int GET_MODEL_ID_BY_MODEL_FAIL = GET_MODEL_ID_BY_MODEL_SUCCESS + 1;
    /**
     * The PID pair at 0x0618 and 0x0619 comes right after the coupon pair at 0x0616 and 0x0617,
     * which extends the device codes starting at 0x0600.
     */
    public static final int GET_ORVIBO_PID_SUCCESS = 0x0618;
    public static final int GET_ORVIBO_PID_FAIL = GET_ORVIBO_PID_SUCCESS + 1;
    public static final int MSG_COMPONENT_PANEL_DEVICE_SUCESS = 0x2900;

    //获取皇家时间轴步骤种类信息
    public static final int KUDA_STEP_QUERY_SUCCESS = 0x2500;
    /**
     * Each of the four KUDA pairs uses a base of 0x2300, 0x2400, 0x2500 or 0x2600, with the
     * failure at base + 1. For example, the step query gives 0x2500 and 0x2501.
     */
    public static final int KUDA_STEP_QUERY_FAIL = KUDA_STEP_QUERY_SUCCESS + 1;

    //获取皇家时间轴子类信息
    public static final int KUDA_AUDITION_QUERY_SUCCESS = 0x2400;
    public static final int KUDA_AUDITION_QUERY_FAIL = KUDA_AUDITION_QUERY_SUCCESS + 1;

    //获取布点路径信息
    public static final int KUDA_POSITION_PATH_QUERY_SUCCESS = 0x2300;
    public static final int KUDA_POSITION_PATH_QUERY_FAIL = KUDA_POSITION_PATH_QUERY_SUCCESS + 1;

    //添加家庭服务
    public static final int KUDA_FAMILY_ADD_SUCCESS = 0x2600;
    public static final int KUDA_FAMILY_ADD_FAIL = KUDA_FAMILY_ADD_SUCCESS + 1;

    //绑定设备，拉取室内列表，发送设备绑定优惠券
    public static final int BIND_DEVICE_COUPONS_SUCCESS = 0x0616;
    /**
     * Coupon failure is 0x0617, one above the success code.
     */
    public static final int BIND_DEVICE_COUPONS_FAIL = BIND_DEVICE_COUPONS_SUCCESS + 1;

    /**
     * *************************一键配网***********************************************
     */
    public static final int EASYLINK_SUCCESS = 0x0602;
    /**
     * Counting the coupon and PID pairs, the device and one-key network codes use every value from
     * 0x0600 to 0x0619, so the next free value in this range is 0x061A. ADD_DEVICE_FAIL_NO_LOGON
     * is declared last but takes 0x0608, between the help-tips pair and the delete-name pair.
     */
    public static final int EASYLINK_FAIL = 0x0603;

    public static final int MODIFY_DEVICE_NAME_SUCCESS = 0x0604;
    public static final int MODIFY_DEVICE_NAME_FAIL = 0x0605;
    public static final int GET_HELP_TIPS_SUCCESS = 0x0606;
    public static final int GET_HELP_TIPS_FAIL = 0x0607;
    public static final int DELETE_DEVICE_NAME_SUCCESS = 0x0609;
    public static final int DELETE_DEVICE_NAME_FAIL = 0x060A;
    public static final int ADD_DEVICE_SUCCESS = 0x0600;
    public static final int ADD_DEVICE_FAIL = 0x0601;
    public static final int DELETE_DEVICE_SUCCESS = 0x060B;
    public static final int DELETE_DEVICE_FAIL = 0x060C;
    public static final int GET_INDOOR_DEVICE_SUCCESS = 0x060D;
    public static final int GET_INDOOR_DEVICE_FAIL = 0x060E;
    public static final int GET_RECOMMEND_DEVICE_SUCCESS = 0x060F;
    public static final int GET_RECOMMEND_DEVICE_FAIL = 0x0610;
    public static final int SEAING_BIND_SUCCESS = 0x0611;
    public static final int SEAING_BIND_FAIL = 0x0612;
    public static final int SOFTAP_WIFI_SCAN_RESULT = 0x0613;
    public static final int SOFTAP_CONNECT_DELAY = 0x0614;
    public static final int BIND_DEVICE_FAILED_V3 = 0x0615;
    public static final int ADD_DEVICE_FAIL_NO_LOGON = 0x0608;

    /**
     * **************************场景和定时器的消息常量——开始*****************************************************
     */
    public static final int GET_SCENE_LIST_SUCCESS = 0x0700;  // 获取场景列表
    /**
     * Scene and timer codes run from 0x0700 to 0x070B. Declaration order is not numeric order:
     * DELETE_SCENE_REQUEST (0x0703) is listed after START_SCENE_REQUEST (0x0704).
     */
    public static final int ADD_SCENE_REQUEST = 0x0701;//添加场景

    public static final int GET_SCENE_DETAIL_REQUEST = 0x0702;//获取场景信息

    public static final int START_SCENE_REQUEST = 0x0704;//启动情景

    public static final int DELETE_SCENE_REQUEST = 0x0703;//删除场景

    public static final int UPDATE_SCENE_REQUEST = 0x0705;//修改场景

    public static final int DELETE_OPERATION_REQUEST = 0x0706;//删除定时器

    public static final int UPDATE_SET_TIME_REQUEST = 0x0707;//修改定时器

    public static final int START_TIME_REQUEST = 0x0708;  //开启定时器

    public static final int STOP_TIME_REQUEST = 0x0709;  //停止定时器

    public static final int GET_SCENE_BG_LIST_SUCCESS = 0x070A;  // 获取场景背景列表

    public static final int GET_HOMEPAGE_LIST_SUCCESS = 0x070B;  // 获取模版列表

    /**
     * **************************场景和定时器的消息常量——结束*****************************************************
     */

    public static final int RECOMMEND_RECIPE_COLLECT = 0x1500;  // 收藏食谱

    public static final int RECOMMEND_RECIPE_BASKET = 0X1600;  // 有氧成分时的加入食材篮子

    /**
     * 食谱
     */
    public static final int GET_HOT_RECIPE_SUCCESS = 0x0800;  // 食谱热门列表

    public static final int GET_NEW_RECIPE_SUCCESS = 0x0801;  // 食谱最新列表

    public static final int GET_SEARCH_RECIPE_SUCCESS = 0x0802;  // 搜索食谱列表

    public static final int GET_MY_RECIPE_SUCCESS = 0x0803;  // 获取自己的食谱

    public static final int GET_RECIPE_OPERATIONS_SUCCESS = 0x0804;  // 食谱步骤内容

    public static final int UPLOAD_IMG_SUCCESS = 0x0803;

    public static final int UPLOAD_IMG_FAILED = 0x0804;

    public static final int ADD_RECIPE_ICON_SUCCESS = 0x0805;

    public static final int ADD_OPERATION_ICON_SUCCESS = 0x0806;

    /**
     * **************************查询我的绑定用户列表——开始************************************************
     */
    public static final int UNBIND_OTHERS_BASE = 0x1100;

    /**
     * Unbind results follow UNBIND_OTHERS_BASE as base + 1 for succeeded, + 2 for failed, + 3 for
     * parse failure and + 4 for HTTP failure. They are written as the literals 0x1101 to 0x1104,
     * not derived from the base.
     */
    public static final int UNBIND_OTHERS_SUCCEED = 0x1101;

    public static final int UNBIND_OTHERS_FAILED = 0x1102;

    public static final int UNBIND_OTHERS_PARSER_FAILED = 0x1103;

    public static final int UNBIND_OTHERS_HTTP_FAILED = 0x1104;

    /**
     * The bind-count codes repeat the unbind layout at 0x1200, with the four outcomes at 0x1201 to
     * 0x1204 in the same order.
     */
    public static final int BIND_COUNT_BASE = 0x1200;

    public static final int BIND_COUNT_SUCCEED = 0x1201;

    public static final int BIND_COUNT_FAILED = 0x1202;

    public static final int BIND_COUNT_PARSER_FAILED = 0x1203;

    public static final int BIND_COUNT_HTTP_FAILED = 0x1204;

    /**
     * **************************查询我的绑定用户列表——结束************************************************
     */

    /**
     * ****************************** 获取mc机型控制脚本 *******************************
     **/

    public static final int GET_MC_MODEL_SCRIPT_SUCCESS = 0x1700;

    /**
     * The MC script failure is 0x1701, one above the success at 0x1700.
     */
    public static final int GET_MC_MODEL_SCRIPT_FAIL = 0x1701;


    /**
     * *************************获取商品分组*****************************************
     */

    /******* 挂设备到组  成功 和失败 */
    public static final int ADD_GROUP_SUCCESS = 0x1800;

    /**
     * All group codes derive from ADD_GROUP_SUCCESS by offsets 1 to 7, so they span 0x1800 to
     * 0x1807 and all move if the base changes.
     */
    public static final int ADD_GROUP_FAIL = ADD_GROUP_SUCCESS + 1;

    /********* 移动组到设备 成功 和失败**************/
    public static final int MOVE_DEVICE_TO_GROUP_SUCCESS = ADD_GROUP_SUCCESS + 2;

    /**
     * Offsets 2 and 3 give the move-to-group pair 0x1802 and 0x1803.
     */
    public static final int MOVE_DEVICE_TO_GROUP_FAIL = ADD_GROUP_SUCCESS + 3;

    /********** 删除组成功 和 失败**************/
    public static final int DELETE_GROUP_SUCCESS = ADD_GROUP_SUCCESS + 4;

    public static final int DELETE_GROUP_FAIL = ADD_GROUP_SUCCESS + 5;

    /********** 修改组名 ************/
    public static final int UPDATE_GROUP_SUCCESS = ADD_GROUP_SUCCESS + 6;

    /**
     * UPDATE_GROUP_FAIL uses offset 7 and resolves to 0x1807, the top of the group range. A new
     * group code would start at offset 8.
     */
    public static final int UPDATE_GROUP_FAIL = ADD_GROUP_SUCCESS + 7;

    /**
     * *************************获取商品分组 结束*****************************************
     */

    //开始倒计时时间点
    public static final int SEND_SET_TEMP_PM_REQUEST = 0x1900;
    //在该时间点发送设置请求失败
    public static final int SEND_SET_TEMP_PM_REQUEST_FAIL = 0x1901;
    //发送获取天气请求
    public static final int SEND_WEATHER_REQUEST = 0x1902;

    public static final int GET_WXSHARE_UUID_SUCCESS = 0x2200; // 获取uuid成功
    public static final int GET_WXSHARE_UUID_FAIL = GET_WXSHARE_UUID_SUCCESS + 1; // 获取uuid失败

    //获取推荐食谱明细
    public static final int GET_RECOMMEND_RECIPE_DETAIL = 0X1400;

    //获取推荐食谱列表
    public static final int GET_RECOMMEND_RECIPE_LIST = 0X1300;

    //约定通知一级消息
    public static final int TRANSFERCONTROL_BASE = 0x2100;

    //约定通知：发送成功
    public static final int TRANSFERCONTROL_SUCCEED = 0x2101;

    //约定通知：发送失败
    public static final int TRANSFERCONTROL_FAILED = 0x2102;

    /*家庭我的列表获取成功*/
    public static final int MSG_GET_FAMILY_LIST_SUCCESS = 0x3000;
    /*家庭我的列表获取失败*/
    public static final int MSG_GET_FAMILY_LIST_FAIL = 0x3001;

    // 博云二维码扫码添加成功
    public static final int BOYUN_ADD_SUCCESS = 0x2700;

    /**
     * 注册*
     */
    public static final int MSG_REGISTER_GET_CODE_SUCESS = 0X0500;
    /**
     * Registration codes are the literals 0x0500 to 0x0505, in get-code, check-code and register
     * pairs, with success before failure.
     */
    public static final int MSG_REGISTER_GET_CODE_FAIL = 0X0501;
    public static final int MSG_REGISTER_CHECK_CODE_SUCESS = 0X0502;
    public static final int MSG_REGISTER_CHECK_CODE_FAIL = 0X0503;
    public static final int MSG_REGISTER_SUCCESS = 0X0504;
    public static final int MSG_REGISTER_FAILER = 0X0505;

    /**
     * * 短链*
     */
    public static final int MSG_SHORT_QRCODE_GET_SUCESS = 0x2800;
    /**
     * The short QR-code failure is derived as success + 1, giving 0x2801.
     */
    public static final int MSG_SHORT_QRCODE_GET_FAIL = MSG_SHORT_QRCODE_GET_SUCESS + 1;

}
