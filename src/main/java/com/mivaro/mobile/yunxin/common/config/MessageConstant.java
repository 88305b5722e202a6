/*
 * Gathers a chat client's shared codes as compile-time constants, grouped by meaning. The int
 * codes name listener events and the success or failure of SDK calls. The String codes name
 * message types, templates, business types and server replies, and the rest name preference keys.
 * There are no methods or state, so there is no call order to keep. Java inlines primitive and
 * String constants into the code that uses them, so a changed value reaches only callers
 * recompiled against it. The same digits recur across groups, for example zero-padded business
 * types such as "0001", which equals() treats as different from "1". Each code means something
 * only inside its own group.
 */
package com.mivaro.mobile.yunxin.common.config;

/**
 * 消息常量类
 *
 */
public abstract class MessageConstant {

    /**
     * 默认公司ID
     */
    public static final String MSG_DEFAULT_COMPANY_ID = "-1";

    /**
     * 去投诉返回按下返回键处理
     */
    public static class PopMessage {
        //调用finish
        public static final int FINISH_ACTIVITY = 0;
    }

    /**
     * 监听消息类
     */
    public static final int MSG_ACTION_IN_NEW_MSG = 524288; // 收到新消息
    /**
     * Listener codes are not declared in numeric order. 524291 sits here, while 524292 is the
     * queuing notice three lines down, so find a code by its name rather than by its neighbours.
     */
    public static final int MSG_ACTION_OUT_MSG_STATUS_CHANGED = 524291; // 消息发送状态改变
    public static final int MSG_ACTION_EVALUATION_STATUS_CHANGED = 524295; // 评价状态改变
    public static final int MSG_ACTION_IN_CONVERSATION_CREATE = 524294; //转人工创建对话成功
    public static final int MSG_ACTION_IN_QUEUING_MSG = 524292; //收到通知
    public static final int MSG_ACTION_OUT_IMAGE_PROGRESS = 524293; // 图片上传进度
    public static final int MSG_ACTION_IN_NEW_PUSH_MSG = 524297; //推送消息进入
    /**
     * Listener codes come from several ranges, not one: 589841 here, the download and
     * night-disturb codes near 589861 and 589878, the subscription codes 32885 and 32886, and
     * 528384 for conversation refresh. A test that a value lies between 524288 and 524377 would
     * miss all of them.
     */
    public static final int MSG_ACTION_IN_READ_MSG = 589841; //有新消息已读消息进入
    public static final int MSG_ACTION_CHAT_FINISH = 524296; //不在对话中,收到推送消息后结束对话
    public static final int ACTION_REFRESH_CONVERSATION = 528384;
    public static final int ACTION_IN_MSG_READ = 524313;
    public static final int ACTION_IN_SUBSCRIPTION_MSG = 32886;
    public static final int ACTION_OUT_OP_GROUP = 524312;
    public static final int MSG_ACTION_CANCEL = 524377;//取消排队
    public static final int ACTION_OUT_OP_SUBSCRIPTION = 32885;
    /**
     * The avatar-download codes 589861 and 589862 sit right after the channel-navigation results
     * 589859 and 589860 in value, yet they belong to the listener group. The grouping comes from
     * where a code is declared, not from its number.
     */
    public static final int MSG_ACTION_DOWNLOAD_PROGRESS = 589861;//下载头像进度
    public static final int MSG_ACTION_DOWNLOAD_COMPLETE = 589862;//下载头像完成
    public static final int MSG_ACTION_GROUP_MANAGER_CHANGE = 524368;//群管理变更
    public static final int MSG_ACTION_NIGHT_DISTURB = 589878;//免打扰
    public static final int MSG_ACTION_NIGHT_DISTURB_SET_TIME_SUCCESS = 589879;//设置免打扰时间成功
    /**
     * With the two lines above, the night-disturb codes form a run of three consecutive values,
     * 589878 to 589880: one event and its two results.
     */
    public static final int MSG_ACTION_NIGHT_DISTURB_SET_TIME_FAILED = 589880;//设置免打扰时间失败

    /**
     * 统一催转人工状态码
     */
    public static final int MSG_TRANSFER_CHANNEL = 589849;


    /**
     * 云信SDK标识
     */
    //鉴权
    public static final int MSG_SESSION_AUTH_SUCCESS = 458753;
    /**
     * Every int declared directly in this class, listener codes and result codes alike, differs
     * from every other. That lets one switch statement dispatch on all of them without a duplicate
     * case label, and any new code must keep it true. In this pair the failure code is the success
     * code plus one.
     */
    public static final int MSG_SESSION_AUTH_FAILED = 458754;
    //机器人列表查询
    public static final int MSG_CHANNELINFO_QUERY_SUCCESS = 458755;
    public static final int MSG_CHANNELINFO_QUERY_FAILED = 458756;
    //顾客主动退出队列
    public static final int MSG_APP_TO_QUEUE_SUCCESS = 458759;
    public static final int MSG_APP_TO_QUEUE_FAILED = 458760;

