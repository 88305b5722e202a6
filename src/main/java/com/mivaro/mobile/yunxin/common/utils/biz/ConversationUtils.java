package com.mivaro.mobile.yunxin.common.utils.biz;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.PushCategoryInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.bean.YXBlockInfo;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class   会话工具类
 */
public class ConversationUtils {
    protected static final String TAG = "ConversationUtils";

    /**
     * Every value is stored as a string, with numbers passed through String.valueOf.
     * getConversationFromIntentData parses them back, so key names must match there. A null
     * conversation gives an empty map, not null.
     */
    public static HashMap<String, String> getIntentDataFromConversation(ConversationEntity conversation) {
        if (conversation == null) {
            return new HashMap<>();
        }

        HashMap<String, String> intentMap = new HashMap<>();
        intentMap.put("gId", conversation.getChannelId());
        intentMap.put("contactName", conversation.getContactName());
        intentMap.put("contactType", conversation.getContactType());
        intentMap.put("contactUrl", conversation.getContactUrl());
        intentMap.put("contactNo", conversation.getContactNo());
        intentMap.put("companyID", conversation.getCompanyID()); //企业ID
        intentMap.put("contactNikeName", conversation.getContactNikeName());
        intentMap.put("chartType", conversation.getChartType());
        intentMap.put("chatId", conversation.getChatId());
        intentMap.put("contactId", conversation.getContactId());
        intentMap.put("shopCode", conversation.getShopCode()); //分享门店
        intentMap.put("channelState", conversation.getChannelState()); //频道状态
        intentMap.put("conversationType", String.valueOf(conversation.getConversationType()));
        intentMap.put("draft", conversation.getDraftContent());
        intentMap.put("appcode", conversation.getAppcode()); //默认appcode
        // Holds the same getChartType value as "chartType"; the reverse method reads both keys,
        // and this one is applied last.
        intentMap.put("chatType", conversation.getChartType());
        intentMap.put("disable", String.valueOf(conversation.getIsDisable())); //禁用
        intentMap.put("mute", String.valueOf(conversation.getIsMute())); //免打扰
        intentMap.put("channelType", String.valueOf(conversation.getChannelType())); //频道类型
        intentMap.put("channelChildType", String.valueOf(conversation.getChannelChildType())); //频道子类型
        intentMap.put("channelSmartAssociation", String.valueOf(conversation.getIntelligenceAssociate())); //联想
        intentMap.put("top", String.valueOf(conversation.getIsTop())); //置顶
        intentMap.put("showNum", String.valueOf(conversation.getShowNum()));
        intentMap.put("showUp", String.valueOf(conversation.getShowUp()));//是否显示会话
        intentMap.put("showDescription", conversation.getShowDescription());
        intentMap.put("showParentId", conversation.getShowParentId());
        intentMap.put("isLeaf", String.valueOf(conversation.getIsLeaf()));//是叶子节点
        intentMap.put("catalogId", String.valueOf(conversation.getCategoryId()));//编目id
        intentMap.put("catalogType", String.valueOf(conversation.getCategoryType()));//编目类型
        intentMap.put("floorType", String.valueOf(conversation.getFloorType()));//楼层类型
        intentMap.put("isSub", String.valueOf(conversation.getIsSub()));//是否为订阅号
        intentMap.put("blockSort", String.valueOf(conversation.getIsSub()));//一级楼层下的排序
        intentMap.put("channelTitleAnim", String.valueOf(conversation.getChannelTitleAnim()));//频道标题动画
        intentMap.put("businessNavSwitch", String.valueOf(conversation.getBusinessNavSwitch()));//频道是否具备新业务导航
        SuningLog.i(TAG, "_fun#getIntentDataFromConversation:intentMap = " + intentMap);
        return intentMap;
    }

