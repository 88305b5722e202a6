/*
 * Holds the service addresses, connection hosts and ports, and a few opaque codes that the chat
 * client reads, with one set of values per deployment environment. Every field starts at the
 * production value in its initializer. setServiceEnv then calls setUrlEnv and setChatUrlEnv, which
 * each pick a branch for the given Env and overwrite the fields, and it finally hands the same Env
 * to YunxinChannelConfig.init. Callers read the results through plain getters or, for public
 * fields, directly. The connection host and port fields are static, so the last switch made
 * through any instance decides them for every instance, while the other fields belong to each
 * object; a field a branch does not assign keeps its current value.
 */
package com.mivaro.mobile.yunxin.common.config;

/**
 * Instances begin with production values from the field initializers and a null env. Only
 * setServiceEnv, which is protected and so callable from subclasses or classes in this package,
 * moves an instance to another environment. Getters do nothing beyond returning the current field,
 * so a value read before setServiceEnv runs is the initializer value, and a value a caller has
 * cached does not follow a later switch.
 */
public class YunxinEnvConfig {

    /**
     * One slot for the whole class rather than one per object, typed as this class; being
     * protected, it can be read and written from subclasses and from other classes in this
     * package.
     */
    protected static YunxinEnvConfig instance;

    /**
     * The environment this object was last switched to. setUrlEnv stores it as its first statement
     * and getEnv returns it; until setServiceEnv has run it is null, so callers of getEnv must
     * allow for null.
     */
    private Env env;

    /**
     * 分频道信息
     */
    public static String chatTimelyConnectHost = "chatconn.shop.example";
    /**
     * The primary host and these four backups are public static fields, so any code may reassign
     * them and every instance shares them. setUrlEnv writes them from an instance method, which
     * means one setServiceEnv call on any object changes what every object's
     * getChatTimelyConnectHost returns. Only the primary host has a getter; the backups are read
     * straight from the fields.
     */
    public static String chatTimelyConnectHostBak1 = "chatconnbak.shop.example";
    /**
     * The last three backups are numeric IP addresses rather than host names, here and in the SIT,
     * PRE and PRD branches of setUrlEnv; the PREXG branch instead points all five host fields at
     * one and the same host name.
     */
    public static String chatTimelyConnectHostBak2 = "203.0.113.1";
    public static String chatTimelyConnectHostBak3 = "203.0.113.2";
    public static String chatTimelyConnectHostBak4 = "203.0.113.3";
    /**
     * Every branch of setUrlEnv assigns the same two port values as these initializers, 80 for the
     * primary and 6700 for the backup, so the ports do not change with the environment unless a
     * branch is edited. The instance getters read these static values, so they show the last
     * assignment made through any object.
     */
    public static int chatTimelyConnectPort = 80;
    public static int chatTimelyConnectPortBak = 6700;

    /**
     * 客服内容信息
     */
    private String chatTimelyOnlineUrl = "http://chat.shop.example/yunxin-web/visitor/chat";

    /**
     * This persistent connection address and the get and send message addresses that follow share
     * one message host in the initializer and within each setUrlEnv branch, so an environment
     * switch moves all three together.
     */
    private String chatTimelyOnlinePersisConnUrl = "http://chatmsg.shop-cdn.example/yunxinmsg-web/comet.do";

    private String chatTimelyOnlinGetMsgUrl = "http://chatmsg.shop-cdn.example/yunxinmsg-web/msg/msg.do";

    private String chatTimelyOnlinSendMsgUrl = "http://chatmsg.shop-cdn.example/yunxinmsg-web/msg/send.do";

    /**
     * Exposed through getChatTimelyOnLineUploadImgUrl and reassigned in each of the four setUrlEnv
     * branches, always on the same chat host as the media upload address below.
     */
    private String chatTimelyOnLineUploadImgUrl = "http://chat.shop.example/yunxin-web/file/mupload.do";

    /**
     * The field name is spelled differently from its getter, getChatTimelyOnLineUploadMediaUrl, so
     * tracing its uses needs a search on both names.
     */
    private String chatTimeluOnlineUploadMediaUrl = "http://chat.shop.example/yunxin-web/file/appUpload.do";

    /**
     * The PRE, PREXG and PRD branches of setUrlEnv assign this field but the SIT branch does not,
     * so under SIT it keeps whatever it held before: the initializer value on a fresh object, or
     * the value left by an earlier setServiceEnv call.
     */
    private String chatTimelyOnLineShowOldOrNewCustomUrl = "http://chat.shop.example/switch.do";

    /**
     * Read through getChatTimelyYunXinAuth. The SIT and PRE branches assign it the same pre-tier
     * login address, while PREXG and PRD each assign their own.
     */
    private String chatTimelyYunXinAuth = "https://chatauth.shop.example/yunxinauth-web/pptl/mobileLogin.do";

    private String chatTimelyYunXinContactSyncUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/CustomerRelative/queryChanels.do";

    /**
     * The older channel-info query sits on the chat host, while
     * chatTimelyYunXinNewChannelInfoQueryUrl on the next field sits on a separate host in every
     * environment; callers choose between them through getChatTimelyYunXinChannelInfoQueryUrl and
     * getChatTimelyYunXinNewChannelInfoQueryUrl.
     */
    private String chatTimelyYunXinChannelInfoQueryUrl = "http://chat.shop.example/getChannelInfo.do";

    /**
     * Read through getChatTimelyYunXinNewChannelInfoQueryUrl. Its host differs from the chat host
     * in every branch, so it cannot be derived from chatTimelyYunXinChannelInfoQueryUrl by
     * changing the path alone.
     */
    private String chatTimelyYunXinNewChannelInfoQueryUrl = "http://dcc.shop.example/yxdcc-web/getChannelInfo.do";

    /**
     * Not the field behind getChatTimelyYunXinChannelInfoQueryByIDUrl: that getter returns
     * chatTimelyYunXinChannelInfoQueryByIDUrl, declared further down, whose name differs only in
     * word order and which points at a different endpoint.
     */
    private String chatTimelyYunXinChannelInfoQueryUrlByID = "http://chat.shop.example/getChannelAndUserInfo.do";

    private String chatTimelyYunXinSuperBusinessListQueryUrl = "http://chat.shop.example/superAfterSalesChannel.do";

    private String chatTimelyYunXinBusinessListQueryUrl = "http://chat.shop.example/yunxin-web/mobile/getBusinessList.do";

    /**
     * This order-list query and the product-list and command queries that follow share the
     * robotGuidance path on the chat host with the label, consumer-evaluate and input-word
     * queries; each setUrlEnv branch moves all of them to that branch's chat host.
     */
    private String chatTimelyYunXinRobotOrderListQueryUrl = "http://chat.shop.example/yunxin-web/robotGuidance/getOrderPageBean.do";

    /**
     * Product list query under robotGuidance, returned by
     * getChatTimelyYunXinSxyProductListQueryUrl and reassigned alongside the order-list and
     * command queries.
     */
    private String chatTimelyYunXinSxyProductListQueryUrl = "http://chat.shop.example/yunxin-web/robotGuidance/productList.do";

    private String chatTimelyYunXinRobotCommandQueryUrl = "http://chat.shop.example/yunxin-web/robotGuidance/robotCommand.do";

    private String chatTimelyYunXinCustomerInfoQueryUrl = "http://chat.shop.example/chat/getCustomerInfo.do";
    /**
     * Read by getChatTimelyYunXinChatLabelQueryUrl; it is one of the robotGuidance queries that
     * move together with each branch's chat host.
     */
    private String chatTimelyYunXinChatLabelQueryUrl = "http://chat.shop.example/yunxin-web/robotGuidance/labelInfo.do";

    /**
     * Lives on the feed service with the follow, unfollow and other subscription addresses
     * declared further down, and each setUrlEnv branch gives all of them that branch's single feed
     * host.
     */
    private String chatTimelyYunXinSubscriptionListQueryUrl = "http://feed.shop.example/yxfeed-web/v1/feed/user/cateCnt.htm";

    /**
     * Served by the chatbiz service, as is the transfer address on the next field; returned by
     * getChatTimelyYunXinCustomerCloseChatQueryUrl.
     */
    private String chatTimelyYunXinCustomerCloseChatQueryUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/custCloseChat.do";

    private String chatTimelyYunXinTransferChatByChannelUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/business/transferChatByChannel.do";

    /**
     * Same endpoint name as chatTimelyYunXinChannelInfoQueryUrlByID but under the yunxin-web path;
     * this is the one returned by getChatTimelyYunXinChannelAndCustomerInfoQueryUrl.
     */
    private String chatTimelyYunXinChannelAndCustomerInfoQueryUrl = "http://chat.shop.example/yunxin-web/getChannelAndUserInfo.do";

    /**
     * The initializer and every setUrlEnv branch give this the same value as
     * chatTimelyYunXinEvaluationUrl, yet they are separate fields, so editing one in any branch
     * leaves the other unchanged.
     */
    private String chatTimelyYunXinCSStatusQueryUrl = "http://chat.shop.example/visitor/chat";

    /**
     * Paired with chatTimelyYunXinAppToOffQueueUrl; every setUrlEnv branch places both on the same
     * chat host, and each has its own getter.
     */
    private String chatTimelyYunXinAppToQueueUrl = "http://chat.shop.example/yunxin-web/chat/appToQueue.do";

    private String chatTimelyYunXinIsAppAvailableUrl = "http://chat.shop.example/chat/isAppAvailable.do";

    /**
     * This query and the set address on the next field form a pair on the chat host, exposed
     * through getChatTimelyYunXinExistCustomerManagerUrl and
     * getChatTimelyYunXinBindCustomerManagerUrl respectively.
     */
    private String chatTimelyYunXinExistCustomerManagerUrl = "http://chat.shop.example/yunxin-web/app/queryCustomerManagerNew.do";

    private String chatTimelyYunXinBindCustomerManagerUrl = "http://chat.shop.example/yunxin-web/app/setCustomerManagerNew.do";

    /**
     * Its getter carries an extra word, getChatTimelyYunXinBusyTemplateManagerUrl, so it is not
     * found by searching for a getter named after the field.
     */
    private String chatTimelyYunXinBusyTemplateUrl = "http://chat.shop.example/yunxin-web/app/queryBusyTemplate.do";

    /**
     * Shares the pess-web catalog path with chatTimelyYunXinConfigPushUrl and the two category
     * directory addresses; in the PRE, PREXG and PRD branches all four use the same notify host.
     */
    private String chatTimelyYunXinSetNightDisturbTimeUrl = "http://notify.shop.example/pess-web/catalog/v1/setNotDisturb.do";

    private String chatTimelyYunXinEvaluationUrl = "http://chat.shop.example/visitor/chat";

    /**
     * Returned by getChatTimelyYunXinRobotGuidanceUrl, whose name does not say that this is the
     * consumer-evaluate endpoint under robotGuidance rather than the robotGuidance root.
     */
    private String chatTimelyYunXinRobotGuidanceUrl = "http://chat.shop.example/yunxin-web/robotGuidance/getConsumerEvaluate.do";

    /**
     * 群组信息
     */
    private String groupManagerInfoUrl = "https://group.shop.example/yxgroup-web/group/queryGroupInfo.do";

    /**
     * Each setUrlEnv branch assigns this as its final statement, after every other address. Its
     * placement does not change the outcome, because apart from storing env every assignment in
     * that method writes a constant and none reads another field.
     */
    private String modifyGroupWelcomeUrl = "https://group.shop.example/yxgroup-web/group/modifyGroupWelcome.do";

    /**
     * This and the group addresses that follow live on the group service; their getters are named
     * after the fields, except getcheckGroupMemberUpdateUrl, which keeps a lower-case letter after
     * get.
     */
    private String queryGroupMembersUrl = "https://group.shop.example/yxgroup-web/group/queryGroupMembers.do";

    private String modifyUserNickNameInGroupUrl = "https://group.shop.example/yxgroup-web/group/modifyUserNickNameInGroup.do";

    private String modifyGroupDisturbUrl = "https://group.shop.example/yxgroup-web/group/modifyGroupDisturb.do";

    /**
     * Distinct from quitGroupUrl further down: this is the admin variant, and each has its own
     * getter and its own assignment in every setUrlEnv branch.
     */
    private String quitGroupByAdminUrl = "https://group.shop.example/yxgroup-web/group/quitGroupByAdmin.do";

    /**
     * Forbids talk for a single user, while the next field does the same for a whole group; each
     * has its own getter and its own assignment in every branch.
     */
    private String forbiddenTalkUserUrl = "https://group.shop.example/yxgroup-web/group/forbiddenTalkUser.do";

    private String forbiddenTalkGroupUrl = "https://group.shop.example/yxgroup-web/group/forbiddenTalkGroup.do";

    private String checkGroupMemberUpdateUrl = "https://group.shop.example/yxgroup-web/group/updateGroupMemberUserInfo.do";

    /**
     * setUrlEnv never assigns this field; only setChatUrlEnv does, in each of its four branches,
     * so it follows the environment through that method alone.
     */
    private String groupSwitchUrl = "https://group.shop.example/yxgroup-web/group/getGroupSwitch.do";

    private String quitGroupUrl = "https://group.shop.example/yxgroup-web/group/quitGroup.do";

    private String groupIntroduceUrl = "https://group.shop.example/yxgroup-web/group/modifyGroupIntroduce.do";

    /**
     * Counterpart of chatTimelyYunXinAppToQueueUrl, read through
     * getChatTimelyYunXinAppToOffQueueUrl.
     */
    private String chatTimelyYunXinAppToOffQueueUrl = "http://chat.shop.example/yunxin-web/chat/appToOffQueue.do";

    /**
     * Read through getChatTimelyYunXinGetPushCategoryInfoUrl and reassigned in each setUrlEnv
     * branch.
     */
    private String chatTimelyYunXinGetPushCategoryInfoUrl = "http://chat.shop.example/mobile/getCategoryInfo.do";

    /**
     * Read through getChatTimelyYunXinRobot, a getter without the Url suffix; assigned in every
     * setUrlEnv branch.
     */
    private String chatTimelyYunXinRobot = "http://chat.shop.example/robot/appAskRobot.do";

    /**
     * The PRE, PREXG and PRD branches of setUrlEnv assign this field but SIT does not, so after a
     * switch to SIT it keeps its previous value.
     */
    private String chatTimelyYunXinRobotToServerRecord = "http://chat.shop.example/mobile/appIncr.do";

    /**
     * Ends with a slash, as does chatTimelyYunXinCustIconUrl, while
     * chatTimelyYunXinRobotProductIconUrl does not; anything appended to these prefixes must allow
     * for which form it gets, or the joined path gains a doubled slash or loses its separator.
     */
    private String chatTimelyYunXinCustomerHeadImagPrefixUrl = "http://img.shop-cdn.example/uimg/yunxin/yunxinImg/";

    /**
     * Returned by getChatTimelyYunXinCustomerIsBlack; the getter omits the Url suffix that most
     * others carry.
     */
    private String chatTimelyYunXinCustomerIsBlack = "http://chat.shop.example/mobile/getCustIsBlack.do";

    /**
     * Icon base without a trailing slash, read through getChatTimelyYunXinRobotProductIconUrl;
     * every branch keeps the same catentries path and changes only the host.
     */
    private String chatTimelyYunXinRobotProductIconUrl = "http://img.shop-cdn.example/b2c/catentries";

    /**
     * Its getter keeps a lower-case word after get, getchatTimelyYunXinUploadConnectionLogUrl,
     * unlike most getters in this class.
     */
    private String chatTimelyYunXinUploadConnectionLogUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/log/mobiExpLog.do";

    /**
     * Sits on the same chatbiz service as the connection log address above; every setUrlEnv branch
     * gives the two the same host.
     */
    private String chatTimelyOnlinePushActCountUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/collect/pushActCount.do";


    /**
     * 新频道化
     */
    public String chatTimelyYunXinAddToken = "";
    /**
     * The Old order list lives on an order service host, while the current list and detail
     * addresses that follow live on the chat host; each of the three has its own getter, and every
     * branch reassigns all three.
     */
    public String chatTimelyOnlineQueryCrmOrderListUrlOld = "http://order.shop.example/mobile/v1/onlineOrder/queryCrmOrderList.do";
    public String chatTimelyOnlineQueryCrmOrderListUrl = "https://chat.shop.example/yunxin-web/getOrderInfo/appOrderInfoList.do";
    public String chatTimelyOnlineQueryCrmOrderDetailUrl = "https://chat.shop.example/yunxin-web/getOrderInfo/appOrderInfoDetail.do";
    /**
     * Public like the rest of this group, so callers may read the field directly or through
     * getChatTimelyOnlineSyncContactUrl; a direct write stays only until the next setServiceEnv
     * call reassigns it.
     */
    public String chatTimelyOnlineSyncContactUrl = "http://contacts.shop.example/userContacts/getUserContactByCust.do";
    /**
     * Ends with a slash, so it serves as a path prefix; getChatTimelyYunXinCustIconUrl returns it
     * unchanged.
     */
    public String chatTimelyYunXinCustIconUrl = "http://img.shop-cdn.example/uimg/cmf/cust_headpic/";
    public String chatTimelyYunXinAddUserToContactUrl = "http://contacts.shop.example/userContacts/addUserToContact.do";
    /**
     * The complaint submit address and the complaint type list below are both chatbiz endpoints in
     * the PRE, PREXG and PRD branches.
     */
    public String chatTimelyYunXinCmpSubmitUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/complaint/submitCmp.do";
    /**
     * Complaint type list, read through getChatTimelyYunXinGetCmpTypeListUrl and given a chatbiz
     * address in every branch.
     */
    public String chatTimelyYunXinGetCmpTypeListUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/complaint/typeList.do";
    /**
     * Contact lookup by customer and, on the next field, by mobile number; both are chatbiz
     * CustomerRelative endpoints with separate getters.
     */
    public String chatTimelyYunXinQueryContactInfoUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/CustomerRelative/getFrd.do";
    public String chatTimelyYunXinSyncPhoneNumContactInfoUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/CustomerRelative/getFrdByMobi.do";
    /**
     * This remark update, the mute update and the update-user address below are contacts service
     * endpoints, each reassigned in every setUrlEnv branch.
     */
    public String chatTimelyYunXinUpdateContactRemarksUrl = "http://contacts.shop.example/userContacts/updateContactInfo.do";
    public String chatTimelyYunXinUpdateContactMuteUrl = "http://contacts.shop.example/userContacts/editUserContactTip.do";
    public String chatTimelyYunXinUpdateUserToContactUrl = "http://contacts.shop.example/userContacts/updateUserToContact.do";


    /**
     * Private, unlike the public contact fields above, so other classes can only read it through
     * getChatTimelyYunXinDeleteContactUrl; the same holds for the two fields after it.
     */
    private String chatTimelyYunXinDeleteContactUrl = "http://contacts.shop.example/userContacts/updateContactByCust.do";
    /**
     * Posts to the message service rather than the contacts service, although it is declared among
     * contact addresses; each branch uses that branch's message host.
     */
    private String chatTimelyYunXinGeneralPushMessageUrl = "http://chatmsg.shop-cdn.example/yunxinmsg-web/msg/generalPushV2Message.do";
    /**
     * Private; read through getChatTimelyYunXinExistsContactUrl and reassigned in every branch.
     */
    private String chatTimelyYunXinExistsContactUrl = "http://contacts.shop.example/userContacts/existsContacts.do";

