/*
 * Holds string constants that serve as tracking-point keys, so call sites pass a fixed key instead
 * of building one. Most entries come in Names/Values pairs. Each string joins three parts with the
 * $@$ separator, in the order the Names field gives: page id, module id, element id. The Names
 * string holds readable labels and the Values string holds the numeric ids, in the same positions.
 * Other entries are single seven- or eight-digit codes with no separator. The class has only
 * constants, so there is no shared state or call order to keep.
 */
package com.mivaro.mobile.yunxin.common.config;

/**
 * Description : 隐藏埋点常量
 */
public class HidePointConstants {

    /**
     * Every field here is a public static final String set from a literal, which makes it a
     * compile-time constant. Java copies such constants into each class that uses them, so a
     * changed value reaches callers only after they are recompiled.
     */
    public final static String layer1 = "10009";

    /**
     * This value has a slash but no $@$ separator, so splitting it on the separator yields a
     * single part rather than three.
     */
    public final static String layer3 = "100044/null";

    //埋点字段名格式
    public final static String Names = "pageid$@$modid$@$eleid";

    //通知开启
    public final static String CLICK_OPEN_NOTICE = "14300$@$1430005$@$143000500";
    /**
     * Shares page 14300 and module 1430005 with CLICK_OPEN_NOTICE and differs only in the element,
     * 143000501 against 143000500. Across these keys the module id is the page id plus two digits
     * (14300 to 1430005), and the element id is usually the module id plus two more (1430005 to
     * 143000500).
     */
    public final static String OPEN_NOTICE = "14300$@$1430005$@$143000501";

    /**
     * 埋点常量
     */
    //专门处理 一些消息中心到 聚合层二级页面的自定义
    public final static String blockActivityName = "云信消息中心$@$活动层$@$客服消息";
    /**
     * The numeric partner of blockActivityName. A Names and Values pair must keep the same
     * three-part order, so position k of one labels position k of the other: here 14300 is
     * labelled by the first label, 1430002 by the second and 143000201 by the third.
     */
    public final static String blockActivityValues = "14300$@$1430002$@$143000201";

    public final static String blockTopNavigationName = "云信聚合层二级页$@$导航栏$@$区块";
    /**
     * The element part, 14301000, has eight digits, the module 1430100 followed by a single 0,
     * while most element parts have nine. Anything that takes these keys apart should therefore
     * split on $@$ and not cut at fixed widths.
     */
    public final static String blockTopNavigationValues = "14301$@$1430100$@$14301000";

    public final static String blockTopSubName = "云信聚合层二级页$@$订阅号目录$@$订阅号";
    public final static String blockTopSubValues = "14301$@$1430101$@$143010100";

    public final static String blockTopName = "云信消息中心$@$聚合层$@$聚合层";
    /**
     * Another eight-digit element, 14300000, which is module 1430000 plus one 0. It also breaks
     * the module-plus-two-digits pattern seen in most keys.
     */
    public final static String blockTopValues = "14300$@$1430000$@$14300000";

    public final static String blockFixedName = "云信消息中心$@$固定层$@$固定层区块";
    public final static String blockFixedValues = "14300$@$1430001$@$143000100";

    /**
     * blockAdvValues and blockAdvDeleteValues have no Names partner. Both sit in module 1430004
     * and differ only in the last digits, 00 and 01.
     */
    public final static String blockAdvValues = "14300$@$1430004$@$143000400";
    public final static String blockAdvDeleteValues = "14300$@$1430004$@$143000401";
    //上边是消息中心自己的标签配置

    //消息中心设置
    public final static String setNames = "云信消息中心$@$设置$@$消息中心/设置";
    /**
     * Uses module 1430003 of page 14300, next to modules 1430000 to 1430002 above and 1430004 and
     * 1430005 elsewhere in the file.
     */
    public final static String setValues = "14300$@$1430003$@$143000300";

    //点击云信标签
    public final static String yunxinclick = "14300$@$1430002$@$143000203";

