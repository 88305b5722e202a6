/*
 * Holds string constants that pair each remote feature switch key with its default value, covering
 * things such as video and voice chat, push services, socket downgrade, robot mode, rich text and
 * uploading. The class has no methods or state and only supplies key names and fallback values.
 * Most pairs are named X_KEY and X_DEFAULT, but some keys drop the _KEY suffix and one default
 * carries an extra DOWNGRADE in its name, so pairs are best matched by the comment above them.
 */
package com.mivaro.mobile.yunxin.common.helper.switcher;

/**
 * Every default is the string "1" or "0", not a boolean, and in Java Boolean.parseBoolean("1")
 * yields false. So a value read under one of these keys has to be compared as text against "1" or
 * "0" for the default to take effect.
 */
public class YxSwitchContants {
    // 视频语音交互
    public static final String SWITCH_NEED_VIDEO_KEY = "isNeedVideo_Voice";
    public static final String SWITCH_NEED_VIDEO_DEFAULT = "1";

    // 动态表情是否打开
    public static final String SWITCH_NEED_DYN_EXP_KEY = "isNeedDyn_Exp";
    public static final String SWITCH_NEED_DYN_EXP_DEFAULT = "1";


    //机器人分发服务项目是否是新版
    public static final String SWITCH_NEED_NEW_ROBOT_KEY = "isNeedNewRobot";
    public static final String SWITCH_NEED_NEW_ROBOT_DEFAULT = "1";
    // 是否需要检查昵称
    public static final String SWITCH_NEED_CHECK_NICK_KEY = "isNeedCheckYXNick";
    public static final String SWITCH_NEED_CHECK_NICK_DEFAULT = "1";
    // 是否需要开启OPPO推送服务
    public static final String SWITCH_NEED_OPPO_PUSH_KEY = "isNeedOPPOPush";
    public static final String SWITCH_NEED_OPPO_PUSH_DEFAULT = "1";
    // 推送
    public static final String SWITCH_CIF_PUSH_OPEN_KEY = "CIFPushOpen";// 推送开关KEY
    public static final String SWITCH_CIF_PUSH_OPEN_DEFAULT = "0";     // 推送开关默认关闭
    // 无效消息过滤的开关
    public static final String SWITCH_SHOW_POP_MESSAGE_KEY = "isNeedYXMsgSink";
    public static final String SWITCH_SHOW_POP_MESSAGE_DEFAULT = "1";
    // socket降级是否启用
    public static final String SWITCH_NEED_SOCKET_DOWNGRADE = "switchYXDowngrade";
    public static final String SWITCH_NEED_SOCKET_DOWNGRADE_DEFAULT = "1";

    // 是否照原来的方式填按钮
    public static final String SWITCH_NEED_YX_OTO_CHAT_KEY = "isNeedYXO2OChat";
    public static final String SWITCH_NEED_YX_OTO_CHAT_DOWNGRADE_DEFAULT = "1";// 默认走降级

    //是否上传错误信息
    public static final String SWITCH_COLLECT_ERROR_KEY = "collectYXError";
    public static final String SWITCH_COLLECT_ERROR_DEFAULT = "1";

    //是否切换端口
    public static final String SWITCH_NEED_YX_CONNECT_PORT_KEY = "switchYXConnectPort";
    public static final String SWITCH_NEED_YX_CONNECT_PORT_DEFAULT = "1";

    //是否显示新渠道接待选择页面
    public static final String SWITCH_NEED_SHOW_NEW_CHANNEL_FRAGMENT_KEY = "switchYXChoose";
    public static final String SWITCH_NEED_SHOW_NEW_CHANNEL_FRAGMENT_DEFAULT = "1";