    /**
     * A missing key falls back to "" for text and 0 for numbers. The exceptions are floorType "2",
     * and blockSort, channelTitleAnim and businessNavSwitch "0". A null map returns null.
     */
    public static ConversationEntity getConversationFromIntentData(HashMap<String, String> intentMap) {
        if (intentMap == null) {
            return null;
        }
        ConversationEntity conversation = new ConversationEntity();
        conversation.setContactName(intentMap.get("contactName") == null ? "" : intentMap.get("contactName").toString());
        conversation.setContactNikeName(intentMap.get("contactNikeName") == null ? "" : intentMap.get("contactNikeName").toString());
        conversation.setConversationType(intentMap.get("conversationType") == null ? 0 : StringUtils.parseIntValue(intentMap.get("conversationType")));
        conversation.setContactType(intentMap.get("contactType") == null ? "" : intentMap.get("contactType").toString());
        conversation.setContactUrl(intentMap.get("contactUrl") == null ? "" : intentMap.get("contactUrl").toString());
        conversation.setContactNo(intentMap.get("contactNo") == null ? "" : intentMap.get("contactNo").toString());
        conversation.setChartType(intentMap.get("chartType") == null ? "" : intentMap.get("chartType").toString());
        conversation.setContactId(intentMap.get("contactId") == null ? "" : intentMap.get("contactId").toString());
        conversation.setDraftContent(intentMap.get("draft") == null ? "" : intentMap.get("draft").toString());
        conversation.setAppcode(intentMap.get("appcode") == null ? "" : intentMap.get("appcode").toString());
        // Runs after the "chartType" read, so the "chatType" value is the one kept.
        conversation.setChartType(intentMap.get("chatType") == null ? "" : intentMap.get("chatType").toString());
        conversation.setIsDisable(intentMap.get("disable") == null ? 0 : StringUtils.parseIntValue(intentMap.get("disable").toString()));
        conversation.setIsTop(intentMap.get("top") == null ? 0 : StringUtils.parseIntValue(intentMap.get("top").toString()));
        conversation.setChannelId(intentMap.get("gId") == null ? "" : intentMap.get("gId").toString());

        conversation.setShowNum(intentMap.get("showNum") == null ? 0 : StringUtils.parseIntValue(intentMap.get("showNum").toString()));
        conversation.setShowUp(intentMap.get("showUp") == null ? 0 : StringUtils.parseIntValue(intentMap.get("showUp").toString()));
        conversation.setLeaf(intentMap.get("isLeaf") == null ? 0 : StringUtils.parseIntValue(intentMap.get("isLeaf").toString()));
        conversation.setShowParentId(intentMap.get("showParentId") == null ? "" : intentMap.get("showParentId").toString());
        conversation.setShowDescription(intentMap.get("showDescription") == null ? "" : intentMap.get("showDescription").toString());
        conversation.setCategoryType(intentMap.get("catalogType") == null ? 0 : StringUtils.parseIntValue(intentMap.get("catalogType")));
        conversation.setShowDescription(intentMap.get("catalogId") == null ? "" : intentMap.get("catalogId").toString());

        conversation.setFloorType(intentMap.get("floorType") == null ? "2" : intentMap.get("floorType").toString());
        conversation.setBlockSort(intentMap.get("blockSort") == null ? "0" : intentMap.get("blockSort").toString());
        conversation.setIsSub(intentMap.get("isSub") == null ? 0 : StringUtils.parseIntValue(intentMap.get("isSub").toString()));

        conversation.setChatId(intentMap.get("chatId") == null ? "" : intentMap.get("chatId").toString());

        // These three keys are passed through without a null check, so a missing key sets null.
        conversation.setChannelType(intentMap.get("channelType"));
        conversation.setChannelChildType(intentMap.get("channelChildType"));
        conversation.setIntelligenceAssociate(intentMap.get("channelSmartAssociation"));
        conversation.setChannelTitleAnim(intentMap.get("channelTitleAnim") == null ? "0" : intentMap.get("channelTitleAnim").toString());
        conversation.setBusinessNavSwitch(intentMap.get("businessNavSwitch") == null ? "0" : intentMap.get("businessNavSwitch").toString());

        //分享门店
        conversation.setShopCode(intentMap.get("shopCode") == null ? "" : intentMap.get("shopCode").toString());
        //频道状态
        conversation.setChannelState(intentMap.get("channelState") == null ? "" : intentMap.get("channelState").toString());
        //企业ID
        conversation.setCompanyID(intentMap.get("companyID") == null ? "" : intentMap.get("companyID").toString());
        return conversation;
    }

