package com.mivaro.mobile.yunxin.common.utils.biz;

import android.content.Context;
import android.text.TextUtils;
import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.util.Patterns;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.GoodsShadowResultEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderCardInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductEntity;
import com.mivaro.mobile.yunxin.common.bean.XiaoBingMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotSendText;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.regex.Matcher;

import com.google.gson.Gson;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.NotifyUnreadMsgNumEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 消息工具: 报文取值, 推送内容转换, 未读数, 机器人/语音消息内容
 */
public class MessageUtils {

    /**
     * 弹窗只给这段时间内收到的消息
     */
    private static final long POP_MESSAGE_TIMEOUT = 2 * 60 * 1000L;

    private static final Gson GSON = new Gson();

    /**
     * 根据key从map中取值; map为空或无此key时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Map<String, ?> map, String key) {
        if (map != null && map.containsKey(key)) {
            return (T) map.get(key);
        }
        return null;
    }

    /**
     * 图片列表以逗号连接, 空列表给""
     */
    public static String getImagesFromPushContent(List<?> imgs) {
        StringBuilder images = new StringBuilder();
        if (imgs == null) {
            return "";
        }
        for (int i = 0; i < imgs.size(); i++) {
            if (i != 0) {
                images.append(",");
            }
            images.append(imgs.get(i));
        }
        return images.toString();
    }