    //APP主动退出队列
    public static final int MSG_APP_TO_OFF_QUEUE_SUCCESS = 458773;
    public static final int MSG_APP_TO_OFF_QUEUE_FAILED = 458774;
    //退出排队
    public static final int MSG_EXIT_LINEUP_SUCCSS = 524373;
    /**
     * The exit-queue results use 524373 and 524374, the same range as most listener codes, while
     * the queue results above use the 458xxx range. The range alone does not tell a result code
     * from a listener code.
     */
    public static final int MSG_EXIT_LINEUP_FAILED = 524374;
    //发送评价
    public static final int MSG_EVALUATION_SUCCESS = 458771;
    public static final int MSG_EVALUATION_FAILED = 458772;
    //获取推送消息列表
    public static final int MSG_GET_PUSH_USERINFO_SUCCESS = 458777;
    /**
     * A failure code is not always its success code plus one. Here 458777 pairs with 458784, a gap
     * of seven, so neither member of the pair can be computed from the other.
     */
    public static final int MSG_GET_PUSH_USERINFO_FAILED = 458784;
    //获取客户昵称
    public static final int MSG_GET_CUST_NICK_NAME_SUCCSS = 589825;
    public static final int MSG_GET_CUST_NICK_NAME_FAILED = 589826;
    //修改客户昵称
    public static final int MSG_ADD_CUST_NICK_NAME_SUCCSS = 589827;
    public static final int MSG_ADD_CUST_NICK_NAME_FAILED = 589828;
    //获取客服售后业务区
    public static final int MSG_QUERY_AFTER_SALE_BUSINESS_LIST_FAILED = 589830;
    /**
     * The failure code 589830 is declared before its success code 589829 and is the larger of the
     * two, so declaration order carries no meaning.
     */
    public static final int MSG_QUERY_AFTER_SALE_BUSINESS_LIST_SUCCESS = 589829;
    //获取机器人连接自定义标题
    public static final int MSG_GET_CATEGORY_DIR_SWITCH_FAILED = 589832;
    public static final int MSG_GET_CATEGORY_DIR_SWITCH_SUCCESS = 589831;
    //推送开关
    public static final int MSG_PUSH_SWITCH_FAILED = 589840;
    /**
     * The push-switch pair is further apart still, failure 589840 against success 589833. The next
     * value, 589841, is the read-message listener code.
     */
    public static final int MSG_PUSH_SWITCH_SUCCESS = 589833;
    //通知存单
    public static final int MSG_NOTIFY_TEMPLATE = 589845;
    //发送多模板
    public static final int MSG_SEND_TEMPLATE = 589846;
    /**
     * 显示输入框
     */
    public static final int MSG_SHOW_INPUT_MESSAGE = 589847;
    //刷新渠道label
    public static final int MSG_REFRESH_CHAT_LABEL = 589842;
    //商品投影
    public static final int MSG_COMMODITY_PROJECTION = 524375;
    //CRM查询订单列表
    public static final int MSG_QUERY_CRM_ORDERLIST_SUCCESS = 458791;
    public static final int MSG_QUERY_CRM_ORDERLIST_FAILED = 458792;
    //查询联系人信息
    public static final int MSG_QUERY_CONTACT_INFO_SUCCESS = 458793;
    public static final int MSG_QUERY_CONTACT_INFO_FAILED = 458800;
    //更新联系人信息
    public static final int MSG_UPDATE_USER_TO_CONTACT_FAILED = 458808;
    //获取推送消息
    public static final int MSG_GENERAL_PUSH_MESSAGE_SUCCESS = 458825;
    public static final int MSG_GENERAL_PUSH_MESSAGE_FAILED = 458832;
    //客服获取渠道导航
    public static final int MSG_CHANNEL_NAVI_QUERY_SUCCESS = 458835;
    public static final int MSG_CHANNEL_NAVI_QUERY_FAILED = 458836;
    //手机端获取普通渠道
    public static final int MSG_CHANNEL_NAVIGATION_QUERY_SUCCESS = 589859;
    /**
     * Two channel-navigation queries have separate result pairs: 458835 and 458836 for the agent
     * side above, and 589859 and 589860 here for the phone side. Match each result against its own
     * pair.
     */
    public static final int MSG_CHANNEL_NAVIGATION_QUERY_FAILED = 589860;
    //转接成功展示转单部提示信息
    public static final int MSG_CHANNEL_CHATTING_SWITCH_OPEN = 458837;
    /**
     * Unlike the success and failure pairs around it, this pair reports a switch as open or
     * closed, with 458837 and 458838.
     */
    public static final int MSG_CHANNEL_CHATTING_SWITCH_CLOSE = 458838;
    //推送配置
    public static final int MSG_CONFIG_PUSH_SUCCESS = 458839;
    public static final int MSG_CONFIG_PUSH_FAILED = 458840;
    //查询订阅历史消息
    public static final int MSG_QUERY_SUBSCRIPTION_HISTORY_MSG_SUCCSS = 524401;
    /**
     * This pair spans two ranges: success is 524401 and failure is 32882, so the two results share
     * no common prefix.
     */
    public static final int MSG_QUERY_SUBSCRIPTION_HISTORY_MSG_FAILED = 32882;
    //取消订阅
    public static final int MSG_CANCEL_SUBSCRIPTION_SUCCSS = 524387;
    public static final int MSG_CANCEL_SUBSCRIPTION_FAILED = 524388;
    //查询联系人
    public static final int MSG_EXISTS_CONTACT_FAILED = 524320;
    //删除联系人
    public static final int MSG_DELETE_CONTACT_SUCCESS = 458803;
    public static final int MSG_DELETE_CONTACT_FAILED = 458804;
    //查询联系人详情
    public static final int MSG_QUERY_POINT_CONTACT_INFO_SUCCESS = 458801;
    public static final int MSG_QUERY_POINT_CONTACT_INFO_FAILED = 458802;
    //更新渠道信息
    public static final int MSG_CHANNELINFO_UPDATE_SUCCESS = 458789;
    public static final int MSG_CHANNELINFO_UPDATE_FAILED = 458790;
    //绑定客户经理成功
    public static final int MSG_BIND_CUSTOMER_MANAGER_SUCCESS = 589857;
    public static final int MSG_BIND_CUSTOMER_MANAGER_FAILED = 589858;
    //查询企业群群名称
    public static final int MSG_GROUP_CONVERSATION_QUERY_SUCCESS = 589865;
    /**
     * The failure value 589872 is seven above its success 589865, another pair whose partner must
     * be found by name.
     */
    public static final int MSG_GROUP_CONVERSATION_QUERY_FAILED = 589872;