    /**
     * 根据父会话id获取父会话对象
     *
     * @param context
     * @param conversation a child  conversation
     */
    public static void getParentConversation(Context context, ConversationEntity conversation) {
        // Changes the conversation only when it has a showParentId and the database returns a
        // parent. Otherwise it is left as it was.
        if (context == null || conversation == null ) {
            return;
        }
        if (!TextUtils.isEmpty(conversation.getShowParentId())) {
            ConversationEntity parent = DataBaseManager.queryParentConversationByChannelId(context, conversation.getShowParentId());
            if (parent != null) {
                conversation.setParent(parent);
            }
        }
    }

    /**
     * 根据父id，获取子会话列表
     *
     * @param conversationList
     * @param parentId
     * @return
     */
    public static List<ConversationEntity> getSubConversation(ArrayList<ConversationEntity> conversationList, String parentId) {
        // Returns null, not an empty list, for an empty parentId or input list. If no child
        // matches, it returns an empty list.
        if (TextUtils.isEmpty(parentId) || conversationList == null || conversationList.isEmpty()) {
            return null;
        }
        List<ConversationEntity> conversations = new ArrayList<>();
        for (ConversationEntity child : conversationList) {
            if (parentId.equals(child.getShowParentId())) {
                conversations.add(child);
            }
        }
        return conversations;
    }

    /**
     * 根据订阅号推送消息，生成子父会话列表
     *
     * @param conversationList
     * @param categoryInfo
     * @return
     */
    public static List<ConversationEntity> getConversationListFromPushCategoryInfo(List<ConversationEntity> conversationList, PushCategoryInfoEntity categoryInfo) {

        // A null categoryInfo returns the given list unchanged, which may be null. Otherwise the
        // given list is changed in place, with the child appended before its parent.
        if (categoryInfo == null) {
            return conversationList;
        }
        if (conversationList == null) {
            conversationList = new ArrayList<>();
        }
        //子会话
        ConversationEntity conversation = new ConversationEntity();
        conversation.setChannelId(PushUtils.prefixPushChannelId(categoryInfo.getCategoryCode()));
        conversation.setContactUrl(categoryInfo.getHeadImage());
        conversation.setContactName(categoryInfo.getName());
        conversation.setShowUp(categoryInfo.getShowUp());
        conversation.setShowDescription(categoryInfo.getDescription());
        conversation.setLeaf(categoryInfo.getIsLeaf());
        conversation.setShowNum(categoryInfo.getShowNum());
        conversation.setConversationType(1);
        // The child keeps the raw parentId, while both channel ids go through prefixPushChannelId.
        conversation.setShowParentId(categoryInfo.getParentId());
        conversationList.add(conversation);

        PushCategoryInfoEntity parentCateInfo = categoryInfo.getParent();
        if (parentCateInfo != null) {
            //父会话
            ConversationEntity parent = new ConversationEntity();
            parent.setChannelId(PushUtils.prefixPushChannelId(parentCateInfo.getCategoryCode()));
            parent.setContactUrl(parentCateInfo.getHeadImage());
            parent.setContactName(parentCateInfo.getName());
            parent.setShowUp(parentCateInfo.getShowUp());
            parent.setShowDescription(parentCateInfo.getDescription());
            parent.setLeaf(parentCateInfo.getIsLeaf());
            parent.setShowNum(parentCateInfo.getShowNum());
            parent.setConversationType(1);
            // The parent is added as top level, with no parent id of its own.
            parent.setShowParentId("");
            conversation.setParent(parent);
            conversationList.add(parent);
        }
        return conversationList;
    }