    //客服消息设置入口
    public final static String msgSetNames = "云信消息设置$@$消息设置$@$客服消息设置入口";
    /**
     * The settings keys start a separate page, 14309, rather than reusing page 14300. Their
     * element ids run from 143090000 here upward inside module 1430900.
     */
    public final static String msgSetValues = "14309$@$1430900$@$143090000";
    //消息推送设置
    public final static String msgPushSetNames = "云信消息设置$@$消息设置$@$消息推送";
    public final static String msgPushSetValues = "14309$@$1430900$@$143090001";
    //客服消息设置
    public final static String msgChatGANames = "云信客服消息设置$@$客服消息设置$@$客服消息开关";
    /**
     * The chat-switch keys use their own page, 14310, with module 1431000. They sit apart from
     * page 14309, even though the Names labels describe a related settings screen.
     */
    public final static String msgChatGAValues = "14310$@$1431000$@$143100000";

    //消息推送设置中免打扰模型配置
    public final static String msgChatNightDisturbValues = "14309$@$1430900$@$143090002";
    //消息推送设置中免打扰模型中时间段值的配置
    public final static String msgChatNightDisturbTimeValues = "14309$@$1430900$@$143090003";
    //消息推送设置中  消息返回值配置
    public final static String msgChatOnlineBannerValues = "14309$@$1430900$@$143090004";
    //消息推送设置中   清空聊天记录配置信息
    public final static String msgClearChatRecordValues = "14309$@$1430900$@$143090005";
    //铃声提醒配置
    public final static String msgChatSwitchNames = "云信客服消息设置$@$客服消息设置$@$铃声提醒";
    /**
     * The night-disturb, online-banner and clear-record keys above carry Values only. They
     * continue module 1430900 with elements 143090002 to 143090005, while this switch and the
     * vibrate key below belong to page 14310.
     */
    public final static String msgChatSwitchValues = "14310$@$1431000$@$143100001";
    //震动提醒
    public final static String msgChatVibrateNames = "云信客服消息设置$@$客服消息设置$@$震动提醒";
    public final static String msgChatVibrateValues = "14310$@$1431000$@$143100002";

    //云信通道导航界面
    // 通道订单
    public final static String channel_order = "1430501";
    public final static String channelOrderNames = "云信通道导航界面$@$通道列表$@$订单咨询";
    public final static String channelOrderValues = "14305$@$1430500$@$143050000";

    //送货安装商品服务
    public final static String channel_send_install = "1430502";
    public final static String channelSendInstallNames = "云信通道导航界面$@$通道列表$@$送货安装";
    public final static String channelSendInstallValues = "14305$@$1430500$@$143050001";

    //通道订单 维修换货服务商品
    public final static String channel_order_return = "1430503";
    public final static String channelOrderReturnNames = "云信通道导航界面$@$通道列表$@$维修/退换货咨询";
    public final static String channelOrderReturnValues = "14305$@$1430500$@$143050002";

    //聊天界面 机器人会话界面
    //机器人会话 -- 欢迎消息 卡片点击
    //我的订单
    public final static String robot_my_order = "1430401";
    public final static String robotChatMyOrderNames = "云信机器人会话$@$欢迎消息$@$我的订单";
    public final static String robotChatMyOrderValues = "14304$@$1430400$@$143040000";

    //    订单修改
    public final static String robot_order_update = "1430402";
    public final static String robotChatOrderEditNames = "云信机器人会话$@$欢迎消息$@$订单修改";
    public final static String robotChatOrderEditValues = "14304$@$1430400$@$143040001";

    //    订单取消
    public final static String robot_order_cancel = "1430403";
    public final static String robotChatCancelOrderNames = "云信机器人会话$@$欢迎消息$@$取消订单";
    public final static String robotChatCancelOrderValues = "14304$@$1430400$@$143040002";

    //    退换货
    public final static String robot_order_return = "1430404";
    public final static String robotChatReturnNames = "云信机器人会话$@$欢迎消息$@$退换货";
    public final static String robotChatReturnValues = "14304$@$1430400$@$143040003";

    //    机器人会话 -- 订单卡片查看订单点击
    public final static String robot_view_self_detail = "1430405";

    //    机器人会话 -- 聊天表情
    public final static String robot_expression = "1430406";
    public final static String robotChatSmileNames = "云信机器人会话$@$表情$@$默认表情";
    /**
     * The expression keys move to module 1430401, with elements 00 and 01 for the two expression
     * sets.
     */
    public final static String robotChatSmileValues = "14304$@$1430401$@$143040100";
    public final static String robotChatSNSmileNames = "云信机器人会话$@$表情$@$苏宁表情";
    public final static String robotChatSNSmileValues = "14304$@$1430401$@$143040101";