    /**
     * The two startup addresses sit on one gather host and differ only by an extra gather path
     * segment; every setUrlEnv branch assigns both together on that branch's gather host.
     */
    public String chatTimelyYunXinStartUpUrl = "https://gather.shop.example/device/startup.do";
    public String chatDeviceInfoStartUpUrl = "https://gather.shop.example/gather/device/startup.do";
    /**
     * Chat room management addresses on the contacts service; each is public, has its own getter,
     * and is reassigned by every setUrlEnv branch.
     */
    public String chatTimelyYunXinUpdateChatRoomNameUrl = "http://contacts.shop.example/userChatRoom/editChatRoomName.do";
    public String chatTimelyYunXinUpdateChatRoomNoticeUrl = "http://contacts.shop.example/userChatRoom/editChatRoomNotice.do";
    public String chatTimelyYunXinUpdateChatRoomUserRemarkUrl = "http://contacts.shop.example/userChatRoom/editChatRoomUserRemark.do";
    public String chatTimelyYunXinTranChatRoomManagerUrl = "http://contacts.shop.example/userChatRoom/tranChatRoomManager.do";
    /**
     * Its getter is getChatCreateGroupUrlUrl, with Url repeated, rather than a name built from
     * chatCreateGroupUrl.
     */
    public String chatCreateGroupUrl = "http://contacts.shop.example/userChatRoom/addChatRoomByCust.do";
    /**
     * Sync of the user's chat rooms by customer, beside the per-room user lookup on the following
     * field; both are read through their own getters.
     */
    public String chatTimelyYunXinSyncUserChatRoomUrl = "http://contacts.shop.example/userChatRoom/getUserChatRoomByCust.do";
    public String chatTimelyYunXinGetUserChatRoomUrl = "http://contacts.shop.example/userChatRoom/getChatRoomInfoUsers.do";
    /**
     * Uses https in every environment, and its getter,
     * getChatTimelyYunXinGetUserUnReadMsgChatRoomList, drops the Url suffix of the field name.
     */
    public String chatTimelyYunXinGetUserUnReadMsgChatRoomListUrl = "https://contacts.shop.example/chatRoom/chatRoomList.do";
    /**
     * Delete and, on the next field, automatic exit; separate endpoints with separate getters.
     */
    public String chatTimelyYunXinDeleteChatRoomUrl = "http://contacts.shop.example/userChatRoom/deleteChatRoom.do";
    public String chatTimelyYunXinAutoExitChatRoomUrl = "http://contacts.shop.example/userChatRoom/autoExitChatRoom.do";
    /**
     * Add and remove chat room members; the agree and undo addresses after them complete the
     * membership actions.
     */
    public String chatTimelyYunXinAddChatRoomUserUrl = "http://contacts.shop.example/userChatRoom/invitedChatRoomUserByCust.do";
    public String chatTimelyYunXinRemoveChatRoomUserUrl = "http://contacts.shop.example/userChatRoom/removeChatRoomUser.do";
    public String chatTimelyYunXinAgreeToChatRoomUrl = "http://contacts.shop.example/userChatRoom/agreeToChatRoom.do";
    public String chatTimelyYunXinUnDoChatRoomUserUrl = "http://contacts.shop.example/userChatRoom/unDoChatRoomUser.do";
    public String chatTimelyYunXinMuteChatRoomUrl = "http://contacts.shop.example/userChatRoom/editChatRoomTip.do";
    /**
     * Generate and, on the next field, scan a group QR code through the contacts service; these
     * are separate from groupQRCodeUrl and verifyGroupQRCodeUrl, which use the group service and
     * are switched by setChatUrlEnv.
     */
    public String chatTimelyYunXinGenerateGroupQRCodeUrl = "http://contacts.shop.example/userChatRoom/refreshChatRoomQr.do";
    public String chatTimelyYunXinScanGroupQRCodeUrl = "http://contacts.shop.example/userChatRoom/scanQrChatRoomUser.do";
    /**
     * Points at the message service rather than contacts; read through
     * getChatTimelyYunXingetReadMsgVerUrl, whose lower-case get inside the name matches the field.
     */
    public String chatTimelyYunXingetReadMsgVerUrl = "http://chatmsg.shop-cdn.example/yunxinmsg-web/msg/getReadMsgVer.do";

    /**
     * Read through getChatTimelyYunXinMyInfoUrl, whose name leaves out the Get that the field name
     * contains.
     */
    public String chatTimelyYunXinGetMyInfoUrl = "http://contacts.shop.example/userInfo/getMyInfo.do";

    /**
     * On the chatbiz CustomerRelative service in every branch, not the contacts service used by
     * its neighbours.
     */
    public String chatTimelyYunXinGetInfoByParUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/CustomerRelative/getRoomCustInfo.do";

    /**
     * Upload of the user's picture; its getter, getChatTimelyYunXinUpLoadUserPic, has no Url
     * suffix, and neither does getChatTimelyYunXinEditUserInfo for the next field.
     */
    public String chatTimelyYunXinUpLoadUserPic = "http://contacts.shop.example/userInfo/upLoadUserPic.do";

    public String chatTimelyYunXinEditUserInfo = "https://contacts.shop.example/userInfo/editUserInfo.do";

    /**
     * This version-based chat room query, the encrypt address and the exit address use https on
     * the contacts service in every branch.
     */
    public String chatTimelyYunXinGetChatRoomInfoByVersionsUrl = "https://contacts.shop.example/chatRoom/getChatRoomInfoByVersions.do";
    public String chatTimelyYunXinUserInfoEncryptUrl = "https://contacts.shop.example/chatRoom/encrypt.do";
    public String chatTimelyYunXinExitRoomUrl = "https://contacts.shop.example/chatRoom/exitRoom.do";

    //短群
    public String existShortRoomByRangeUrl = "https://contacts.shop.example/chatRoom/existShortRoomByRange.do";
    /**
     * Exit counterpart of the exist check above and of the access address below; all three
     * short-room range operations are reassigned together in every setUrlEnv branch.
     */
    public String exitShortRoomByRangeUrl = "https://contacts.shop.example/chatRoom/exitShortRoomByRange.do";
    public String accessRoomByRangeUrl = "https://contacts.shop.example/chatRoom/accessShortRoomByRange.do";

    /**
     * Holds a short code, not an address, despite the Url suffix; the SIT, PRE and PREXG branches
     * give it one shared code and PRD restores the initializer code. getMerchantNoUrl returns it
     * as is.
     */
    public String merchantNoUrl = "70155791";


    /**
     * 登录相关信息
     */
    public String chatTimelyYunXinLogoutUrl = "https://chatauth.shop.example/yunxinauth-web/mobiLoginOut.do";
    /**
     * The PRE, PREXG and PRD branches of setUrlEnv assign this turn address but SIT does not, so
     * under SIT it keeps its earlier value, while the logout and quit addresses beside it are
     * reassigned in all four.
     */
    public String chatTimelyYunXinAppToOfflineUrl = "https://chat.shop.example/chat/turn.do";
    /**
     * Quit address, reassigned in all four branches, unlike the turn address above it.
     */
    public String chatTimelyYunXinQuitLineUpUrl = "https://chat.shop.example/chat/quit.do";


    /**
     * 订阅服务号
     */
    public String chatTimelyYunXinFollowSubscriptionUrl = "http://feed.shop.example/yxfeed-web/v1/feed/follow.htm";
    /**
     * Unfollow counterpart of the follow address above; the whole subscription group is reassigned
     * together to each branch's feed host.
     */
    public String chatTimelyYunXinUnFollowSubscriptionUrl = "http://feed.shop.example/yxfeed-web/v1/feed/unfollow.htm";
    /**
     * Query of followed categories; the recommend, info, history and first-message queries after
     * it share the same feed path.
     */
    public String chatTimelyYunXinQueryHasFollowSubscriptionUrl = "http://feed.shop.example/yxfeed-web/v1/feed/user/categories.htm";
    public String chatTimelyYunXinQueryRecommendSubscriptionUrl = "http://feed.shop.example/yxfeed-web/v1/feed/recommend/categories.htm";
    public String chatTimelyYunXinQuerySubscriptionInfoUrl = "http://feed.shop.example/yxfeed-web/v1/feed/categoryInfo.htm";
    public String chatTimelyYunXinQuerySubscriptionHistoryMsgUrl = "http://feed.shop.example/yxfeed-web/v1/feed/category/messages.htm";
    public String chatTimelyYunXinQueryFirstSubscriptionMsgUrl = "http://feed.shop.example/yxfeed-web/v1/feed/category/first/messages.htm";


    /**
     * Chat host endpoint read through getChatTimelyYunXinCommodityProjectionUrl; https in every
     * branch.
     */
    public String chatTimelyYunXinCommodityProjectionUrl = "https://chat.shop.example/projection/getCommodityProjection.do";

    /**
     * 分类推送
     */
    private String chatTimelyYunXinConfigPushUrl = "http://notify.shop.example/pess-web/catalog/v1/categoryConfig.do";

    /**
     * 视频邀请
     */
    public String chatTimelyYunXinGetVideoChannelUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/business/getVideoChannelInfo.do";
    /**
     * Close counterpart of the video channel query above; both are chatbiz endpoints and share a
     * host in every branch.
     */
    public String chatTimelyYunXinCloseVideoChannelUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/closeVideoChat.do";

    /**
     * 门店信息
     */
    public String chatTimelyYunXinGetStoreContactInfoUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/user/getStorGuidInfo.do";

    /**
     * 渠道导航信息
     */
    public String chatTimelyYunXinChannelNaviQueryUrl = "http://chat.shop.example/mobile/getNavServers.do";
    /**
     * Four navigation addresses: the server list above, this channel list, and two whose names
     * differ only in word order. chatTimelyYunXinGetNewChannelNavUrl is the temporary nav page,
     * while chatTimelyYunXinNewGetChannelNavUrl is the nav info list; check which getter a caller
     * uses before editing either.
     */
    public String chatTimelyYunXinGetChannelNavUrl = "http://chat.shop.example/mobile/getNavChannelList.do";
    public String chatTimelyYunXinGetNewChannelNavUrl = "http://chat.shop.example/yunxin-web/mobile/getTemporaryNavPage.do";
    public String chatTimelyYunXinNewGetChannelNavUrl = "http://chat.shop.example/mobile/getNavInfoList.do";

    /**
     * 姓名
     */
    public String chatTimelyYunXinQueryCustNickNameUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/custnickname/queryCustNickName.do";
    /**
     * Insert counterpart of the nickname query above; both are chatbiz custnickname endpoints with
     * separate getters.
     */
    public String chatTimelyYunXinInsertCustNickNameUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/custnickname/insertCustNickName.do";

    /**
     * 楼层信息
     */
    public String chatTimelyYunXinFloorInfoUrl = "http://chat.shop.example/yunxin-web/app/getFloor.do";

    /**
     * Push信息
     */
    public String chatTimelyYunXinPushInfoUrl = "https://chatpush.shop.example/yunxin-upns/shop/notice.do";


    /**
     * 获取分区控制分类
     */
    public String chatTimelyYunXinGetCategoryDirUrl = "http://notify.shop.example/pess-web/catalog/v1/getDir.do";
    /**
     * Switch-state counterpart of the category directory address above; every branch gives both
     * the same notify host.
     */
    public String chatTimelyYunXinGetCategoryDirSwitchUrl = "http://notify.shop.example/pess-web/catalog/v1/getDirSwitchState.do";

    /**
     * 推送开关
     */
    public String chatTimelyYunXinPushSwitchUrl = "https://gather.shop.example/device/pushSwitch.do";


    /**
     * 标签信息
     */
    public String chatLabelGjpUrl = "https://aftersale.shop.example/wap/sNWapPriceProtectedController/getWapPriceProtectedList_1_0.do";
    /**
     * These four after-sale label pages are returned by short getters, getGjpUrl, getThhUrl,
     * getJyjfUrl and getWxazUrl, rather than by getters named after the fields.
     */
    public String chatLabelThhUrl = "https://aftersale.shop.example/wap/servicefusion/goReturnChangeList_1.do";
    public String chatLabelJyjfUrl = "https://aftersale.shop.example/wap/adviceDispute/goAdvDisputeListPag_1.do";
    /**
     * Same page as chatLabelThhUrl with a tabIndex=3 query already attached, in the initializer
     * and in every branch, so extra parameters appended to this address must start with an
     * ampersand, not a question mark.
     */
    public String chatLabelWxazUrl = "https://aftersale.shop.example/wap/servicefusion/goReturnChangeList_1.do?tabIndex=3";


    /**
     * 降级信息
     */
    public String chatTimelyYunXinDowngradeUrl = "https://chatauth.shop.example/yunxinauth-web/pptl/switchcon.do";

    /**
     * Private; read through getSmartAssociationQueryUrl. Another robotGuidance endpoint on the
     * chat host.
     */
    private String smartAssociationQueryUrl = "http://chat.shop.example/yunxin-web/robotGuidance/inputWord.do";

    /**
     * 预约
     */
    public String SNMDAppointUrl = "https://guide.shop.example/sntk-web/vgo/appointmentStore.html";
    /**
     * Starts with the same value as SNMDAppointUrl, so before setServiceEnv both getters return
     * the store appointment page; every setUrlEnv branch then sets this field to the appointment
     * details page instead.
     */
    public String SNMDAppointDetailUrl = "https://guide.shop.example/sntk-web/vgo/appointmentStore.html";

    /**
     * 聊天模板
     */
    public String chatChatTemplateUrl = "https://chat.shop.example/yunxin-web/app/queryChatTemplate.do";

    /**
     * 接入验证
     */
    public String chatTimelySessionAuthUrl = "hWdzuKV0jeiHA+45m8yBjlgLDSbLdLltaZoEpjh1JlQNhw6WTQ3rwDzLUNBNASGK1HVtII0/NsjkTiH3J73fa1JBISdDy0Jl9wUDBOiHuTdppXfLS4padYATw2omjibj5KIgHszlFQFTmpIBbZAE1i8sHtLMBCaaUMstmm73Smr=";

    /**
     * 购物指南
     */
    public String shopGuideHomePageUrl = "https://guide.shop.example/sntk-web/vgo/salesManInfo.html?guideId=%1$s&longitude=&latitude=&channel=%2$d";

    /**
     * The four environments setServiceEnv accepts, each carrying a lower-case label. A new
     * constant would get no branch in setUrlEnv, leaving its fields as they were, but would fall
     * into the final else of setChatUrlEnv, which assigns production values.
     */
    public enum Env {
        /**
         * The label passed to each constructor, for example pre for PRE, is what getString
         * returns.
         */
        SIT("sit"), PRE("pre"), PREXG("prexg"), PRD("prd");

        /**
         * Stores the label; the field is declared below, which Java allows because a field need
         * not be declared before the constructor that assigns it.
         */
        Env(String env) {
            this.env = env;
        }

        /**
         * Label given by the constructor; private, read through getString and embedded by
         * toString.
         */
        private String env;

        /**
         * Adds a fixed prefix and a full-width colon before the label, so Env.PRD prints as
         * environment：prd; use getString when only the bare label is wanted.
         */
        @Override
        public String toString() {
            return "environment：" + env;
        }

        /**
         * Returns the bare label, for example sit for SIT, without the prefix that toString adds.
         */
        public String getString() {
            return env;
        }

    }

    /**
     * Returns null until setServiceEnv has run on this object, and afterwards the last argument
     * passed, including null, since setUrlEnv stores the argument before its first test can throw.
     */
    public Env getEnv() {
        return env;
    }

    public String getChatTimelyOnLineUploadImgUrl() {
        return chatTimelyOnLineUploadImgUrl;
    }

    /**
     * Returns chatTimeluOnlineUploadMediaUrl, whose spelling differs from this getter's name.
     */
    public String getChatTimelyOnLineUploadMediaUrl() {
        return chatTimeluOnlineUploadMediaUrl;
    }

    public String getChatTimelyYunXinAuth() {
        return chatTimelyYunXinAuth;
    }

    /**
     * Instance method over a static field: the result is the same for every instance and reflects
     * the last setUrlEnv call on any of them, or any direct write to the public field.
     */
    public String getChatTimelyConnectHost() {
        return chatTimelyConnectHost;
    }

    /**
     * Like the host getter, reads a static field, so the port is shared across instances; every
     * branch sets it to 80 and the backup to 6700.
     */
    public int getChatTimelyConnectPort() {
        return chatTimelyConnectPort;
    }

    public int getChatTimelyConnectPortBak() {
        return chatTimelyConnectPortBak;
    }


    public String getChatTimelyYunXinChannelInfoQueryUrl() {
        return chatTimelyYunXinChannelInfoQueryUrl;
    }

    public String getChatTimelyYunXinNewChannelInfoQueryUrl() {
        return chatTimelyYunXinNewChannelInfoQueryUrl;
    }

    public String getChatTimelyYunXinSuperBusinessListQueryUrl() {
        return chatTimelyYunXinSuperBusinessListQueryUrl;
    }

    public String getChatTimelyYunXinBusinessListQueryUrl() {
        return chatTimelyYunXinBusinessListQueryUrl;
    }

    public String getChatTimelyYunXinRobotOrderListQueryUrl() {
        return chatTimelyYunXinRobotOrderListQueryUrl;
    }

    public String getChatTimelyYunXinSxyProductListQueryUrl() {
        return chatTimelyYunXinSxyProductListQueryUrl;
    }

    public String getChatTimelyYunXinRobotCommandQueryUrl() {
        return chatTimelyYunXinRobotCommandQueryUrl;
    }

    public String getChatTimelyYunXinChannelAndCustomerInfoQueryUrl() {
        return chatTimelyYunXinChannelAndCustomerInfoQueryUrl;
    }

    public String getChatTimelyYunXinChatLabelQueryUrl() {
        return chatTimelyYunXinChatLabelQueryUrl;
    }

    public String getChatTimelyYunXinSubscriptionListQueryUrl() {
        return chatTimelyYunXinSubscriptionListQueryUrl;
    }

    public String getChatTimelyYunXinCustomerCloseChatQueryUrl() {
        return chatTimelyYunXinCustomerCloseChatQueryUrl;
    }

    public String getChatTimelyYunXinTransferChatByChannelUrl() {
        return chatTimelyYunXinTransferChatByChannelUrl;
    }

    public String getChatTimelyYunXinAppToQueueUrl() {
        return chatTimelyYunXinAppToQueueUrl;
    }

    public String getChatTimelyYunXinEvaluationUrl() {
        return chatTimelyYunXinEvaluationUrl;
    }

    public String getChatTimelyYunXinExistCustomerManagerUrl() {
        return chatTimelyYunXinExistCustomerManagerUrl;
    }

    public String getChatTimelyYunXinBindCustomerManagerUrl() {
        return chatTimelyYunXinBindCustomerManagerUrl;
    }

    /**
     * Named with an extra Manager; it returns chatTimelyYunXinBusyTemplateUrl.
     */
    public String getChatTimelyYunXinBusyTemplateManagerUrl() {
        return chatTimelyYunXinBusyTemplateUrl;
    }

    public String getChatTimelyYunXinSetNightDisturbTimeUrl() {
        return chatTimelyYunXinSetNightDisturbTimeUrl;
    }

    public String getChatTimelyYunXinRobotGuidanceUrl() {
        return chatTimelyYunXinRobotGuidanceUrl;
    }

    public String getGroupManagerInfoUrl() {
        return groupManagerInfoUrl;
    }

    public String getModifyGroupWelcomeUrl() {
        return modifyGroupWelcomeUrl;
    }

    public String getQueryGroupMembersUrl() {
        return queryGroupMembersUrl;
    }

    public String getModifyUserNickNameInGroupUrl() {
        return modifyUserNickNameInGroupUrl;
    }

    public String getModifyGroupDisturbUrl() {
        return modifyGroupDisturbUrl;
    }

    public String getQuitGroupByAdminUrl() {
        return quitGroupByAdminUrl;
    }

