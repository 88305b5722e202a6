/*
 * Static helpers for a chat screen. They turn underscore-separated product codes into thumbnail
 * and product-page URLs, find the device's IP address, and map string codes between conversation
 * fields and request values. They also build MsgEntity objects for welcome, queue,
 * navigation-card, finish and product-card entries, and read and write queue and draft entries in
 * YunxinPreferenceUtil under keys from getMsgKey(custNum, channelId, suffix). getQueueInfo and
 * reSaveQueueTime share the "queue" key, stored as "msgId,time" plus optional trailing fields.
 * getEditDraftText reads the "nosave" key and then overwrites it.
 */
package com.mivaro.mobile.yunxin.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderCardInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChannelConfig;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.ImageUrlBuilder;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state; every member is static and the only field is the log tag.
 */
public class ChatUtils {

    private static final String TAG = "ChatUtils";

    /**
     * Splits on underscores and trims each piece; returns null, not an empty array, for null or
     * empty input. Example: "a_b_" becomes "a_b_ ", splits to ["a","b"," "] and trims to
     * ["a","b",""], so the trailing empty slot is kept.
     */
    public static String[] splitParam(String input) {
        String[] spliParam = null;
        if (!TextUtils.isEmpty(input)) {
            // A single replace pass leaves a new "--" inside runs of three or more dashes, which
            // the second pass clears: "a---b" becomes "a- --b", then "a- - -b".
            input = input.replace("--", "- -");
            input = input.replace("--", "- -");
            StringBuilder stringBuilder = new StringBuilder();
            // String.split drops trailing empty strings, so the appended space keeps a final empty
            // segment; the trim below turns it into "".
            if (input.endsWith("_")) {
                stringBuilder.append(input).append(" ");
                input = stringBuilder.toString();
            }
            spliParam = input.split("_");
            for (int i = 0, length = spliParam.length; i < length; i++) {
                spliParam[i] = spliParam[i].trim();
            }
        }
        return spliParam;
    }

    /**
     * 得到云信问答商品缩略图url
     *
     * @param activity
     * @param itemListCode 10111111111_1000015050_1
     * @return
     */
    public static String getOrderGoodsImageUrl(SuningBaseActivity activity, String itemListCode, String iconUrl) {
        String imageUrl = "";
        String[] productCodeList = splitParam(itemListCode);
        if (null != productCodeList && productCodeList.length > 0) {
            //返回第一个不为空的值
            itemListCode = getFirstProductCode(productCodeList);
            if (!TextUtils.isEmpty(itemListCode)) {
                imageUrl = getProductURL(activity.getApplicationContext(), itemListCode, iconUrl);
                SuningLog.e(TAG, "image url = " + imageUrl);
            }
        }
        return imageUrl;
    }

    /**
     * Returns "" for a null or empty code. An empty iconUrl is replaced by the fixed string of
     * zeros, and the last argument is 160 in high-quality mode and 100 otherwise.
     */
    public static String getProductURL(Context context,
                                       String productCode, String iconUrl) {
        if (productCode == null || "".equals(productCode))
            return "";
        boolean isGetHighQuality = isGetHighQuality(context);
        String imageURL = "";
        if (isGetHighQuality) {
            imageURL = ImageUrlBuilder.buildImgMoreURI(productCode, TextUtils.isEmpty(iconUrl)?"0000000000":iconUrl, 1, 160);
        } else {
            imageURL = ImageUrlBuilder.buildImgMoreURI(productCode, TextUtils.isEmpty(iconUrl)?"0000000000":iconUrl, 1, 100);
        }
        return imageURL;
    }

    /**
     * Reads the "imageModel" preference, defaulting to 1 when unset; values 1 and 3 give true, any
     * other value such as 2 gives false.
     */
    public static boolean isGetHighQuality(Context context) {
        int preferencesVal = SuningSP.getInstance().getPreferencesVal("imageModel", 1);
        boolean isHigh = false;
        if ((preferencesVal == 1) || (preferencesVal == 3)) {
            isHigh = true;
        }
        return isHigh;
    }