    //机器人 -- 通道导航
    public final static String robot_transfer = "1430407";
    public final static String robotChatChannelNames = "云信机器人会话$@$通道导航$@$通道导航";
    /**
     * The channel-navigation key is the only entry in module 1430402, so its element ends in 00.
     */
    public final static String robotChatChannelValues = "14304$@$1430402$@$143040200";

    //订阅号
    public final static String subscription_tab = "1430111";          //订阅号tab
    /**
     * Continues the 1431101 to 1431107 run of subscription codes declared further down, as
     * 1431108.
     */
    public final static String subscription_change_other = "1431108"; //换一换
    public final static String subContactName = "云信订阅号界面$@$订阅号操作栏$@$联系商家";
    public final static String subContactValues = "14302$@$1430201$@$143020100";
    public final static String subShopNewName = "云信订阅号界面$@$订阅号操作栏$@$店铺新品";
    /**
     * Element ids do not follow declaration order here: the shop-new key is 143020102, while the
     * go-shop key below is 143020101. A key's id therefore cannot be inferred from its position in
     * the file.
     */
    public final static String subShopNewValues = "14302$@$1430201$@$143020102";
    public final static String subGoShopName = "云信订阅号界面$@$订阅号操作栏$@$进入店铺";
    public final static String subGoShopValues = "14302$@$1430201$@$143020101";
    public final static String subMsgName = "云信订阅号界面$@$订阅号消息$@$订阅号消息";
    /**
     * The message and info keys use modules 1430200 and 1430202 of page 14302, on either side of
     * the operation-bar module 1430201 used above.
     */
    public final static String subMsgValues = "14302$@$1430200$@$143020000";
    public final static String subInfoName = "云信订阅号界面$@$订阅号信息$@$订阅号信息";
    public final static String subInfoValues = "14302$@$1430202$@$143020200";

    //链接
    public final static String subscription_item = "1431101";          //订阅号item
    public final static String subscription_introduce = "1431102"; //订阅号介绍
    public final static String subscription_contact_shop = "1431103"; //联系商家
    public final static String subscription_go_shop = "1431104"; //进入店铺
    public final static String subscription_shop_new_good = "1431105"; //店铺新品
    public final static String subscription_msg_time = "1431106"; //时间
    public final static String subscription_view_history_msg = "1431107"; //查看历史消息


    //消息
    public final static String msg_contact_tab = "1430109";          //contactlist tab
    /**
     * The three tab codes, 1430108, 1430109 and 1430110, are part of the same 14301xx run as the
     * message codes below. That run is declared out of numeric order.
     */
    public final static String msg_msg_tab = "1430108";          //messsage tab
    public final static String msg_my_tab = "1430110";          //my tab

    /**
     * Across this block and subscription_tab, the codes 1430101 to 1430113 are each used once. Any
     * new code should be checked against all of them so that no two constants share a value.
     */
    public final static String msg_msg_delete = "1430106"; //删除会话
    public final static String msg_robot = "1430107"; //机器人头像
    public final static String msg_push = "1430113";  //消息推送
    public final static String msg_mute = "1430112";  //消息免打扰
    public final static String msg_top_msg = "1430105"; //置顶会话
    public final static String msg_start_group = "1430104";     //发起群聊
    public final static String msg_scan = "1430103";     //扫一扫
    public final static String msg_add = "1430101";       //加号
    public final static String msg_add_contact = "1430102";      //添加联系人

    //联系人
    public final static String contact_new_contact = "1430601";      //新的联系人
    /**
     * The add-contact codes form a run of their own, 1430801 to 1430803, separate from
     * contact_new_contact at 1430601.
     */
    public final static String addcontact_add_phone = "1430801";      //手机联系人
    public final static String addcontact_scan = "1430802";      //扫一扫
    public final static String addcontact_my_code = "1430803";      //我的二维码

    //我的
    public final static String my_headurl = "1431001";      //我的头像
    /**
     * The codes of this block run 1431001 to 1431006 in declaration order.
     */
    public final static String my_nick_name = "1431002";      //我的昵称
    public final static String my_sex = "1431003";      //我的性别
    public final static String my_code = "1431004";      //我的二维码
    public final static String my_signature = "1431005";      //我的签名
    public final static String my_msg_set = "1431006";      //消息设置