    /**
     * 会话中未读消息标记样式
     *
     * @param conversation
     * @return 0 有未读消息 1 有未读消息@   2没有未读消息
     */

    public static int getConversationShowUnreadStyle(ConversationEntity conversation) {

        // Return codes: 0 means a plain unread count, 1 means the marker style and 2 means nothing
        // to show. A null conversation gives 2.
        if (conversation == null) {
            return 2;
        }
        if (conversation.getConversationType() == 1
                || conversation.getConversationType() == 4) {
            //楼层+频道
            if (conversation.getShowNum() == 0) {
                // For types 1 and 4, showNum 0 shows a plain count. Any other showNum shows the
                // marker only when showUnread is 1 and there are unread messages.
                return conversation.getUnreadMsgCount() > 0 ? 0 : 2;
            } else {
                if (conversation.getShowUnread() == 1 && conversation.getUnreadMsgCount() > 0) {
                    return 1;
                } else {
                    return 2;
                }
            }
        } else if (conversation.getConversationType() == 3) {
            // Type 3 reads showUnreadCount, not unreadMsgCount.
            return conversation.getShowUnreadCount() > 0 ? 1 : 2;

        } else if ("2".equals(conversation.getChartType())) {//群聊
            // Muted group chats show the marker style instead of a count.
            if (conversation.getIsMute() == 1) {//免打扰群聊
                return conversation.getUnreadMsgCount() > 0 ? 1 : 2;
            } else {
                //非免打扰群聊
                return conversation.getUnreadMsgCount() > 0 ? 0 : 2;
            }
        } else {// 聊天窗口
            return conversation.getUnreadMsgCount() > 0 ? 0 : 2;
        }

    }

    /**
     * 订阅号未读消息显示样式
     *
     * @param subScription
     * @return 0 有未读消息 1 有未读消息@   2没有未读消息
     */
    public static int getSubscriptionShowUnreadStyle(SubscriptionEntity subScription) {
        if (subScription == null) {
            return 2;
        }
        // With unread messages, unReadShowType 1 picks the marker style; any other value picks the
        // plain count.
        if (subScription.getUnReadMsgCount() > 0) {
            if (subScription.getUnReadShowType() == 1) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 2;
        }
    }

    /**
     * The conversation must not be null; it is dereferenced directly.
     */
    public static boolean isPointOrGroupChat(ConversationEntity conversation) {
        return ("3".equals(conversation.getChartType()) //  点聊
                || "2".equals(conversation.getChartType()));
    }

    /**
     * 查找会话是否存在
     *
     * @param conversationList
     * @param chartType
     * @param contactId
     * @param appCode
     * @return
     */
    public static ConversationEntity getConversationByChatType(List<ConversationEntity> conversationList, String chartType, String contactId, String appCode) {
        // The match key depends on chartType. "1" compares channelId, "3" compares contactId and
        // also needs a non-empty matching appCode, and "2" compares contactId. Any other chartType
        // finds nothing. The first match wins.
        if (TextUtils.isEmpty(contactId) || TextUtils.isEmpty(chartType)
                || conversationList == null || conversationList.isEmpty()) {
            return null;
        }
        for (ConversationEntity conInfo : conversationList) {
            if ("1".equals(chartType)) {//窗口
                if (contactId.equals(conInfo.getChannelId())) {
                    return conInfo;
                }
            } else if ("3".equals(chartType)) {//点聊
                if (contactId.equals(conInfo.getContactId())
                        && !TextUtils.isEmpty(appCode) && appCode.equals(conInfo.getAppcode())) {
                    return conInfo;
                }
            } else if ("2".equals(chartType)) {//群聊
                if (contactId.equals(conInfo.getContactId())) {
                    return conInfo;
                }
            }
        }
        return null;
    }

