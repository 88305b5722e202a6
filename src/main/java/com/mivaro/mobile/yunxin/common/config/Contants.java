/*
 * Holds only constants, with no behavior: page names, intent extra keys, numeric type codes and
 * report strings, grouped by topic into static nested classes. Many keys and codes reuse the same
 * literal across groups, such as "1" and "gId", so a value read back only has meaning against the
 * group it was written with. Each field is a compile-time constant inlined into referencing
 * classes, so changing a value means rebuilding every caller.
 */
package com.mivaro.mobile.yunxin.common.config;

/**
 * @className Contants
 * @description 跳转页面的
 */
public class Contants {
    /**
     * Page names are matched by exact, case-sensitive value, so they must stay spelled as written
     * even though they mix camelCase and snake_case styles.
     */
    public static final String SUBSCRIPTION_PAGE = "subscription";//订阅号列表页
    public static final String FOUR_GOODS_PAGE = "fourGoodpage";//商品四级页面
    public static final String NEWS_LIST_PAGE = "newslist";//获取24小时新闻
    public static final String C_SHOP_WAP = "cshop_wap"; //公告四级页
    public static final String C_SHOP_NATIVE = "cshop_native"; //原生微店公告四级页
    /**
     * Extra keys are matched case-sensitively, and EXTRA_KEY_CHANNELID holds the same literal
     * "gId" as IntentExtra.CHANNEL_ID, so both constants read and write the same extra.
     */
    public static final String EXTRA_KEY_ISTOP = "top";
    public static final String EXTRA_KEY_ISMUTE = "mute";
    public static final String EXTRA_KEY_CONVERSATIONTYPE = "conversationType";//ConversationData中contactType
    public static final String EXTRA_KEY_CONTACTID = "contactId";//ConversationData contactId ,UserInfo memeberCode
    public static final String EXTRA_KEY_CONTACTNAME = "contactName";
    public static final String EXTRA_KEY_CONTACTNIKENAME = "contactNikeName";
    public static final String EXTRA_KEY_CHATID = "chatId";//ChatMessage
    public static final String EXTRA_KEY_CHATTYPE = "chatType";
    public static final String EXTRA_KEY_CONTACTURL = "contactUrl";
    public static final String EXTRA_KEY_CONTACTNO = "contactNo";
    public static final String EXTRA_KEY_CONTACTTYPE = "contactType";//ContactData contactType
    public static final String EXTRA_KEY_DRAFT = "draft";
    public static final String EXTRA_KEY_COMEFROMNOTICE = "fromNotice";
    public static final String EXTRA_KEY_DISABLE = "disable";
    public static final String EXTRA_KEY_CHARTTYPE = "chartType";
    public static final String EXTRA_KEY_CHANNELSTATE = "channelState";
    public static final String EXTRA_KEY_CHANNELID = "gId";
    public static final String EXTRA_KEY_FLOOR_TYPE = "floorType";
    public static final String EXTRA_KEY_COMPANYID = "companyID";
    public static final String EXTRA_KEY_SHOW_NUM = "showNum";
    public static final String EXTRA_KEY_BLOCK_SORT = "blockSort";
    public static final String EXTRA_KEY_CATALOG_TYPE = "catalogType";
    public static final String EXTRA_KEY_SHOW_LEVEL = "showLevel";
    public static final String EXTRA_KEY_SHOPCODE = "shopCode";
    public static final String EXTRA_KEY_SHOW_PARENT_ID = "showParentId";
    public static final String EXTRA_KEY_CATALOG_ID = "catalogId";
    public static final String EXTRA_KEY_SHOW_DESCRIPTION = "showDescription";
    public static final String EXTRA_KEY_IS_LEAF = "isLeaf";
    public static final String EXTRA_KEY_SHOW_UP = "showUp";
    public static final String EXTRA_KEY_BUSINESS_NAV_SWITCHM = "businessNavSwitch";
    public static final String EXTRA_KEY_GROUP_ID = "groupId";
    public static final String EXTRA_KEY_CHANNEL_TYPE = "channelType";
    public static final String EXTRA_KEY_CANEVALUATION = "canEvaluation";
    public static final String EXTRA_KEY_CHANNEL_CHILD_TYPE = "channelChildType";
    public static final String EXTRA_KEY_CHANNEL_TITLE_ANIM = "channelTitleAnim";
    public static final String EXTRA_KEY_CHANNEL_SMART_ASSOCIATION = "channelSmartAssociation";
    public static final String EXTRA_KEY_IS_SUB = "isSub";
    public static final String EXTRA_KEY_APPCODE = "appcode";