    public String getForbiddenTalkUserUrl() {
        return forbiddenTalkUserUrl;
    }

    public String getForbiddenTalkGroupUrl() {
        return forbiddenTalkGroupUrl;
    }


    /**
     * Lower-case c after get; returns checkGroupMemberUpdateUrl.
     */
    public String getcheckGroupMemberUpdateUrl() {
        return checkGroupMemberUpdateUrl;
    }

    public String getGroupSwitchUrl() {
        return groupSwitchUrl;
    }

    public String getQuitGroupUrl() {
        return quitGroupUrl;
    }

    public String getGroupIntroduceUrl() {
        return groupIntroduceUrl;
    }

    public String getChatTimelyYunXinAppToOffQueueUrl() {
        return chatTimelyYunXinAppToOffQueueUrl;
    }

    public String getChatTimelyYunXinGetPushCategoryInfoUrl() {
        return chatTimelyYunXinGetPushCategoryInfoUrl;
    }

    public String getChatTimelyYunXinRobot() {
        return chatTimelyYunXinRobot;
    }

    public String getChatTimelyYunXinRobotToServerRecord() {
        return chatTimelyYunXinRobotToServerRecord;
    }

    public String getChatTimelyYunXinCustomerHeadImagPrefixUrl() {
        return chatTimelyYunXinCustomerHeadImagPrefixUrl;
    }

    public String getChatTimelyYunXinCustomerIsBlack() {
        return chatTimelyYunXinCustomerIsBlack;
    }

    public String getChatTimelyYunXinRobotProductIconUrl() {
        return chatTimelyYunXinRobotProductIconUrl;
    }

    /**
     * Lower-case chat after get; returns chatTimelyYunXinUploadConnectionLogUrl.
     */
    public String getchatTimelyYunXinUploadConnectionLogUrl() {
        return chatTimelyYunXinUploadConnectionLogUrl;
    }

    public String getChatTimelyOnlinePushActCountUrl() {
        return chatTimelyOnlinePushActCountUrl;
    }


    /**
     * Returns the Old order list address, a separate field from the current list address returned
     * by the next getter.
     */
    public String getChatTimelyOnlineQueryCrmOrderListUrlOld() {
        return chatTimelyOnlineQueryCrmOrderListUrlOld;
    }

    public String getChatTimelyOnlineQueryCrmOrderListUrl() {
        return chatTimelyOnlineQueryCrmOrderListUrl;
    }

    public String getChatTimelyOnlineQueryCrmOrderDetailUrl() {
        return chatTimelyOnlineQueryCrmOrderDetailUrl;
    }

    public String getChatTimelyOnlineSyncContactUrl() {
        return chatTimelyOnlineSyncContactUrl;
    }

    public String getChatTimelyYunXinCustIconUrl() {
        return chatTimelyYunXinCustIconUrl;
    }

    public String getChatTimelyYunXinAddUserToContactUrl() {
        return chatTimelyYunXinAddUserToContactUrl;
    }

    public String getChatTimelyYunXinCmpSubmitUrl() {
        return chatTimelyYunXinCmpSubmitUrl;
    }

    public String getChatTimelyYunXinGetCmpTypeListUrl() {
        return chatTimelyYunXinGetCmpTypeListUrl;
    }

    public String getChatTimelyYunXinQueryContactInfoUrl() {
        return chatTimelyYunXinQueryContactInfoUrl;
    }

    public String getChatTimelyYunXinSyncPhoneNumContactInfoUrl() {
        return chatTimelyYunXinSyncPhoneNumContactInfoUrl;
    }

    public String getChatTimelyYunXinUpdateContactRemarksUrl() {
        return chatTimelyYunXinUpdateContactRemarksUrl;
    }

    public String getChatTimelyYunXinUpdateContactMuteUrl() {
        return chatTimelyYunXinUpdateContactMuteUrl;
    }

    public String getChatTimelyYunXinUpdateUserToContactUrl() {
        return chatTimelyYunXinUpdateUserToContactUrl;
    }

    public String getChatTimelyYunXinDeleteContactUrl() {
        return chatTimelyYunXinDeleteContactUrl;
    }

    public String getChatTimelyYunXinGeneralPushMessageUrl() {
        return chatTimelyYunXinGeneralPushMessageUrl;
    }

    public String getChatTimelyYunXinExistsContactUrl() {
        return chatTimelyYunXinExistsContactUrl;
    }

    public String getChatTimelyYunXinStartUpUrl() {
        return chatTimelyYunXinStartUpUrl;
    }

    public String getChatDeviceInfoStartUpUrl() {
        return chatDeviceInfoStartUpUrl;
    }

    public String getChatTimelyYunXinUpdateChatRoomNameUrl() {
        return chatTimelyYunXinUpdateChatRoomNameUrl;
    }

    public String getChatTimelyYunXinUpdateChatRoomNoticeUrl() {
        return chatTimelyYunXinUpdateChatRoomNoticeUrl;
    }

    public String getChatTimelyYunXinUpdateChatRoomUserRemarkUrl() {
        return chatTimelyYunXinUpdateChatRoomUserRemarkUrl;
    }

    public String getChatTimelyYunXinTranChatRoomManagerUrl() {
        return chatTimelyYunXinTranChatRoomManagerUrl;
    }

    /**
     * Returns chatCreateGroupUrl; Url is doubled in the getter name.
     */
    public String getChatCreateGroupUrlUrl() {
        return chatCreateGroupUrl;
    }

    public String getChatTimelyYunXinSyncUserChatRoomUrl() {
        return chatTimelyYunXinSyncUserChatRoomUrl;
    }

    public String getChatTimelyYunXinGetUserChatRoomUrl() {
        return chatTimelyYunXinGetUserChatRoomUrl;
    }

    /**
     * Returns chatTimelyYunXinGetUserUnReadMsgChatRoomListUrl although the getter name lacks the
     * Url suffix.
     */
    public String getChatTimelyYunXinGetUserUnReadMsgChatRoomList() {
        return chatTimelyYunXinGetUserUnReadMsgChatRoomListUrl;
    }

    public String getChatTimelyYunXinDeleteChatRoomUrl() {
        return chatTimelyYunXinDeleteChatRoomUrl;
    }

    public String getChatTimelyYunXinAutoExitChatRoomUrl() {
        return chatTimelyYunXinAutoExitChatRoomUrl;
    }

    public String getChatTimelyYunXinAddChatRoomUserUrl() {
        return chatTimelyYunXinAddChatRoomUserUrl;
    }

    public String getChatTimelyYunXinRemoveChatRoomUserUrl() {
        return chatTimelyYunXinRemoveChatRoomUserUrl;
    }

    public String getChatTimelyYunXinAgreeToChatRoomUrl() {
        return chatTimelyYunXinAgreeToChatRoomUrl;
    }

    public String getChatTimelyYunXinUnDoChatRoomUserUrl() {
        return chatTimelyYunXinUnDoChatRoomUserUrl;
    }

    public String getChatTimelyYunXinMuteChatRoomUrl() {
        return chatTimelyYunXinMuteChatRoomUrl;
    }

    public String getChatTimelyYunXinGenerateGroupQRCodeUrl() {
        return chatTimelyYunXinGenerateGroupQRCodeUrl;
    }

    public String getChatTimelyYunXinScanGroupQRCodeUrl() {
        return chatTimelyYunXinScanGroupQRCodeUrl;
    }

    public String getChatTimelyYunXingetReadMsgVerUrl() {
        return chatTimelyYunXingetReadMsgVerUrl;
    }

    /**
     * Returns chatTimelyYunXinGetMyInfoUrl; the getter name omits Get.
     */
    public String getChatTimelyYunXinMyInfoUrl() {
        return chatTimelyYunXinGetMyInfoUrl;
    }

    public String getChatTimelyYunXinGetInfoByParUrl() {
        return chatTimelyYunXinGetInfoByParUrl;
    }

    public String getChatTimelyYunXinUpLoadUserPic() {
        return chatTimelyYunXinUpLoadUserPic;
    }

    public String getChatTimelyYunXinEditUserInfo() {
        return chatTimelyYunXinEditUserInfo;
    }

    public String getChatTimelyYunXinGetChatRoomInfoByVersionsUrl() {
        return chatTimelyYunXinGetChatRoomInfoByVersionsUrl;
    }

    public String getChatTimelyYunXinUserInfoEncryptUrl() {
        return chatTimelyYunXinUserInfoEncryptUrl;
    }

    public String getChatTimelyYunXinExitRoomUrl() {
        return chatTimelyYunXinExitRoomUrl;
    }

    public String getExistShortRoomByRangeUrl() {
        return existShortRoomByRangeUrl;
    }

    public String getExitShortRoomByRangeUrl() {
        return exitShortRoomByRangeUrl;
    }

    public String getAccessRoomByRangeUrl() {
        return accessRoomByRangeUrl;
    }

    /**
     * Returns the code held in merchantNoUrl as a plain string; no address is built from it here.
     */
    public String getMerchantNoUrl() {
        return merchantNoUrl;
    }

    public String getChatTimelyYunXinLogoutUrl() {
        return chatTimelyYunXinLogoutUrl;
    }

    public String getChatTimelyYunXinAppToOfflineUrl() {
        return chatTimelyYunXinAppToOfflineUrl;
    }

    public String getChatTimelyYunXinQuitLineUpUrl() {
        return chatTimelyYunXinQuitLineUpUrl;
    }


    public String getChatTimelyYunXinFollowSubscriptionUrl() {
        return chatTimelyYunXinFollowSubscriptionUrl;
    }

    public String getChatTimelyYunXinUnFollowSubscriptionUrl() {
        return chatTimelyYunXinUnFollowSubscriptionUrl;
    }

    public String getChatTimelyYunXinQueryHasFollowSubscriptionUrl() {
        return chatTimelyYunXinQueryHasFollowSubscriptionUrl;
    }

    public String getChatTimelyYunXinQueryRecommendSubscriptionUrl() {
        return chatTimelyYunXinQueryRecommendSubscriptionUrl;
    }

    public String getChatTimelyYunXinQuerySubscriptionInfoUrl() {
        return chatTimelyYunXinQuerySubscriptionInfoUrl;
    }

    public String getChatTimelyYunXinQuerySubscriptionHistoryMsgUrl() {
        return chatTimelyYunXinQuerySubscriptionHistoryMsgUrl;
    }

    public String getChatTimelyYunXinQueryFirstSubscriptionMsgUrl() {
        return chatTimelyYunXinQueryFirstSubscriptionMsgUrl;
    }

    public String getChatTimelyYunXinCommodityProjectionUrl() {
        return chatTimelyYunXinCommodityProjectionUrl;
    }

    /**
     * Returns a private field that setUrlEnv rewrites in each branch; this getter is the only way
     * other classes can read it.
     */
    public String getChatTimelyYunXinConfigPushUrl() {
        return chatTimelyYunXinConfigPushUrl;
    }

    public String getChatTimelyYunXinGetVideoChannelUrl() {
        return chatTimelyYunXinGetVideoChannelUrl;
    }

    public String getChatTimelyYunXinCloseVideoChannelUrl() {
        return chatTimelyYunXinCloseVideoChannelUrl;
    }

    public String getChatTimelyYunXinGetStoreContactInfoUrl() {
        return chatTimelyYunXinGetStoreContactInfoUrl;
    }

    public String getChatTimelyYunXinChannelNaviQueryUrl() {
        return chatTimelyYunXinChannelNaviQueryUrl;
    }

    public String getChatTimelyYunXinGetChannelNavUrl() {
        return chatTimelyYunXinGetChannelNavUrl;
    }

    public String getChatTimelyYunXinGetNewChannelNavUrl() {
        return chatTimelyYunXinGetNewChannelNavUrl;
    }

    public String getChatTimelyYunXinNewGetChannelNavUrl() {
        return chatTimelyYunXinNewGetChannelNavUrl;
    }


    public String getChatTimelyYunXinQueryCustNickNameUrl() {
        return chatTimelyYunXinQueryCustNickNameUrl;
    }

    public String getChatTimelyYunXinInsertCustNickNameUrl() {
        return chatTimelyYunXinInsertCustNickNameUrl;
    }

    public String getChatTimelyYunXinFloorInfoUrl() {
        return chatTimelyYunXinFloorInfoUrl;
    }

    public String getChatTimelyYunXinPushInfoUrl() {
        return chatTimelyYunXinPushInfoUrl;
    }


    public String getChatTimelyYunXinGetCategoryDirUrl() {
        return chatTimelyYunXinGetCategoryDirUrl;
    }

    public String getChatTimelyYunXinGetCategoryDirSwitchUrl() {
        return chatTimelyYunXinGetCategoryDirSwitchUrl;
    }

    public String getChatTimelyYunXinPushSwitchUrl() {
        return chatTimelyYunXinPushSwitchUrl;
    }

    /**
     * The four short-named label getters return the chatLabel fields: getGjpUrl returns
     * chatLabelGjpUrl, and likewise for Thh, Jyjf and Wxaz.
     */
    public String getGjpUrl() {
        return chatLabelGjpUrl;
    }

    public String getThhUrl() {
        return chatLabelThhUrl;
    }

    public String getJyjfUrl() {
        return chatLabelJyjfUrl;
    }

    public String getWxazUrl() {
        return chatLabelWxazUrl;
    }


    public String getChatTimelyYunXinDowngradeUrl() {
        return chatTimelyYunXinDowngradeUrl;
    }

    public String getSmartAssociationQueryUrl() {
        return smartAssociationQueryUrl;
    }

    public String getSNMDAppointUrl() {
        return SNMDAppointUrl;
    }

    public String getSNMDAppointDetailUrl() {
        return SNMDAppointDetailUrl;
    }

    /**
     * Returns chatChatTemplateUrl, whose name repeats chat.
     */
    public String getChatTemplateUrl() {
        return chatChatTemplateUrl;
    }

    /**
     * The getter name repeats Get. Returns chatTimelySessionAuthUrl unchanged: an opaque string,
     * not a plain address, which setUrlEnv swaps per environment, with SIT, PRE and PREXG sharing
     * one value and PRD using the initializer's.
     */
    public String getGetChatTimelySessionAuthUrl() {
        return chatTimelySessionAuthUrl;
    }

    /**
     * This getter and those down to getChatTimelyYunXinGetGroupMemberInfoUrl return private fields
     * declared just after them, which Java allows for field references inside methods.
     */
    public String getChatTimelyYunXinChannelBizInfoQueryUrl() {
        return chatTimelyYunXinChannelBizInfoQueryUrl;
    }

    public String getChatTimelyYunXinGetCustChatInfoUrl() {
        return chatTimelyYunXinGetCustChatInfoUrl;
    }

    /**
     * Returns chatTimelyYunXinChannelInfoQueryByIDUrl, not the similarly named
     * chatTimelyYunXinChannelInfoQueryUrlByID declared near the top.
     */
    public String getChatTimelyYunXinChannelInfoQueryByIDUrl() {
        return chatTimelyYunXinChannelInfoQueryByIDUrl;
    }

    /**
     * Order list and detail by customer and order number come from the rest/app order endpoints
     * declared below, separate from the getOrderInfo addresses returned by
     * getChatTimelyOnlineQueryCrmOrderListUrl and its detail counterpart.
     */
    public String getChatTimelyYunXinOrderInfoQueryByCustNumUrl() {
        return chatTimelyYunXinOrderInfoQueryByCustNumUrl;
    }

    /**
     * Returns chatTimelyYunXinOrderDetailInfoQueryByOrderNumUrl; callers must use this getter's
     * exact name, which is shorter than the field's.
     */
    public String getChatTimelyYunXinOrderDetailInfoQueryByOrderNumUr() {
        return chatTimelyYunXinOrderDetailInfoQueryByOrderNumUrl;
    }

    public String getChatTimelyYunXinChannelInfoQueryByOrderNumUrl() {
        return chatTimelyYunXinChannelInfoQueryByOrderNumUrl;
    }

    /**
     * Group conversation list and single-conversation lookups, both on the group service's
     * contacts path.
     */
    public String getChatTimelyYunXinGetGroupConversationListUrl() {
        return chatTimelyYunXinGetGroupConversationListUrl;
    }

    public String getChatTimelyYunXinGetGroupConversationUrl() {
        return chatTimelyYunXinGetGroupConversationUrl;
    }

    public String getChatTimelyYunXinUpdateGroupNoteUrl() {
        return chatTimelyYunXinUpdateGroupNoteUrl;
    }

    public String getChatTimelyYunXinGroupContactUrl() {
        return chatTimelyYunXinGroupContactUrl;
    }

    public String getChatTimelyYunXinGetGroupMemberInfoUrl() {
        return chatTimelyYunXinGetGroupMemberInfoUrl;
    }

    /**
     * Private fields from here to chatTimelyYunXinGetGroupMemberInfoUrl are read only through the
     * getters above and are rewritten by every setUrlEnv branch.
     */
    private String chatTimelyYunXinChannelBizInfoQueryUrl = "https://chat.shop.example/rest/app/biz/bizInfo.do";

    private String chatTimelyYunXinGetCustChatInfoUrl = "http://chat.shop.example/yunxin-web/mobile/getCustChatInfo.do";

    /**
     * Channel lookup by ID under the rest/app path; not the same field as
     * chatTimelyYunXinChannelInfoQueryUrlByID.
     */
    private String chatTimelyYunXinChannelInfoQueryByIDUrl = "https://chat.shop.example/rest/app/channel/get.do";

    /**
     * Order list and, on the next field, order detail under rest/app, paired with the
     * channel-find-by-order-number address below.
     */
    private String chatTimelyYunXinOrderInfoQueryByCustNumUrl = "https://chat.shop.example/rest/app/order/list.do";

    private String chatTimelyYunXinOrderDetailInfoQueryByOrderNumUrl = "https://chat.shop.example/rest/app/order/detail.do";

    private String chatTimelyYunXinChannelInfoQueryByOrderNumUrl = "https://chat.shop.example/rest/app/channel/find.do";

    /**
     * The two conversation queries use the group service's contacts path, while the note, contact
     * and member-info addresses after them use its group path.
     */
    private String chatTimelyYunXinGetGroupConversationListUrl = "https://group.shop.example/yxgroup-web/contacts/queryUserConversations.do";

    private String chatTimelyYunXinGetGroupConversationUrl = "https://group.shop.example/yxgroup-web/contacts/queryUserConversationById.do";

    private String chatTimelyYunXinUpdateGroupNoteUrl = "https://group.shop.example/yxgroup-web/group/modifyGroupNote.do";

    private String chatTimelyYunXinGroupContactUrl = "https://group.shop.example/yxgroup-web/group/queryGroupContacts.do";

    private String chatTimelyYunXinGetGroupMemberInfoUrl = "https://group.shop.example/yxgroup-web/group/queryGroupMemberInfo.do";

    /**
     * The getters below return fields declared after them; the customer identity, refresh and
     * seat-quit addresses are also public, so they may be read directly.
     */
    public String getChatTimelyYunXinCustomerIdentityUrl() {
        return chatTimelyYunXinCustomerIdentityUrl;
    }

    public String getChatTimelyYunXinCustomerIdentityRefreshUrl() {
        return chatTimelyYunXinCustomerIdentityRefreshUrl;
    }

    public String getChatTimelyYunXinNewLogoutUrl() {
        return chatTimelyYunXinNewLogoutUrl;
    }

    public String getChatTimelyYunXinGetYWQContactInfoUrl() {
        return chatTimelyYunXinGetYWQContactInfoUrl;
    }

    /**
     * Returns uploadOpenGroupUrl, which only setChatUrlEnv assigns.
     */
    public String getUploadOpenGroupUrl() {
        return uploadOpenGroupUrl;
    }