    //联系人 add new contact界面
    public final static String newcontact_add = "1430701";
    /**
     * The new-contact codes run 1430701 to 1430703. The phone-contact code below has the single
     * code 1430901.
     */
    public final static String newcontact_add_phone = "1430702";      //手机联系人
    public final static String newcontact_receive = "1430703";

    //联系人 add phone contact界面
    public final static String phoneontact_add = "1430901";      //手机联系人

    //通用--消息 单聊界面 --聊天界面--详情--内容界面
    public final static String chatdetail_top_chat = "1430302";      //置顶聊天
    /**
     * Although declared second, this code is 1430301, the lowest of the 1430301 to 1430307 run in
     * this block.
     */
    public final static String chatdetail_view_friend_detail = "1430301";      //查看用户

    public final static String chatdetail_msg_notdisturb = "1430303";      //消息免打扰
    public final static String chatdetail_view_content = "1430304";      //查看内容
    public final static String chatdetail_clear_msg = "1430305";      //清空聊天记录
    public final static String chatdetail_report = "1430306";      //举报
    public final static String chatdetail_clear_msg_sure = "1430307";      //清空聊天记录-确定

    //通用--聊天界面 --聊天界面 --交易仲裁
    public final static String chat_suny_arbitration = "1430208";
    public final static String chat_evaluate = "1430201";
    public final static String chat_expression = "1430202";
    public final static String chat_picture = "1430203";
    public final static String chat_camera = "1430204";
    public final static String chat_order_select = "1430205";
    public final static String chat_volice = "1430206";
    public final static String chat_vedio = "1430207";
    public final static String chat_goshop = "1430209";
    public final static String chat_view_self_detail = "1430210";
    public final static String chat_view_friend_detail = "1430211";
    public final static String chat_msg_copy = "1430212";

    public final static String chat_msg_forward = "1430213";
    public final static String chat_msg_delete = "1430214";
    public final static String chat_view_chat_detail = "1430215";
    public final static String chat_left_line = "1430216";
    public final static String chat_continue_line = "1430217";
    public final static String chat_evalute_success = "1430218";
    public final static String chat_send_photo = "1430219";
    public final static String chat_send_camera = "1430220";
    public final static String chat_send_order = "1430221";
    public final static String chat_send_volice = "1430222";
    public final static String chat_send_vedio = "1430223";
    /**
     * Closes the 1430201 to 1430224 run of chat codes. Each number in that range is used by
     * exactly one constant of this group.
     */
    public final static String request_evaluate_msg = "1430224";

    //人工会话 -- 消息
    public final static String chatMsgCopyNames = "云信人工会话$@$消息$@$消息复制";
    /**
     * The manual-chat keys use page 14306, and the message actions take module 1430600 with
     * elements 143060000 upward.
     */
    public final static String chatMsgCopyValues = "14306$@$1430600$@$143060000";
    public final static String chatMsgDeleteNames = "云信人工会话$@$消息$@$消息删除";
    public final static String chatMsgDeleteValues = "14306$@$1430600$@$143060001";
    public final static String chatMsgEvaluateNames = "云信人工会话$@$消息$@$评价";
    public final static String chatMsgEvaluateValues = "14306$@$1430600$@$143060002";
    public final static String chatMsgNoQueueNames = "云信人工会话$@$消息$@$放弃排队";
    public final static String chatMsgNoQueueValues = "14306$@$1430600$@$143060003";
    public final static String chatMsgQueueNames = "云信人工会话$@$消息$@$继续排队";
    public final static String chatMsgQueueValues = "14306$@$1430600$@$143060004";
    public final static String chatMsgCancelNames = "云信人工会话$@$消息$@$消息撤回";
    public final static String chatMsgCancelValues = "14306$@$1430600$@$143060005";
    /**
     * Has no Names partner and continues module 1430600 as element 143060006.
     */
    public final static String chatMsgGoodsProjectionValues = "14306$@$1430600$@$143060006";

    //人工会话 -- 评价弹框
    public final static String chatEvaluateSubmitNames = "云信人工会话$@$评价弹框$@$提交";
    /**
     * The evaluate-dialog keys move to module 1430601, with submit at 00 and close at 01.
     */
    public final static String chatEvaluateSubmitValues = "14306$@$1430601$@$143060100";
    public final static String chatEvaluateCloseNames = "云信人工会话$@$评价弹框$@$关闭";
    public final static String chatEvaluateCloseValues = "14306$@$1430601$@$143060101";