    //收藏业务是否开启
    public static final String SWITCH_NEED_NEW_COLLECT_KEY = "switchYXCollect";
    public static final String SWITCH_NEED_NEW_COLLECT_DEFAULT = "1";
    //最新消息是否已读
    public static final String SWITCH_NEED_MSG_READED_KEY = "isNeedMsgHasRead";
    public static final String SWITCH_NEED_MSG_READED_DEFAULT = "1";
    //订单路由是否开启
    public static final String SWITCH_NEED_ROUTE_ORDER_KEY = "switchYXRouteOrder";
    public static final String SWITCH_NEED_ROUTE_ORDER_DEFAULT = "1";
    //是否显示排队的提示
    public static final String SWITCH_NEED_SHOW_QUEUE_KEY = "isneedqueue";
    /**
     * The key above is written all in lower case, unlike the other keys, and string keys are case
     * sensitive, so it must be used exactly as spelled.
     */
    public static final String SWITCH_NEED_SHOW_QUEUE_DEFAULT = "1";
    //是否需要开启订阅产品物流功能
    public static final String SWITCH_NEED_SUBSCRIPTION_KEY = "isNeedSubscription";
    public static final String SWITCH_NEED_SUBSCRIPTION_DEFAULT = "1";

    //是否需要关联商品
    public static final String SWITCH_NEED_YX_ASSOCIATE_KEY = "switchYXAssociate";

    public static final String SWITCH_NEED_YX_ASSOCIATE_DEFAULT = "1";

    /**
     * This holds the same key string as SWITCH_NEED_NEW_ROBOT_KEY, so both constants address one
     * switch entry, each with default "1". Editing only one of the two strings would split them
     * into separate switches.
     */
    public static final String SWITCH_NEED_YX_NEW_ROBOT_KEY = "isNeedNewRobot";

    public static final String SWITCH_NEED_YX_NEW_ROBOT_DEFAULT = "1";
    //是否使用富文本
    public static final String SWITCH_NEED_YX_RICH_TEXT_KEY = "switchYXRichText";
    public static final String SWITCH_NEED_YX_RICH_TEXT_DEFAULT = "1";
    // 是否打开商品图标
    public static final String SWITCH_NEED_PRODUCT_ICON_KEY = "switchYXProductIcon";
    public static final String SWITCH_NEED_PRODUCT_ICON_DEFAULT = "1";
    //是否需要显示未读消息条数
    public static final String SWITCH_NEED_SHOW_UNREAD_KEY = "switchYXShowUnread";
    public static final String SWITCH_NEED_SHOW_UNREAD_DEFAULT = "1";
    //机器人项目是否是新版(真实机器人)
    public static final String SWITCH_ROBOT_KEY = "isrobot";
    /**
     * Default "0", like the push switch. Every other default in this class is "1".
     */
    public static final String SWITCH_ROBOT_DEFAULT = "0";
    //客户端面板排序是否是新功能
    public static final String SWITCH_OREDER_LIST = "switchYXOrder";
    public static final String SWITCH_OREDER_LIST_DEFAULT = "1";

    /**
     * Key and default for the product shadow switch, which has no description comment. Like most
     * pairs here it defaults to "1".
     */
    public static final String SWITCH_NEED_PRODUCT_SHADOW_KEY = "isNeedProductShadow";
    public static final String SWITCH_NEED_PRODUCT_SHADOW_DEFAULT = "1";
    //是否使用视频面板做渠道行为收集
    public static final String SWITCH_NEED_VIDEO_CHAT_KEY = "isNeedVideoChat";
    public static final String SWITCH_NEED_VIDEO_CHAT_DEFAULT = "1";
    //是否使用新版动态评估
    public static final String SWITCH_NEED_DYN_ASSESS_KEY = "isNeedDynAssess";
    public static final String SWITCH_NEED_DYN_ASSESS_DEFAULT = "1";
    // 云信进场动画开关
    public static final String SWITCH_ACTIVITY_ANIM = "switchYXAnimate";
    public static final String SWITCH_ACTIVITY_ANIM_DEFAULT = "1";
    // 使用新的上传控件
    public static final String SWITCH_USE_NEW_UPLOADER = "switchYXNewUpload";
    public static final String SWITCH_USE_NEW_UPLOADER_DEFAULT = "1";
    //使用语音识别功能
    public static final String SWITCH_USE_RECOGNIZE_VOICE = "switchYXRecognizer";
    public static final String SWITCH_USE_RECOGNIZE_VOICE_DEFAULT = "1";
}