    /**
     * 参数表转为JSON; 空参数给""
     */
    public static String getArgsFromPushContent(Map<String, ?> args) {
        if (args == null) {
            return "";
        }
        try {
            return GSON.toJson(args);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 推送扩展字段(失效动作、链接、跳转类型、来源、报文id), 空值写作""
     */
    public static String getExpiredJsonString(String action, String href, String skipType, String from, String bodyId) {
        try {
            JSONObject object = new JSONObject();
            object.put("expireAction", TextUtils.isEmpty(action) ? "" : action);
            object.put("expireHref", TextUtils.isEmpty(href) ? "" : href);
            object.put("skipType", TextUtils.isEmpty(skipType) ? "" : skipType);
            object.put("from", TextUtils.isEmpty(from) ? "" : from);
            object.put("bodyId", TextUtils.isEmpty(bodyId) ? "" : bodyId);
            return object.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * true: 推送消息可用(有id, 且有标题、内容或推送内容之一)
     */
    public static boolean isPushMsgValid(PushMsgEntity msg) {
        if (msg == null || TextUtils.isEmpty(msg.getMsgId())) {
            return false;
        }
        return !TextUtils.isEmpty(msg.getMsgTitle()) || !TextUtils.isEmpty(msg.getMsgContent())
                || !TextUtils.isEmpty(msg.getPushContent());
    }

    /**
     * 消息中心未读: 客服与点对点消息的条数, 没有时订阅/推送的未读显示红点
     */
    public static NotifyUnreadMsgNumEntity getNotifyUnreadMsgEntity(Context context) {
        NotifyUnreadMsgNumEntity entity = new NotifyUnreadMsgNumEntity();
        if (context == null) {
            return entity;
        }
        int count = DataBaseManager.getUnreadMessageCount(context);
        entity.setUnreadNum(count);
        entity.setUnreadStyle(0);
        if (count <= 0 && DataBaseManager.getUnreadPushMessageCount(context) > 0) {
            entity.setUnreadStyle(1);
        }
        return entity;
    }

    /**
     * 把未读数交给宿主(YXUserService.updateMessage)
     */
    public static void notifyUpdateUnreadMsg(YXUserService userService, NotifyUnreadMsgNumEntity entity) {
        YXBaseChatService.notifyUpdateUnreadMsg(userService, entity);
    }

    /**
     * true: 消息已超过弹窗时限
     */
    /**
     * 消息是否今天的
     */
    public static boolean isTodayMsg(MsgEntity msgEntity) {
        return msgEntity != null && DataUtils.isToday(msgEntity.getMsgTime());
    }

    public static boolean isShowPopMessage(MsgEntity msgEntity) {
        if (msgEntity == null) {
            return true;
        }
        return DataUtils.getStepMessageTime() - msgEntity.getMsgTime() > POP_MESSAGE_TIMEOUT;
    }

    public static boolean isXiaoBingMsg(MsgEntity msgEntity) {
        return msgEntity != null && msgEntity.isXiaoBingMsg();
    }

    /**
     * 列表为空或每项文字都为空
     */
    public static boolean isRobotStrObjListEmpty(List<RobotMsgTemplate.StrObj> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        for (RobotMsgTemplate.StrObj obj : list) {
            if (obj != null && !TextUtils.isEmpty(obj.getText())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 机器人消息无模板、无对话或对话里没有可显示的内容
     */
    public static boolean isEmptyRobotMsg(MsgEntity msgEntity) {
        if (msgEntity == null || msgEntity.getRobotMsgTemplate() == null) {
            return true;
        }
        RobotMsgTemplate.Dialog dialog = msgEntity.getRobotMsgTemplate().getDialog();
        if (dialog == null) {
            return true;
        }
        return isRobotStrObjListEmpty(dialog.getContent()) && isRobotStrObjListEmpty(dialog.getHint())
                && (dialog.getTabList() == null || dialog.getTabList().isEmpty())
                && (dialog.getsMenuList() == null || dialog.getsMenuList().isEmpty());
    }

    /**
     * 机器人消息的文字(对话内容各段连接)放入 msgContent1, 供会话列表显示
     */
    public static void handleNewRobotMsg(MsgEntity msgEntity) {
        if (msgEntity == null || msgEntity.getRobotMsgTemplate() == null
                || msgEntity.getRobotMsgTemplate().getDialog() == null) {
            return;
        }
        List<RobotMsgTemplate.StrObj> content = msgEntity.getRobotMsgTemplate().getDialog().getContent();
        if (content == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (RobotMsgTemplate.StrObj obj : content) {
            if (obj != null && !TextUtils.isEmpty(obj.getText())) {
                text.append(obj.getText());
            }
        }
        msgEntity.setMsgContent1(text.toString());
    }

    /**
     * 语音消息内容 {"fileDuration":..,"fileUrl":..} 中的文件地址
     */
    public static String getVoiceFileUrl(String msgContent) {
        if (TextUtils.isEmpty(msgContent)) {
            return "";
        }
        try {
            return new JSONObject(msgContent).optString("fileUrl");
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- 聊天页的消息列表

    public static MsgEntity getMessageById(List<MsgEntity> list, String msgId) {
        if (list == null || msgId == null) {
            return null;
        }
        for (MsgEntity msg : list) {
            if (msg != null && msgId.equals(msg.getMsgId())) {
                return msg;
            }
        }
        return null;
    }

    /**
     * 列表里最后一条这种类型的消息
     */
    public static MsgEntity getMsgByMsgType(List<MsgEntity> list, String msgType) {
        if (list == null) {
            return null;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            MsgEntity msg = list.get(i);
            if (msg != null && msgType.equals(msg.getMsgType())) {
                return msg;
            }
        }
        return null;
    }

    /**
     * 列表里有没有对方发来的这种类型的消息
     */
    public static boolean hasDirectMsgByMsgType(List<MsgEntity> list, String msgType) {
        if (list == null) {
            return false;
        }
        for (MsgEntity msg : list) {
            if (msg != null && msg.getMsgDirect() == MessageConstant.MsgDirect.DIRECT_RECIVE && msgType.equals(msg.getMsgType())) {
                return true;
            }
        }
        return false;
    }

    public static void deleteMsgByMsgType(List<MsgEntity> list, String msgType) {
        if (list == null) {
            return;
        }
        Iterator<MsgEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            MsgEntity msg = iterator.next();
            if (msg != null && msgType.equals(msg.getMsgType())) {
                iterator.remove();
            }
        }
    }

    public static void deleteMsgByMsgId(List<MsgEntity> list, String msgId) {
        if (list == null || msgId == null) {
            return;
        }
        Iterator<MsgEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            MsgEntity msg = iterator.next();
            if (msg != null && msgId.equals(msg.getMsgId())) {
                iterator.remove();
            }
        }
    }

    /**
     * 去掉评价邀请卡片(msgType 102)
     */
    public static void deleteEvaluation(List<MsgEntity> list) {
        deleteMsgByMsgType(list, "102");
    }

    public static void updateDataListToRead(List<MsgEntity> list) {
        if (list == null) {
            return;
        }
        for (MsgEntity msg : list) {
            if (msg != null) {
                msg.setReadState(1);
            }
        }
    }

    /**
     * 对方消息的头像
     */
    public static void updateMsgHeaderUrl(List<MsgEntity> list, String headerUrl) {
        if (list == null || TextUtils.isEmpty(headerUrl)) {
            return;
        }
        for (MsgEntity msg : list) {
            if (msg != null && msg.getMsgDirect() == MessageConstant.MsgDirect.DIRECT_RECIVE) {
                msg.setMsgHeaderUrl(headerUrl);
            }
        }
    }

    public static void setMsgContent(List<MsgEntity> list, String msgId, String content) {
        MsgEntity msg = getMessageById(list, msgId);
        if (msg != null) {
            msg.setMsgContent(content);
        }
    }

    public static void setMsgStatus(List<MsgEntity> list, String msgId, int status, long msgTime) {
        MsgEntity msg = getMessageById(list, msgId);
        if (msg != null) {
            msg.setMsgStatus(status);
            if (msgTime > 0) {
                msg.setMsgTime(msgTime);
            }
        }
    }

    public static void setMsgProgress(List<MsgEntity> list, String msgId, int progress) {
        MsgEntity msg = getMessageById(list, msgId);
        if (msg != null) {
            msg.setProgress(progress);
        }
    }

    public static void setMsgDownLoadProgress(List<MsgEntity> list, String msgId, int progress) {
        setMsgProgress(list, msgId, progress);
    }

    public static void setMsgDownLoadComplete(List<MsgEntity> list, String msgId) {
        setMsgProgress(list, msgId, 100);
    }

    public static boolean checkMsgListParams(List<MsgEntity> list, int position) {
        return list != null && position >= 0 && position < list.size();
    }

    /**
     * 自己发出且已发送成功、两分钟内的消息可以撤回
     */
    public static boolean isShowCancelOption(MsgEntity msg) {
        return msg != null && msg.getMsgDirect() == MessageConstant.MsgDirect.DIRECT_SEND && msg.getMsgStatus() == MessageConstant.MsgStatus.MSG_SUCCESS
                && System.currentTimeMillis() - msg.getMsgTime() < 2 * 60 * 1000L;
    }

    /**
     * 评价成功的提示消息(msgType 227)
     */
    public static MsgEntity getEvaluateSuccessMsg(ConversationEntity conversation, boolean autoEva) {
        MsgEntity msg = new MsgEntity();
        msg.setMsgId(UUID.randomUUID().toString().replace("-", ""));
        msg.setMsgType("227");
        msg.setMsgContent(autoEva ? "感谢您的评价" : "评价成功, 感谢您的评价");
        msg.setMsgDirect(MessageConstant.MsgDirect.DIRECT_RECIVE);
        msg.setMsgStatus(MessageConstant.MsgStatus.MSG_FAILURE);
        msg.setReadState(1);
        msg.setMsgTime(System.currentTimeMillis());
        if (conversation != null) {
            msg.setChannelId(conversation.getChannelId());
            msg.setChatId(conversation.getChatId());
            msg.setCompanyId(conversation.getCompanyID());
        }
        return msg;
    }

    // ---------------------------------------------------------------- 消息内容(JSON)

    private static JSONObject json(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 语音(121)、视频(122)消息的内容: 本地文件路径和时长(秒)
     */
    public static String getMediaMsgContentByMsgType(Activity activity, String msgType, File file) {
        JSONObject content = new JSONObject();
        try {
            content.put("fileUrl", file.getAbsolutePath());
            long duration = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = TextUtils.isEmpty(value) ? 0 : Long.parseLong(value) / 1000;
            } catch (Exception e) {
                duration = 0;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignore) {
                }
            }
            content.put("duration", String.valueOf(Math.max(duration, 1)));
            if ("121".equals(msgType)) {
                content.put("isRead", "0");
            }
        } catch (Exception e) {
            return "";
        }
        return content.toString();
    }

    public static void setJsonMsgContent(MsgEntity msg, String key, String value) {
        if (msg == null) {
            return;
        }
        JSONObject content = json(msg.getMsgContent());
        if (content == null) {
            content = new JSONObject();
        }
        try {
            content.put(key, value);
        } catch (Exception ignore) {
        }
        msg.setMsgContent(content.toString());
    }

    public static String getVideoMsgFileUrl(String content) {
        JSONObject object = json(content);
        if (object == null) {
            return content == null ? "" : content;
        }
        return object.optString("fileUrl");
    }

    public static String getVideoMsgThumbnailUrl(MsgEntity msg) {
        if (msg == null) {
            return "";
        }
        JSONObject object = json(msg.getMsgContent1());
        if (object == null) {
            object = json(msg.getMsgContent());
        }
        return object == null ? "" : object.optString("thumbUrl");
    }

    public static String getVoiceMsgDuration(String content) {
        JSONObject object = json(content);
        return object == null ? "" : object.optString("duration");
    }

    /**
     * 语音文件在本机的路径(收到的语音下载后也写回 fileUrl); 文件不在时为 ""
     */
    public static String getVoiceMsgLocalPath(MsgEntity msg) {
        if (msg == null) {
            return "";
        }
        String path = getVoiceFileUrl(msg.getMsgContent());
        return !TextUtils.isEmpty(path) && new File(path).exists() ? path : "";
    }

    /**
     * 语音文件的网络地址: 上传后存在 msgContent1, 收到的消息在 msgContent
     */
    public static String getVoiceMsgNetPath(MsgEntity msg) {
        if (msg == null) {
            return "";
        }
        String path = getVoiceFileUrl(msg.getMsgContent1());
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(msg.getMsgContent1()) && msg.getMsgContent1().startsWith("http")) {
            path = msg.getMsgContent1();
        }
        if (TextUtils.isEmpty(path)) {
            path = getVoiceFileUrl(msg.getMsgContent());
        }
        return path != null && path.startsWith("http") ? path : "";
    }

    public static String getVoiceMsgIsRead(String content) {
        JSONObject object = json(content);
        return object == null ? "" : object.optString("isRead");
    }

    public static String getVoiceMsgReadState(MsgEntity msg) {
        return msg == null ? "" : getVoiceMsgIsRead(msg.getMsgContent());
    }

    public static String convertOrderEntityToJson(OrderCardInfoEntity entity) {
        return entity == null ? "" : new Gson().toJson(entity);
    }

    public static OrderCardInfoEntity getOrderCardInfo(String content) {
        try {
            return new Gson().fromJson(content, OrderCardInfoEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static ProductEntity getCommodityProduct(String content) {
        try {
            return new Gson().fromJson(content, ProductEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static XiaoBingMsgEntity getXiaoBingMsgEntity(String content) {
        try {
            return new Gson().fromJson(content, XiaoBingMsgEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 文字里的商品链接, 每个一条待查的商品投影
     */
    public static List<GoodsShadowResultEntity> getGoodHttps(String content) {
        List<GoodsShadowResultEntity> list = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return list;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(content);
        while (matcher.find()) {
            String url = matcher.group();
            if (!GoodsUrlUtil.pcOrWapDetailUrl(url).isEmpty()) {
                GoodsShadowResultEntity entity = new GoodsShadowResultEntity();
                entity.requestUrl = url;
                list.add(entity);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- 机器人消息

    /**
     * 机器人要发的文字(JSON): 显示的文字和发给机器人的文字
     */
    public static String createRobotSentTextJson(String text, String sendText) {
        JSONObject object = new JSONObject();
        try {
            object.put("text", text);
            object.put("sendText", sendText);
        } catch (Exception e) {
            return "";
        }
        return object.toString();
    }

    public static String decodeRobotSentTextJson(String content) {
        JSONObject object = json(content);
        return object == null ? content : object.optString("text");
    }

    public static RobotSendText decodeRobotSendTextFromJson(String content) {
        try {
            return new Gson().fromJson(content, RobotSendText.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 弹出订单选择框的机器人消息(模板 1007)
     */
    public static boolean isOpenDialogRobotMsg(MsgEntity msg) {
        return msg != null && msg.getRobotMsgTemplate() != null && "1007".equals(msg.getRobotMsgTemplate().getTemplateCode());
    }

    /**
     * 机器人消息里有没有列表(商品、物流、按钮、链接)
     */
    public static boolean isRobotMsgHasList(RobotMsgTemplate template) {
        if (template == null || template.getDialog() == null) {
            return false;
        }
        RobotMsgTemplate.Dialog dialog = template.getDialog();
        return (dialog.getProductList() != null && !dialog.getProductList().isEmpty())
                || dialog.getLogDialog() != null
                || (dialog.getButtonList() != null && !dialog.getButtonList().isEmpty())
                || (dialog.getLinkedList() != null && !dialog.getLinkedList().isEmpty());
    }

    /**
     * 机器人订单消息里的订单, 每条一行
     */
    public static List<OrderInfoDialogEntity> getRobotOrdersFromRobotMsg(RobotMsgTemplate template) {
        List<OrderInfoDialogEntity> list = new ArrayList<>();
        if (template == null || template.getDialog() == null || template.getDialog().getOrderList() == null) {
            return list;
        }
        for (OrderItemInfoDetailEntity detail : template.getDialog().getOrderList()) {
            OrderInfoDialogEntity entity = new OrderInfoDialogEntity();
            entity.setDetail(true);
            entity.setDetailEntity(detail);
            list.add(entity);
        }
        return list;
    }
}
