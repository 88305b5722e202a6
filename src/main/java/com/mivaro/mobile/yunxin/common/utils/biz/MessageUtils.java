package com.mivaro.mobile.yunxin.common.utils.biz;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.NotifyUnreadMsgNumEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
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
    public static boolean checkPushMsgInvalid(PushMsgEntity msg) {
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
}