    /**
     * MSG_GROUP_CONVERSATION_UPDATE and MSG_SHOW_CUSTOMER_MANAGER below stand alone, with no
     * failure partner.
     */
    public static final int MSG_GROUP_CONVERSATION_UPDATE = 589873;

    public static final int MSG_SHOW_CUSTOMER_MANAGER = 589856;

    //查询群成员
    public static final int MSG_GROUP_MEMBERS_QUERY_SUCCESS = 589874;
    public static final int MSG_GROUP_MEMBERS_QUERY_FAILED = 589875;

    public static final int MSG_GROUP_MODIFY_NOTE_SUCCESS = 589876;
    public static final int MSG_GROUP_MODIFY_NOTE_FAILED = 589877;
    //查询企业群列表
    public static final int MSG_GROUP_CONVERSATION_LIST_QUERY_SUCCESS = 589863;
    public static final int MSG_GROUP_CONVERSATION_LIST_QUERY_FAILED = 589864;

    /**
     * 未读消息状态
     */
    public static class MsgStatus {
        /**
         * Send states run 0 through 4. MSG_UNKNOW uses -1, so it never equals a named state, and
         * any value outside -1 to 4 matches no name here.
         */
        public static final int MSG_NO_SAVE = 0;//未保存到数据库
        public static final int MSG_SENDING = 1;//发送中
        public static final int MSG_FAILURE = 2;//发送失败
        public static final int MSG_SUCCESS = 3;//发送成功
        public static final int MSG_QUEUING = 4;//排队中消息发送成功
        public static final int MSG_UNKNOW = -1;
    }

    /**
     * 消息来源
     */
    public static class MsgDirect {
        /**
         * Direction of a message: 0 for one it sends and 1 for one it receives. Only these two
         * values are named.
         */
        public static final int DIRECT_SEND = 0;
        public static final int DIRECT_RECIVE = 1;
    }

    /**
     * 消息阅读状态
     */
    public static class ReadState {
        /**
         * Here 0 is unread and 1 is read, the reverse of BlockInfo, where BLOCK_STATE_READ is 0
         * and BLOCK_STATE_UNREAD is 1. A state taken from one group cannot go to a check written
         * for the other.
         */
        public static final int STATE_UNREAD = 0;
        public static final int STATE_READ = 1;
    }