    //人工会话 -- 会话操作栏
    public final static String chatVoiceNames = "云信人工会话$@$会话操作栏$@$语音";
    public final static String chatVoiceValues = "14306$@$1430602$@$143060200";
    public final static String chatSmileNames = "云信人工会话$@$会话操作栏$@$表情";
    public final static String chatSmileValues = "14306$@$1430602$@$143060201";
    public final static String chatMoreNames = "云信人工会话$@$会话操作栏$@$更多";
    /**
     * The operation-bar keys use module 1430602, elements 00 to 02, in the same order as their
     * Names labels.
     */
    public final static String chatMoreValues = "14306$@$1430602$@$143060202";

    //人工会话 -- 更多功能栏
    public final static String chatImageNames = "云信人工会话$@$更多功能$@$图片";
    public final static String chatImageValues = "14306$@$1430603$@$143060300";
    public final static String chatCameraNames = "云信人工会话$@$更多功能栏$@$拍照";
    public final static String chatCameraValues = "14306$@$1430603$@$143060301";
    public final static String chatVideoNames = "云信人工会话$@$更多功能栏$@$小视频";
    public final static String chatVideoValues = "14306$@$1430603$@$143060302";
    public final static String chatMoreEvaluateNames = "云信人工会话$@$更多功能栏$@$评价";
    public final static String chatMoreEvaluateValues = "14306$@$1430603$@$143060303";
    public final static String chatOrderSelectNames = "云信人工会话$@$更多功能栏$@$订单选择";
    public final static String chatOrderSelectValues = "14306$@$1430603$@$143060304";
    /**
     * The product-select and appoint keys have Values only and extend module 1430603 with elements
     * 05 and 06.
     */
    public final static String chatProductSelectValues = "14306$@$1430603$@$143060305";
    public final static String chatMoreAppointValues = "14306$@$1430603$@$143060306";

    //人工会话 -- 会话功能标签
    public final static String chatPayNames = "云信人工会话$@$会话功能标签$@$贵就赔";
    /**
     * The function-label elements in module 1430605 start at 01 rather than 00, running 143060501
     * to 143060506.
     */
    public final static String chatPayValues = "14306$@$1430605$@$143060501";
    public final static String chatEditOrderNames = "云信人工会话$@$会话功能标签$@$修改订单";
    public final static String chatEditOrderValues = "14306$@$1430605$@$143060502";
    public final static String chatSearchNames = "云信人工会话$@$会话功能标签$@$物流查询";
    public final static String chatSearchValues = "14306$@$1430605$@$143060503";
    public final static String chatReturnNames = "云信人工会话$@$会话功能标签$@$退换货";
    public final static String chatReturnValues = "14306$@$1430605$@$143060504";
    public final static String chatRepairInstallNames = "云信人工会话$@$会话功能标签$@$维修安装";
    public final static String chatRepairInstallValues = "14306$@$1430605$@$143060505";
    public final static String chatDisputesNames = "云信人工会话$@$会话功能标签$@$交易纠纷";
    public final static String chatDisputesValues = "14306$@$1430605$@$143060506";

    //视频客服
    public final static String chatVideoChannelBeforeNames = "云信视频客服$@$视频客服$@$接通前挂断";
    /**
     * The video-service keys use page 14308, with before-connect at element 00 and after-connect
     * at 01 of module 1430800.
     */
    public final static String chatVideoChannelBeforeValues = "14308$@$1430800$@$143080000";
    public final static String chatVideoChannelAfterNames = "云信视频客服$@$视频客服$@$接通后挂断";
    public final static String chatVideoChannelAfterValues = "14308$@$1430800$@$143080001";

    //---------------------------PUSH推送埋点-----------------------------------
    public final static String push_return = "11200002";   //处理push消息->点击头部区块->返回按钮

    //精选活动
    public final static String selectedActivityNames = "云信精选活动$@$精选活动$@$云信精选活动";
    /**
     * The selected-activity pair uses page 14303 and is the only entry in module 1430300.
     */
    public final static String selectedActivityValues = "14303$@$1430300$@$143030000";
}