    /**
     * setUrlEnv assigns these three identity fields in its SIT, PRE and PREXG branches but not for
     * PRD; the production values come back through the final else branch of setChatUrlEnv, so a
     * switch from a test tier back to PRD depends on that method running.
     */
    public String chatTimelyYunXinCustomerIdentityUrl = "https://chatauth.shop.example/yunxinauth-web/auth/customerIdentity.htm"; // 客户身份校验
    public String chatTimelyYunXinCustomerIdentityRefreshUrl = "https://chatauth.shop.example/yunxinauth-web/auth/refresh.do"; //客户身份刷新
    public String chatTimelyYunXinNewLogoutUrl = "https://chatauth.shop.example/yunxinauth-web/auth/seatQuit.do"; //客户退出

    /**
     * Private and read through getChatTimelyYunXinGetYWQContactInfoUrl; like the three identity
     * fields, it gets its PRD value from setChatUrlEnv, not setUrlEnv.
     */
    private String chatTimelyYunXinGetYWQContactInfoUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/user/CustomerRelative/getCustomerInfo.do";
    /**
     * setUrlEnv never assigns this; setChatUrlEnv sets it in every branch.
     */
    private String uploadOpenGroupUrl = "https://group.shop.example/yxgroup-web/group/openGroup.do";

    /**
     * Switches this object, and the static connection fields shared by all objects, to env:
     * setUrlEnv assigns most addresses and stores env, setChatUrlEnv assigns the group, coupon and
     * SMS addresses, and YunxinChannelConfig.init then receives the same env. For any one Env the
     * two setters write disjoint sets of fields, so their order changes no field value; what the
     * order does fix is that a null env throws a NullPointerException inside setUrlEnv before
     * setChatUrlEnv or the init call is reached.
     */
    protected void setServiceEnv(Env env) {
        setUrlEnv(env);
        setChatUrlEnv(env);
        // Runs last, after every field has been assigned for env; it is not reached if either
        // setter throws.
        YunxinChannelConfig.init(env);
    }

