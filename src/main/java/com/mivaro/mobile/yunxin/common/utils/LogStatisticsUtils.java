/*
 * Reports client error events to a statistics backend through YunXinDepend, gated by a switch read
 * once from configuration. One shared instance is built on the first getInstance call. Its report
 * methods drop the event when the context is null, the switch is off or no user id can be found;
 * otherwise they append "_" plus the user id to the detail text and forward it. The nested classes
 * hold the string constants used as module names, page names and error codes, and the static
 * helpers build log codes and look up the current customer number.
 */
package com.mivaro.mobile.yunxin.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;

/**
 * 云信请求和Socket相关的日志统计
 */
public class LogStatisticsUtils {

    private static final String TAG = "LogStatisticsUtils";

    /**
     * Created lazily under the class lock in getInstance and never replaced afterwards.
     */
    private static LogStatisticsUtils instance = null;

    /**
     * Fixed at construction; it stays false when the first getInstance call passes a null context,
     * and every report is then dropped for the life of the process.
     */
    private boolean logSwitch = false;

    private LogStatisticsUtils (Context context) {
        if (context != null) {
            logSwitch = YunXinSwitch.getConfigCollectYunXinErrorSwitch(context);//从配置文件中读取开关
        }
    }

    /**
     * Only the first caller's context is used, to read the switch, and contexts passed later are
     * ignored; synchronization keeps two racing first calls from building two instances.
     */
    public static synchronized LogStatisticsUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LogStatisticsUtils(context);
        }
        return instance;
    }

    /**
     * 静态化的模块名常量
     */
    public static class ModuleName {

        public static final String MODULE_DEGRADE = "app_degrade";
        public static final String MODULE_GROUP_NEW_MESSAGES = "app_group_new_message";

        /***
         *Yx Modules
         */
        public static final String MODULE_BEFORE_NAV = "appbefournav"; //导航前统计
        public static final String MODULE_SUPER = "appsupernav"; //超级入口
        public static final String MODULE_LINE = "appline"; //线路选择
        public static final String MODULE_FLOOR = "appmcclass"; //服务首页类名统计
        public static final String MODULE_LABEL = "apptag"; //标签统计
        public static final String MODULE_ROBOT = "approbotw"; //阿拉丁标签
        public static final String MODULE_GENERAL_PUSH = "apppushall"; //通用push状态
        public static final String MODULE_PUSH = "appmcpushs"; //消息推送统计
        public static final String MODULE_CUSTOMER = "appcsinfo";//不同客户信息不同
        public static final String MODULE_CHANNEL = "appchannel";//通道选择埋点问题
        public static final String MODULE_ORDER_LIST = "apporderlist";// 订单列表相关埋点
        public static final String MODULE_LINE_TOP = "apptop";
        public static final String MODULE_LINE_TOP_100 = "apptop100";

        /**关于阿拉丁服务的点 start**/
        public static final String MODULE_CHANNEL_LIST = "appchannellist";//带接口时分区回复列表的为空或者为0
        public static final String MODULE_CHANNEL_EMPTY = "appchannelname";//带接口时分区列表选择分区回复名字为空

        /** 互发消息的商品卡片等服务占位地址错误时的点 start **/
        //订单信息修改标星的相关统计
        public static final String MODULE_ORDER_SHADOW_PIC = "appyxordershadowpic";//订单修改互发消息的商品图图地址错误的点
        /**
         * Has the same value as MODULE_ORDER_SHADOW_PIC, so reports using either constant arrive
         * under the same module name.
         */
        public static final String MODULE_COMMODITY_PROJECTION_IMAGE = "appyxordershadowpic";
        public static final String MODULE_COMMODITY_PROJECTION_PRICE = "appyxproductshadowprice";//商品信息修改标星相关统计
        public static final String MODULE_COMMODITY_PROJECTION_TITLE = "appyxproductshadowtitle";
        /** 互发消息的商品卡片等服务占位地址错误时的点 end **/

        /***心跳 start**/
        public static final String MODULE_TOKEN = "apptoken";
        /** 心跳 end **/

        /*** 用户身份验证相关 start **/
        public static final String MODULE_USER = "appyxuser";
        /** 用户身份验证相关 end **/

        /** 定时轮询聊天接口 start**/
        public static final String MODULE_CHECK_CHAT = "apphttprequest";
        /** 定时轮询聊天接口 end **/

        /***video视频 start**/
        public static final String MODULE_VIDEO = "appyxvideo";
        /***video视频 end**/

        /**群组相关 start**/
        public static final String MODULE_GROUP_CONVERSATION = "appgroupconversation";//查询群组会话记录
         public static final String MODULE_GROUP_QUIT = "appgroupquit";//	群组删除群成员，退群
         public static final String MODULE_GROUP_MODIFY_NICKNAME = "appgroupmodifynickname";//	群组修改群成员昵称
         public static final String MODULE_GROUP_MODIFY_WELCOME = "appgroupmodifywelcome";//设置群欢迎语
         public static final String MODULE_GROUP_QUERY_ALL_MEMBER = "appgroupqueryallmember";//集团查询所有群成员
         public static final String MODULE_GROUP_FROBIDDEN_MEMBER = "appgroupforbiddenmember";//	群组禁言单个成员
         public static final String MODULE_GROUP_DISTURB = "appgroupdisturb";//群组设置免打扰
         public static final String MODULE_GROUP_QUERY_INFO = "appgroupqueryinfo";//	群组查询群信息
         public static final String MODULE_GROUP_FORBIDDEN_TALK = "appgroupforbiddentalk";//群组设置禁言
         public static final String MODULE_GROUP_QUIT_BY_ADMIN = "appgroupquitbyadmin";// 群组管理员踢人
        /** 关于群组的统计 end **/

        /** 本地数据库 start**/
        public static final String MODULE_LOCAL_DB = "appyxlocaldb";
        /** 本地数据库 end**/

        /*** 有关notification通知 start**/
        public static final String MODULE_NOTIFICATION = "appyxnotification";
        /*** 有关notification通知 end **/

        /*** 有关聊天的socket模块 start**/
        public static final String MODULE_SOCKET = "appsocket";
         public static final String MODULE_SOCKET_SEND = "appsocketsend"; //发消息合并
        /*** 有关聊天的socket模块 end**/

        /***订单信息 start**/
        public static final String MODULE_ORDER_IMAGE = "appyxorderpic"; //修改商品图片服务带回来的服务
        public static final String MODULE_ORDER_PRICE = "appyxorderprice";//订单信息服务带回来的服务价格返回值为空的点
        public static final String MODULE_ORDER_TITLE = "appyxordertitle";
        public static final String MODULE_ORDER_SHADOW_PRICE = "appyxordershadowprice";//占位符的点
        /****订单 end **/

        /***上传图片以及视频相关信息 start**/
        public static final String MODULE_UPLOAD_IMAGE = "appuploadimage";
         public static final String MODULE_UPLOAD_VIDEO = "appuploadfile";
        public static final String MODULE_UPLOAD_THUMBNAIL_IMAGE = "appuploadthumbnailimage";//缩略图
        /*** 上传图片以及视频相关信息 end**/

        /*** 离线消息相关的统计 start**/
        public static final String MODULE_OFF_LINE = "appoffline";
        /*** 离线消息相关的统计 end **/

    }

    /**
     * 静态化的页面名常量
     */
    public static class PageName {

        /**
         * These page names are display text, whereas SetPageName below holds class names.
         */
        public static final String PAGE_LOGIN = "云信登录";
        public static final String PAGE_MESSAGE = "云信消息中心";
        public static final String PAGE_CHAT = "云信会话页面";
        public static final String PAGE_CONNECT = "云信连接";
        public static final String PAGE_CHANNEL = "云信通道选择";
        public static final String PAGE_CHAT_GROUP_MANAGER = "云信群聊群管理页面";
        public static final String PAGE_CHAT_GROUP_MEMBER = "云信群聊群成员页面";
        public static final String PAGE_NOTIFICATION = "云信通知栏";


    }
    /**
     * Holds fully qualified class names; PAGE_SUBSCRIPTION and PAGE_MESSAGE_SET are the same
     * string.
     */
    public static class SetPageName {
        public static final String PAGE_SUBSCRIPTION = "com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity";  //订阅页面
        public static final String PAGE_MESSAGE_SET = "com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity"; //消息页面的设置
        public static final String PAGE_CHAT = "com.mivaro.mobile.yunxin.activity.fragment.ChatFragment"; //消息页面的聊天
        public static final String PAGE_MESSAGE = "com.mivaro.mobile.yunxin.activity.fragment.SessiongsFragment";  //消息页面
        public static final String PAGE_GROUP_CHAT = "com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatFragment";


    }


    /**
     * 静态化的错误信息常量
     */
    public static class DataErrorCode {

        /**
         * Codes are strings, and some share a value: NO_SESSION and EXCEPTION_CODE are both
         * "2101", and BLACK_USER and NO_CUSTOMER_SERVICE are both "2200", so each pair reports an
         * identical code.
         */
        public static final String MSG_OVERTIME = "2100010";//消息超时错误代码
        public static final String DB_EXCEPTION = "2100017";//数据库异常错误代码
        public static final String TAKE_VIDEO_EXCEPTION = "2100018";//使用视频异常
        public static final String TAKE_NOTIFICATION_EXCEPTION = "2100019";//读取通知栏的时候异常
        public static final String PULL_PUSH_EXCEPTION = "2100020";//手机、魅族推送异常
        public static final String NO_SESSION = "2101";//联网Token为空
        public static final String ERROR_CONNECT = "21005";//连接错误代码
        public static final String EXCEPTION_CODE = "2101";//socket未连接时候的提示
        public static final String INVALID_ADDRESS = "21004";//连接地址无效
        public static final String NO_DATA_CODE = "2102";//查询无数据
        public static final String OTHER_CODE = "2103";//其他
        public static final String BLACK_USER = "2200";//黑名单
        public static final String NO_CUSTOMER_SERVICE = "2200"; //阿拉丁无客服的时候
        public static final String LINE_TOP = "2201";
        public static final String LINE_TOP_100 = "2202";
        public static final String CHECK_CHAT_EXCEPTION = "2100061";

    }

    /**
     * 云信相关的日志统计
     * moduleName : 模块名称，描述不同的大模块
     * url:请求的地址URl
     * errorCode:错误代码
     * detailInfo:错误详情，错误描述
     * logClass:页面类，为空时使用默认页面名称
     */
    public void doLogStatisticsFail(Context context ,String moduleName, String url, String errorCode, String detailInfo, Class logClass) {
        // A null context ends the call before the switch is read, and nothing is logged.
        if (context == null) {
            return;
        }
        // Everything after the context check runs inside the try, so a failure in the user lookup
        // or in the statistics call is logged and swallowed rather than thrown to the caller.
        try {
            SuningLog.i(TAG, "doLogStatisticsFail logSwitch = " + logSwitch);
            // When the switch is off, the call returns after one log line and before any user
            // lookup.
            if (!logSwitch) {
                return;
            }
            // The detail is built as the detail text plus "_" plus the user id: detail "timeout"
            // with user "123" gives "timeout_123", and a null detail gives "_123".
            StringBuffer buffer = new StringBuffer("");
            if (detailInfo != null)
                buffer.append(detailInfo);

            String userId = "";
            // The user id comes first from the stored chat config and, only if that is empty, from
            // the user service while the chat service instance exists.
            YXUserInfo userInfo = YunxinChatConfig.getInstance(context).getUserInfo();
            if (userInfo != null) {
                userId = userInfo.custNum;
            }
            if (TextUtils.isEmpty(userId)) {
                SuningLog.i(TAG, "doLogStatisticsFail local user id is null");
                if (YXBaseChatService.getInstance() != null) {
                    userId = com.mivaro.mobile.yunxin.depend.YXUserService.getInstance().getUserId();
                }
            }
            // Reports without any user id are dropped entirely.
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            buffer.append("_").append(userId);

            SuningLog.i(TAG, "doLogStatisticsFail url = " + url + ",module = " + moduleName + ",errorCode = " + errorCode + ",detailInfo = " + buffer + ",logClass = " + logClass);
            // Default activity name, used when no class is given or its name is empty; otherwise
            // the class name replaces it.
            String activityName = "com.mivaro.mobile.yunxin.service.ChatService";
            if (logClass != null && !TextUtils.isEmpty(logClass.getName())) {
                activityName = logClass.getName();
            }

            SuningLog.i(TAG, "doLogStatisticsFail activityName = " + activityName);
            // This overload forwards the activity name as a separate argument, whereas the other
            // overload calls the five-argument form without one.
            YunXinDepend.getInstance().statisticsErrorLog(context, moduleName, activityName, url, errorCode, buffer.toString());
        } catch (Exception e) {
            SuningLog.e(TAG, "doLogStatisticsFail occurred exception");
        }
    }
    /**
     * 日志统计模块
     * moduleName : 模块名称，描述不同的大模块
     * url:请求的地址URl
     * errorCode:错误代码
     * detailInfo:错误详情，错误描述
     */

    public void doLogStatisticsFail(Context context ,String moduleName, String url, String errorCode, String detailInfo) {
        // Applies the same checks, user lookup and detail format as the overload above, and
        // differs only in passing no activity name.
        if (context == null) {
            return;
        }
        try{
            SuningLog.i(TAG, "doLogStatisticsFail logSwitch = " + logSwitch);
            if (!logSwitch) {
                return;
            }
            StringBuffer buffer = new StringBuffer("");
            if (detailInfo != null)
                buffer.append(detailInfo);

            String userId = "";
            YXUserInfo userInfo = YunxinChatConfig.getInstance(context).getUserInfo();
            if (userInfo != null) {
                userId = userInfo.custNum;
            }
            if (TextUtils.isEmpty(userId)) {
                SuningLog.i(TAG, "doLogStatisticsFail local user id is null");
                if (YXBaseChatService.getInstance() != null) {
                    userId = com.mivaro.mobile.yunxin.depend.YXUserService.getInstance().getUserId();
                }
            }
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            buffer.append("_").append(userId);

            SuningLog.i(TAG, "doLogStatisticsFail url = " + url + ",module = " + moduleName + ",errorCode = " + errorCode + ",detailInfo = " + buffer);
            YunXinDepend.getInstance().statisticsErrorLog(context, moduleName, url, errorCode, buffer.toString());
        } catch (Exception e) {
            SuningLog.e(TAG, "doLogStatisticsFail occurred exception");
        }

    }


    /**
     * Builds "YX-" + module + "_" + code; for example, module "appsocket" and code 5 give
     * "YX-appsocket_5".
     */
    public static String getLogCode(String module, int code) {

        return new StringBuffer("YX-").append(module).append("_").
                append(code).toString();
    }

    /**
     * The string overload joins with "-" instead of "_", so "appsocket" and "5" give
     * "YX-appsocket-5", and the same module and code yield different strings from the two
     * overloads.
     */
    public static String getLogCode(String module, String code) {

        return new StringBuffer("YX-").append(module).append("-").
                append(code).toString();
    }

    /**
     * Uses the same lookup as the report methods: the stored config first, then the user service
     * if the config value is empty, the chat service exists and the user service instance is
     * non-null; otherwise it returns the empty value the config held.
     */
    public static String getCustNum(Context context) {
        String userId = "";
        YXUserInfo userInfo = YunxinChatConfig.getInstance(context).getUserInfo();
        if (userInfo != null) {
            userId = userInfo.custNum;
        }
        if (TextUtils.isEmpty(userId)) {
            SuningLog.i(TAG, "doLogStatisticsFail local user id is null");
            if (YXBaseChatService.getInstance() != null) {
                YXUserService instance = YXUserService.getInstance();
                if (instance != null) {
                    userId = instance.getUserId();
                }
            }
        }
        return userId;
    }

}