    /**
     * 需要解析的多模板
     */
    public static class MsgTemplet {
        /**
         * Template codes are Strings and must be compared with equals. Their order carries no
         * sequence: "101" comes before "100", and "11" follows "9". TEMPLET_WELCOME_MSG's "100" is
         * also MsgType.TYPE_TEXT, so a template code has meaning only inside this group.
         */
        public static final String TEMPLET_TEXT = "1"; // 文本
        public static final String TEMPLET_IMAGE_LEFT_ROUND = "2"; // 圆角文本大图左图右文
        public static final String TEMPLET_IMAGE_TOP = "3"; // 图文上下
        public static final String TEMPLET_IMAGE_IMAGE = "4"; // 图文字
        public static final String TEMPLET_IMAGE_CENTER = "5"; // 居中文本
        public static final String TEMPLET_IMAGE_ONE_N = "6"; // 主题下列表
        public static final String TEMPLET_IMAGE_RED = "7"; // 红包
        public static final String TEMPLET_IMAGE_COUPON = "8"; // 优惠券
        public static final String TEMPLATE_ASK_ANSWER = "9";  //问答机器人
        public static final String TEMPLET_STORE_LOGISTICS = "11";  //店铺推介物流轨迹
        public static final String TEMPLET_IMAGE_LEFT_CIRCLE = "101"; // 圆角文本大图左图小问
        public static final String TEMPLET_WELCOME_MSG = "100";  // 欢迎语
        public static final String TEMPLET_SUBSCRIPTION = "102"; // 订阅消息推送
    }

    /**
     * 渠道可用还是不可用
     */
    public static class ChannelState {
        /**
         * Channel availability is a String flag, "1" for open and "0" for not open. Comparing it
         * with the int 1 would not compile, and any other string matches neither constant.
         */
        public static final String STATE_UNOPEN = "0";
        public static final String STATE_OPEN = "1";
    }

    /**
     * 渠道类型
     */
    public static class ChannelGoodsType {
        public static final String GOODS_SUNING = "0";
        public static final String GOODS_CSTORE = "1";
        public static final String GOODS_SUPPLIER = "2";
    }

    /**
     * 可评价状态
     */
    public static class EvaluationState {
        /**
         * EvaluationState holds its flags as Strings "1" and "0". HasEvaluationState and IsShowTip
         * below use ints with the same digits, so compare a value with the constant of its own
         * type.
         */
        public static final String STATE_CAN_EVALUATION = "1";
        public static final String STATE_UNCAN_EVALUATION = "0";
    }

    /**
     * 是否已经评价
     */
    public static class HasEvaluationState {
        public static final int STATE_UN_EVALUATION = 0;//未评价
        public static final int STATE_HAS_EVALUATION = 1;//已评价
    }

    /**
     * 请求评价状态
     */
    public static class IsShowTip {
        public static final int SHOW = 1;
        public static final int NOT_SHOW = 0;
    }


    /**
     * 会话消息类型标识
     */
    public static class ChatOldFlag {
        //正常消息
        public static final String NORMALCHAT = "1";
        //机器人消息
        public static final String ROBOTCHAT = "3";
    }

    /**
     * 机器人模板消息类型
     */
    public static class RobotTemplateMsgType {
        /**
         * Robot template codes run "1001" to "1009", then jump to 1013, 1015, 1016, 1017, 1024 and
         * 2001. The rich-text code "2001" is the same string as
         * MsgInnerCode.CODE_CONNECTION_ACCESS_TOKEN_INVALID, so match a field against this group
         * only.
         */
        public static final String TYPE_TEMPLATE_ONE = "1001";
        public static final String TYPE_TEMPLATE_TWO = "1002";
        public static final String TYPE_TEMPLATE_THR = "1003";
        public static final String TYPE_TEMPLATE_FOU = "1004";
        public static final String TYPE_TEMPLATE_FIV = "1005";
        public static final String TYPE_TEMPLATE_SIX = "1006";
        public static final String TYPE_TEMPLATE_SEV = "1007";
        public static final String TYPE_TEMPLATE_EIG = "1008";
        public static final String TYPE_TEMPLATE_NIN = "1009";
        public static final String TYPE_TEMPLATE_SXY_CHANNEL_LIST = "1013";
        public static final String TYPE_TEMPLATE_SXY_FILTER = "1015";
        public static final String TYPE_TEMPLATE_SXY_PRODUCT = "1016";
        public static final String TYPE_TEMPLATE_SXY_SALE_PRODUCT = "1017";
        public static final String TYPE_TEMPLATE_FIRST_ASK = "1024";
        public static final String TYPE_TEMPLATE_RICH_TEXT = "2001";
    }