    /**
     * A chain of four Env branches with no final else. Each branch assigns constants only, so a
     * field missing from a branch keeps its current value rather than reverting to its
     * initializer; a new environment-dependent field therefore needs an assignment in every branch
     * to follow switches in both directions.
     */
    private void setUrlEnv(Env env) {
        // Stored before the first comparison, so a null argument is still recorded and getEnv
        // returns null even though the first env.equals call then throws a NullPointerException.
        this.env = env;
        // SIT branch. It gives the connection host fields the same values as the PRE branch, and
        // it does not assign chatTimelyOnLineShowOldOrNewCustomUrl,
        // chatTimelyYunXinRobotToServerRecord or chatTimelyYunXinAppToOfflineUrl, which therefore
        // keep their prior values.
        if (env.equals(Env.SIT)) {
            chatTimelyOnlineUrl = "http://chatsit.shop-test.example/yunxin-web/visitor/chat";
            chatTimelyOnlinePersisConnUrl = "http://chatmsgsit.shop-test.example/yunxin-web/yunxinmsg-web/comet.do";
            chatTimelyOnlinGetMsgUrl = "http://chatmsgsit.shop-test.example/yunxin-web/yunxinmsg-web/msg/msg.do";
            chatTimelyOnlinSendMsgUrl = "http://chatmsgsit.shop-test.example/yunxinmsg-web/msg/send.do";

            chatTimelyOnLineUploadImgUrl = "http://chatsit.shop-test.example/yunxin-web/file/mupload.do";
            chatTimeluOnlineUploadMediaUrl = "http://chatsit.shop-test.example/yunxin-web/file/appUpload.do";

            chatTimelyYunXinAuth = "https://chatauthpre.shop-test.example/yunxinauth-web/pptl/mobileLogin.do";

            //分频道化
            chatTimelyConnectHost = "chatconnpre.svc.shop-test.example";
            // These static host assignments, and the port assignments after them, match the PRE
            // branch exactly, so SIT and PRE reach the same connection hosts.
            chatTimelyConnectHostBak1 = "chatconnpre.svc.shop-test.example";
            chatTimelyConnectHostBak2 = "203.0.113.1";
            chatTimelyConnectHostBak3 = "203.0.113.2";
            chatTimelyConnectHostBak4 = "203.0.113.3";
            chatTimelyConnectPort = 80;
            chatTimelyConnectPortBak = 6700;

            chatTimelyYunXinContactSyncUrl = "http://chatbizsit.shop-test.example/yunxinbusi-service-web/CustomerRelative/queryChanels.do";

            chatTimelyYunXinChannelInfoQueryUrl = "http://chatsit.shop-test.example/getChannelInfo.do";
            chatTimelyYunXinNewChannelInfoQueryUrl = "http://chatbizsit.shop-test.example/yxdcc-web/getChannelInfo.do";
            chatTimelyYunXinChannelInfoQueryUrlByID = "http://chatsit.shop-test.example/getChannelAndUserInfo.do";
            chatTimelyYunXinSuperBusinessListQueryUrl = "";
            chatTimelyYunXinBusinessListQueryUrl = "http://10.24.9.0:8080/yunxin-web/mobile/getBusinessList.do";

            chatTimelyYunXinRobotOrderListQueryUrl = "http://chatsit.shop-test.example/yunxin-web/robotGuidance/getOrderPageBean.do";
            chatTimelyYunXinSxyProductListQueryUrl = "http://chatsit.shop-test.example/yunxin-web/robotGuidance/productList.do";
            chatTimelyYunXinRobotCommandQueryUrl = "http://chatsit.shop-test.example/yunxin-web/robotGuidance/robotCommand.do";

            chatTimelyYunXinCSStatusQueryUrl = "http://chatsit.shop-test.example/visitor/chat";
            chatTimelyYunXinAppToQueueUrl = "http://chatsit.shop-test.example/yunxin-web/chat/appToQueue.do";
            chatTimelyYunXinIsAppAvailableUrl = "http://chatsit.shop-test.example/chat/isAppAvailable.do";
            chatTimelyYunXinExistCustomerManagerUrl = "http://chatsit.shop-test.example/yunxin-web/app/queryCustomerManagerNew.do";
            chatTimelyYunXinBindCustomerManagerUrl = "http://chatsit.shop-test.example/yunxin-web/app/setCustomerManagerNew.do";
            chatTimelyYunXinBusyTemplateUrl = "http://chatsit.shop-test.example/yunxin-web/app/queryBusyTemplate.do";
            chatTimelyYunXinSetNightDisturbTimeUrl = "http://notify.shop-test.example/pess-web/catalog/v1/setNotDisturb.do";
            chatTimelyYunXinEvaluationUrl = "http://chatsit.shop-test.example/visitor/chat";

            chatTimelyYunXinRobotGuidanceUrl = "http://chatsit.shop-test.example/yunxin-web/robotGuidance/getConsumerEvaluate.do";
            groupManagerInfoUrl = "http://groupsit.shop-test.example/yxgroup-web/group/queryGroupInfo.do";

            queryGroupMembersUrl = "http://groupsit.shop-test.example/yxgroup-web/group/queryGroupMembers.do";
            modifyUserNickNameInGroupUrl = "http://groupsit.shop-test.example/yxgroup-web/group/modifyUserNickNameInGroup.do";
            modifyGroupDisturbUrl = "http://groupsit.shop-test.example/yxgroup-web/group/modifyGroupDisturb.do";
            quitGroupByAdminUrl = "http://groupsit.shop-test.example/yxgroup-web/group/quitGroupByAdmin.do";
            forbiddenTalkUserUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/forbiddenTalkUser.do";

            checkGroupMemberUpdateUrl = "http://groupsit.shop-test.example/yxgroup-web/group/updateGroupMemberUserInfo.do";

            forbiddenTalkGroupUrl = "http://groupsit.shop-test.example/yxgroup-web/group/forbiddenTalkGroup.do";

            quitGroupUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/quitGroup.do";
            groupIntroduceUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/modifyGroupIntroduce.do";

            chatTimelyYunXinAppToOffQueueUrl = "http://chatsit.shop-test.example/yunxin-web/chat/appToOffQueue.do";

            chatTimelyYunXinCustomerInfoQueryUrl = "http://chatsit.shop-test.example/chat/getCustomerInfo.do";
            chatTimelyYunXinChannelAndCustomerInfoQueryUrl = "http://chatsit.shop-test.example/yunxin-web/getChannelAndUserInfo.do";

            chatTimelyYunXinChatLabelQueryUrl = "http://chatsit.shop-test.example/yunxin-web/robotGuidance/labelInfo.do";
            chatTimelyYunXinSubscriptionListQueryUrl = "http://feedsit.shop-test.example/yxfeed-web/v1/feed/user/cateCnt.htm"; //订阅服务号列表

            chatTimelyYunXinCustomerCloseChatQueryUrl = "http://chatbizsit.svc.shop-test.example/yunxinbusi-service-web/custCloseChat.do";
            chatTimelyYunXinTransferChatByChannelUrl = "http://chatbizsit.shop-test.example/yunxinbusi-service-web/business/transferChatByChannel.do"; //客服列表页转接

            chatTimelyYunXinCustomerHeadImagPrefixUrl = "http://avatarpre.shop-test.example/uimg/yunxin/yunxinImg/";
            chatTimelyYunXinCustomerIsBlack = "http://chatsit.shop-test.example/mobile/getCustIsBlack.do";
            chatTimelyYunXinGetPushCategoryInfoUrl = "http://chatmsgpre.shop-test.example/yunxin-emap/msg/getCategoryInfo.do";
            chatTimelyYunXinRobot = "http://chatpre.shop-test.example/robot/appAskRobot.do";
            chatTimelyYunXinRobotProductIconUrl = "http://sit1img.shop-cdn.example/b2c/catentries";

            chatTimelyYunXinUploadConnectionLogUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/log/mobiExpLog.do";
            chatTimelyOnlinePushActCountUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/collect/pushActCount.do";

            chatTimelyYunXinAddToken = "";
            chatTimelyOnlineQueryCrmOrderListUrlOld = "http://ordersit.shop-test.example/mobile/v1/onlineOrder/queryCrmOrderList.do";
            chatTimelyOnlineQueryCrmOrderListUrl = "https://chatpre.shop-test.example/yunxin-web/getOrderInfo/appOrderInfoList.do";
            chatTimelyOnlineQueryCrmOrderDetailUrl = "https://chatpre.shop-test.example/yunxin-web/getOrderInfo/appOrderInfoDetail.do";
            chatTimelyOnlineSyncContactUrl = "https://contactspre.shop-test.example/userContacts/getUserContactByCust.do";
            chatTimelyYunXinCustIconUrl = "http://avatarpre.shop-test.example/uimg/cmf/cust_headpic/";
            chatTimelyYunXinAddUserToContactUrl = "https://contactspre.shop-test.example/userContacts/addUserToContact.do";
            chatTimelyYunXinCmpSubmitUrl = "";
            chatTimelyYunXinGetCmpTypeListUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/complaint/typeList.do";
            chatTimelyYunXinQueryContactInfoUrl = "";
            chatTimelyYunXinSyncPhoneNumContactInfoUrl = "";

            chatTimelyYunXinUpdateContactRemarksUrl = "https://contactspre.shop-test.example/userContacts/updateContactInfo.do";
            chatTimelyYunXinUpdateUserToContactUrl = "https://contactspre.shop-test.example/userContacts/updateUserToContact.do";
            chatTimelyYunXinUpdateContactMuteUrl = "https://contactspre.shop-test.example/userContacts/editUserContactTip.do";
            chatTimelyYunXinDeleteContactUrl = "https://contactspre.shop-test.example/userContacts/updateContactByCust.do";
            chatTimelyYunXinGeneralPushMessageUrl = "http://chatmsgsit.shop-test.example/yunxinmsg-web/msg/generalPushV2Message.do";
            chatTimelyYunXinExistsContactUrl = "http://contactspre.shop-test.example/userContacts/existsContacts.do";
            chatTimelyYunXinStartUpUrl = "http://gathersit.shop-test.example/device/startup.do";//启动信息
            chatDeviceInfoStartUpUrl = "http://gathersit.shop-test.example/gather/device/startup.do";//启动信息
            chatTimelyYunXinUpdateChatRoomNameUrl = "http://contactssit.shop-test.example/userChatRoom/editChatRoomName.do";
            chatTimelyYunXinUpdateChatRoomNoticeUrl = "http://contactssit.shop-test.example/userChatRoom/editChatRoomNotice.do";
            chatTimelyYunXinUpdateChatRoomUserRemarkUrl = "http://contactspre.shop-test.example/userChatRoom/editChatRoomUserRemark.do";
            chatTimelyYunXinTranChatRoomManagerUrl = "http://contactssit.shop-test.example/userChatRoom/tranChatRoomManager.do";
            chatCreateGroupUrl = "http://contactssit.shop-test.example/userChatRoom/addChatRoomByCust.do";
            chatTimelyYunXinSyncUserChatRoomUrl = "http://contactssit.shop-test.example/userChatRoom/getUserChatRoomByCust.do";
            chatTimelyYunXinGetUserUnReadMsgChatRoomListUrl = "https://contactspre.shop-test.example/chatRoom/chatRoomList.do";
            chatTimelyYunXinGetUserChatRoomUrl = "http://contactspre.shop-test.example/userChatRoom/getChatRoomInfoUsers.do";
            chatTimelyYunXinDeleteChatRoomUrl = "http://contactssit.shop-test.example/userChatRoom/deleteChatRoom.do";
            chatTimelyYunXinAutoExitChatRoomUrl = "http://contactspre.shop-test.example/userChatRoom/autoExitChatRoom.do";
            chatTimelyYunXinAddChatRoomUserUrl = "http://contactspre.shop-test.example/userChatRoom/invitedChatRoomUserByCust.do";
            chatTimelyYunXinRemoveChatRoomUserUrl = "http://contactspre.shop-test.example/userChatRoom/removeChatRoomUser.do";
            chatTimelyYunXinAgreeToChatRoomUrl = "http://contactssit.shop-test.example/userChatRoom/agreeToChatRoom.do";
            chatTimelyYunXinUnDoChatRoomUserUrl = "http://contactssit.shop-test.example/userChatRoom/unDoChatRoomUser.do";
            chatTimelyYunXinMuteChatRoomUrl = "http://contactssit.shop-test.example/userChatRoom/editChatRoomTip.do";
            chatTimelyYunXinGenerateGroupQRCodeUrl = "http://contactssit.shop-test.example/userChatRoom/refreshChatRoomQr.do";
            chatTimelyYunXinScanGroupQRCodeUrl = "http://contactssit.shop-test.example/userChatRoom/scanQrChatRoomUser.do";
            chatTimelyYunXingetReadMsgVerUrl = "http://chatmsgpre.shop-test.example/yunxinmsg-web/msg/getReadMsgVer.do";
            chatTimelyYunXinGetMyInfoUrl = "http://contactspre.shop-test.example/userInfo/getMyInfo.do";
            chatTimelyYunXinGetInfoByParUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/CustomerRelative/getRoomCustInfo.do";
            chatTimelyYunXinUpLoadUserPic = "http://contactspre.shop-test.example/userInfo/upLoadUserPic.do";
            chatTimelyYunXinEditUserInfo = "https://contactspre.shop-test.example/userInfo/editUserInfo.do";
            chatTimelyYunXinGetChatRoomInfoByVersionsUrl = "https://contactspre.shop-test.example/chatRoom/getChatRoomInfoByVersions.do";
            chatTimelyYunXinUserInfoEncryptUrl = "https://contactspre.shop-test.example/userInfo/encrypt.do";
            chatTimelyYunXinExitRoomUrl = "https://contactspre.shop-test.example/chatRoom/exitRoom.do";
            existShortRoomByRangeUrl = "https://contactspre.shop-test.example/chatRoom/existShortRoomByRange.do";
            exitShortRoomByRangeUrl = "https://contactspre.shop-test.example/chatRoom/exitShortRoomByRange.do";
            accessRoomByRangeUrl = "https://contactspre.shop-test.example/chatRoom/accessShortRoomByRange.do";

            // SIT, PRE and PREXG all use this one code; PRD uses the initializer's code.
            merchantNoUrl = "RE5100";
            chatTimelyYunXinLogoutUrl = "https://chatauthsit.shop-test.example/yunxinauth-web/mobiLoginOut.do";
            chatTimelyYunXinQuitLineUpUrl = "https://chatsit.shop-test.example/chat/quit.do";


            chatTimelyYunXinFollowSubscriptionUrl = "http://feedsit.shop-test.example/yxfeed-web/v1/feed/follow.htm";
            chatTimelyYunXinUnFollowSubscriptionUrl = "http://feedsit.shop-test.example/yxfeed-web/v1/feed/unfollow.htm";
            chatTimelyYunXinQueryHasFollowSubscriptionUrl = "http://feedsit.shop-test.example/yxfeed-web/v1/feed/user/categories.htm";
            chatTimelyYunXinQueryRecommendSubscriptionUrl = "http://feedsit.shop-test.example/yxfeed-web/v1/feed/recommend/categories.htm";
            chatTimelyYunXinQuerySubscriptionInfoUrl = "http://feedsit.shop-test.example/yxfeed-web/v1/feed/categoryInfo.htm";
            chatTimelyYunXinQuerySubscriptionHistoryMsgUrl = "http://feedsit.shop-test.example/yxfeed-web/v1/feed/category/messages.htm";
            chatTimelyYunXinQueryFirstSubscriptionMsgUrl = "http://feedsit.shop-test.example/yxfeed-web/v1/feed/category/first/messages.htm";
            chatTimelyYunXinCommodityProjectionUrl = "https://chatsit.shop-test.example/projection/getCommodityProjection.do";
            chatTimelyYunXinConfigPushUrl = "http://notify.shop-test.example/pess-web/catalog/v1/categoryConfig.do";

            chatTimelyYunXinGetVideoChannelUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/business/getVideoChannelInfo.do";
            chatTimelyYunXinCloseVideoChannelUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/closeVideoChat.do";
            chatTimelyYunXinGetStoreContactInfoUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/user/getStorGuidInfo.do";
            chatTimelyYunXinChannelNaviQueryUrl = "http://chatsit.shop-test.example/mobile/getNavServers.do";
            chatTimelyYunXinGetChannelNavUrl = "http://chatsit.shop-test.example/mobile/getNavChannelList.do";
            chatTimelyYunXinGetNewChannelNavUrl = "http://chatsit.shop-test.example/yunxin-web/mobile/getTemporaryNavPage.do";
            chatTimelyYunXinNewGetChannelNavUrl = "http://chatsit.shop-test.example/mobile/getNavInfoList.do";

            chatTimelyYunXinQueryCustNickNameUrl = "http://chatbizsit.shop-test.example/yunxinbusi-service-web/custnickname/queryCustNickName.do";
            chatTimelyYunXinInsertCustNickNameUrl = "http://chatbizsit.shop-test.example/yunxinbusi-service-web/custnickname/insertCustNickName.do";


            chatTimelyYunXinFloorInfoUrl = "http://chatsit.shop-test.example/yunxin-web/app/getFloor.do";
            chatTimelyYunXinPushInfoUrl = "http://pushsit.shop-test.example/yunxin-upns/shop/notice.do";

            chatTimelyYunXinGetCategoryDirUrl = "http://notifysit.shop-test.example/pess-web/catalog/v1/getDir.do";
            chatTimelyYunXinGetCategoryDirSwitchUrl = "http://notifysit.shop-test.example/pess-web/catalog/v1/getDirSwitchState.do";

            chatTimelyYunXinPushSwitchUrl = "https://gathersit.shop-test.example/device/pushSwitch.do";

            chatLabelGjpUrl = "https://aftersalepre.shop.example/wap/sNWapPriceProtectedController/getWapPriceProtectedList_1_0.do";
            chatLabelThhUrl = "https://aftersalepre.shop.example/wap/servicefusion/goReturnChangeList_1.do";
            chatLabelJyjfUrl = "https://aftersalepre.shop.example/wap/adviceDispute/goAdvDisputeListPag_1.do";
            chatLabelWxazUrl = "https://aftersalepre.shop.example/wap/servicefusion/goReturnChangeList_1.do?tabIndex=3";
            chatTimelyYunXinDowngradeUrl = "https://chatauthsit.shop-test.example/yunxinauth-web/pptl/switchcon.do";
            smartAssociationQueryUrl = "http://chatsit.shop-test.example/yunxin-web/robotGuidance/inputWord.do";

            SNMDAppointUrl = "https://guidesit.shop-test.example/sntk-web/vgo/appointmentStore.html";
            SNMDAppointDetailUrl = "https://guidesit.shop-test.example/sntk-web/vgo/appointmentDetails.html";

            chatChatTemplateUrl = "https://chatsit.shop-test.example/yunxin-web/app/queryChatTemplate.do";

            // Opaque string, identical in the SIT, PRE and PREXG branches; PRD assigns the
            // initializer's other value. It is returned unchanged by
            // getGetChatTimelySessionAuthUrl.
            chatTimelySessionAuthUrl = "vBWuT3Icrylg+tkaN0gsdPlokHtYX4vKiAiI65P+X76mSa++/g3LIOkUeEpAsrMcndOE+ArwC2PNT2U/xW6UeH3agIVS+BDHFAHZKnH6YKWB/AHOfr/SHJFJG6Hp0pI198pnYjf7nxDUcFgCYX+IX4lbu8KVzo5LHmNiwonH1t8=";

            // A format template with two positional arguments, a string guide id as %1$s and an
            // integer channel as %2$d, plus empty longitude and latitude.
            // String.format(shopGuideHomePageUrl, "A12", 5) yields a query with guideId=A12,
            // longitude and latitude empty, and channel=5; passing a String as the second argument
            // throws IllegalFormatConversionException. The field is public with no getter, and
            // every branch keeps the same two placeholders.
            shopGuideHomePageUrl = "https://guidesit.shop-test.example/sntk-web/vgo/salesManInfo.html?guideId=%1$s&longitude=&latitude=&channel=%2$d";
            chatTimelyYunXinChannelBizInfoQueryUrl = "https://chatsit.shop-test.example/yunxin-web/rest/app/biz/bizInfo.do";

            chatTimelyYunXinGetCustChatInfoUrl = "http://chatsit.shop-test.example/yunxin-web/mobile/getCustChatInfo.do";
            chatTimelyYunXinChannelInfoQueryByIDUrl = "https://chatsit.shop-test.example/yunxin-web/rest/app/channel/get.do";
            chatTimelyYunXinOrderInfoQueryByCustNumUrl = "https://chatsit.shop-test.example/yunxin-web/rest/app/order/list.do";

            chatTimelyYunXinOrderDetailInfoQueryByOrderNumUrl = "https://chatsit.shop-test.example/yunxin-web/rest/app/order/detail.do";

            chatTimelyYunXinChannelInfoQueryByOrderNumUrl = "https://chatsit.shop-test.example/yunxin-web/rest/app/channel/find.do";

            chatTimelyYunXinGetGroupConversationListUrl = "https://groupsit.shop-test.example/yxgroup-web/contacts/queryUserConversations.do";
            chatTimelyYunXinGetGroupConversationUrl = "https://groupsit.shop-test.example/yxgroup-web/contacts/queryUserConversationById.do";
            chatTimelyYunXinUpdateGroupNoteUrl = "https://groupsit.shop-test.example/yxgroup-web/group/modifyGroupNote.do";
            chatTimelyYunXinGroupContactUrl = "https://groupsit.shop-test.example/yxgroup-web/group/queryGroupContacts.do";
            chatTimelyYunXinGetGroupMemberInfoUrl = "https://groupsit.shop-test.example/yxgroup-web/group/queryGroupMemberInfo.do";

            chatTimelyYunXinCustomerIdentityUrl = "https://chatauthsit.shop-test.example/yunxinauth-web/auth/customerIdentity.htm";
            chatTimelyYunXinCustomerIdentityRefreshUrl = "https://chatauthsit.shop-test.example/yunxinauth-web/auth/refresh.do";
            chatTimelyYunXinNewLogoutUrl = "https://chatauthsit.shop-test.example/yunxinauth-web/auth/seatQuit.do";
            chatTimelyYunXinGetYWQContactInfoUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/CustomerRelative/getCustomerInfo.do";

            modifyGroupWelcomeUrl = "http://groupsit.shop-test.example/yxgroup-web/group/modifyGroupWelcome.do";
        } else if (env.equals(Env.PRE)) {
            // PRE branch. Unlike SIT it also assigns chatTimelyOnLineShowOldOrNewCustomUrl,
            // chatTimelyYunXinRobotToServerRecord and chatTimelyYunXinAppToOfflineUrl, so those
            // three take PRE values here rather than keeping earlier ones.
            chatTimelyOnlineUrl = "http://chatpre.shop-test.example/yunxin-web/visitor/chat";
            chatTimelyOnlinePersisConnUrl = "http://chatmsgpre.shop-test.example/yunxinmsg-web/comet.do";
            chatTimelyOnlinGetMsgUrl = "http://chatmsgpre.shop-test.example/yunxinmsg-web/msg/msg.do";
            chatTimelyOnlinSendMsgUrl = "http://chatmsgpre.shop-test.example/yunxinmsg-web/msg/send.do";
            chatTimelyOnLineUploadImgUrl = "http://chatpre.shop-test.example/yunxin-web/file/mupload.do";
            chatTimelyOnLineShowOldOrNewCustomUrl = "http://chatpre.shop-test.example/switch.do";
            chatTimeluOnlineUploadMediaUrl = "http://chatpre.shop-test.example/yunxin-web/file/appUpload.do";
            chatTimelyYunXinAuth = "https://chatauthpre.shop-test.example/yunxinauth-web/pptl/mobileLogin.do";

            // The connection hosts here match the SIT branch: one host name for the primary and
            // first backup, numeric addresses for the rest, and ports 80 and 6700.
            chatTimelyConnectHost = "chatconnpre.svc.shop-test.example";
            chatTimelyConnectHostBak1 = "chatconnpre.svc.shop-test.example";
            chatTimelyConnectHostBak2 = "203.0.113.1";
            chatTimelyConnectHostBak3 = "203.0.113.2";
            chatTimelyConnectHostBak4 = "203.0.113.3";
            chatTimelyConnectPort = 80;
            chatTimelyConnectPortBak = 6700;

            chatTimelyYunXinContactSyncUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/CustomerRelative/queryChanels.do";

            chatTimelyYunXinChannelInfoQueryUrl = "http://chatpre.shop-test.example/getChannelInfo.do";
            chatTimelyYunXinNewChannelInfoQueryUrl = "http://dccpre.shop-test.example/yxdcc-web/getChannelInfo.do";
            chatTimelyYunXinChannelInfoQueryUrlByID = "http://chatpre.shop-test.example/getChannelAndUserInfo.do";
            chatTimelyYunXinSuperBusinessListQueryUrl = "http://chatpre.shop-test.example/superAfterSalesChannel.do";
            chatTimelyYunXinBusinessListQueryUrl = "http://chatpre.shop-test.example/yunxin-web/mobile/getBusinessList.do";

            chatTimelyYunXinRobotOrderListQueryUrl = "http://chatpre.shop-test.example/yunxin-web/robotGuidance/getOrderPageBean.do";
            chatTimelyYunXinSxyProductListQueryUrl = "http://chatpre.shop-test.example/yunxin-web/robotGuidance/productList.do";
            chatTimelyYunXinRobotCommandQueryUrl = "http://chatpre.shop-test.example/yunxin-web/robotGuidance/robotCommand.do";

            chatTimelyYunXinCSStatusQueryUrl = "http://chatpre.shop-test.example/visitor/chat";
            chatTimelyYunXinAppToQueueUrl = "http://chatpre.shop-test.example/yunxin-web/chat/appToQueue.do";
            chatTimelyYunXinIsAppAvailableUrl = "http://chatpre.shop-test.example/chat/isAppAvailable.do";
            chatTimelyYunXinExistCustomerManagerUrl = "http://chatpre.shop-test.example/yunxin-web/app/queryCustomerManagerNew.do";
            chatTimelyYunXinBindCustomerManagerUrl = "http://chatpre.shop-test.example/yunxin-web/app/setCustomerManagerNew.do";
            chatTimelyYunXinBusyTemplateUrl = "http://chatpre.shop-test.example/yunxin-web/app/queryBusyTemplate.do";
            chatTimelyYunXinSetNightDisturbTimeUrl = "http://notifyxzpre.shop-test.example/pess-web/catalog/v1/setNotDisturb.do";
            chatTimelyYunXinEvaluationUrl = "http://chatpre.shop-test.example/visitor/chat";
            chatTimelyYunXinRobotGuidanceUrl = "http://chatpre.shop-test.example/yunxin-web/robotGuidance/getConsumerEvaluate.do";

            groupManagerInfoUrl = "http://grouppre.shop-test.example/yxgroup-web/group/queryGroupInfo.do";
            queryGroupMembersUrl = "http://grouppre.shop-test.example/yxgroup-web/group/queryGroupMembers.do";
            modifyUserNickNameInGroupUrl = "http://grouppre.shop-test.example/yxgroup-web/group/modifyUserNickNameInGroup.do";
            modifyGroupDisturbUrl = "http://grouppre.shop-test.example/yxgroup-web/group/modifyGroupDisturb.do";
            quitGroupByAdminUrl = "http://grouppre.shop-test.example/yxgroup-web/group/quitGroupByAdmin.do";
            forbiddenTalkUserUrl = "http://grouppre.shop-test.example/yxgroup-web/group/forbiddenTalkUser.do";

            checkGroupMemberUpdateUrl = "http://grouppre.shop-test.example/yxgroup-web/group/updateGroupMemberUserInfo.do";

            forbiddenTalkGroupUrl = "http://grouppre.shop-test.example/yxgroup-web/group/forbiddenTalkGroup.do";

            quitGroupUrl = "http://grouppre.shop-test.example/yxgroup-web/group/quitGroup.do";
            groupIntroduceUrl = "http://grouppre.shop-test.example/yxgroup-web/group/modifyGroupIntroduce.do";

            chatTimelyYunXinAppToOffQueueUrl = "http://chatpre.shop-test.example/yunxin-web/chat/appToOffQueue.do";
            chatTimelyYunXinRobot = "http://chatpre.shop-test.example/robot/appAskRobot.do";
            chatTimelyYunXinRobotToServerRecord = "http://chatpre.shop-test.example/mobile/appIncr.do";

            chatTimelyYunXinCustomerInfoQueryUrl = "http://chatpre.shop-test.example/chat/getCustomerInfo.do";
            chatTimelyYunXinChannelAndCustomerInfoQueryUrl = "http://chatpre.shop-test.example/yunxin-web/getChannelAndUserInfo.do";
            chatTimelyYunXinChatLabelQueryUrl = "http://chatpre.shop-test.example/yunxin-web/robotGuidance/labelInfo.do";
            chatTimelyYunXinSubscriptionListQueryUrl = "http://feedpre.shop-test.example/yxfeed-web/v1/feed/user/cateCnt.htm"; //订阅服务号列表

            chatTimelyYunXinCustomerCloseChatQueryUrl = "http://chatbizpre.svc.shop-test.example/yunxinbusi-service-web/custCloseChat.do";
            chatTimelyYunXinTransferChatByChannelUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/business/transferChatByChannel.do"; //客服列表页转接

            chatTimelyYunXinCustomerHeadImagPrefixUrl = "http://avatarpre.shop-test.example/uimg/yunxin/yunxinImg/";
            chatTimelyYunXinCustomerIsBlack = "http://chatpre.shop-test.example/mobile/getCustIsBlack.do";
            chatTimelyYunXinGetPushCategoryInfoUrl = "http://chatpre.shop-test.example/mobile/getCategoryInfo.do";
            chatTimelyYunXinRobotProductIconUrl = "http://avatarpre.shop-test.example/b2c/catentries";

            chatTimelyYunXinUploadConnectionLogUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/log/mobiExpLog.do";
            chatTimelyOnlinePushActCountUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/collect/pushActCount.do";

            chatTimelyYunXinAddToken = "";
            chatTimelyOnlineQueryCrmOrderListUrlOld = "http://orderpre.shop-test.example/mobile/v1/onlineOrder/queryCrmOrderList.do";
            chatTimelyOnlineQueryCrmOrderListUrl = "https://chatpre.shop-test.example/yunxin-web/getOrderInfo/appOrderInfoList.do";
            chatTimelyOnlineQueryCrmOrderDetailUrl = "https://chatpre.shop-test.example/yunxin-web/getOrderInfo/appOrderInfoDetail.do";
            chatTimelyOnlineSyncContactUrl = "https://contactspre.shop-test.example/userContacts/getUserContactByCust.do";
            chatTimelyYunXinCustIconUrl = "http://avatarpre.shop-test.example/uimg/cmf/cust_headpic/";
            chatTimelyYunXinAddUserToContactUrl = "https://contactspre.shop-test.example/userContacts/addUserToContact.do";

            chatTimelyYunXinCmpSubmitUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/complaint/submitCmp.do";
            chatTimelyYunXinGetCmpTypeListUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/complaint/typeList.do";
            chatTimelyYunXinQueryContactInfoUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/CustomerRelative/getFrd.do";
            chatTimelyYunXinSyncPhoneNumContactInfoUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/CustomerRelative/getFrdByMobi.do";

            chatTimelyYunXinUpdateContactRemarksUrl = "https://contactspre.shop-test.example/userContacts/updateContactInfo.do";
            chatTimelyYunXinUpdateUserToContactUrl = "https://contactspre.shop-test.example/userContacts/updateUserToContact.do";
            chatTimelyYunXinUpdateContactMuteUrl = "https://contactspre.shop-test.example/userContacts/editUserContactTip.do";
            chatTimelyYunXinDeleteContactUrl = "https://contactspre.shop-test.example/userContacts/updateContactByCust.do";
            chatTimelyYunXinGeneralPushMessageUrl = "http://chatmsgpre.shop-test.example/yunxinmsg-web/msg/generalPushV2Message.do";
            chatTimelyYunXinExistsContactUrl = "http://contactspre.shop-test.example/userContacts/existsContacts.do";

            chatTimelyYunXinStartUpUrl = "http://gatherpre.shop-test.example/device/startup.do";//启动信息
            chatDeviceInfoStartUpUrl = "http://gatherpre.shop-test.example/gather/device/startup.do";//启动信息
            chatTimelyYunXinUpdateChatRoomNameUrl = "http://contactspre.shop-test.example/userChatRoom/editChatRoomName.do";
            chatTimelyYunXinUpdateChatRoomNoticeUrl = "http://contactspre.shop-test.example/userChatRoom/editChatRoomNotice.do";
            chatTimelyYunXinUpdateChatRoomUserRemarkUrl = "http://contactspre.shop-test.example/userChatRoom/editChatRoomUserRemark.do";
            chatTimelyYunXinTranChatRoomManagerUrl = "http://contactspre.shop-test.example/userChatRoom/tranChatRoomManager.do";
            chatCreateGroupUrl = "http://contactspre.shop-test.example/userChatRoom/addChatRoomByCust.do";
            chatTimelyYunXinSyncUserChatRoomUrl = "http://contactspre.shop-test.example/userChatRoom/getUserChatRoomByCust.do";
            chatTimelyYunXinGetUserUnReadMsgChatRoomListUrl = "https://contactspre.shop-test.example/chatRoom/chatRoomList.do";
            chatTimelyYunXinGetUserChatRoomUrl = "http://contactspre.shop-test.example/userChatRoom/getChatRoomInfoUsers.do";
            chatTimelyYunXinDeleteChatRoomUrl = "http://contactspre.shop-test.example/userChatRoom/deleteChatRoom.do";
            chatTimelyYunXinAutoExitChatRoomUrl = "http://contactspre.shop-test.example/userChatRoom/autoExitChatRoom.do";
            chatTimelyYunXinAddChatRoomUserUrl = "http://contactspre.shop-test.example/userChatRoom/invitedChatRoomUserByCust.do";
            chatTimelyYunXinRemoveChatRoomUserUrl = "http://contactspre.shop-test.example/userChatRoom/removeChatRoomUser.do";
            chatTimelyYunXinAgreeToChatRoomUrl = "http://contactspre.shop-test.example/userChatRoom/agreeToChatRoom.do";
            chatTimelyYunXinUnDoChatRoomUserUrl = "http://contactspre.shop-test.example/userChatRoom/unDoChatRoomUser.do";
            chatTimelyYunXinMuteChatRoomUrl = "http://contactspre.shop-test.example/userChatRoom/editChatRoomTip.do";
            chatTimelyYunXinGenerateGroupQRCodeUrl = "http://contactspre.shop-test.example/userChatRoom/refreshChatRoomQr.do";
            chatTimelyYunXinScanGroupQRCodeUrl = "http://contactspre.shop-test.example/userChatRoom/scanQrChatRoomUser.do";
            chatTimelyYunXingetReadMsgVerUrl = "http://chatmsgpre.shop-test.example/yunxinmsg-web/msg/getReadMsgVer.do";
            chatTimelyYunXinGetMyInfoUrl = "http://contactspre.shop-test.example/userInfo/getMyInfo.do";
            chatTimelyYunXinGetInfoByParUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/CustomerRelative/getRoomCustInfo.do";
            chatTimelyYunXinUpLoadUserPic = "http://contactspre.shop-test.example/userInfo/upLoadUserPic.do";
            chatTimelyYunXinEditUserInfo = "https://contactspre.shop-test.example/userInfo/editUserInfo.do";
            chatTimelyYunXinGetChatRoomInfoByVersionsUrl = "https://contactspre.shop-test.example/chatRoom/getChatRoomInfoByVersions.do";
            chatTimelyYunXinUserInfoEncryptUrl = "https://contactspre.shop-test.example/chatRoom/encrypt.do";
            chatTimelyYunXinExitRoomUrl = "https://contactspre.shop-test.example/chatRoom/exitRoom.do";

            existShortRoomByRangeUrl = "https://contactspre.shop-test.example/chatRoom/existShortRoomByRange.do";
            exitShortRoomByRangeUrl = "https://contactspre.shop-test.example/chatRoom/exitShortRoomByRange.do";
            accessRoomByRangeUrl = "https://contactspre.shop-test.example/chatRoom/accessShortRoomByRange.do";

            // Same code as in the SIT and PREXG branches.
            merchantNoUrl = "RE5100";
            chatTimelyYunXinLogoutUrl = "https://chatauthpre.shop-test.example/yunxinauth-web/mobiLoginOut.do";
            chatTimelyYunXinAppToOfflineUrl = "https://chatpre.shop-test.example/chat/turn.do";
            chatTimelyYunXinQuitLineUpUrl = "https://chatpre.shop-test.example/chat/quit.do";


            chatTimelyYunXinFollowSubscriptionUrl = "http://feedpre.shop-test.example/yxfeed-web/v1/feed/follow.htm";
            chatTimelyYunXinUnFollowSubscriptionUrl = "http://feedpre.shop-test.example/yxfeed-web/v1/feed/unfollow.htm";
            chatTimelyYunXinQueryHasFollowSubscriptionUrl = "http://feedpre.shop-test.example/yxfeed-web/v1/feed/user/categories.htm";
            chatTimelyYunXinQueryRecommendSubscriptionUrl = "http://feedpre.shop-test.example/yxfeed-web/v1/feed/recommend/categories.htm";
            chatTimelyYunXinQuerySubscriptionInfoUrl = "http://feedpre.shop-test.example/yxfeed-web/v1/feed/categoryInfo.htm";
            chatTimelyYunXinQuerySubscriptionHistoryMsgUrl = "http://feedpre.shop-test.example/yxfeed-web/v1/feed/category/messages.htm";
            chatTimelyYunXinQueryFirstSubscriptionMsgUrl = "http://feedpre.shop-test.example/yxfeed-web/v1/feed/category/first/messages.htm";
            chatTimelyYunXinCommodityProjectionUrl = "https://chatpre.shop-test.example/projection/getCommodityProjection.do";
            chatTimelyYunXinConfigPushUrl = "http://notifyxzpre.shop-test.example/pess-web/catalog/v1/categoryConfig.do";

            chatTimelyYunXinGetVideoChannelUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/business/getVideoChannelInfo.do";
            chatTimelyYunXinCloseVideoChannelUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/closeVideoChat.do";
            chatTimelyYunXinGetStoreContactInfoUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/user/getStorGuidInfo.do";

            chatTimelyYunXinChannelNaviQueryUrl = "http://chatpre.shop-test.example/mobile/getNavServers.do";
            chatTimelyYunXinGetChannelNavUrl = "http://chatpre.shop-test.example/mobile/getNavChannelList.do";
            chatTimelyYunXinGetNewChannelNavUrl = "http://chatpre.shop-test.example/yunxin-web/mobile/getTemporaryNavPage.do";
            chatTimelyYunXinNewGetChannelNavUrl = "https://chatpre.shop-test.example/mobile/getNavInfoList.do";

            chatTimelyYunXinQueryCustNickNameUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/custnickname/queryCustNickName.do";
            chatTimelyYunXinInsertCustNickNameUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/custnickname/insertCustNickName.do";

            chatTimelyYunXinFloorInfoUrl = "http://chatpre.shop-test.example/yunxin-web/app/getFloor.do";
            chatTimelyYunXinPushInfoUrl = "http://pushpre.shop-test.example/yunxin-upns/shop/notice.do";


            chatTimelyYunXinGetCategoryDirUrl = "http://notifyxzpre.shop-test.example/pess-web/catalog/v1/getDir.do";
            chatTimelyYunXinGetCategoryDirSwitchUrl = "http://notifyxzpre.shop-test.example/pess-web/catalog/v1/getDirSwitchState.do";


            chatTimelyYunXinPushSwitchUrl = "http://gatherpre.shop-test.example/device/pushSwitch.do";

            chatLabelGjpUrl = "https://aftersalepre.shop-test.example/wap/sNWapPriceProtectedController/getWapPriceProtectedList_1_0.do";
            chatLabelThhUrl = "https://aftersalepre.shop-test.example/wap/servicefusion/goReturnChangeList_1.do";
            chatLabelJyjfUrl = "https://aftersalepre.shop-test.example/wap/adviceDispute/goAdvDisputeListPag_1.do";
            chatLabelWxazUrl = "https://aftersalepre.shop-test.example/wap/servicefusion/goReturnChangeList_1.do?tabIndex=3";

            chatTimelyYunXinDowngradeUrl = "https://chatauthpre.shop-test.example/yunxinauth-web/pptl/switchcon.do";

            smartAssociationQueryUrl = "http://chatpre.shop-test.example/yunxin-web/robotGuidance/inputWord.do";

            SNMDAppointUrl = "https://guidexzpre.shop-test.example/sntk-web/vgo/appointmentStore.html";
            SNMDAppointDetailUrl = "https://guidexzpre.shop-test.example/sntk-web/vgo/appointmentDetails.html";

            chatChatTemplateUrl = "https://chatpre.shop-test.example/yunxin-web/app/queryChatTemplate.do";

            chatTimelySessionAuthUrl = "vBWuT3Icrylg+tkaN0gsdPlokHtYX4vKiAiI65P+X76mSa++/g3LIOkUeEpAsrMcndOE+ArwC2PNT2U/xW6UeH3agIVS+BDHFAHZKnH6YKWB/AHOfr/SHJFJG6Hp0pI198pnYjf7nxDUcFgCYX+IX4lbu8KVzo5LHmNiwonH1t8=";

            // Same two placeholders as the other branches, so callers format the PRE address
            // exactly as in SIT.
            shopGuideHomePageUrl = "https://guidexzpre.shop-test.example/sntk-web/vgo/salesManInfo.html?guideId=%1$s&longitude=&latitude=&channel=%2$d";
            chatTimelyYunXinChannelBizInfoQueryUrl = "https://chatpre.shop-test.example/yunxin-web/rest/app/biz/bizInfo.do";

            chatTimelyYunXinGetCustChatInfoUrl = "http://chatpre.shop-test.example/yunxin-web/mobile/getCustChatInfo.do";
            chatTimelyYunXinChannelInfoQueryByIDUrl = "https://chatpre.shop-test.example/yunxin-web/rest/app/channel/get.do";
            chatTimelyYunXinOrderInfoQueryByCustNumUrl = "https://chatpre.shop-test.example/yunxin-web/rest/app/order/list.do";

            chatTimelyYunXinOrderDetailInfoQueryByOrderNumUrl = "https://chatpre.shop-test.example/rest/app/order/detail.do";

            chatTimelyYunXinChannelInfoQueryByOrderNumUrl = "https://chatpre.shop-test.example/yunxin-web/rest/app/channel/find.do";

            chatTimelyYunXinGetGroupConversationListUrl = "https://grouppre.shop-test.example/yxgroup-web/contacts/queryUserConversations.do";
            chatTimelyYunXinGetGroupConversationUrl = "https://grouppre.shop-test.example/yxgroup-web/contacts/queryUserConversationById.do";
            chatTimelyYunXinUpdateGroupNoteUrl = "https://grouppre.shop-test.example/yxgroup-web/group/modifyGroupNote.do";
            chatTimelyYunXinGroupContactUrl = "https://grouppre.shop-test.example/yxgroup-web//group/queryGroupContacts.do";
            chatTimelyYunXinGetGroupMemberInfoUrl = "https://grouppre.shop-test.example/yxgroup-web/group/queryGroupMemberInfo.do";

            chatTimelyYunXinCustomerIdentityUrl = "https://chatauthpre.shop-test.example/yunxinauth-web/auth/customerIdentity.htm";
            chatTimelyYunXinCustomerIdentityRefreshUrl = "https://chatauthpre.shop-test.example/yunxinauth-web/auth/refresh.do";
            chatTimelyYunXinNewLogoutUrl = "https://chatauthpre.shop-test.example/yunxinauth-web/auth/seatQuit.do";
            chatTimelyYunXinGetYWQContactInfoUrl = "http://chatbizpre.shop-test.example/yunxinbusi-service-web/CustomerRelative/getCustomerInfo.do";

            modifyGroupWelcomeUrl = "http://grouppre.shop-test.example/yxgroup-web/group/modifyGroupWelcome.do";
        } else if (env.equals(Env.PREXG)) {
            // PREXG branch. It assigns its own hosts for chat, message, business, group and feed
            // addresses, and also assigns the three fields that the SIT branch leaves out.
            chatTimelyOnlineUrl = "http://chatxgpre.shop-test.example/yunxin-web/visitor/chat";
            chatTimelyOnlinePersisConnUrl = "http://chatxgmsgpre.shop-test-cdn.example/yunxinmsg-web/comet.do";
            chatTimelyOnlinGetMsgUrl = "http://chatxgmsgpre.shop-test-cdn.example/yunxinmsg-web/msg/msg.do";
            chatTimelyOnlinSendMsgUrl = "http://chatxgmsgpre.shop-test-cdn.example/yunxinmsg-web/msg/send.do";
            chatTimelyOnLineUploadImgUrl = "http://chatxgpre.shop-test.example/yunxin-web/file/mupload.do";
            chatTimelyOnLineShowOldOrNewCustomUrl = "http://chatxgpre.shop-test.example/switch.do";
            chatTimeluOnlineUploadMediaUrl = "http://chatxgpre.shop-test.example/yunxin-web/file/appUpload.do";
            chatTimelyYunXinAuth = "https://chatxgauthpre.shop-test.example/yunxinauth-web/pptl/mobileLogin.do";

            // All five static host fields get the same name here, so in PREXG every backup host
            // field holds the primary's value; the ports keep the values used everywhere else.
            chatTimelyConnectHost = "chatconnxg.shop-test.example";
            chatTimelyConnectHostBak1 = "chatconnxg.shop-test.example";
            chatTimelyConnectHostBak2 = "chatconnxg.shop-test.example";
            chatTimelyConnectHostBak3 = "chatconnxg.shop-test.example";
            chatTimelyConnectHostBak4 = "chatconnxg.shop-test.example";
            chatTimelyConnectPort = 80;
            chatTimelyConnectPortBak = 6700;

            chatTimelyYunXinContactSyncUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/CustomerRelative/queryChanels.do";

            chatTimelyYunXinChannelInfoQueryUrl = "http://chatxgpre.shop-test.example/getChannelInfo.do";
            chatTimelyYunXinNewChannelInfoQueryUrl = "http://dccxgpre.shop-test.example/yxdcc-web/getChannelInfo.do";
            chatTimelyYunXinChannelInfoQueryUrlByID = "http://chatxgpre.shop-test.example/getChannelAndUserInfo.do";
            chatTimelyYunXinSuperBusinessListQueryUrl = "http://chatxgpre.shop-test.example/yunxin-web/superAfterSalesChannel.do";
            chatTimelyYunXinBusinessListQueryUrl = "http://chatxgpre.shop-test.example/yunxin-web/mobile/getBusinessList.do";

            chatTimelyYunXinCSStatusQueryUrl = "http://chatxgpre.shop-test.example/visitor/chat";
            chatTimelyYunXinAppToQueueUrl = "http://chatxgpre.shop-test.example/yunxin-web/chat/appToQueue.do";
            chatTimelyYunXinIsAppAvailableUrl = "http://chatxgpre.shop-test.example/chat/isAppAvailable.do";
            chatTimelyYunXinExistCustomerManagerUrl = "http://chatxgpre.shop-test.example/yunxin-web/app/queryCustomerManagerNew.do";
            chatTimelyYunXinBindCustomerManagerUrl = "http://chatxgpre.shop-test.example/yunxin-web/app/setCustomerManagerNew.do";
            chatTimelyYunXinBusyTemplateUrl = "http://chatxgpre.shop-test.example/yunxin-web/app/queryBusyTemplate.do";
            chatTimelyYunXinSetNightDisturbTimeUrl = "http://notifyxgpre.shop-test.example/pess-web/catalog/v1/setNotDisturb.do";
            chatTimelyYunXinEvaluationUrl = "http://chatxgpre.shop-test.example/visitor/chat";
            chatTimelyYunXinRobotGuidanceUrl = "http://chatxgpre.shop-test.example/yunxin-web/robotGuidance/getConsumerEvaluate.do";

            groupManagerInfoUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/queryGroupInfo.do";
            queryGroupMembersUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/queryGroupMembers.do";
            modifyUserNickNameInGroupUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/modifyUserNickNameInGroup.do";
            modifyGroupDisturbUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/modifyGroupDisturb.do";
            quitGroupByAdminUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/quitGroupByAdmin.do";
            forbiddenTalkUserUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/forbiddenTalkUser.do";

            checkGroupMemberUpdateUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/updateGroupMemberUserInfo.do";

            forbiddenTalkGroupUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/forbiddenTalkGroup.do";

            quitGroupUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/quitGroup.do";
            groupIntroduceUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/modifyGroupIntroduce.do";

            chatTimelyYunXinAppToOffQueueUrl = "http://chatxgpre.shop-test.example/yunxin-web/chat/appToOffQueue.do";
            chatTimelyYunXinRobot = "http://chatxgpre.shop-test.example/robot/appAskRobot.do";
            chatTimelyYunXinRobotToServerRecord = "http://chatxgpre.shop-test.example/mobile/appIncr.do";

            chatTimelyYunXinCustomerInfoQueryUrl = "http://chatxgpre.shop-test.example/chat/getCustomerInfo.do";
            chatTimelyYunXinChannelAndCustomerInfoQueryUrl = "http://chatxgpre.shop-test.example/yunxin-web/getChannelAndUserInfo.do";
            chatTimelyYunXinChatLabelQueryUrl = "http://chatxgpre.shop-test.example/yunxin-web/robotGuidance/labelInfo.do";
            chatTimelyYunXinSubscriptionListQueryUrl = "http://feedxg.shop-test.example/yxfeed-web/v1/feed/user/cateCnt.htm"; // 订阅服务列表

            chatTimelyYunXinCustomerCloseChatQueryUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/custCloseChat.do";
            chatTimelyYunXinTransferChatByChannelUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/business/transferChatByChannel.do"; //客服列表页转接
            
            chatTimelyYunXinRobotOrderListQueryUrl = "http://chatxgpre.shop-test.example/yunxin-web/robotGuidance/getOrderPageBean.do";
            chatTimelyYunXinSxyProductListQueryUrl = "http://chatxgpre.shop-test.example/yunxin-web/robotGuidance/productList.do";
            chatTimelyYunXinRobotCommandQueryUrl = "http://chatxgpre.shop-test.example/yunxin-web/robotGuidance/robotCommand.do";

            chatTimelyYunXinCustomerHeadImagPrefixUrl = "http://avatarxgpre.shop-test.example/uimg/yunxin/yunxinImg/";
            chatTimelyYunXinCustomerIsBlack = "http://chatxgpre.shop-test.example/mobile/getCustIsBlack.do";
            chatTimelyYunXinGetPushCategoryInfoUrl = "http://chatxgpre.shop-test.example/mobile/getCategoryInfo.do";
            chatTimelyYunXinRobotProductIconUrl = "http://avatarxgpre.shop-test.example/b2c/catentries";

            chatTimelyYunXinUploadConnectionLogUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/log/mobiExpLog.do";
            chatTimelyOnlinePushActCountUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/collect/pushActCount.do";

            chatTimelyYunXinAddToken = "";
            chatTimelyOnlineQueryCrmOrderListUrlOld = "http://orderprexg.shop-test.example/mobile/v1/onlineOrder/queryCrmOrderList.do";
            chatTimelyOnlineQueryCrmOrderListUrl = "https://chatxgpre.shop-test.example/yunxin-web/getOrderInfo/appOrderInfoList.do";
            chatTimelyOnlineQueryCrmOrderDetailUrl = "https://chatxgpre.shop-test.example/yunxin-web/getOrderInfo/appOrderInfoDetail.do";
            chatTimelyOnlineSyncContactUrl = "https://contactsxgpre.shop-test.example/userContacts/getUserContactByCust.do";
            chatTimelyYunXinCustIconUrl = "http://avatarpre.shop-test.example/uimg/cmf/cust_headpic/";
            chatTimelyYunXinAddUserToContactUrl = "https://contactsxgpre.shop-test.example/userContacts/addUserToContact.do";

            chatTimelyYunXinCmpSubmitUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/complaint/submitCmp.do";
            chatTimelyYunXinGetCmpTypeListUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/complaint/typeList.do";
            chatTimelyYunXinQueryContactInfoUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/CustomerRelative/getFrd.do";
            chatTimelyYunXinSyncPhoneNumContactInfoUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/CustomerRelative/getFrdByMobi.do";

            chatTimelyYunXinUpdateContactRemarksUrl = "https://contactsxgpre.shop-test.example/userContacts/updateContactInfo.do";
            chatTimelyYunXinUpdateUserToContactUrl = "https://contactsxgpre.shop-test.example/userContacts/updateUserToContact.do";
            chatTimelyYunXinUpdateContactMuteUrl = "https://contactsxgpre.shop-test.example/userContacts/editUserContactTip.do";
            chatTimelyYunXinDeleteContactUrl = "https://contactsxgpre.shop-test.example/userContacts/updateContactByCust.do";
            chatTimelyYunXinGeneralPushMessageUrl = "http://chatxgmsgpre.shop-test.example/yunxinmsg-web/msg/generalPushV2Message.do";
            chatTimelyYunXinExistsContactUrl = "http://contactspre.shop-test.example/userContacts/existsContacts.do";

            chatTimelyYunXinStartUpUrl = "http://gatherprexg.shop-test.example/device/startup.do";//启动信息
            chatDeviceInfoStartUpUrl = "http://gatherprexg.shop-test.example/gather/device/startup.do";//启动信息
            chatTimelyYunXinUpdateChatRoomNameUrl = "http://contactspre.shop-test.example/userChatRoom/editChatRoomName.do";
            chatTimelyYunXinUpdateChatRoomNoticeUrl = "http://contactspre.shop-test.example/userChatRoom/editChatRoomNotice.do";
            chatTimelyYunXinUpdateChatRoomUserRemarkUrl = "http://contactspre.shop-test.example/userChatRoom/editChatRoomUserRemark.do";

            chatTimelyYunXinTranChatRoomManagerUrl = "http://contactspre.shop-test.example/userChatRoom/tranChatRoomManager.do";
            chatCreateGroupUrl = "http://contactsxgpre.shop-test.example/userChatRoom/addChatRoomByCust.do";
            chatTimelyYunXinSyncUserChatRoomUrl = "http://contactsxgpre.shop-test.example/userChatRoom/getUserChatRoomByCust.do";
            chatTimelyYunXinGetUserUnReadMsgChatRoomListUrl = "https://contactspre.shop-test.example/chatRoom/chatRoomList.do";

            chatTimelyYunXinGetUserChatRoomUrl = "http://contactsxgpre.shop-test.example/userChatRoom/getChatRoomInfoUsers.do";

            chatTimelyYunXinDeleteChatRoomUrl = "http://contactsxgpre.shop-test.example/userChatRoom/deleteChatRoom.do";
            chatTimelyYunXinAutoExitChatRoomUrl = "http://contactsxgpre.shop-test.example/userChatRoom/autoExitChatRoom.do";
            chatTimelyYunXinAddChatRoomUserUrl = "http://contactsxgpre.shop-test.example/userChatRoom/invitedChatRoomUserByCust.do";
            chatTimelyYunXinRemoveChatRoomUserUrl = "http://contactsxgpre.shop-test.example/userChatRoom/removeChatRoomUser.do";
            chatTimelyYunXinAgreeToChatRoomUrl = "http://contactsxgpre.shop-test.example/userChatRoom/agreeToChatRoom.do";
            chatTimelyYunXinUnDoChatRoomUserUrl = "http://contactsxgpre.shop-test.example/userChatRoom/unDoChatRoomUser.do";
            chatTimelyYunXinMuteChatRoomUrl = "http://contactsxgpre.shop-test.example/userChatRoom/editChatRoomTip.do";
            chatTimelyYunXinGenerateGroupQRCodeUrl = "http://contactsxgpre.shop-test.example/userChatRoom/refreshChatRoomQr.do";
            chatTimelyYunXinScanGroupQRCodeUrl = "http://contactsxgpre.shop-test.example/userChatRoom/scanQrChatRoomUser.do";
            chatTimelyYunXingetReadMsgVerUrl = "http://chatxgmsgpre.shop-test-cdn.example/yunxinmsg-web/msg/getReadMsgVer.do";
            chatTimelyYunXinGetMyInfoUrl = "http://contactsxgpre.shop-test.example/userInfo/getMyInfo.do";
            chatTimelyYunXinGetInfoByParUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/CustomerRelative/getRoomCustInfo.do";
            chatTimelyYunXinUpLoadUserPic = "http://contactsxgpre.shop-test.example/userInfo/upLoadUserPic.do";
            chatTimelyYunXinEditUserInfo = "https://contactsxgpre.shop-test.example/userInfo/editUserInfo.do";
            chatTimelyYunXinGetChatRoomInfoByVersionsUrl = "https://contactsxgpre.shop-test.example/chatRoom/getChatRoomInfoByVersions.do";
            chatTimelyYunXinUserInfoEncryptUrl = "https://contactsxgpre.shop-test.example/chatRoom/encrypt.do";
            chatTimelyYunXinExitRoomUrl = "https://contactsxgpre.shop-test.example/chatRoom/exitRoom.do";

            existShortRoomByRangeUrl = "https://contactsxgpre.shop-test.example/chatRoom/existShortRoomByRange.do";
            exitShortRoomByRangeUrl = "https://contactsxgpre.shop-test.example/chatRoom/exitShortRoomByRange.do";
            accessRoomByRangeUrl = "https://contactsxgpre.shop-test.example/chatRoom/accessShortRoomByRange.do";

            // Same code as in the SIT and PRE branches.
            merchantNoUrl = "RE5100";
            chatTimelyYunXinLogoutUrl = "https://chatxgauthpre.shop-test.example/yunxinauth-web/mobiLoginOut.do";
            chatTimelyYunXinAppToOfflineUrl = "https://chatxgpre.shop-test.example/chat/turn.do";
            chatTimelyYunXinQuitLineUpUrl = "https://chatxgpre.shop-test.example/chat/quit.do";


            chatTimelyYunXinFollowSubscriptionUrl = "http://feedxg.shop-test.example/yxfeed-web/v1/feed/follow.htm";
            chatTimelyYunXinUnFollowSubscriptionUrl = "http://feedxg.shop-test.example/yxfeed-web/v1/feed/unfollow.htm";
            chatTimelyYunXinQueryHasFollowSubscriptionUrl = "http://feedxg.shop-test.example/yxfeed-web/v1/feed/user/categories.htm";
            chatTimelyYunXinQueryRecommendSubscriptionUrl = "http://feedxg.shop-test.example/yxfeed-web/v1/feed/recommend/categories.htm";
            chatTimelyYunXinQuerySubscriptionInfoUrl = "http://feedxg.shop-test.example/yxfeed-web/v1/feed/categoryInfo.htm";
            chatTimelyYunXinQuerySubscriptionHistoryMsgUrl = "http://feedxg.shop-test.example/yxfeed-web/v1/feed/category/messages.htm";
            chatTimelyYunXinQueryFirstSubscriptionMsgUrl = "http://feedxg.shop-test.example/yxfeed-web/v1/feed/category/first/messages.htm";
            chatTimelyYunXinCommodityProjectionUrl = "https://chatxgpre.shop-test.example/projection/getCommodityProjection.do";
            chatTimelyYunXinConfigPushUrl = "http://notifyxgpre.shop-test.example/pess-web/catalog/v1/categoryConfig.do";


            chatTimelyYunXinGetVideoChannelUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/business/getVideoChannelInfo.do";
            chatTimelyYunXinCloseVideoChannelUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/closeVideoChat.do";
            chatTimelyYunXinGetStoreContactInfoUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/user/getStorGuidInfo.do";

            chatTimelyYunXinChannelNaviQueryUrl = "http://chatxgpre.shop-test.example/mobile/getNavServers.do";
            chatTimelyYunXinGetChannelNavUrl = "http://chatxgpre.shop-test.example/mobile/getNavChannelList.do";
            chatTimelyYunXinGetNewChannelNavUrl = "http://chatxgpre.shop-test.example/yunxin-web/mobile/getTemporaryNavPage.do";
            chatTimelyYunXinNewGetChannelNavUrl = "http://chatxgpre.shop-test.example/mobile/getNavInfoList.do";

            chatTimelyYunXinQueryCustNickNameUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/custnickname/queryCustNickName.do";
            chatTimelyYunXinInsertCustNickNameUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/custnickname/insertCustNickName.do";

            chatTimelyYunXinFloorInfoUrl = "http://chatxgpre.shop-test.example/yunxin-web/app/getFloor.do";
            chatTimelyYunXinPushInfoUrl = "http://pushxgpre.shop-test.example/yunxin-upns/shop/notice.do";


            chatTimelyYunXinGetCategoryDirUrl = "http://notifyxgpre.shop-test.example/pess-web/catalog/v1/getDir.do";
            chatTimelyYunXinGetCategoryDirSwitchUrl = "http://notifyxgpre.shop-test.example/pess-web/catalog/v1/getDirSwitchState.do";


            chatTimelyYunXinPushSwitchUrl = "http://gatherprexg.shop-test.example/device/pushSwitch.do";

            chatLabelGjpUrl = "https://aftersaleprexg.shop-test.example/assss-web/wap/sNWapPriceProtectedController/getWapPriceProtectedList_1_0.do";
            chatLabelThhUrl = "https://aftersaleprexg.shop-test.example/assss-web/wap/servicefusion/goReturnChangeList_1.do";
            chatLabelJyjfUrl = "https://aftersaleprexg.shop-test.example/assss-web/wap/adviceDispute/goAdvDisputeListPag_1.do";
            chatLabelWxazUrl = "https://aftersaleprexg.shop-test.example/assss-web/wap/servicefusion/goReturnChangeList_1.do?tabIndex=3";

            chatTimelyYunXinDowngradeUrl = "https://chatxgauthpre.shop-test.example/yunxinauth-web/pptl/switchcon.do";

            smartAssociationQueryUrl = "http://chatxgpre.shop-test.example/yunxin-web/robotGuidance/inputWord.do";

            SNMDAppointUrl = "https://guidepre.shop-test.example/sntk-web/vgo/appointmentStore.html";
            SNMDAppointDetailUrl = "https://guidepre.shop-test.example/sntk-web/vgo/appointmentDetails.html";

            chatChatTemplateUrl = "http://chatxgpre.shop-test.example/yunxin-web/app/queryChatTemplate.do";

            chatTimelySessionAuthUrl = "vBWuT3Icrylg+tkaN0gsdPlokHtYX4vKiAiI65P+X76mSa++/g3LIOkUeEpAsrMcndOE+ArwC2PNT2U/xW6UeH3agIVS+BDHFAHZKnH6YKWB/AHOfr/SHJFJG6Hp0pI198pnYjf7nxDUcFgCYX+IX4lbu8KVzo5LHmNiwonH1t8=";

            shopGuideHomePageUrl = "https://guidepre.shop-test.example/sntk-web/vgo/salesManInfo.html?guideId=%1$s&longitude=&latitude=&channel=%2$d";

            chatTimelyYunXinChannelBizInfoQueryUrl = "http://chatxgpre.shop-test.example/yunxin-web/rest/app/biz/bizInfo.do";

            chatTimelyYunXinGetCustChatInfoUrl = "http://chatxgpre.shop-test.example/yunxin-web/mobile/getCustChatInfo.do";
            chatTimelyYunXinChannelInfoQueryByIDUrl = "http://chatxgpre.shop-test.example/yunxin-web/rest/app/channel/get.do";
            chatTimelyYunXinOrderInfoQueryByCustNumUrl = "http://chatxgpre.shop-test.example/yunxin-web/rest/app/order/list.do";

            chatTimelyYunXinOrderDetailInfoQueryByOrderNumUrl = "http://chatxgpre.shop-test.example/yunxin-web/rest/app/order/detail.do";

            chatTimelyYunXinChannelInfoQueryByOrderNumUrl = "http://chatxgpre.shop-test.example/yunxin-web/rest/app/channel/find.do";

            chatTimelyYunXinGetGroupConversationListUrl = "http://groupxgpre.shop-test.example/yxgroup-web/contacts/queryUserConversations.do";
            chatTimelyYunXinGetGroupConversationUrl = "http://groupxgpre.shop-test.example/yxgroup-web/contacts/queryUserConversationById.do";
            chatTimelyYunXinUpdateGroupNoteUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/modifyGroupNote.do";
            chatTimelyYunXinGroupContactUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/queryGroupContacts.do";
            chatTimelyYunXinGetGroupMemberInfoUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/queryGroupMemberInfo.do";

            chatTimelyYunXinCustomerIdentityUrl = "https://chatxgauthpre.shop-test.example/yunxinauth-web/auth/customerIdentity.htm";
            chatTimelyYunXinCustomerIdentityRefreshUrl = "https://chatxgauthpre.shop-test.example/yunxinauth-web/auth/refresh.do";
            chatTimelyYunXinNewLogoutUrl = "https://chatxgauthpre.shop-test.example/yunxinauth-web/auth/seatQuit.do";
            chatTimelyYunXinGetYWQContactInfoUrl = "http://chatxgbizpre.shop-test.example/yunxinbusi-service-web/CustomerRelative/getCustomerInfo.do";

            modifyGroupWelcomeUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/modifyGroupWelcome.do";
        } else if (env.equals(Env.PRD)) {
            // PRD branch. It writes production addresses back, which is what returns an object to
            // production after a test-tier switch; it does not touch the identity, refresh,
            // seat-quit and YWQ contact fields, which the final else of setChatUrlEnv restores. It
            // also sets SNMDAppointDetailUrl to the details page, unlike that field's initializer.
            chatTimelyOnlineUrl = "http://chat.shop.example/yunxin-web/visitor/chat";
            chatTimelyOnlinePersisConnUrl = "http://chatmsg.shop-cdn.example/yunxinmsg-web/comet.do";
            chatTimelyOnlinGetMsgUrl = "http://chatmsg.shop-cdn.example/yunxinmsg-web/msg/msg.do";
            chatTimelyOnlinSendMsgUrl = "http://chatmsg.shop-cdn.example/yunxinmsg-web/msg/send.do";
            chatTimelyOnLineUploadImgUrl = "http://chat.shop.example/yunxin-web/file/mupload.do";
            chatTimeluOnlineUploadMediaUrl = "http://chat.shop.example/yunxin-web/file/appUpload.do";
            chatTimelyOnLineShowOldOrNewCustomUrl = "http://chat.shop.example/switch.do";
            chatTimelyYunXinAuth = "https://chatauth.shop.example/yunxinauth-web/pptl/mobileLogin.do";

            //分频道化
            chatTimelyConnectHost = "chatconn.shop.example";
            // With the primary host assignment just above, restores the static connection hosts
            // and ports to the initializer values, undoing a PREXG switch that had pointed every
            // backup at one host.
            chatTimelyConnectHostBak1 = "chatconnbak.shop.example";
            chatTimelyConnectHostBak2 = "203.0.113.1";
            chatTimelyConnectHostBak3 = "203.0.113.2";
            chatTimelyConnectHostBak4 = "203.0.113.3";
            chatTimelyConnectPort = 80;
            chatTimelyConnectPortBak = 6700;

            chatTimelyYunXinContactSyncUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/CustomerRelative/queryChanels.do";

            chatTimelyYunXinChannelInfoQueryUrl = "http://chat.shop.example/getChannelInfo.do";
            chatTimelyYunXinNewChannelInfoQueryUrl = "http://dcc.shop.example/yxdcc-web/getChannelInfo.do";
            chatTimelyYunXinChannelInfoQueryUrlByID = "http://chat.shop.example/getChannelAndUserInfo.do";
            chatTimelyYunXinSuperBusinessListQueryUrl = "http://chat.shop.example/superAfterSalesChannel.do";
            chatTimelyYunXinBusinessListQueryUrl = "http://chat.shop.example/yunxin-web/mobile/getBusinessList.do";
            chatTimelyYunXinRobotOrderListQueryUrl = "http://chat.shop.example/yunxin-web/robotGuidance/getOrderPageBean.do";
            chatTimelyYunXinSxyProductListQueryUrl = "http://chat.shop.example/yunxin-web/robotGuidance/productList.do";
            chatTimelyYunXinRobotCommandQueryUrl = "http://chat.shop.example/yunxin-web/robotGuidance/robotCommand.do";

            chatTimelyYunXinCSStatusQueryUrl = "http://chat.shop.example/visitor/chat";
            chatTimelyYunXinAppToQueueUrl = "http://chat.shop.example/yunxin-web/chat/appToQueue.do";
            chatTimelyYunXinIsAppAvailableUrl = "http://chat.shop.example/chat/isAppAvailable.do";
            chatTimelyYunXinExistCustomerManagerUrl = "http://chat.shop.example/yunxin-web/app/queryCustomerManagerNew.do";
            chatTimelyYunXinBindCustomerManagerUrl = "http://chat.shop.example/yunxin-web/app/setCustomerManagerNew.do";
            chatTimelyYunXinBusyTemplateUrl = "http://chat.shop.example/yunxin-web/app/queryBusyTemplate.do";
            chatTimelyYunXinSetNightDisturbTimeUrl = "http://notify.shop.example/pess-web/catalog/v1/setNotDisturb.do";
            chatTimelyYunXinEvaluationUrl = "http://chat.shop.example/visitor/chat";
            chatTimelyYunXinRobotGuidanceUrl = "http://chat.shop.example/yunxin-web/robotGuidance/getConsumerEvaluate.do";
            groupManagerInfoUrl = "https://group.shop.example/yxgroup-web/group/queryGroupInfo.do";
            queryGroupMembersUrl = "https://group.shop.example/yxgroup-web/group/queryGroupMembers.do";
            modifyUserNickNameInGroupUrl = "https://group.shop.example/yxgroup-web/group/modifyUserNickNameInGroup.do";
            modifyGroupDisturbUrl = "https://group.shop.example/yxgroup-web/group/modifyGroupDisturb.do";
            quitGroupByAdminUrl = "https://group.shop.example/yxgroup-web/group/quitGroupByAdmin.do";
            forbiddenTalkUserUrl = "https://group.shop.example/yxgroup-web/group/forbiddenTalkUser.do";
            checkGroupMemberUpdateUrl = "https://group.shop.example/yxgroup-web/group/updateGroupMemberUserInfo.do";
            forbiddenTalkGroupUrl = "https://group.shop.example/yxgroup-web/group/forbiddenTalkGroup.do";
            quitGroupUrl = "https://group.shop.example/yxgroup-web/group/quitGroup.do";
            groupIntroduceUrl = "https://group.shop.example/yxgroup-web/group/modifyGroupIntroduce.do";

            chatTimelyYunXinAppToOffQueueUrl = "http://chat.shop.example/yunxin-web/chat/appToOffQueue.do";
            chatTimelyYunXinRobot = "http://chat.shop.example/robot/appAskRobot.do";
            chatTimelyYunXinRobotToServerRecord = "http://chat.shop.example/mobile/appIncr.do";

            chatTimelyYunXinCustomerInfoQueryUrl = "http://chat.shop.example/chat/getCustomerInfo.do";
            chatTimelyYunXinChannelAndCustomerInfoQueryUrl = "http://chat.shop.example/yunxin-web/getChannelAndUserInfo.do";
            chatTimelyYunXinChatLabelQueryUrl = "http://chat.shop.example/yunxin-web/robotGuidance/labelInfo.do";
            chatTimelyYunXinSubscriptionListQueryUrl = "http://feed.shop.example/yxfeed-web/v1/feed/user/cateCnt.htm"; //服务号 列表获取

            chatTimelyYunXinCustomerCloseChatQueryUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/custCloseChat.do";
            chatTimelyYunXinTransferChatByChannelUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/business/transferChatByChannel.do"; //客服列表页转接

            chatTimelyYunXinCustomerHeadImagPrefixUrl = "http://img.shop-cdn.example/uimg/yunxin/yunxinImg/";
            chatTimelyYunXinCustomerIsBlack = "http://chat.shop.example/mobile/getCustIsBlack.do";
            chatTimelyYunXinGetPushCategoryInfoUrl = "http://chat.shop.example/mobile/getCategoryInfo.do";
            chatTimelyYunXinRobotProductIconUrl = "http://img.shop-cdn.example/b2c/catentries";

            chatTimelyYunXinUploadConnectionLogUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/log/mobiExpLog.do";
            chatTimelyOnlinePushActCountUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/collect/pushActCount.do";

            chatTimelyYunXinAddToken = "";
            chatTimelyOnlineQueryCrmOrderListUrlOld = "http://order.shop.example/mobile/v1/onlineOrder/queryCrmOrderList.do";
            chatTimelyOnlineQueryCrmOrderListUrl = "https://chat.shop.example/yunxin-web/getOrderInfo/appOrderInfoList.do";
            chatTimelyOnlineQueryCrmOrderDetailUrl = "https://chat.shop.example/yunxin-web/getOrderInfo/appOrderInfoDetail.do";
            chatTimelyOnlineSyncContactUrl = "http://contacts.shop.example/userContacts/getUserContactByCust.do";
            chatTimelyYunXinCustIconUrl = "http://img.shop-cdn.example/uimg/cmf/cust_headpic/";
            chatTimelyYunXinAddUserToContactUrl = "http://contacts.shop.example/userContacts/addUserToContact.do";

            chatTimelyYunXinCmpSubmitUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/complaint/submitCmp.do";
            chatTimelyYunXinGetCmpTypeListUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/complaint/typeList.do";
            chatTimelyYunXinQueryContactInfoUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/CustomerRelative/getFrd.do";
            chatTimelyYunXinSyncPhoneNumContactInfoUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/CustomerRelative/getFrdByMobi.do";

            chatTimelyYunXinUpdateContactRemarksUrl = "http://contacts.shop.example/userContacts/updateContactInfo.do";
            chatTimelyYunXinUpdateUserToContactUrl = "http://contacts.shop.example/userContacts/updateUserToContact.do";
            chatTimelyYunXinUpdateContactMuteUrl = "http://contacts.shop.example/userContacts/editUserContactTip.do";
            chatTimelyYunXinDeleteContactUrl = "http://contacts.shop.example/userContacts/updateContactByCust.do";
            chatTimelyYunXinGeneralPushMessageUrl = "http://chatmsg.shop-cdn.example/yunxinmsg-web/msg/generalPushV2Message.do";
            chatTimelyYunXinExistsContactUrl = "http://contacts.shop.example/userContacts/existsContacts.do";

            chatTimelyYunXinStartUpUrl = "https://gather.shop.example/device/startup.do";//启动信息
            chatDeviceInfoStartUpUrl = "https://gather.shop.example/gather/device/startup.do";//启动信息

            chatTimelyYunXinUpdateChatRoomNameUrl = "http://contacts.shop.example/userChatRoom/editChatRoomName.do";
            chatTimelyYunXinUpdateChatRoomNoticeUrl = "http://contacts.shop.example/userChatRoom/editChatRoomNotice.do";
            chatTimelyYunXinUpdateChatRoomUserRemarkUrl = "http://contacts.shop.example/userChatRoom/editChatRoomUserRemark.do";
            chatTimelyYunXinTranChatRoomManagerUrl = "http://contacts.shop.example/userChatRoom/tranChatRoomManager.do";
            chatCreateGroupUrl = "http://contacts.shop.example/userChatRoom/addChatRoomByCust.do";
            chatTimelyYunXinSyncUserChatRoomUrl = "http://contacts.shop.example/userChatRoom/getUserChatRoomByCust.do";
            chatTimelyYunXinGetUserUnReadMsgChatRoomListUrl = "https://contacts.shop.example/chatRoom/chatRoomList.do";

            chatTimelyYunXinGetUserChatRoomUrl = "http://contacts.shop.example/userChatRoom/getChatRoomInfoUsers.do";

            chatTimelyYunXinDeleteChatRoomUrl = "http://contacts.shop.example/userChatRoom/deleteChatRoom.do";
            chatTimelyYunXinAutoExitChatRoomUrl = "http://contacts.shop.example/userChatRoom/autoExitChatRoom.do";
            chatTimelyYunXinAddChatRoomUserUrl = "http://contacts.shop.example/userChatRoom/invitedChatRoomUserByCust.do";
            chatTimelyYunXinRemoveChatRoomUserUrl = "http://contacts.shop.example/userChatRoom/removeChatRoomUser.do";
            chatTimelyYunXinAgreeToChatRoomUrl = "http://contacts.shop.example/userChatRoom/agreeToChatRoom.do";
            chatTimelyYunXinUnDoChatRoomUserUrl = "http://contacts.shop.example/userChatRoom/unDoChatRoomUser.do";
            chatTimelyYunXinMuteChatRoomUrl = "http://contacts.shop.example/userChatRoom/editChatRoomTip.do";
            chatTimelyYunXinGenerateGroupQRCodeUrl = "http://contacts.shop.example/userChatRoom/refreshChatRoomQr.do";
            chatTimelyYunXinScanGroupQRCodeUrl = "http://contacts.shop.example/userChatRoom/scanQrChatRoomUser.do";
            chatTimelyYunXingetReadMsgVerUrl = "http://chatmsg.shop-cdn.example/yunxinmsg-web/msg/getReadMsgVer.do";
            chatTimelyYunXinGetMyInfoUrl = "http://contacts.shop.example/userInfo/getMyInfo.do";
            chatTimelyYunXinGetInfoByParUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/CustomerRelative/getRoomCustInfo.do";
            chatTimelyYunXinUpLoadUserPic = "http://contacts.shop.example/userInfo/upLoadUserPic.do";
            chatTimelyYunXinEditUserInfo = "https://contacts.shop.example/userInfo/editUserInfo.do";
            chatTimelyYunXinGetChatRoomInfoByVersionsUrl = "https://contacts.shop.example/chatRoom/getChatRoomInfoByVersions.do";
            chatTimelyYunXinUserInfoEncryptUrl = "https://contacts.shop.example/chatRoom/encrypt.do";
            chatTimelyYunXinExitRoomUrl = "https://contacts.shop.example/chatRoom/exitRoom.do";

            existShortRoomByRangeUrl = "https://contacts.shop.example/chatRoom/existShortRoomByRange.do";
            exitShortRoomByRangeUrl = "https://contacts.shop.example/chatRoom/exitShortRoomByRange.do";
            accessRoomByRangeUrl = "https://contacts.shop.example/chatRoom/accessShortRoomByRange.do";

            // Restores the initializer's code after a test-tier switch.
            merchantNoUrl = "70155791";
            chatTimelyYunXinLogoutUrl = "https://chatauth.shop.example/yunxinauth-web/mobiLoginOut.do";
            chatTimelyYunXinAppToOfflineUrl = "https://chat.shop.example/chat/turn.do";
            chatTimelyYunXinQuitLineUpUrl = "https://chat.shop.example/chat/quit.do";


            chatTimelyYunXinFollowSubscriptionUrl = "http://feed.shop.example/yxfeed-web/v1/feed/follow.htm"; //关注服务号
            chatTimelyYunXinUnFollowSubscriptionUrl = "http://feed.shop.example/yxfeed-web/v1/feed/unfollow.htm";
            chatTimelyYunXinQueryHasFollowSubscriptionUrl = "http://feed.shop.example/yxfeed-web/v1/feed/user/categories.htm";
            chatTimelyYunXinQueryRecommendSubscriptionUrl = "http://feed.shop.example/yxfeed-web/v1/feed/recommend/categories.htm";
            chatTimelyYunXinQuerySubscriptionInfoUrl = "http://feed.shop.example/yxfeed-web/v1/feed/categoryInfo.htm";
            chatTimelyYunXinQuerySubscriptionHistoryMsgUrl = "http://feed.shop.example/yxfeed-web/v1/feed/category/messages.htm";
            chatTimelyYunXinQueryFirstSubscriptionMsgUrl = "http://feed.shop.example/yxfeed-web/v1/feed/category/first/messages.htm";
            chatTimelyYunXinCommodityProjectionUrl = "https://chat.shop.example/projection/getCommodityProjection.do";
            chatTimelyYunXinConfigPushUrl = "http://notify.shop.example/pess-web/catalog/v1/categoryConfig.do";


            chatTimelyYunXinGetVideoChannelUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/business/getVideoChannelInfo.do";
            chatTimelyYunXinCloseVideoChannelUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/closeVideoChat.do";
            chatTimelyYunXinGetStoreContactInfoUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/user/getStorGuidInfo.do";

            chatTimelyYunXinChannelNaviQueryUrl = "http://chat.shop.example/mobile/getNavServers.do";
            chatTimelyYunXinGetChannelNavUrl = "http://chat.shop.example/mobile/getNavChannelList.do";
            chatTimelyYunXinGetNewChannelNavUrl = "http://chat.shop.example/yunxin-web/mobile/getTemporaryNavPage.do";
            chatTimelyYunXinNewGetChannelNavUrl = "http://chat.shop.example/mobile/getNavInfoList.do";

            chatTimelyYunXinQueryCustNickNameUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/custnickname/queryCustNickName.do";
            chatTimelyYunXinInsertCustNickNameUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/custnickname/insertCustNickName.do";

            chatTimelyYunXinFloorInfoUrl = "http://chat.shop.example/yunxin-web/app/getFloor.do";
            chatTimelyYunXinPushInfoUrl = "https://chatpush.shop.example/yunxin-upns/shop/notice.do";

            chatTimelyYunXinGetCategoryDirUrl = "http://notify.shop.example/pess-web/catalog/v1/getDir.do";
            chatTimelyYunXinGetCategoryDirSwitchUrl = "http://notify.shop.example/pess-web/catalog/v1/getDirSwitchState.do";

            chatTimelyYunXinPushSwitchUrl = "https://gather.shop.example/device/pushSwitch.do";

            chatLabelGjpUrl = "https://aftersale.shop.example/wap/sNWapPriceProtectedController/getWapPriceProtectedList_1_0.do";
            chatLabelThhUrl = "https://aftersale.shop.example/wap/servicefusion/goReturnChangeList_1.do";
            chatLabelJyjfUrl = "https://aftersale.shop.example/wap/adviceDispute/goAdvDisputeListPag_1.do";
            chatLabelWxazUrl = "https://aftersale.shop.example/wap/servicefusion/goReturnChangeList_1.do?tabIndex=3";
            chatTimelyYunXinDowngradeUrl = "https://chatauth.shop.example/yunxinauth-web/pptl/switchcon.do";

            smartAssociationQueryUrl = "http://chat.shop.example/yunxin-web/robotGuidance/inputWord.do";
            SNMDAppointUrl = "https://guide.shop.example/sntk-web/vgo/appointmentStore.html";
            SNMDAppointDetailUrl = "https://guide.shop.example/sntk-web/vgo/appointmentDetails.html";

            chatChatTemplateUrl = "https://chat.shop.example/yunxin-web/app/queryChatTemplate.do";

            // Restores the initializer's opaque value after a test-tier switch.
            chatTimelySessionAuthUrl = "hWdzuKV0jeiHA+45m8yBjlgLDSbLdLltaZoEpjh1JlQNhw6WTQ3rwDzLUNBNASGK1HVtII0/NsjkTiH3J73fa1JBISdDy0Jl9wUDBOiHuTdppXfLS4padYATw2omjibj5KIgHszlFQFTmpIBbZAE1i8sHtLMBCaaUMstmm73Smr=";

            shopGuideHomePageUrl = "https://guide.shop.example/sntk-web/vgo/salesManInfo.html?guideId=%1$s&longitude=&latitude=&channel=%2$d";
            chatTimelyYunXinChannelBizInfoQueryUrl = "https://chat.shop.example/rest/app/biz/bizInfo.do";

            chatTimelyYunXinGetCustChatInfoUrl = "http://chat.shop.example/yunxin-web/mobile/getCustChatInfo.do";
            chatTimelyYunXinChannelInfoQueryByIDUrl = "https://chat.shop.example/rest/app/channel/get.do";
            chatTimelyYunXinOrderInfoQueryByCustNumUrl = "https://chat.shop.example/rest/app/order/list.do";

            chatTimelyYunXinOrderDetailInfoQueryByOrderNumUrl = "https://chat.shop.example/rest/app/order/detail.do";

            chatTimelyYunXinChannelInfoQueryByOrderNumUrl = "https://chat.shop.example/rest/app/channel/find.do";

            chatTimelyYunXinGetGroupConversationListUrl = "https://group.shop.example/yxgroup-web/contacts/queryUserConversations.do";
            chatTimelyYunXinGetGroupConversationUrl = "https://group.shop.example/yxgroup-web/contacts/queryUserConversationById.do";
            chatTimelyYunXinUpdateGroupNoteUrl = "https://group.shop.example/yxgroup-web/group/modifyGroupNote.do";
            chatTimelyYunXinGroupContactUrl = "https://group.shop.example/yxgroup-web/group/queryGroupContacts.do";
            chatTimelyYunXinGetGroupMemberInfoUrl = "https://group.shop.example/yxgroup-web/group/queryGroupMemberInfo.do";
            modifyGroupWelcomeUrl = "https://group.shop.example/yxgroup-web/group/modifyGroupWelcome.do";
        }
    }

