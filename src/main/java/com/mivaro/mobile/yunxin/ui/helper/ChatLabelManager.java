/*
 * Singleton that supplies the quick labels shown in a chat and handles taps on them. getChatLabel
 * reads the labels stored for a customer and scene, and falls back to built-in lists only when the
 * isSNYG switch is on. Both doQueryRobotLabels overloads replace the stored labels for a channel,
 * either from a robot first-load request or from a given list. They insert on a TaskManager task
 * and then post a refresh event through notifyChat. clickChatLabel dispatches on the label
 * attribute to page routing, an in-chat web view or a robot event, and sends click tracking for
 * the known labels.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotFirstLoadResult;
import com.mivaro.mobile.yunxin.common.network.logical.RobotFirstLoadProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.RefreshChatLabelEvent;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXBaseChatFragment;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatLabelManager {
    /**
     * Created on the first getInstance call and shared afterwards, so the cached label lists below
     * are shared by all callers.
     */
    private static ChatLabelManager instance;
    private final static String TAG = "ChatLabelManager";
    private List<ChatLabelEntity> zyLabels; //非C店标签
    private List<ChatLabelEntity> shLabels; //C店标签

    public static ChatLabelManager getInstance() {
        if (instance == null) {
            synchronized (ChatLabelManager.class) {
                if (instance == null) {
                    instance = new ChatLabelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when context is null, or when the database has no labels for custNo and
     * sceneCode and the isSNYG switch is off; sceneType only chooses which built-in list is used.
     */
    public List<ChatLabelEntity> getChatLabel(Context context, String sceneType, String sceneCode, String custNo) {
        if (context == null) {
            return null;
        }
        List<ChatLabelEntity> chatLabels = DataBaseManager.queryChatLabel(context, custNo, sceneCode);
        SuningLog.w(TAG, "fun#getChatLabel :" + chatLabels);
        if (chatLabels != null && chatLabels.size() > 0) { //优先取数据库中的标签
            return chatLabels;
        } else if (!YunXinSwitch.isSNYG()) {  //没有数据且开关不满足时直接返回空，否则补本地默认数据
            return null;
        } else {
            return getLocalLabel(context, sceneType, sceneCode, custNo);
        }
    }

    // 使用本地硬编码的标签数据
    private List<ChatLabelEntity> getLocalLabel(Context c, String sceneType, String sceneId, String custNo) {
        SuningLog.w(TAG, "fun#getLocalLabel type:" + sceneType);
        // Any sceneType other than "2", including null, takes the first list of five labels.
        if (!isCShop(sceneType)) {
            // The list is built once and then reused, so the sceneId, custNo and configured URLs
            // captured here stay those of the first call, even when later calls pass other values.
            if (zyLabels == null) {
                zyLabels = new ArrayList<>();
                zyLabels.add(new ChatLabelEntity(sceneId, custNo, "贵就赔", "", "", YunxinChatConfig.getInstance(c).getGjpUrl(), "", 0));
                zyLabels.add(new ChatLabelEntity(sceneId, custNo, "修改订单", "", "1034", "", "", 0));
                zyLabels.add(new ChatLabelEntity(sceneId, custNo, "物流查询", "", "1034", "", "", 0));
                zyLabels.add(new ChatLabelEntity(sceneId, custNo, "退换货", "", "", YunxinChatConfig.getInstance(c).getThhUrl(), "", 0));
                zyLabels.add(new ChatLabelEntity(sceneId, custNo, "维修安装", "", "", YunxinChatConfig.getInstance(c).getWxazUrl(), "", 0));
            }
            return zyLabels;
        } else {
            if (shLabels == null) {
                shLabels = new ArrayList<>();
                shLabels.add(new ChatLabelEntity(sceneId, custNo, "修改订单", "", "1034", "", "", 0));
                shLabels.add(new ChatLabelEntity(sceneId, custNo, "物流查询", "", "1034", "", "", 0));
                shLabels.add(new ChatLabelEntity(sceneId, custNo, "退换货", "", "", YunxinChatConfig.getInstance(c).getThhUrl(), "", 0));
                shLabels.add(new ChatLabelEntity(sceneId, custNo, "维修安装", "", "", YunxinChatConfig.getInstance(c).getWxazUrl(), "", 0));
                shLabels.add(new ChatLabelEntity(sceneId, custNo, "交易纠纷", "", "", YunxinChatConfig.getInstance(c).getJyjfUrl(), "", 0));
            }
            return shLabels;
        }
    }

    // 使用本地硬编码的标签数据，每次返回新建的列表
    public List<ChatLabelEntity> getLocalLabelForH5Dialog(Context c, String sceneType, String sceneId, String custNo) {
        SuningLog.w(TAG, "fun#getLocalLabel type:" + sceneType);
        List<ChatLabelEntity> labels = new ArrayList<>();
        if (!isCShop(sceneType)) {
            labels.add(new ChatLabelEntity(sceneId, custNo, "贵就赔", "", "", YunxinChatConfig.getInstance(c).getGjpUrl(), "", 0));
            labels.add(new ChatLabelEntity(sceneId, custNo, "修改订单", "", "1034", "", "", 0));
            labels.add(new ChatLabelEntity(sceneId, custNo, "物流查询", "", "1034", "", "", 0));
            labels.add(new ChatLabelEntity(sceneId, custNo, "退换货", "", "", YunxinChatConfig.getInstance(c).getThhUrl(), "", 0));
            labels.add(new ChatLabelEntity(sceneId, custNo, "维修安装", "", "", YunxinChatConfig.getInstance(c).getWxazUrl(), "", 0));
        } else {
            labels.add(new ChatLabelEntity(sceneId, custNo, "修改订单", "", "1034", "", "", 0));
            labels.add(new ChatLabelEntity(sceneId, custNo, "物流查询", "", "1034", "", "", 0));
            labels.add(new ChatLabelEntity(sceneId, custNo, "退换货", "", "", YunxinChatConfig.getInstance(c).getThhUrl(), "", 0));
            labels.add(new ChatLabelEntity(sceneId, custNo, "维修安装", "", "", YunxinChatConfig.getInstance(c).getWxazUrl(), "", 0));
            labels.add(new ChatLabelEntity(sceneId, custNo, "交易纠纷", "", "", YunxinChatConfig.getInstance(c).getJyjfUrl(), "", 0));
        }
        return labels;
    }

    /**
     * 根据标签属性处理点击：页面跳转并埋点，或触发机器人事件
     */
    public void clickChatLabel(final SuningBaseActivity activity, YXBaseChatFragment fragment, ChatLabelEntity entity) {
        if (activity == null || entity == null) {
            return;
        }
        // labelAttr 0 marks a fixed label. An actionParams starting with "http" is routed with
        // code 1002; otherwise a non-empty actionCode is routed; otherwise a toast is shown. The
        // tracking below runs in all three cases.
        if (entity.getLabelAttr() == 0) {
            if (!TextUtils.isEmpty(entity.getActionParams()) && entity.getActionParams().startsWith("http")) {
                ActivityJumpUtils.pageRouter(activity.that, 0, "1002", entity.getActionParams(), null);
            } else if (!TextUtils.isEmpty(entity.getActionCode())) {
                ActivityJumpUtils.pageRouter(activity.that, 0, entity.getActionCode(), "", null);
            } else {
                activity.displayToast("跳转页面路由失败");
            }

            // Tracking is matched on the label text, so only the six built-in label names produce
            // a click event; labels with other text are routed but not tracked.
            if ("贵就赔".equals(entity.getLabels())) {
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430605$@$143060501");
            } else if ("修改订单".equals(entity.getLabels())) {
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430605$@$143060502");
            } else if ("物流查询".equals(entity.getLabels())) {
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430605$@$143060503");
            } else if ("退换货".equals(entity.getLabels())) {
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430605$@$143060504");
            } else if ("维修安装".equals(entity.getLabels())) {
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430605$@$143060505");
            } else if ("交易纠纷".equals(entity.getLabels())) {
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430605$@$143060506");
            }
        } else if (entity.getLabelAttr() == 2) {
            // labelAttr 2 sends its own tracking value when present and then needs both actionType
            // and actionCode. Type "0" routes the code with 1002, "1" opens it in the fragment's
            // web view, and "3" routes it as a page code with actionParams. Any other type does
            // nothing.
            if (!TextUtils.isEmpty(entity.getBuryPointValue())) {
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", entity.getBuryPointValue());
            }
            String type = entity.getActionType();
            String code = entity.getActionCode();
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(code)) {
                return;
            }
            if ("0".equals(type)) { // 页面路由
                if (activity.that != null) ActivityJumpUtils.pageRouter(activity.that, 0, "1002", code, null);
            } else if ("1".equals(type)) { // 内嵌网页
                if (fragment != null) fragment.goWebView(code);
            } else if ("3".equals(type)) { // 跳原生
                if (activity.that != null)
                    ActivityJumpUtils.pageRouter(activity.that, 0, code, entity.getActionParams(), null);
            }
        }else {
            // Every other labelAttr is treated as a robot label: robotEvent is parsed from JSON
            // and passed to the fragment with the label text. A parse failure, or a null fragment,
            // is caught and only logged.
            try {
                RobotMsgTemplate.EventObj event = new Gson().fromJson(entity.getRobotEvent(), RobotMsgTemplate.EventObj.class);
                fragment.doRobotClickEvent(event, entity.getLabels());
            } catch (Exception e) {
                SuningLog.w(TAG, "_fun#clickChatLabel fromJson() exception");
            }
        }

    }


    /**
     * Logs the chat flag and delegates to doQueryRobotLabels; nothing happens for a null context
     * or conversation.
     */
    public void pullChatLabel(final Context c, ConversationInfoEntity conversationInfo, String sceneType) {
        if (c == null || conversationInfo == null) {
            return;
        }
        SuningLog.e(TAG, "fun#pullChatLabel flag :" + conversationInfo.getChatFlag());
        doQueryRobotLabels(c, conversationInfo, sceneType);
    }

    // 拉取机器人标签，替换数据库中该会话的标签后通知刷新
    public void doQueryRobotLabels(Context c, final ConversationInfoEntity entity, String sceneType) {
        // Skips the request when there is no channel id or the new-robot switch is closed, so the
        // stored labels are left as they are.
        if (c == null || entity == null || TextUtils.isEmpty(entity.getChannelId()) || YxSwitchManager.getInstance().isNewRobotSwitchClosed(c)) {
            SuningLog.w(TAG, "_class#QueryChannelInfoRunnable:invalid params");
            return;
        }
        // Maps sceneType to the request type: null, empty, "1" or any unlisted value gives "0",
        // "2" gives "1", and "3" gives "2".
        String type = "0";
        if (TextUtils.isEmpty(sceneType)) {
            type = "0";
        } else if ("1".equals(sceneType)) {
            type = "0";
        } else if ("2".equals(sceneType)) {
            type = "1";
        } else if ("3".equals(sceneType)) {
            type = "2";
        }
        final Context context = c;
        RobotFirstLoadProcessor processor = new RobotFirstLoadProcessor(c, new RobotFirstLoadProcessor.OnRobotFirstLoadListener() {
            @Override
            public void onResult(RobotFirstLoadResult result, boolean isPreLoad, MsgEntity msgEntity) {
                // The stored labels for the channel are deleted on every result, null or empty
                // included, so such a result leaves no stored labels and getChatLabel then falls
                // back or returns null.
                DataBaseManager.deleteChatLabel(context, entity.getChannelId());
                if (result != null && result.getLabelEntityList() != null && !result.getLabelEntityList().isEmpty()) {
                    // Inserts run on a TaskManager task, and notifyChat follows the last insert so
                    // the refresh sees the new rows; any exception ends the loop without
                    // notifying.
                    TaskManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<ChatLabelEntity> tempList = result.getLabelEntityList();
                                SuningLog.w(TAG, "_class#getLabelEntityList:" + tempList);
                                for (ChatLabelEntity item : tempList) {
                                    DataBaseManager.insertChatLabel(context, entity.getCustNo(), item);
                                }
                                notifyChat();
                            } catch (Exception ignore) {
                            }
                        }
                    });
                } else {
                    // 没有获取到标签时也要通知刷新界面
                    notifyChat();
                }
            }
        });
        // Sends the channel id, customer number, company id and mapped type; the result arrives in
        // the listener above.
        processor.post("", entity.getChannelId(), entity.getCustNo(), entity.getCompanyId(), type);
    }

    /**
     * Only the exact string "2" marks the second shop kind; null and every other value return
     * false.
     */
    private boolean isCShop(String scenaType) {
        return "2".equals(scenaType);
    }

    /**
     * scene is stored as custNo and sceneType as channelId. Unlike the request overload, this one
     * deletes at once on the caller's thread, and a null or empty list only triggers notifyChat.
     */
    public void doQueryRobotLabels(Context c, final String scene, final String sceneType, final List<ChatLabelEntity> labelList) {
        if (c == null) {
            return;
        }
        final String channelId = sceneType;
        final String custNo = scene;
        final Context context = c;
        DataBaseManager.deleteChatLabel(c, channelId);

        if (labelList == null || labelList.isEmpty()) {
            // 没有标签时也要通知刷新界面
            notifyChat();
        } else {
            TaskManager.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (ChatLabelEntity item : labelList) {
                            DataBaseManager.insertChatLabel(context, custNo, item);
                        }
                        notifyChat();
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    /**
     * Posts a label-refresh event with chat type "1" and an empty second argument; callers reach
     * it after deletion or after all inserts.
     */
    private void notifyChat() {
        RefreshChatLabelEvent refreshConversationEvent = new RefreshChatLabelEvent(MsgAction.ACTION_REFRESH_CHAT_LABEL, "");
        refreshConversationEvent.setChatType("1");
        EventNotifier.getInstance().notifyEvent(refreshConversationEvent);
    }
}