    /**
     * 消息模版类型
     */
    public static class MsgType {
        /**
         * Message type codes are three- or four-digit Strings, each one distinct within this
         * class. They are not sorted: TYPE_ORDER_CARD "131" comes after TYPE_HAS_READ "151".
         * Compare with equals, since two equal strings need not be the same object.
         */
        public static final String TYPE_TEXT = "100";     // 文本
        public static final String TYPE_IMAGE = "101";     // 图片
        public static final String TYPE_REQUEST_EVALUATION = "102";  //评价
        public static final String TYPE_INPUTING = "103";     // 正在输入
        public static final String TYPE_TRANSFER_CONVERSATION = "104";     //转人工
        public static final String TYPE_FILE = "105";     // 文件
        public static final String TYPE_EVALUATION_COMPLETE = "106";     // 评价完成的消息
        public static final String TYPE_WINDOW_SHAKE = "107";     // 窗口抖动
        public static final String TYPE_SYSTEM = "110";     // 系统消息，如自动退出
        public static final String TYPE_MSG_CONVERSATION_CLOSE = "112";     //会话关闭
        public static final String TYPE_MSG_UPDATE_MSG_VERSION = "113";     //更新消息版本
        public static final String TYPE_CANCEL_MESSAGE = "150";     // 取消消息
        public static final String TYPE_HAS_READ = "151";     // 已读消息
        public static final String TYPE_ORDER_CARD = "131";     // 订单卡片
        public static final String TYPE_CONTACT_CARD = "120";     // 联系人卡片
        public static final String TYPE_VOICE = "121";     // 语音
        public static final String TYPE_VIDEO = "122";     // 视频
        public static final String TYPE_GROUP_AT = "123";     // 群聊@消息
        public static final String TYPE_XIAO_BING = "128";     // 小兵
        public static final String TYPE_RICHTEXT = "999";     // 富文本
        public static final String TYPE_NEW_ROBOT = "140";     // 新机器人
        public static final String TYPE_NEW_ROBOT_PRODUCT = "141";     // 新机器人商品
        public static final String TYPE_TEMPLATE = "142";     // 多模板机器人
        public static final String TYPE_TEMPLATE_NOTIFY = "143";     // 多模板机器人存单通知消息
        public static final String TYPE_EVALUATE = "148";     // 评价结果消息
        /**
         * 推送类
         */
        public static final String TYPE_PUSH = "200";     // 推送消息
        /**
         * 通知类
         */
        public static final String TYPE_QUEUING = "210";
        /**
         * Notification codes are not contiguous either. TYPE_QUEUING_MAX is "225" yet sits right
         * after TYPE_QUEUING "210", with 211 to 218 following.
         */
        public static final String TYPE_QUEUING_MAX = "225";
        public static final String TYPE_SEAT_NICK = "211";
        public static final String TYPE_REBORT = "212";
        public static final String TYPE_TIP = "213";
        public static final String TYPE_WELCOME = "214";
        public static final String TYPE_FINISH = "215";
        public static final String TYPE_GOODS = "216";
        public static final String TYPE_CONTACT_WELCOME = "217";
        public static final String TYPE_CONTACT_FRIEND_VERIFACATION = "218";
        public static final String TYPE_RED_PACKAGE = "407";     // 红包
        public static final String TYPE_TRACK_ORDER_PRPJECTION = "135";     // 订单轨迹卡片
        public static final String TYPE_COMMODITY_CARD = "405";     // 商品卡片
        public static final String TYPE_EXPANGD_RED_PACKAGE = "408";     // 扩展红包
        public static final String TYPE_COUPON = "401";     // 优惠券
        public static final String TYPE_COMMODITY_PRPJECTION = "226";     // 交易投影
        public static final String TYPE_START_TRANSFER_CONVERSATION = "204";     //转人工开始
        public static final String TYPE_OFFLINE_REPLY_TIP = "302";//离线回复提示消息
        public static final String TYPE_NEW_ROBOT_SEND_TEXT = "300";//会话保持切不进新机器人，发送点击按钮产生的文本
        /**
         * TYPE_ORDER_CONFIRM here is "305", while BizType.TYPE_ORDER_CONFIRM is "0026". A shared
         * name does not mean a shared value, so qualify the field with its group when using it.
         */
        public static final String TYPE_ORDER_CONFIRM = "305";
        public static final String TYPE_CHANNEL_NAVIGATION_VIEW = "1000";     //渠道导航
        public static final String TYPE_BIND_CUSTOMER_MANAGER = "2303";       //绑定客户经理
        public static final String TYPE_BIND_CUSTOMER_MANAGER_SUCCESS = "2304"; //绑定客户经理成功
        public static final String TYPE_ARGREE_TRANSFER = "222";        // 同意转单
        public static final String TYPE_SUPER_AGREE_TRANSFER = "233";        // 转接超时,强制转接
        public static final String TYPE_EVALUATION_SUCCESS = "227";        // 评价成功结果通知
        public static final String TYPE_PICTURE_CHAIN_MSG = "301";        // 激活商品链接通知

        public static final String TYPE_NEED_CANCEL = "229";        // 催取消排队
    }

    /**
     * Outer codes are ints, kept apart from the String inner codes below. Neither 36865 nor 39321
     * matches any int result code declared at the top of this class.
     */
    public static class MsgOuterCode {
        public static final int CODE_MSG_TIMEOUT = 36865;//超时
        public static final int CODE_MSG_UNKNOW = 39321;//未知类型  见消息发送结果
    }