    /**
     * 拉取群二维码地址
     */
    public String groupQRCodeUrl = "https://group.shop.example/yxgroup-web/group/queryGroupQR.do";

    /**
     * The group QR, verify, join, image, name, coupon and SMS fields declared from here on are all
     * public with getters and are switched only by setChatUrlEnv, never by setUrlEnv.
     */
    public String getGroupQRCodeUrl() {
        return groupQRCodeUrl;
    }

    /**
     * 验证群二维码地址
     */
    public String verifyGroupQRCodeUrl = "https://group.shop.example/yxgroup-web/group/validGroupQR.do";

    /**
     * Read by getVerifyGroupQRCodeUrl; every setChatUrlEnv branch reassigns it alongside
     * groupQRCodeUrl on the same host.
     */
    public String getVerifyGroupQRCodeUrl() {
        return verifyGroupQRCodeUrl;
    }

    /**
     * 加入群地址
     */

    public String joinGroupUrl = "https://group.shop.example/yxgroup-web/group/joinGroup.do";

    /**
     * Returns joinGroupUrl, which each setChatUrlEnv branch sets.
     */
    public String getJoinGroupUrl() {
        return joinGroupUrl;
    }

    /**
     * 更换群图像地址
     */
    public String groupImageChangeUrl = "https://group.shop.example/yxgroup-web/group/modifyGroupImage.do";

