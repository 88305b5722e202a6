/*
 * Keeps the tracking point identifiers for group chat screens as fixed strings. Each value holds
 * three numeric parts joined by "$@$", in the order that Names gives their keys. In each value
 * shown, the second part starts with the first and the third starts with the second, as in 14311,
 * 1431102, 143110203. Many actions share the first two parts and differ only in the last.
 */
package com.mivaro.mobile.yunxin.groupchat.constant;

/**
 * 群聊埋点规则
 */

public class YXGroupChatHidePointConstants {
    /**
     * Key list that the values pair with by position: splitting groupCancelValues on the separator
     * gives 14311 for pageid, 1431102 for modid and 143110203 for eleid. String.split takes a
     * regular expression, in which "$" is an anchor, so a literal split on this separator needs
     * Pattern.quote("$@$"). Splitting on the raw text leaves the whole string in one piece.
     */
    public static final String Names = "pageid$@$modid$@$eleid";
    //群聊单聊发送消息
    public static final String groupSendMessageValues = "14314$@$1431401$@$143140101";
    //撤销
    public static final String groupCancelValues = "14311$@$1431102$@$143110203";
    //复制
    public static final String groupChatCopyValues = "14311$@$1431102$@$143110201";
    //删除
    public static final String groupChatDeleteValues = "14311$@$1431102$@$143110202";
    //强制删除
    public static final String groupForceDeleteValues = "14311$@$1431102$@$143110204";
    //点击消息下载
    public static final String groupDownValues = "14311$@$1431102$@$143110206";
    //点击未读按钮
    public static final String groupUnReadValues = "14311$@$1431102$@$143110205";
    //点击公告消息
    public static final String groupNoticeValues = "14311$@$1431102$@$143110207";
    //公告详情
    public static final String groupNoticeDetailValues = "14312$@$1431201$@$143120104";
    //发放优惠券消息
    public static final String groupCouponValues = "14311$@$1431102$@$143110208";
    //优惠券消息
    public static final String groupsendCouponValues = "14311$@$1431104$@$143110403";
    //发送优惠券
    public static final String groupCouponCardValues = "14315$@$1431501$@$143150101";
    //发出优惠券
    public static final String groupSendCardValues = "14316$@$1431601$@$143160101";
    //点击商品消息
    public static final String groupGoodsValues = "14311$@$1431102$@$143110209";
    //点击订单消息
    public static final String groupOrderRedTextValues = "14311$@$1431102$@$143110212";
    //点击展开消息
    public static final String groupExpandRedTextValues = "14311$@$1431102$@$143110213";
    //点击中心商品消息
    public static final String groupCenterCommodityTextValues = "14311$@$1431102$@$143110214";
    //图片
    public static final String groupImageValues = "14311$@$1431104$@$143110401";
    //照片
    public static final String groupPhotoValues = "14311$@$1431104$@$143110402";
    //视频
    public static final String groupVideoValues = "14311$@$1431104$@$143110404";
    //群语音
    public static final String groupVoiceValues = "14311$@$1431103$@$143110303";
    //虚拟表情
    public static final String groupEmojiValues = "14311$@$1431103$@$143110301";
    //更多
    public static final String groupMoreValues = "14311$@$1431103$@$143110302";
    //聊天管理进入
    public static final String groupChatManagerEntryValues = "14311$@$1431101$@$143110101";
    //群信息修改
    public static final String groupModifyGroupInfoValues = "14312$@$1431201$@$143120101";
    //群成员
    public static final String groupGroupMemberValues = "14312$@$1431201$@$143120102";
    //群名片(二维码名片)
    public static final String groupQRValues = "14312$@$1431201$@$143120103";
    //群昵称
    public static final String groupGroupNickValues = "14312$@$1431201$@$143120105";
    //全员禁言
    public static final String groupMuteValues = "14312$@$1431201$@$143120108";
    //消息免打扰
    public static final String groupNotDisturbValues = "14312$@$1431201$@$143120106";
    //清空聊天记录
    public static final String groupClearValues = "14312$@$1431201$@$143120107";
    //退出群聊
    public static final String groupOutGroupValues = "14312$@$1431201$@$143120109";
    // 成员资料
    public static final String groupMemberInfoValues = "14313$@$1431301$@$143130101";
    // 禁言
    public static final String groupMemberMuteValues = "14313$@$1431301$@$143130102";
    // 取消禁言
    public static final String groupNotMuteValues = "14313$@$1431301$@$143130103";
    // 踢出群聊
    public static final String groupGetOutValues = "14313$@$1431301$@$143130104";
    //群聊备注+名片
    public static final String groupNameModifyValues = "14317$@$1431701$@$143170102";
    //群聊头像设置
    public static final String groupIconModifyValues = "14317$@$1431701$@$143170101";
    //欢迎成员
    public static final String groupWelcomeValues = "14317$@$1431701$@$143170104";
    //群加入
    public static final String groupJoinValues = "14318$@$1431801$@$143180101";

}