    /**
     * Inner codes are Strings of varying length, from "403" to "20003", and all eight are
     * distinct. "2001" here also appears as RobotTemplateMsgType.TYPE_TEMPLATE_RICH_TEXT, so these
     * codes are meaningful only within this group.
     */
    public static class MsgInnerCode {
        //请求建立长连接
        public static final String CODE_CONNECTION_SUCCESS = "10001";
        //accessToken 过期
        public static final String CODE_CONNECTION_ACCESS_TOKEN_INVALID = "2001";
        //clientToken 过期
        public static final String CODE_CONNECTION_REFRESH_TOKEN_INVALID = "2002";
        //SessionId 过期  ，走实时登陆
        public static final String CODE_CONNECTION_THIRD_TOKEN_INVALID = "2004";
        //重复登陆
        public static final String CODE_CONNECTION_CONFLICT = "10004";
        //请求发送消息成功
        public static final String CODE_SEND_MSG_SUCCESS = "20001";
        //chatId失效
        public static final String CODE_SEND_MSG_CHATID_INVALID = "20003";
        //权限问题
        public static final String CODE_NOT_PERMISSION = "403";

    }

    //手机系统类型
    public static class MobileType {
        /**
         * MobileType, DeviceType, RoleType, DoType, MsgNoticeCode and ChatType reuse the strings
         * "1", "2" and "3". "1" alone can mean iOS, web, a customer, a request, a new message or a
         * customer-service chat, and only the group decides which.
         */
        public static final String TYPE_IOS = "1";
        public static final String TYPE_ANDROID = "2";
        public static final String TYPE_OTHER = "3";
    }

    //设备类型
    public static class DeviceType {
        public static final String TYPE_WEB = "1";
        public static final String TYPE_PC = "2";
        public static final String TYPE_MOBILE = "3";
    }

    //角色类型类型
    public static class RoleType {
        public static final String TYPE_CUSTOM = "1";
        public static final String TYPE_SEAT = "2";
    }

    //消息请求类型
    public static class DoType {
        public static final String TYPE_REQUEST = "1";
        public static final String TYPE_RESPONSE = "2";
    }

    //推送消息通知码
    public static class MsgNoticeCode {
        public static final String OP_NEW_MESSAGE = "1";
    }

    // 消息聊天类型
    public static class ChatType {
        /**
         * ChatType.TYPE_CUSTOM and RoleType.TYPE_CUSTOM are both "1" but name different things: a
         * chat kind here, a role there.
         */
        public static final String TYPE_CUSTOM = "1";   // 客服
        public static final String TYPE_GROUP = "2";    // 群聊
        public static final String TYPE_POINT = "3";    // 点对点
    }

    // 业务类型
    public static class BizType {
        //发送消息
        public static final String TYPE_SEND_MSG = "0001";
        //连接类型
        public static final String TYPE_REQUEST_CONNECTION = "0006";
        //消息通知类型
        public static final String TYPE_MSG_NOTICE = "0005";
        //推送消息类型
        public static final String TYPE_PUSH_MSG = "0020";
        //推送新消息
        public static final String TYPE_NEW_PUSH_MSG = "0024";
        //通知我队列中名列第几
        public static final String TYPE_QUEUEING_RANK = "0021";
        //消息通知已读给服务端
        public static final String TYPE_READ_NEW_MSG = "0002";
        //消息通知读群消息给服务端
        public static final String TYPE_READ_NEW_GROUP_MSG = "0036";
        //无需验证的订单投影确认消息
        public static final String TYPE_ORDER_CONFIRM = "0026";
        //需要验证的订单投影消息
        public static final String TYPE_SUBSCRIPTION_MSG = "0022";
        //订阅操作
        public static final String TYPE_SUBSCRIPTION_OPERATE = "0023";
        //客服结束对话
        public static final String TYPE_CONVERSATION_CLOSE = "0013";
        //心跳
        public static final String TYPE_MSG_HEART = "0030";
        //消息确定更新
        public static final String TYPE_CONFIRM_MSG_VERSION = "0031";
        //账号异地登陆
        public static final String TYPE_CONNECTION_CONFLICT = "0014";
        //建立会话成功
        public static final String TYPE_CONVERSATION_CREATE_SUCCESS = "0004";
        //会话重连
        public static final String TYPE_CONNECTION_RECONNECT = "0016";
        //更新已读消息到服务器
        public static final String TYPE_READED_MSG_VERSION = "0040";
        //注册新设备信息
        public static final String TYPE_REGISTER_DEVICE = "0070";
        //反注册已有设备信息
        public static final String TYPE_UNREGISTER_DEVICE = "0072";
        //获取渠道入口消息
        public static final String TYPE_CHANNEL_MSG = "0079";
    }

    //消息收取优先级
    public static class MsgPriority {
        //拿业务类型是消息的首先处理的，优先级可以重复
        public static final String PRIORITY_FIRST = "first";
        //其次是群聊消息
        public static final String PRIORITY_SECOND = "second";
        //最后是联系人聊天消息，如果有聊天界面打开，直接吐到聊天界面，反之推到通知栏
        public static final String PRIORITY_THIRD = "third";
    }