    /**
     * Same literal as EXTRA_KEY_SHOPCODE, so either constant addresses the same extra.
     */
    public static final String SHOP_CODE = "shopCode";

    /**
     * Conversation kinds are the ints 0 through 4 with no gaps, each distinct, so any new kind
     * needs a value not yet taken.
     */
    public static final int CONVERSATION_CHAT = 0;//会话
    public static final int CONVERSATION_PUSH = 1;//推送通知
    public static final int CONVERSATION_TRADING_NOTICE = 2;//交易通知
    public static final int CONVERSATION_SUBSCRIPTION = 3;//订阅号
    public static final int CONVERSATION_BLOCK = 4;//屏蔽列表


    public static final String PRODUCT_BUSINESS = "business";
    public static final String PRODUCT_SALE_TYPE = "saleType";
    public static final String PRODUCT_CODE = "productCode";
    /**
     * 欢迎语事件类型
     */
    public static final String CONTACTTYPE_SUNING = "1";   //苏宁在线
    /**
     * Contact types, including the one above, are numeric strings rather than ints, so they must
     * be compared with equals against the string form, and "1" here has the same text as other "1"
     * codes in this class.
     */
    public static final String CONTACTTYPE_CSHOP = "2";   //微店
    public static final String CONTACTTYPE_SUPPLIER = "3";   //供应商
    public static final String CONTACTTYPE_POINT = "4";     //店铺
    public static final String CONTACTTYPE_REDGROUP_CLOSE_MSG = "6";     //红包群提示消息
    public static final String CONTACTTYPE_ROBOT = "7";     //机器人
    public static final String CONTACTTYPE_GROUP_CHAT = "8";   //群聊

    /**
     * The codes differ in case, "temai" being lower case, and plain string comparison is
     * case-sensitive.
     */
    public static class ProductType {
        public static final String PRODUCT_TYPE_LY = "LY";
        public static final String PRODUCT_TYPE_TEMAI = "temai";
        public static final String PRODUCT_TYPE_HWG = "HWG";
    }

    /**
     * Business codes are zero-padded two-digit strings, so "01" and "1" are different values; the
     * unknown code "10000" is wider than the rest and so cannot equal any two-digit code.
     */
    public static class ProductBusinessType {
        public static final String SNYXSaleAfterTypeOffshore = "01";//易包裹售后
        public static final String SNYXSaleAfterTypeSale = "02";//易售售后
        public static final String SNYXSaleAfterTypePPTV = "03";//PPTV售后
        public static final String SNYXSaleAfterTypeFootballTicket = "04";//世界杯销售会点售后
        public static final String SNYXSaleAfterTypeSelfService = "05";
        public static final String SNYXSaleAfterTypeCShop = "06";//微店订单售后
        public static final String SNYXSaleAfterTypeSWL = "07";//苏宁物流订单
        public static final String SNYXSaleAfterTypeFresh = "08";//生鲜订单
        public static final String SNYXSaleAfterTypeStoreSelfService = "09"; //门店自提订单
        public static final String SNYXSaleAfterTypeUnknown = "10000";//未知
        public static final String SNYXSaleAfterTypeStoreCShop = "11";   //门店微店订单
    }

    /**
     * The sale stage codes "01" and "02" repeat the first two business codes above, so a code
     * alone does not say which group it belongs to.
     */
    public static class ProductScaleType {
        public static final String SNYXSaleTypePre = "01";//售前
        public static final String SNYXSaleTypeAfter = "02";//售后
    }

    /**
     * Downgrade settings hold the value 1 both as the string FORCE_CONNECT and as the int
     * NOT_START_FLAG; an Object comparison between "1" and Integer 1 is never equal, so each must
     * be compared against the type it was stored as.
     */
    public static class Downgrade {
        /**
         * 降级flag
         */
        public static final String IS_FORCE_CONNECT = "isForceConnect";//是否强连接
        public static final String IS_START_FLAG = "isStartFlag";//是否开放降级;true-不需要降级，false-需要降级
        public static final String NEED_DOWNGRADE = "5";//一直显示用户引导
        public static final String FORCE_CONNECT = "1";//强连接一直在线

        public static final int NOT_START_FLAG = 1;
    }

