/*
 * Sends a robot command and turns the reply into a chat message entity for the listener. post
 * stores the channel id and executes a RobotCommandTask with the command. The callback unwraps
 * RobotServiceResult into its service template and inner template. When the inner template exists
 * and is not judged empty, a MsgEntity is filled with the template's JSON, a step message time,
 * the stored channel, type "140" and the configured app code. The listener gets the service
 * template, true and the entity when an entity was built and a context exists; otherwise it gets
 * null, false, null.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.base.listener.OnRobotResultListener;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotServiceResult;
import com.mivaro.mobile.yunxin.common.network.task.RobotCommandTask;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

/**
 * 机器人指令处理
 */


public class RobotCommandProcessor {
    private static final String TAG = "RobotCommandProcessor";
    private Context context;
    private OnRobotResultListener listener;
    /**
     * Each post overwrites this and the callback reads it, so with overlapping requests a reply
     * takes the channel of the latest post.
     */
    private String mChannelId;
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result != null && result.isSuccess()) {
                if (result instanceof RobotServiceResult) {
                    RobotServiceResult robotServiceResult = (RobotServiceResult) result;
                    RobotServiceMsgTemplate serviceMsgTemplate = robotServiceResult.getRobotServiceMsg();
                    MsgEntity robotMsg = null;
                    if (serviceMsgTemplate != null) {
                        // 设置机器人消息
                        RobotMsgTemplate robotReceiptMsgTemplate = serviceMsgTemplate.getTemplateObj();
                        if (robotReceiptMsgTemplate != null) {
                            // isEmptyRobotMsg takes a MsgEntity, so the template is wrapped first.
                            // If it is judged empty, the bare entity stays non-null and still
                            // reaches the listener with true.
                            robotMsg = new MsgEntity();
                            robotMsg.setRobotMsgTemplate(robotReceiptMsgTemplate);
                            if (!MessageUtils.isEmptyRobotMsg(robotMsg)) {
                                // A Gson failure is only logged; msgContent stays unset while the
                                // other fields are still filled.
                                try {
                                    robotMsg.setMsgContent(new Gson().toJson(robotReceiptMsgTemplate));
                                } catch (Exception e) {
                                    SuningLog.w(TAG, "_fun#onResult: MalformedJsonException");
                                }
                                // The time, channel, type, template and app code are set after
                                // this call, so those values override any that handleNewRobotMsg
                                // assigns.
                                MessageUtils.handleNewRobotMsg(robotMsg);
                                robotMsg.setMsgTime(DataUtils.getStepMessageTime());
                                robotMsg.setChannelId(mChannelId);
                                robotMsg.setMsgType("140");
                                robotMsg.setRobotMsgTemplate(robotReceiptMsgTemplate);
                                robotMsg.setAppCode(YunXinConfig.getInstance().getAppCode());
                            }
                        }
                    }
                    if (listener != null) {
                        // A null context also takes the failure callback, even when a message was
                        // built.
                        if (robotMsg != null && context != null) {
                            listener.onResult(serviceMsgTemplate, true, robotMsg);
                        } else {
                            listener.onResult(null, false, null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(null, false, null);
                    }
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (listener != null) {
                    listener.onResult(null, false, null);
                }
            }
        }
    };

    public RobotCommandProcessor(Context context, OnRobotResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void post(RobotMsgTemplate.Command command, String channelId) {
        mChannelId = channelId;
        RobotCommandTask task = new RobotCommandTask(context);
        task.setParams(command);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }
}