    /**
     * The silent flag is an int, 1 for silent and 0 for not. The expiry flag in PushMsgIsExpired
     * below is a String, where "1" means not expired and "0" means expired, so the digit 1 marks
     * opposite kinds of state in the two groups.
     */
    public static class PushMsgSlientState {
        public static final int PUSH_MSG_SLIENT = 1;
        public static final int PUSH_MSG_NO_SLIENT = 0;
    }

    public static class PushMsgIsExpired {
        public static final String PUSH_MSG_NO_EXPIRED = "1";
        public static final String PUSH_MSG_EXPIRED = "0";
    }

    /**
     * 通用配置字段
     */
    public static class PreferencesKey {
        /**
         * 偏好设置文件名称
         */
        public static final String KEY_PREFRENCE_NAME = "yunxin_info";
        /**
         * These fields are plain strings used as names, so changing any one of them changes the
         * name that is looked up.
         */
        public static final String KEY_TEMP_MSG_PRFERENCES = "yunxin_temp_msg";
        /**
         * 存放sessionId字段
         */
        public static final String KEY_SESSION_ID = "session_id";
        /**
         * 存放userId字段
         */
        public static final String KEY_USER_ID = "user_id";
        /**
         * 存放refreshtoken字段
         */
        public static final String KEY_REFRESH_TOKEN = "refresh_token";
        /**
         * 联系人tab已读状态
         */
        public static final String KEY_TAB_CONTACT_READSTATE = "tab_contact_readstate";
        //静音开关
        public static final String KEY_VOICE_SWITCH = "last_voice_switch";
        //振动开关
        public static final String KEY_VIBRATE_SWITCH = "last_vibrate_switch";
        //推送开关
        public static final String KEY_PUSH_SWITCH = "last_push_switch";
        //推送开关用来比较上一次
        public static final String KEY_SERVER_MSG_SWITCH = "last_server_msg_switch";

        /**
         * Every string in PreferencesKey is distinct, which keeps each stored value under its own
         * name. This key and the next differ only in their last word, as the downgrade keys below
         * do.
         */
        public static final String KEY_LAST_UPLOAD_PUSH_TIME = "last_upload_push_time";

        public static final String KEY_LAST_UPLOAD_PUSH_TOKEN = "last_upload_push_token";
        /**
         * 上次获取联系人时间
         */
        public static final String KEY_LAST_GET_CONTACT_TIME = "last_get_contact_time";

        //上次启动时间
        public static final String KEY_LAST_START_UP_TIME = "last_start_up_time";
        //上次启动登陆状态
        public static final String KEY_LAST_START_UP_LOGIN_STATUS = "last_start_up_login_status";
        //记录最后一次更新楼层信息的时间
        public static final String KEY_LAST_FLOOR_INFO_TIME = "last_floor_info_time";

        /**
         * The string "lastupdate" has no underscore, unlike the other last_ keys, so a search for
         * the last_ prefix will not find it.
         */
        public static final String KEY_LASTUPDATE = "lastupdate";

        //第一次进入对话，用于设置排队时的显示文案
        public static final String KEY_CHAT_LINEUP = "chat_lineup";
        //判断是否是人工客服第一次点击新文案  用在当层空间功能点击处
        public static final String KEY_CHAT_TOOL_NEW = "chat_tool_new";

        //判断用户是否是第一次进入机器人
        public static final String KEY_ROBOT_FIRST_LOAD = "robot_first_load";

        //暂存单 提示信息保存
        public static final String KEY_CHANNEL_NOSAVE = "nosave";
        //进入队列的用户
        public static final String KEY_CHANNEL_QUEUE = "queue";
        //手机端普通渠道使用首次跳转
        public static final String KEY_CHANNEL_LABEL_LOAD = "channel_nav_load";

        // 降级时间
        public static final String KEY_DOWNGRADE_START_TIME = "downgrade_start_time";
        public static final String KEY_DOWNGRADE_END_TIME = "downgrade_end_time";
        /**
         * The field says LAST_TIME but its string is "downgrade_http_last_time". Callers use the
         * field, so the two need not match, but changing the string changes the stored name.
         */
        public static final String KEY_DOWNGRADE_LAST_TIME = "downgrade_http_last_time";

        public static final String KEY_IS_SHOW_SESSION_GUIDE_VIEW = "is_show_session_guide_view";
    }

    /**
     * 查询联系人类型
     */
    public static class SearchKeyType {
        public static final String SEARCHE_KEY_TYPE_USERID = "1";
        public static final String SEARCHE_KEY_TYPE_PHONENUMBER = "2";
        public static final String SEARCHE_KEY_TYPE_EMAIL = "3";
        public static final String SEARCHE_KEY_TYPE_USERNAME = "4";
    }