    /**
     * Channel types "1" to "3" and the child types below, "1" and "2", overlap in value, so the
     * extra key that carried a value decides how it is read.
     */
    public static class ChannelType {
        public static final String NORMAL_CHANNEL = "1";//普通通道
        public static final String SUPER_CHANNEL = "2";//超级班长
        public static final String VIP_CHANNEL = "3";//VIP班长
    }

    public static class ChannelChildType {
        public static final String BEFORE_SALE_CHANNEL = "1";//售前班长
        public static final String AFTER_SALE_CHANNEL = "2";//售后班长
    }

    /**
     * Flags use "1" for on and "0" for off, the same pair as REBOT_VERSION_CHANNEL_OPEN and
     * REBOT_VERSION_CHANNEL_CLOSE further down.
     */
    public static class ChannelSmartAssociation {
        public static final String SUPPORT_SMART_ASSOCIATION = "1";//班长显示智能联想
        public static final String UNSUPPORT_SMART_ASSOCIATION = "0";//班长不显示智能联想
    }

    /**
     * Each source string is the default value followed by an underscore and a page label, so a
     * prefix check against SOURCE_DEFAULT matches all five.
     */
    public static class AccessSource {
        //默认
        public static final String SOURCE_DEFAULT = "移动端_Android";
        //商品四级页面
        public static final String SOURCE_FOUR_GOODS_PAGE = "移动端_Android_商品四级页面";
        //订单详情页面
        public static final String SOURCE_ORDER_CONSULT = "移动端_Android_订单详情页面";
        //用户反馈
        public static final String SOURCE_FEEDBACK = "移动端_Android_建议反馈页面";
        //云信消息中心页面
        public static final String SOURCE_MESSAGE_CENTER = "移动端_Android_消息中心页面";
    }

    // 统计用页面标题
    public static class StatisticsTitle {
        /**
         * Most titles use a hyphen after a shared leading text.
         */
        public static final String YUNXIN_BROWSE_PHOTO = "云信消息-图片浏览";
        public static final String YUNXIN_CHAT_CUSTOMER = "云信消息-人工会话";
        public static final String YUNXIN_CHAT_ROBOT = "云信消息-机器人";
        public static final String YUNXIN_CONTACT = "云信消息-联系人";
        public static final String YUNXIN_CONTACT_ADD_CONTACTS = "云信消息-添加联系人";
        public static final String YUNXIN_CONTACT_CAPTURE = "云信消息-扫码添加好友";
        public static final String YUNXIN_CONTACT_CHAT = "云信消息-好友聊天";
        public static final String YUNXIN_CONTACT_CHAT_DETAIL = "云信消息-好友聊天详情";
        public static final String YUNXIN_CONTACT_COMPLAINT = "云信消息-投诉";
        public static final String YUNXIN_CONTACT_DETAIL = "云信消息-联系人详情";
        public static final String YUNXIN_CONTACT_MODIFY_REMARK = "云信消息-修改备注";
        public static final String YUNXIN_CONTACT_NEW_CONTACT = "云信消息-新联系人";
        public static final String YUNXIN_CONTACT_NICKNAME = "云信消息-昵称修改";
        public static final String YUNXIN_CONTACT_PHONE_CONTACTS = "云信消息-手机联系人";
        public static final String YUNXIN_CONTACT_SEARCH_RECORD = "云信消息-查找聊天记录";
        public static final String YUNXIN_CONTACT_SELECT_CONTACT = "云信消息-选择联系人";
        public static final String YUNXIN_CONTACT_SIGNATURE = "云信消息-个性签名";
        /**
         * Same text as YUNXIN_USERINFO below, so statistics sent with either constant are counted
         * under one title.
         */
        public static final String YUNXIN_CONTACT_USER_INFO = "云信消息-个人信息";
        public static final String YUNXIN_CONTACT_VERIFY = "云信消息-添加联系人验证";
        public static final String YUNXIN_CONTACT_VIDEO_PLAYER = "云信消息-视频播放";
        public static final String YUNXIN_CONVERSATION = "云信消息-消息中心";
        public static final String YUNXIN_GROUP_ADMIN_CHANGE = "云信消息-群管理员转让";
        /**
         * The group chat titles from here use a slash-separated path form instead of the single
         * hyphen used elsewhere.
         */
        public static final String YUNXIN_GROUP_CHAT = "云信消息中心/群聊会话页";
        public static final String YUNXIN_GROUP_COUPON_LIST = "云信消息中心/群聊会话页/券列表页";
        public static final String YUNXIN_GROUP_INFO = "云信消息-群信息";
        public static final String YUNXIN_GROUP_LIST = "云信消息-群列表";
        public static final String YUNXIN_GROUP_MANAGER = "云信消息中心/群聊会话页/群聊管理页";
        public static final String YUNXIN_GROUP_MEMBER = "云信消息中心/群聊会话页/群聊管理页/群成员查看页";
        public static final String YUNXIN_GROUP_MEMBER_INFO = "云信消息中心/群聊会话页/群成员详细资料页";
        public static final String YUNXIN_GROUP_MEMBER_NICK = "云信消息-群昵称修改";
        public static final String YUNXIN_GROUP_NAME = "云信消息-群名称修改";
        public static final String YUNXIN_GROUP_NOTICE = "云信消息-群公告";
        public static final String YUNXIN_GROUP_QRCODE = "云信消息-群二维码";
        public static final String YUNXIN_GROUP_SEARCH_RECORD = "云信消息-群聊天记录";
        public static final String YUNXIN_GROUP_SEND_COUPON = "云信消息中心/群聊会话页/发券页";
        /**
         * This is the only title that does not begin with the shared leading text.
         */
        public static final String YUNXIN_JOIN_GROUP = "加入群聊页";
        public static final String YUNXIN_MESSAGE_SERVICE_SETTING = "云信消息-客服设置";
        public static final String YUNXIN_MESSAGE_SETTING = "云信消息-设置";
        public static final String YUNXIN_PERSON = "云信消息-我";
        public static final String YUNXIN_SELECT_ALL_PHOTO = "云信消息-所有照片";
        public static final String YUNXIN_SELECT_CHANNEL = "云信消息-通道选择";
        public static final String YUNXIN_SELECT_ORDER_LIST = "云信消息-订单选择";
        public static final String YUNXIN_SELECT_PHOTOS = "云信消息-选择相册";
        public static final String YUNXIN_SMALL_VIDEO = "云信消息-小视频";
        /**
         * These two titles use an underscore separator rather than a hyphen.
         */
        public static final String YUNXIN_SUBSCRIBE_INFO = "云信订阅号消息_详情";
        public static final String YUNXIN_SUBSCRIBE_INFO_LIST = "云信订阅号消息_列表";
        public static final String YUNXIN_SUBSCRIPTION = "云信消息-订阅号";
        public static final String YUNXIN_USERINFO = "云信消息-个人信息";
        public static final String YUNXIN_VIDEO_CHANNEL = "云信消息-视频客服";
        public static final String YUNXIN_VIDEO_EVALUATE = "云信消息-视频评价";
    }