    /**
     * 根据聊天类型转换为联系人类型
     *
     * @param chartType 聊天类型
     * @return 联系人类型
     */
    public static String getConversationContactType(String chartType) {
        // Maps "2" to "3", "0" to "1" and "1" to "2". Anything else, including null, gives "1".
        if ("2".equals(chartType)) {
            return "3";
        } else if ("0".equals(chartType)) {
            return "1";
        } else if ("1".equals(chartType)) {
            return "2";
        }
        return "1";
    }

    /**
     * 获取请求评价的 拼接的显示内容
     *
     * @param apShowlabel
     * @return
     */
    public static String getRequestEvaluateDisplayContent(String apShowlabel) {
        // Only the last [label] or [label_suffix] in the text is changed: its two brackets become
        // spaces, so the length stays the same. Example: "rate [a_b] now" becomes "rate  a_b
        // now". Empty input and any exception return the input unchanged.
        if (TextUtils.isEmpty(apShowlabel)) {
            return apShowlabel;
        }
        try {
            Pattern pattern = Pattern.compile("\\[([a-zA-Z\u4e00-\u9fa5]{1,})(_[a-zA-Z\u4e00-\u9fa5]{1,})?\\]");

            Matcher matcher = pattern.matcher(apShowlabel);
            if (matcher == null) {
                return apShowlabel;
            }
            String result = "";
            int firstStart = 0;
            int lastEnd = 0;
            // Each find overwrites result, start and end, so all three describe the same, last
            // match.
            while (matcher.find()) {
                result = matcher.group();
                firstStart = matcher.start();
                lastEnd = matcher.end();
            }

            if (!TextUtils.isEmpty(result) && firstStart >= 0 && lastEnd >= 0) {
                StringBuffer sb = new StringBuffer(apShowlabel);
                sb.replace(firstStart, firstStart + 1, " ");
                sb.replace(lastEnd - 1, lastEnd, " ");
                return sb.toString();
            }
        } catch (Exception e) {
            return apShowlabel;
        }

        return apShowlabel;
    }

    /**
     * 根据楼层品类代码剥离会话
     */
    public static List<ConversationEntity> blockConversationList(Context context, List<ConversationEntity> orginList) {
        // With no block config, every conversation gets the default floor and the original list is
        // returned, changed in place. Otherwise a new list is built.
        if (context == null || orginList == null) {
            return null;
        }

        ArrayList<MsgBlockEntity> blockList = YXBlockInfo.getInstance().getBlockEntityList(context);
        if (blockList == null || blockList.isEmpty()) {
            for (ConversationEntity conversationItem : orginList) {
                defaultBlockConversation(conversationItem);
            }
            return orginList;
        } else {
            List<ConversationEntity> resultConversationList = new ArrayList<>();
            // Flags are reset so that the final pass sees only the blocks matched in this call.
            for (MsgBlockEntity item : blockList) {
                item.setHasDisplay(false);//标记楼层是否已显示
            }
            for (ConversationEntity con : orginList) {
                boolean hasBlock = false;
                // A conversation listed under several blocks produces an entry for each of them.
                for (MsgBlockEntity blockItem : blockList) {
                    SuningLog.i(TAG, "_func#blockConversationList blockItem  = " + blockItem);
                    List<String> categoryList = blockItem.getCategoryIdList();
                    if (categoryList != null && !categoryList.isEmpty()
                            && categoryList.contains(con.getChannelId())) {
                        ConversationEntity tempConver = createBlockConversation(blockItem, con.getLastMsgEntity());
                        tempConver.setUnreadMsgCount(con.getUnreadMsgCount());
                        tempConver.setCategoryType(con.getCategoryType());
                        //订阅号楼层是否显示@标记
                        if ("1".equals(blockItem.getIsSub())) {
                            tempConver.setShowUnread(con.getShowUnreadCount() > 0 ? 1 : 0);
                            tempConver.setShowUnreadCount(con.getShowUnreadCount());
                        }
                        //合并已经存在的楼层
                        int showIndex = resultConversationList.indexOf(tempConver);
                        if (showIndex >= 0) {
                            ConversationEntity showConver = resultConversationList.get(showIndex);
                            showConver.setUnreadMsgCount(showConver.getUnreadMsgCount() + tempConver.getUnreadMsgCount());
                        } else {
                            resultConversationList.add(tempConver);
                        }
                        hasBlock = true;
                        blockItem.setHasDisplay(true);
                    }
                }
                //未分到楼层的
                if (!hasBlock && !resultConversationList.contains(con)) {
                    ConversationEntity defaultConver = defaultBlockConversation(con);
                    resultConversationList.add(defaultConver);
                }
            }

            //处理楼层列表
            for (MsgBlockEntity blockItem : blockList) {
                // Only ordinary blocks ("0") that no conversation matched are added. They are
                // added empty, with no last message, so that they still appear.
                if ("0".equals(blockItem.getBlockType()) && !blockItem.isHasDisplay()) {
                    //普通楼层 但是没有被显示出来 还处理一遍
                    ConversationEntity conver = createBlockConversation(blockItem, null);
                    if (!resultConversationList.contains(conver)) {
                        resultConversationList.add(conver);
                    }
                }
            }
            return resultConversationList;
        }

    }