    /**
     * 性别类型
     */
    public static class SexType {
        /**
         * Sex codes are ints from -1 to 2. Unknown (-1) stays apart from 0, which here marks a
         * value kept private rather than one that is absent.
         */
        public static final int SEX_UNKNOW = -1;
        public static final int SEX_SECRECY = 0;
        public static final int SEX_MALE = 1;
        public static final int SEX_EMALE = 2;
    }

    /**
     * 添加联系人来源
     */
    public static class AddContactFrom {
        /**
         * Contact sources are distinct ints from 0 through 7, with no named value for an unknown
         * source.
         */
        public static final int ADD_CONTACT_FROM_OS = 0;//os
        public static final int ADD_CONTACT_FROM_GROUP = 1;//群
        public static final int ADD_CONTACT_FROM_QRCODE = 2;//二维码
        public static final int ADD_CONTACT_FROM_SEARCH = 3;//搜索
        public static final int ADD_CONTACT_FROM_MOBILE = 4;//手机通讯录
        public static final int ADD_CONTACT_FROM_RECOMEND = 5;//好友推荐
        public static final int ADD_CONTACT_FROM_VERIFY = 6;//验证信息
        public static final int ADD_CONTACT_FROM_EBUY = 7;//购物商城
    }

    /**
     * 消息中心按钮公共实现
     */
    public static class BlockInfo {
        /**
         * BlockInfo packs several independent attributes into one class, and their values overlap.
         * "0" is at once BLOCK_TYPE_TOP, BLOCK_ATTR_MESSAGE, BLOCK_IS_NOT_SUB and
         * BLOCK_FLAG_NUMBER, and "1" is MIDDLE, CATEGORY, IS_SUB and RED_POINT. Read each value
         * against the field it came from.
         */
        public static final String BLOCK_TYPE_TOP = "0";
        public static final String BLOCK_TYPE_MIDDLE = "1";
        public static final String BLOCK_TYPE_BOTTOM = "2";
        public static final String BLOCK_ATTR_MESSAGE = "0";
        public static final String BLOCK_ATTR_CATEGORY = "1";
        /**
         * Here the String "1" means subscribed, while BLOCK_STATE_UNREAD below uses the int 1 for
         * unread. The type, String or int, also tells the two sets apart.
         */
        public static final String BLOCK_IS_SUB = "1";
        public static final String BLOCK_IS_NOT_SUB = "0";
        public static final String BLOCK_FLAG_NUMBER = "0";
        public static final String BLOCK_FLAG_RED_POINT = "1";
        public static final int BLOCK_STATE_READ = 0;
        public static final int BLOCK_STATE_UNREAD = 1;
    }

    /**
     * 聊天界面button（+）点击后跳转到对应按钮页面所需的state值
     */
    public static class ChatState {
        public static final int CHAT_STATE_NORMAL = 0;
        public static final int CHAT_STATE_AT = 1;
    }

    /**
     * Send types are ints 0 through 16 with no gaps and no repeats, one per kind of outgoing
     * message. The last four use a MSG_GROUP_ prefix instead of MSG_TYPE_.
     */
    public static class SendMsgType {
        public static final int MSG_TYPE_TEXT = 0;
        public static final int MSG_TYPE_IMAGE = 1;
        public static final int MSG_TYPE_GOODS_LINK = 2;
        public static final int MSG_TYPE_GOODS_LINK_TEXT = 3;
        public static final int MSG_TYPE_EVALUATION_SUCCESS = 4;
        public static final int MSG_TYPE_VOICE = 5;
        public static final int MSG_TYPE_VIDEO = 6;
        public static final int MSG_TYPE_ORDER_CARD = 7;
        public static final int MSG_TYPE_NO_TIP = 8;
        public static final int MSG_TYPE_TEMPLATE_CARD = 9;
        public static final int MSG_TYPE_TEMPLATE_NOTIFY = 10;
        public static final int MSG_TYPE_NEW_ROBOT_TEXT = 11;
        public static final int MSG_TYPE_BIND_CUSTOMER_MANAGER_SUCCESS = 12;
        public static final int MSG_GROUP_COUPON = 13;
        public static final int MSG_GROUP_COMMODIITY_CARD = 14;
        public static final int MSG_GROUP_RED_PACKAGE = 15;
        public static final int MSG_GROUP_EXPAND_RED_PACKAGE = 16;
    }

    /**
     * 语音的消息体类型
     */
    public static class MsgContent {
        /**
         * These strings are keys in a message body and compare as exact, case-sensitive text, so
         * "fileUrl" and "fileurl" are different keys.
         */
        public static final String MSG_CONTENT_VOICE_READ = "isRead";
        public static final String MSG_CONTENT_FILE_SIZE = "fileSize";
        public static final String MSG_CONTENT_THUMBNAIL_URL = "thumbnailUrl";
        public static final String MSG_CONTENT_FILE_URL = "fileUrl";
        public static final String MSG_CONTENT_FILE_DURATION = "fileDuration";
    }
}