    /**
     * Constants prefixed INTENT_KEY_ are extra names and those prefixed INTENT_VALUE_ are strings
     * stored under such names, so a value is only meaningful next to its key.
     */
    public static class SubscribeIntentExtra {
        public static final String INTENT_KEY_FROM = "from";
        public static final String INTENT_KEY_SUBSCRIBE = "subscribe";

        public static final String INTENT_KEY_SUBSCRIBE_CATEGORY_TYPE = "categoryType";
        public static final String INTENT_KEY_SUBSCRIBE_CATEGORY_CODE = "categoryCode";
        public static final String INTENT_KEY_SUBSCRIBE_SUBSCRIPTION_TYPE = "subscriptionType";

        public static final String INTENT_VALUE_SUBSCRIBE_LIST = "subscribeList";
        public static final String INTENT_VALUE_SUBSCRIBE_INFO = "subscribeInfo";
        public static final String INTENT_VALUE_SUBSCRIBE_HISTORY = "subscribeHistory";//已关注
        public static final String INTENT_VALUE_SUBSCRIBE_PUSH = "push";
    }

    /**
     * The action-style string must be spelled identically wherever it is sent and wherever it is
     * matched.
     */
    public static final String INTENT_KEY_CONTAST_DESTORY = "intent.action.yunxin.activity.destory";
    /**
     * Milliseconds in a day: 24 * 60 * 60 * 1000 = 86,400,000, computed in int arithmetic below
     * the int limit of 2,147,483,647 and then widened to long; the same int expression multiplied
     * by 25 days or more would overflow.
     */
    public static final long TIME_ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * Operations start at 1, so an unset int field, which defaults to 0, matches neither.
     */
    public static final int SUBSCRIPTION_OPERATE_FOLLOW = 1;
    public static final int SUBSCRIPTION_OPERATE_CANCEL = 2;