    /**
     * Returns groupImageChangeUrl; every setChatUrlEnv branch pairs it with the group name change
     * address on the same host.
     */
    public String getGroupImageChangeUrl() {
        return groupImageChangeUrl;
    }

    /**
     * 群昵称设置地址
     */
    public String groupNickNameChangeUrl = "https://group.shop.example/yxgroup-web/group/modifyGroupName.do";

    /**
     * Returns groupNickNameChangeUrl, whose endpoint is the group name change on the group
     * service.
     */
    public String getGroupNickNameChangeUrl() {
        return groupNickNameChangeUrl;
    }

    /**
     * 群优惠劵列表地址
     */
    public String groupCouponListUrl = "https://group.shop.example/yxgroup-web/group/queryCouponListByGroup.do";

    /**
     * The getter name drops the group prefix: it returns groupCouponListUrl.
     */
    public String getCouponListUrl() {
        return groupCouponListUrl;
    }

    /**
     * 群优惠券详情地址
     */
    public String groupCouponDetailUrl = "https://group.shop.example/yxgroup-web/group/queryCouponDetail.do";

    /**
     * Returns groupCouponDetailUrl; the getter name drops the group prefix.
     */
    public String getCouponDetailUrl() {
        return groupCouponDetailUrl;
    }

    /**
     * 领取群优惠券地址
     */
    public String groupCouponGetUrl = "https://group.shop.example/yxgroup-web/group/receiveCouponChallenge.do";