    /**
     * 没有楼层的会话初始化
     */
    public static ConversationEntity defaultBlockConversation(ConversationEntity conversationEntity) {
        // Changes and returns the same object; null passes through unchanged.
        if (conversationEntity != null) {
            conversationEntity.setFloorType("2");
            conversationEntity.setShowUp(1);
        }
        return conversationEntity;
    }

    /**
     * 创建楼层对应的会话
     */
    public static ConversationEntity createBlockConversation(MsgBlockEntity blockItem, MsgEntity msgItem) {
        if (blockItem == null) {
            return null;
        }
        ConversationEntity conver = new ConversationEntity();
        // channelId and contactId both hold the block id, and the block entries in
        // blockConversationList are matched on these entries.
        conver.setConversationType(4);//配置会话为楼层信息
        conver.setChannelId(String.valueOf(blockItem.getBlockId()));//配置楼层id
        conver.setFloorType(blockItem.getBlockType());//配置楼层类型 1 行业楼层，0普通，2无楼层

        if ("0".equals(blockItem.getBlockType())) {
            conver.setBlockSort(blockItem.getBlockSort());
        } else if ("1".equals(blockItem.getBlockType())) {//行业楼层
            conver.setShowUp(0);
        } else if ("2".equals(blockItem.getBlockType())) {//无楼层
            conver.setShowUp(1);
        }

        conver.setAppcode(YunXinConfig.getInstance().getAppCode());
        conver.setContactName(blockItem.getBlockName());
        conver.setContactId(String.valueOf(blockItem.getBlockId()));
        conver.setContactUrl(blockItem.getBlockImage());
        // Any blockAttr other than "0", including null, makes the entry a leaf.
        conver.setLeaf(!"0".equals(blockItem.getBlockAttr()) ? 1 : 0);
        conver.setShowUnread(blockItem.getBlockReadState());
        // Subscription blocks always get showNum 1 and isSub 1. Other blocks take showNum from
        // blockFlag.
        if ("1".equals(blockItem.getIsSub())) {
            //为1代表订阅号
            conver.setShowNum(1);
        } else {
            conver.setShowNum(StringUtils.parseIntValue(blockItem.getBlockFlag()));
        }
        if ("1".equals(blockItem.getIsSub())) {
            conver.setIsSub(1);
        }

        if (msgItem != null) {
            conver.setLastMsgEntity(msgItem);
            conver.setLastMsgTime(msgItem.getMsgTime());
        }

        return conver;
    }

    /**
     * 检查是否当前会话
     */
    public static boolean checkIsSameCurConversation(ConversationEntity conversation, ChannelItemEntity channelItem) {
        // False when either argument is null or the conversation has an empty channel id.
        return !(conversation == null || channelItem == null)
                && !TextUtils.isEmpty(conversation.getChannelId())
                && conversation.getChannelId().equals(channelItem.getChannelId());
    }
}