    public static class PushMessageType {

        /**
         * Kinds are 0 to 2, and 0 is also the default of an unset int field, so an uninitialized
         * value compares equal to the customer message kind.
         */
        public static final int CUSTOMER_MESSAGE_TYPE = 0;//客服消息
        public static final int PUSH_MESSAGE_TYPE = 1;//新闻播报的消息列表
        public static final int SUBSCRIBE_MESSAGE_TYPE = 2;//订阅号消息列表
    }

    /**
     * Same text as ChannelType.NORMAL_CHANNEL, so a channel id compared against both cannot tell
     * them apart.
     */
    public static final String ROBOT_CHANNELID = "1";//聊天泛化的通道id

    /**
     * Open is "1" and close is "0"; any other string matches neither constant.
     */
    public static final String REBOT_VERSION_CHANNEL_OPEN = "1";

    public static final String REBOT_VERSION_CHANNEL_CLOSE = "0";


    public static class Converge {
        public static final String CONVERGE_ITEM_SPACE = "convergeItemSpace";// 金刚位分割串
        public static final int CONVERGE_ITEM_MAX_SIZE = 4;// 金刚位最大个数
    }

    /**
     * 天天特价 参数跳转Key
     */
    public static final String ORDER_CONSULT = "orderconsult"; // 订单详情--->云信
    /**
     * Only the value text is matched, so "returnCounsult" and "sendADCounsult" must keep that
     * spelling even though the constant names read CONSULT.
     */
    public static final String RETURN_CONSULT = "returnCounsult"; // 退货详情--->云信
    public static final String SEND_A_D_CONSULT = "sendADCounsult"; // 接单详情--->云信

    /**
     * wap写公共方法调用
     */
    public static final String WAP_CUSTOM = "wapCustom";
    public static final String B2C_THIRD_PARTY = "b2cThirdParty";
    public static final String KEFUYUN_PAGE = "kefuyun";
    public static final String DEFAULT_PAGE = "default";

    // 云信常用参数
    public static class IntentExtra {
        // for 选择联系人,选择通道入口
        public static final String SELECT_CHANNEL_FROM = "selectFrom";
        // for 从订单页面跳转到云信
        public static final String MAP_KEY = "map";
        // for 选择联系人中展示房产助手用到的
        public static final String COME_FROM_PAGE_KEY="comeFrompage";
        // for 商品分享到云信
        public static final String SHARE_TO_YUNXIN = "share_to_yunxin";
        // for 云信：房产用，房间信息
        public static final String ROOM_BEAN_KEY = "rp_room_bean";
        public static final String PRODUCT_TYPE = "productType";
        public static final String PRODUCT_URL = "productUrl";

        // 物业逻辑专用，跳转通道Id
        public static final String CHANNEL_ID = "gId";

        // for 苏鲜购页面调用云信，商品id
        public static final String IS_C_STORE_KEY = "isCStore";
        public static final String IS_SWL_KEY = "isSWL";

        /**
         * These keys use their own uppercase constant name as the value, unlike the camelCase keys
         * elsewhere, so the extra name equals the Java name.
         */
        public static final String SNYX_ONLINESERVICE_CONTACT_ROLE = "SNYX_ONLINESERVICE_CONTACT_ROLE";
        public static final String SNYX_ONLINESERVICE_CONTACT_ID = "SNYX_ONLINESERVICE_CONTACT_ID";
        public static final String SNYX_ONLINESERVICE_CONTACT_NAME = "SNYX_ONLINESERVICE_CONTACT_NAME";
        public static final String SNYX_ONLINESERVICE_CONTACT_AVATAR = "SNYX_ONLINESERVICE_CONTACT_AVATAR";
        public static final String SNYX_ONLINESERVICE_CONTACT_STORE_NAME = "SNYX_ONLINESERVICE_CONTACT_STORE_NAME";
        /**
         * These two hold app code strings with the same text as the AppCode entries for SNYG and
         * SNMD, so they compare equal to codes taken from that class.
         */
        public static final String SNYX_ONLINESERVICE_HOUSE_APPCODE = "SNYG";//物业
        public static final String SNYX_ONLINESERVICE_STORE_APPCODE = "SNMD";//门店
        public static final String SNYX_SERVER_INTERFACE_TYPE = "serverInterfaceType";
        public static final String SNYX_SPECIAL_SERVICE = "specialService";
    }
}