    /**
     * Returns groupCouponGetUrl; the getter name drops the group prefix.
     */
    public String getCouponGetUrl() {
        return groupCouponGetUrl;
    }


    /**
     * 获取验证码地址
     */

    public String smsCodeGetUrl = "http://coupon.shop.example/sms/getSmsCode.do";

    /**
     * Returns smsCodeGetUrl, which lives on the coupon service rather than the group service.
     */
    public String getSmsCodeUrl() {
        return smsCodeGetUrl;
    }


    /**
     * 群优惠券发放记录地址
     */
    public String groupSendCouponRecordUrl = "https://group.shop.example/yxgroup-web/group/sendCouponRecord.do";

    /**
     * Returns groupSendCouponRecordUrl, reassigned by every setChatUrlEnv branch.
     */
    public String getGroupSendCouponRecordUrl() {
        return groupSendCouponRecordUrl;
    }


    /**
     * Three tests followed by a final else, so every Env reaches some branch: SIT, PRE and PREXG
     * have their own, and PRD, the only remaining constant, lands in the else. Unlike setUrlEnv it
     * neither stores env nor touches the connection hosts, and a null env throws on the first
     * equals call.
     */
    private void setChatUrlEnv(Env env) {
        // SIT branch: the group QR, join, coupon, SMS, image, name, open-group and switch
        // addresses go to SIT hosts, while the identity and YWQ contact fields are left to
        // setUrlEnv.
        if (env.equals(Env.SIT)) {
            groupQRCodeUrl = "https://groupsit.shop-test.example/yxgroup-web/group/queryGroupQR.do";
            verifyGroupQRCodeUrl = "https://groupsit.shop-test.example/yxgroup-web/group/validGroupQR.do";
            joinGroupUrl = "https://groupsit.shop-test.example/yxgroup-web/group/joinGroup.do";
            groupCouponListUrl = "https://groupsit.shop-test.example/yxgroup-web/group/queryCouponListByGroup.do";
            groupCouponDetailUrl = "https://groupsit.shop-test.example/yxgroup-web/group/queryCouponDetail.do";
            groupCouponGetUrl = "https://groupsit.shop-test.example/yxgroup-web/group/receiveCouponChallenge.do";
            smsCodeGetUrl = "http://couponsit.shop-test.example/sms/getSmsCode.do";//短信验证码
            groupSendCouponRecordUrl = "https://groupsit.shop-test.example/yxgroup-web/group/sendCouponRecord.do";
            groupImageChangeUrl = "https://groupsit.shop-test.example/yxgroup-web/group/modifyGroupImage.do";
            groupNickNameChangeUrl = "https://groupsit.shop-test.example/yxgroup-web/group/modifyGroupName.do";
            // setUrlEnv never writes uploadOpenGroupUrl, so this assignment is the only way it
            // changes with the environment.
            uploadOpenGroupUrl = "https://groupsit.shop-test.example/yxgroup-web/group/openGroup.do";
            // groupSwitchUrl uses plain http in all three test-tier branches and https in the
            // final else.
            groupSwitchUrl = "http://groupsit.shop-test.example/yxgroup-web/group/getGroupSwitch.do";
        } else if (env.equals(Env.PRE)) {
            // PRE branch; assigns the same set of fields as the SIT branch, on pre-tier hosts.
            groupQRCodeUrl = "https://grouppre.shop-test.example/yxgroup-web/group/queryGroupQR.do";
            verifyGroupQRCodeUrl = "https://grouppre.shop-test.example/yxgroup-web/group/validGroupQR.do";
            joinGroupUrl = "https://grouppre.shop-test.example/yxgroup-web/group/joinGroup.do";
            groupCouponListUrl = "https://grouppre.shop-test.example/yxgroup-web/group/queryCouponListByGroup.do";
            groupCouponDetailUrl = "https://grouppre.shop-test.example/yxgroup-web/group/queryCouponDetail.do";
            groupCouponGetUrl = "https://grouppre.shop-test.example/yxgroup-web/group/receiveCouponChallenge.do";
            smsCodeGetUrl = "http://couponpre.shop-test.example/sms/getSmsCode.do";
            groupSendCouponRecordUrl = "https://grouppre.shop-test.example/yxgroup-web/group/sendCouponRecord.do";
            groupImageChangeUrl = "https://grouppre.shop-test.example/yxgroup-web/group/modifyGroupImage.do";
            groupNickNameChangeUrl = "https://grouppre.shop-test.example/yxgroup-web/group/modifyGroupName.do";
            uploadOpenGroupUrl = "https://grouppre.shop-test.example/yxgroup-web/group/openGroup.do";
            groupSwitchUrl = "http://grouppre.shop-test.example/yxgroup-web/group/getGroupSwitch.do";
        } else if (env.equals(Env.PREXG)) {
            // PREXG branch; assigns the same set of fields as SIT and PRE, mostly over plain http.
            groupQRCodeUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/queryGroupQR.do";
            verifyGroupQRCodeUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/validGroupQR.do";
            joinGroupUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/joinGroup.do";
            groupCouponListUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/queryCouponListByGroup.do";
            groupCouponDetailUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/queryCouponDetail.do";
            groupCouponGetUrl = "https://grouppre.shop-test.example/yxgroup-web/group/receiveCouponChallenge.do";
            smsCodeGetUrl = "http://couponprexg.shop-test.example/sms/getSmsCode.do";
            groupSendCouponRecordUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/sendCouponRecord.do";
            groupImageChangeUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/modifyGroupImage.do";
            groupNickNameChangeUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/modifyGroupName.do";
            uploadOpenGroupUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/openGroup.do";
            groupSwitchUrl = "http://groupxgpre.shop-test.example/yxgroup-web/group/getGroupSwitch.do";
        } else {
            groupQRCodeUrl = "https://group.shop.example/yxgroup-web/group/queryGroupQR.do";
            verifyGroupQRCodeUrl = "https://group.shop.example/yxgroup-web/group/validGroupQR.do";
            joinGroupUrl = "https://group.shop.example/yxgroup-web/group/joinGroup.do";
            groupCouponListUrl = "https://group.shop.example/yxgroup-web/group/queryCouponListByGroup.do";
            groupCouponDetailUrl = "https://group.shop.example/yxgroup-web/group/queryCouponDetail.do";
            groupCouponGetUrl = "https://group.shop.example/yxgroup-web/group/receiveCouponChallenge.do";

            chatTimelyYunXinCustomerIdentityUrl = "https://chatauth.shop.example/yunxinauth-web/auth/customerIdentity.htm"; // 客户身份校验
            chatTimelyYunXinCustomerIdentityRefreshUrl = "https://chatauth.shop.example/yunxinauth-web/auth/refresh.do"; //客户身份刷新
            chatTimelyYunXinNewLogoutUrl = "https://chatauth.shop.example/yunxinauth-web/auth/seatQuit.do"; //客户退出
            // Private field, so only this class writes it; the value assigned here equals its
            // initializer.
            chatTimelyYunXinGetYWQContactInfoUrl = "http://chatbiz.shop.example/yunxinbusi-service-web/user/CustomerRelative/getCustomerInfo.do";

            smsCodeGetUrl = "http://coupon.shop.example/sms/getSmsCode.do";//短信验证码
            groupSendCouponRecordUrl = "https://group.shop.example/yxgroup-web/group/sendCouponRecord.do";
            groupImageChangeUrl = "https://group.shop.example/yxgroup-web/group/modifyGroupImage.do";
            groupNickNameChangeUrl = "https://group.shop.example/yxgroup-web/group/modifyGroupName.do";
            uploadOpenGroupUrl = "https://group.shop.example/yxgroup-web/group/openGroup.do";
            groupSwitchUrl = "https://group.shop.example/yxgroup-web/group/getGroupSwitch.do";
        }
    }
}