    /**
     * Returns the first non-null, non-empty element, or "" when there is none; the array itself
     * must be non-null.
     */
    public static String getFirstProductCode(String[] itemListCodeList) {
        String strResult = "";
        for (String tempCode : itemListCodeList) {
            if (!TextUtils.isEmpty(tempCode)) {
                strResult = tempCode;
                break;
            }
        }
        return strResult;
    }

    /**
     * Returns null when the network type is empty. A type equal to "wifi" in any letter case reads
     * the Wi-Fi address; any other non-empty type scans the network interfaces.
     */
    public static String getLocalIpAddress(Context context) {
        String ipAddress = null;
        String netTypeName = NetworkUtil.getNetType(context);
        if (!TextUtils.isEmpty(netTypeName)) {
            if (netTypeName.toLowerCase().equals("wifi")) {//wifi um_ipaddress
                ipAddress = getLocalIpAddressWhenWIFI(context);
            } else {// cell um_ipaddress
                ipAddress = getLocalIpAddressWhenGPRS();
            }
        }
        return ipAddress;
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "."
                + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Returns the IP address of the WIFI connection
     */
    public static String getLocalIpAddressWhenWIFI(Context mContext) {
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return intToIp(ipAddress);
    }

    /**
     * Returns the first non-loopback address of the network interfaces
     */
    private static String getLocalIpAddressWhenGPRS() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            SuningLog.e("WifiPreference IpAddress", ex);
        }
        return null;
    }

    /**
     * 智能咨询：
     * 不传自采类型，默认传全渠道接入
     * 自采类型传自采商品接入
     *
     * @param contactType
     * @return
     */
    public static String getConversationContactType(String contactType) {
        if ("2".equals(contactType)) {
            return "3";
        } else if ("0".equals(contactType)) {
            return "1";
        } else if ("1".equals(contactType)) {
            return "2";
        } else {
            return "1";
        }
    }

    /**
     * True only when the whole input equals one of the fixed names, each written with the opening
     * '[' and no closing bracket; input must be non-null.
     */
    public static boolean isGifExpression(CharSequence input) {
        if (input.equals("[微笑") || input.equals("[撇嘴") || input.equals("[色")
                || input.equals("[发呆") || input.equals("[得意") || input.equals("[害羞")
                || input.equals("[流泪") || input.equals("[闭嘴") || input.equals("[睡觉")
                || input.equals("[大哭") || input.equals("[囧") || input.equals("[发怒")
                || input.equals("[调皮") || input.equals("[呲牙") || input.equals("[惊讶")
                || input.equals("[难过") || input.equals("[酷") || input.equals("[冷汗")
                || input.equals("[抓狂") || input.equals("[偷笑") || input.equals("[可爱")
                || input.equals("[惊恐") || input.equals("[流汗") || input.equals("[憨笑")
                || input.equals("[奋斗") || input.equals("[疑问") || input.equals("[嘘")
                || input.equals("[晕") || input.equals("[再见") || input.equals("[鼓掌")
                || input.equals("[坏笑") || input.equals("[左哼哼") || input.equals("[右哼哼")
                || input.equals("[委屈") || input.equals("[亲亲") || input.equals("[握手")
                || input.equals("[胜利") || input.equals("[抱拳") || input.equals("[强")
                || input.equals("[OK")) {
            return true;
        }
        return false;
    }

    /**
     * 获取云信历史消息排队消息
     *
     * @param activity
     * @param userInfo
     * @param conversation
     * @return
     */
    public static String[] getQueueInfo(Activity activity, YXUserInfo userInfo, ConversationEntity conversation, boolean queueFlag, List<MsgEntity> list) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.custNum) || conversation == null) {
            return null;
        }
        String msgKey = YunxinPreferenceUtil.getMsgKey(userInfo.custNum, conversation.getChannelId(), "queue");
        String queueMsg = YunxinPreferenceUtil.getQueueMsg(activity, msgKey);
        SuningLog.i(TAG, "QueuePosition =" + " " + queueMsg);
        if ("".equals(queueMsg)) {
            return null;
        }
        String[] queues = queueMsg.split(",");
        if (queues.length < 2) {
            return null;
        } else {
            String timeStr = queues[1];
            long queueSendTime = DataUtils.parseTimeToLong(timeStr);
            // Without queueFlag, a stored time older than the newest message in list is moved just
            // past it. Example: last message 5000 and stored 4000 give 5001, so the queue entry
            // sorts after that message.
            if (!queueFlag && list.size() > 0 && queueSendTime < list.get(list.size() - 1).getMsgTime()) {
                queueSendTime = list.get(list.size() - 1).getMsgTime() + 1;
                // The stored value is rewritten as "queues[0],time" followed by any fields from
                // index 2 on, so later reads still return them as the third element.
                String[] storedParts = queueMsg.split(",", 3);
                String storedTail = storedParts.length > 2 ? "," + storedParts[2] : "";
                YunxinPreferenceUtil.saveQueueMsg(activity, msgKey, queues[0] + "," + String.valueOf(queueSendTime) + storedTail);
            }
            if (queues.length >= 3) {
                //表示后台返回的msgID包含逗号
                String realMsgId = "";
                // Fields from index 2 on are rejoined with commas, so {"A","T","x","y"} gives
                // "x,y".
                int totalLength = queues.length;
                for (int i = 2; i < totalLength; i++) {
                    if (i == totalLength - 1) {
                        realMsgId += queues[i];
                    } else {
                        realMsgId += queues[i] + ",";

                    }
                }
                return new String[]{queues[0], String.valueOf(queueSendTime), realMsgId};
            }
            // With exactly two fields the third element is "", never null.
            return new String[]{queues[0], String.valueOf(queueSendTime), ""};
        }
    }

    /**
     * The time is 0, so resortQueueMsg places this message before any message with a positive
     * time. The header URL is set only when the contact URL is non-empty and not the literal
     * "null". conversation must be non-null.
     */
    public static MsgEntity addWelcomeMessage(ConversationEntity conversation, String msgContent, String custNum) {
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setMsgType("214");
        msgEntity.setMsgContent(msgContent);
        msgEntity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_RECIVE);
        msgEntity.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
        msgEntity.setChannelId(conversation.getChannelId());
        msgEntity.setFrom(conversation.getContactId());
        msgEntity.setTo(custNum);
        msgEntity.setChatId(conversation.getChatId());
        msgEntity.setMsgTime(0);
        if (!TextUtils.isEmpty(conversation.getContactUrl()) && !"null".equals(conversation.getContactUrl())) {
            msgEntity.setMsgHeaderUrl(conversation.getContactUrl());
        }
        return msgEntity;
    }

    /**
     * 存储更新的排队消息，重新排序
     *
     * @param context
     * @param userInfo
     * @param conversation
     * @param msgId
     * @param time
     */
    public static void reSaveQueueTime(Context context, YXUserInfo userInfo, ConversationEntity conversation, String msgId, long time) {
        if (userInfo == null || conversation == null || TextUtils.isEmpty(userInfo.custNum)) {
            return;
        }
        String msgKey = YunxinPreferenceUtil.getMsgKey(userInfo.custNum, conversation.getChannelId(), "queue");
        YunxinPreferenceUtil.saveQueueMsg(context, msgKey, msgId + "," + String.valueOf(time));
    }

    /**
     * 将排队消息按时间插入消息列表
     *
     * @param msgList
     */
    public static void resortQueueMsg(List<MsgEntity> msgList, MsgEntity queueMsg) {
        if (msgList == null) {
            return;
        }
        int index = -1;
        boolean isAddQueue = false;
        for (MsgEntity entity : msgList) {
            index++;
            if (entity.getMsgTime() > queueMsg.getMsgTime()) {
                isAddQueue = true;
                break;
            }
        }
        // index stays -1 only for an empty list, which also appends.
        if (-1 != index) {
            if (index == msgList.size() - 1 && isAddQueue == false) {
                msgList.add(queueMsg);
            } else {
                msgList.add(index, queueMsg);
            }
        } else {
            msgList.add(queueMsg);
        }
    }

    /**
     * Returns null when conversation is null or messageType is empty. With msgDirect 1 the message
     * goes from the contact to `to`; any other value reverses sender and receiver.
     */
    public static MsgEntity createMessage(ConversationEntity conversation, String msgContent, String to, int msgDirect, String messageType, long messageTime) {
        if (conversation == null || TextUtils.isEmpty(messageType)) {
            return null;
        }
        MsgEntity messageEntity = new MsgEntity();
        messageEntity.setMsgType(messageType);
        messageEntity.setMsgContent(msgContent);
        messageEntity.setMsgDirect(msgDirect);
        messageEntity.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
        messageEntity.setChannelId(conversation.getChannelId());
        if (1 == msgDirect) {
            messageEntity.setFrom(conversation.getContactId());
            messageEntity.setTo(to);
        } else {
            messageEntity.setFrom(to);
            messageEntity.setTo(conversation.getContactId());
        }
        messageEntity.setChatId(conversation.getChatId());
        messageEntity.setMsgTime(messageTime);
        //设置头像
        if (!TextUtils.isEmpty(conversation.getContactUrl()) && !"null".equals(conversation.getContactUrl())) {
            messageEntity.setMsgHeaderUrl(conversation.getContactUrl());
        }
        return messageEntity;
    }

    /**
     * 创建排队或者服务结束评价卡片
     *
     * @param conversation
     * @param channelBizInfo
     * @param to
     * @param type
     * @param channelNames
     * @param channelIds
     * @return
     */
    public static MsgEntity createChannelNavigationViewMessage(@NonNull ConversationEntity conversation, ChannelBizInfoEntity channelBizInfo, String
            to, String type, String[] channelNames, String[] channelIds) {
        if (null == channelBizInfo) {
            return null;
        }
        MsgEntity messageEntity = new MsgEntity();
        messageEntity.setMsgType("1000");//接口的定义，不允许修改
        //排队或者评价卡片的专属json，和key-content的value一样。如果不嫌弃空间，把msgContent字段也塞进去
        try {
            messageEntity.setMsgContent(new Gson().toJson(channelBizInfo));
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#createChannelNavigationViewMessage : " + e);
        }
        messageEntity.setChannelBizInfoEntity(channelBizInfo);
        messageEntity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_RECIVE);
        messageEntity.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
        messageEntity.setChannelId(conversation.getChannelId());
        messageEntity.setFrom(conversation.getContactId());
        messageEntity.setTo(to);
        messageEntity.setChatId(conversation.getChatId());
        messageEntity.setMsgTime(DataUtils.getStepMessageTime());
        if (!TextUtils.isEmpty(conversation.getContactUrl()) && !"null".
                equals(conversation.getContactUrl())) {
            messageEntity.setMsgHeaderUrl(conversation.getContactUrl());
        }
        String msgContent1 = "";
        //排队
        if ("1".equals(type)) {
            msgContent1 = "1";
            if (null != channelBizInfo.getChannelInfoEntity()) {
                List<ChannelItemEntity> channelItemList = channelBizInfo.getChannelInfoEntity().getChannelItemList();
                // For type "1" with an empty or missing item list, the list is built from
                // channelNames and channelIds and written back into channelBizInfo. The message
                // holds the same object, so both see the change. channelNames must then be
                // non-null.
                if (null == channelItemList || channelItemList.isEmpty()) {
                    channelItemList = new ArrayList<>();
                    ChannelItemEntity channelItem;
                    //渠道名称数组和id数组的size须相等
                    int totalSize = channelNames.length;
                    for (int index = 0; index < totalSize; index++) {
                        channelItem = new ChannelItemEntity(channelNames[index]);
                        channelItem.setChannelId(channelIds[index]);
                        channelItemList.add(channelItem);
                    }
                    channelBizInfo.getChannelInfoEntity().setChannelItemList(channelItemList);
                }
            }
        } else {
            if (channelBizInfo.getCustomerInfoEntity() != null && "1".equals(channelBizInfo.getCustomerInfoEntity().getSuperStats())
                    && "2".equals(conversation.getChannelChildType())) {
                //超级渠道，需要换卡片
                msgContent1 = "2";
            } else {
                msgContent1 = "3";
            }
        }
        messageEntity.setMsgContent1(msgContent1);
        return messageEntity;
    }

    /**
     * 服务结束，添加结束消息到列表
     *
     * @param conversation
     */
    public static void addConFinashMsg(Context context, ConversationEntity conversation, List<MsgEntity> msgEntityList) {
        boolean isExist = false;
        for (MsgEntity entity : msgEntityList) {
            if ("215".equals(entity.getMsgType())) {
                isExist = true;
            }
        }
        if (isExist) {
            return;
        }
        MsgEntity conFinMsg = new MsgEntity();
        conFinMsg.setMsgType("215");
        conFinMsg.setMsgContent(context.getString(R.string.chat_finish));
        conFinMsg.setMsgDirect(MessageConstant.MsgDirect.DIRECT_RECIVE);
        conFinMsg.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
        conFinMsg.setChannelId(conversation.getChannelId());
        conFinMsg.setFrom(conversation.getContactId());
        conFinMsg.setChatId(conversation.getChatId());
        msgEntityList.add(conFinMsg);
    }

    /**
     * 获取输入框草稿内容
     *
     * @param context
     * @param userInfo
     * @param conversation
     * @return
     */
    public static String getEditDraftText(Context context, YXUserInfo userInfo, ConversationEntity conversation) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.custNum)) {
            return "";
        }
        String msgKey = YunxinPreferenceUtil.getMsgKey(userInfo.custNum, conversation.getChannelId(), "nosave");
        String value = YunxinPreferenceUtil.getDraftText(context, msgKey);
        if ("".equals(value)) {
            return "";
        } else {
            String[] draftTexts = value.split(",");
            if (draftTexts.length < 2) {
                return "";
            } else {
                // Reading consumes the draft: it is overwritten with a blank text plus the current
                // step time. The text before the last comma is returned. conversation must
                // be non-null.
                long stepTime = DataUtils.getStepMessageTime();
                //清空
                YunxinPreferenceUtil.saveDraftMsg(context, msgKey, " ," + stepTime);
            }
            return value.substring(0, value.lastIndexOf(','));
        }
    }

    /**
     * 获取编辑器草稿草稿文本
     *
     * @param activity
     * @param userInfo
     * @param conversationEntity
     * @param editDraft
     * @param isDevelopmentServerRuning
     * @return
     */
    public static boolean setEditDraftText(Activity activity, YXUserInfo userInfo, ConversationEntity conversationEntity, EditText editDraft, boolean isDevelopmentServerRuning) {
        // Returns false without touching the field unless the flag is true and the user and field
        // are present.
        if (editDraft == null || userInfo == null || TextUtils.isEmpty(userInfo.custNum) || !isDevelopmentServerRuning) {
            return false;
        }
        String draftText = getEditDraftText(activity, userInfo, conversationEntity);
        if (!TextUtils.isEmpty(draftText)) {
            editDraft.setText(draftText);
            // The cursor goes to the length of the trimmed text. Example: a draft "hi  " puts the
            // cursor at 2.
            editDraft.setSelection(draftText.trim().length());
            editDraft.setFocusable(true);
            editDraft.setFocusableInTouchMode(true);
            editDraft.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * 聊天加商品订单
     *
     * @param isMSGExit
     */
    public static void chatAddGoodsOrder(Boolean isMSGExit, List<MsgEntity> msgEntityList, ProductsInfoEntity productInfo, String fromThird) {
        //已经存在商品卡片
        if (isMSGExit) {
            return;
        }
        // 点客服，入口
        if ("fourGoodpage".equals(fromThird) && (productInfo == null || TextUtils.isEmpty(productInfo.getPno()))) {
            return;
        }
        if ("orderconsult".equals(fromThird) && (productInfo == null || TextUtils.isEmpty(productInfo.getOr()))) {
            return;
        }
        if (msgEntityList != null) {
            for (MsgEntity msgEntity : msgEntityList) {
                if ("216".equals(msgEntity.getMsgType())) {
                    return;
                }
            }
        }
        if (msgEntityList != null && productInfo != null && ("orderconsult".equals(fromThird) || "fourGoodpage".equals
                (fromThird))) {
            MsgEntity productOrder = new MsgEntity();
            productOrder.setMsgType("216");
            productOrder.setProductsInfo(productInfo);
            productOrder.setMsgTime(DataUtils.getStepMessageTime());
            productOrder.setMsgDirect(MessageConstant.MsgDirect.DIRECT_RECIVE);
            msgEntityList.add(productOrder);
        }
    }

    /**
     * Returns null for an empty pno. The base is chosen by SuningUrl.ENVIRONMENT, with "sit" and
     * "pre" sharing one base and any unlisted value using the last. The path is mssOR + "/" + pno
     * + ".html". Example: not mini with an empty mssOR gives base + "0000000000/123.html" for pno
     * "123".
     */
    public static String getGoodsUrl(String mssOR, String pno, boolean isMINI) {
        if (TextUtils.isEmpty(pno)) {
            return null;
        }
        StringBuffer sbf = new StringBuffer();
        if ("sit".equals(SuningUrl.ENVIRONMENT)) {
            sbf.append("http://productpre.example/");
        } else if ("pre".equals(SuningUrl.ENVIRONMENT)) {
            sbf.append("http://productpre.example/");
        } else if ("prexg".equals(SuningUrl.ENVIRONMENT)) {
            sbf.append("http://productxgpre.example/");
        } else {
            sbf.append("http://product.example/");
        }
        // In mini mode mssOR is appended unchanged, even when empty; only the non-mini path
        // substitutes the fixed zero string.
        if (isMINI) {
            sbf.append(mssOR);
            sbf.append("/");
        } else if (TextUtils.isEmpty(mssOR)) {
            sbf.append("0000000000");
            sbf.append("/");
        } else {
            sbf.append(mssOR);
            sbf.append("/");
        }
        sbf.append(pno).append(".html");
        return sbf.toString();
    }

    /**
     * Examples: "12.5" gives "¥12.50"; "0" or "-3" gives "¥0.00"; "abc" cannot be parsed and gives
     * "¥abc"; null or "" gives "暂不销售".
     */
    public static String getGoodsPrice(String price) {
        String formatPrice;
        if (!TextUtils.isEmpty(price)) {
            try {
                double tempPrice = Double.parseDouble(price);
                if (tempPrice > 0) {
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                    formatPrice = "¥" + df.format(tempPrice);//返回的是String类型的
                } else {
                    formatPrice = "¥0.00";
                }
            } catch (NumberFormatException e) {
                formatPrice = "¥" + price;
                SuningLog.e(TAG, "fun#getPushSkipType :" + e);
            }
        } else {
            formatPrice = "暂不销售";
        }
        return formatPrice;
    }

    /**
     * Copies seven keys into a new entity, leaving absent keys as null fields. The entity is
     * created before the first map read, so a null map is caught and returns an entity with no
     * fields set rather than null.
     */
    public static OrderCardInfoEntity getOrderCardInfo(Map<String, String> dataMap) {
        OrderCardInfoEntity cardInfoEntity = null;
        try {
            cardInfoEntity = new OrderCardInfoEntity();
            cardInfoEntity.setOrderImageUrl(dataMap.get("orderImg"));
            cardInfoEntity.setOrderNo(dataMap.get("orderId"));
            cardInfoEntity.setOrderPrice(dataMap.get("orderPrice"));
            cardInfoEntity.setOrderDate(dataMap.get("orderTime"));
            cardInfoEntity.setQuantity(dataMap.get("quantity"));
            cardInfoEntity.setVendorCode(dataMap.get("vendorCode"));
            cardInfoEntity.setOmsOrderId(dataMap.get("omsOrderId"));
        } catch (Exception e) {
            SuningLog.e(TAG, "exception=" + e);
        }
        return cardInfoEntity;
    }


    /**
     * Returns "" when conversation or context is null, and the plain text for the arbitration
     * channel. isRN comes from contact type "2" when fromThird is "default", otherwise from
     * isRNEnabled. With isRN, the plain text needs isSNEabled and a source other than
     * "fourGoodpage". Without it, contact type "3" alone selects the cstore text.
     */
    public static String getCustomerBeyondTip(Context context, String fromThird, boolean isRNEnabled, boolean isSNEabled, ConversationEntity conversation) {
        if (conversation == null || context == null) {
            return "";
        }
        if (YunxinChannelConfig.getChannelArbitrationId().equals(conversation.getChannelId())) {
            return context.getResources().getString(R.string.chat_server_beyond);
        }
        boolean isRN = "default".equals(fromThird) ? ("2".equals(conversation.getContactType())) : isRNEnabled;
        if (isRN) {
            return isSNEabled && !"fourGoodpage".equals(fromThird) ? context.getResources().getString(R.string.chat_server_beyond) : context.getResources().getString(R.string.chat_server_beyond_cstore);
        }
        return "3".equals(conversation.getContactType()) ? context
                .getResources().getString(R.string.chat_server_beyond_cstore)
                : context.getResources().getString(R.string.chat_server_beyond);
    }
    /**
     * Follows the same decision steps as getCustomerBeyondTip but returns the online texts, so
     * changes to one usually belong in both.
     */
    public static String getCustomerOfflineTip(Context context, String fromThird, boolean isRNEnabled, boolean isSNEabled, ConversationEntity conversation) {
        if (conversation == null || context == null) {
            return "";
        }
        if (YunxinChannelConfig.getChannelArbitrationId().equals(conversation.getChannelId())) {
            return context.getResources().getString(R.string.chat_server_online);
        }
        boolean isRN = "default".equals(fromThird) ? ("2".equals(conversation.getContactType())) : isRNEnabled;
        if (isRN) {
            return isSNEabled && !"fourGoodpage".equals(fromThird) ? context.getResources().getString(R.string.chat_server_online) : context.getResources().getString(R.string.chat_server_online_cstore);
        }
        return "3".equals(conversation.getContactType()) ? context
                .getResources().getString(R.string.chat_server_online_cstore)
                : context.getResources().getString(R.string.chat_server_online);
    }

    /**
     * Maps contact type "1" to "0", "2" to "1" and "3" to "2"; a null conversation or any other
     * type gives "0".
     */
    public static String getSnUserType(ConversationEntity conversationEntity) {
        if (conversationEntity == null)
            return "0";
        if ("1".equals(conversationEntity.getContactType()))
            return "0";
        if ("2".equals(conversationEntity.getContactType()))
            return "1";
        if ("3".equals(conversationEntity.getContactType()))
            return "2";
        else
            return "0";
    }

    /**
     * Order matters: "fourGoodpage" and "orderconsult" are matched before isRNEnable. The RN flag
     * therefore overrides only other non-empty sources, and "default" gets the message-center
     * label only when RN is off. An empty fromThird always gives the base label.
     */
    public static String getAccessSource(String fromThird, boolean isRNEnable) {
        if (!TextUtils.isEmpty(fromThird)) {
            if (fromThird.equals("fourGoodpage")) {
                return "移动端_Android_商品四级页面";
            }
            if (fromThird.equals("orderconsult")) {
                return "移动端_Android_订单详情页面";
            }
            if (isRNEnable) {
                return "移动端_Android_建议反馈页面";
            }
            if (fromThird.equals("default")) {
                return "移动端_Android_消息中心页面";
            }
        }
        return "移动端_Android";
    }

    /**
     * True only when the channel type is exactly "2"; null gives false.
     */
    public static boolean isSuperChannel(ConversationEntity conversation) {
        if (conversation != null) {
            return "2".equals(conversation.getChannelType());
        }
        return false;
    }

    /**
     * Maps "fourGoodpage" to "1" and "orderconsult" to "2"; null or anything else gives "-1".
     */
    public static String getChatResource(String fromThird) {
        String chatResource = "-1";
        if ("fourGoodpage".equals(fromThird)) {
            chatResource = "1";
        } else if ("orderconsult".equals(fromThird)) {
            chatResource = "2";
        }
        return chatResource;
    }

    /**
     * 根据isOrderRemoteUrl区分来源，为空时按fromThird区分
     *
     * @param fromThird
     * @param isOrderRemoteUrl
     * @return
     */
    public static String getChatResource(String fromThird, String isOrderRemoteUrl) {
        // Falls back to fromThird only when isOrderRemoteUrl is null or empty. A non-empty value
        // other than "0" or "1" gives "-1" without consulting fromThird.
        if (TextUtils.isEmpty(isOrderRemoteUrl)) {
            return getChatResource(fromThird);
        }
        String chatResource = "-1";
        if ("0".equals(isOrderRemoteUrl)) {
            chatResource = "1";
        } else if ("1".equals(isOrderRemoteUrl)) {
            chatResource = "2";
        }
        return chatResource;
    }
}
