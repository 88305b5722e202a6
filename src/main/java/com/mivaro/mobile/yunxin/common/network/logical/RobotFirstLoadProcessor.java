/*
 * Loads the robot's opening message for a chat session and converts it into a MsgEntity for the
 * listener. post stores a normalized channel id and customer number, then executes a
 * RobotFirstLoadTask with the raw arguments. The callback builds a message only when the dialog
 * has non-empty content or hint lists or at least one tab. That message gets an id derived from
 * the customer and channel, the template as JSON, a fixed summary text, type "140", the app code
 * and, if present, the user picture. Any successful RobotFirstLoadResult reports true even when no
 * message was built; every other outcome reports null, false, null.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotFirstLoadResult;
import com.mivaro.mobile.yunxin.common.network.task.RobotFirstLoadTask;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.List;

/**
 * 机器人首次加载
 */

public class RobotFirstLoadProcessor {

    private static final String TAG = "RobotFirstLoadProcessor";

    private Context context;
    private OnRobotFirstLoadListener listener;

    private String mChannelId;
    /**
     * Null or empty input is stored as an empty string; the callback uses this field and
     * mChannelId to build the message id.
     */
    private String mCustNum;


    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult suningNetResult) {
            MsgEntity robotMsg = null;
            // The instanceof check sends results of any other type to the failure branch, so the
            // cast below cannot fail.
            if (suningNetResult != null && suningNetResult.isSuccess()
                    && suningNetResult instanceof RobotFirstLoadResult) {
                RobotFirstLoadResult robotFirstLoadResult = (RobotFirstLoadResult) suningNetResult;
                RobotServiceMsgTemplate serviceMsgTemplate = robotFirstLoadResult.getRobotServiceMsg();
                // The id comes from the customer and channel stored by the latest post, so
                // repeated first loads for one chat pass the same inputs to the key builder.
                String msgId = YunxinPreferenceUtil.getQueueMsgKey(mCustNum, mChannelId,
                        "robot_first_load");
                if (serviceMsgTemplate != null) {
                    // 设置机器人消息
                    RobotMsgTemplate templateObj = serviceMsgTemplate.getTemplateObj();
                    if (templateObj != null) {
                        RobotMsgTemplate.Dialog dialog = templateObj.getDialog();
                        if (dialog != null) {
                            List<RobotMsgTemplate.StrObj> contentList = dialog.getContent();
                            List<RobotMsgTemplate.StrObj> hintList = dialog.getHint();
                            List<RobotMsgTemplate.TabObj> tabObjList = dialog.getTabList();
                            // For example, content and hint judged empty by isRobotStrObjListEmpty
                            // plus one tab still produce a message; if all three are empty or
                            // null, robotMsg stays null.
                            if (!MessageUtils.isRobotStrObjListEmpty(contentList)
                                    || !MessageUtils.isRobotStrObjListEmpty(hintList)
                                    || (tabObjList != null && tabObjList.size() > 0)) {
                                robotMsg = new MsgEntity();
                                robotMsg.setMsgId(msgId);
                                try {
                                    // A serialization failure is only logged; the message is still
                                    // built with the remaining fields.
                                    robotMsg.setMsgContent(new Gson().toJson(templateObj));//then set robot msg
                                } catch (Exception e) {
                                    SuningLog.w(TAG, "_fun#onResult: MalformedJsonException");
                                }
                                robotMsg.setMsgContent1("您收到了一条消息");
                                robotMsg.setMsgTime(DataUtils.getStepMessageTime());
                                robotMsg.setChannelId(mChannelId);
                                robotMsg.setMsgType("140");
                                robotMsg.setRobotMsgTemplate(templateObj);
                                robotMsg.setAppCode(YunXinConfig.getInstance().getAppCode());
                            }
                        }
                        // userPic is read whenever templateObj exists, but it is applied only when
                        // a message was built.
                        String userPic = serviceMsgTemplate.getUserPic();
                        if (!TextUtils.isEmpty(userPic) && robotMsg != null) {
                            robotMsg.setMsgHeaderUrl(userPic);
                        }
                    }
                }
                if (listener != null) {
                    // isSuccess is true here whether or not robotMsg is null, so listeners must
                    // check the entity itself.
                    listener.onResult(robotFirstLoadResult, true, robotMsg);
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (listener != null) {
                    listener.onResult(null, false, null);
                }
            }
        }
    };

    public RobotFirstLoadProcessor(Context context, OnRobotFirstLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void post(String sessionId, String channelId, String custNum, String source, String extra) {
        mChannelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        mCustNum = TextUtils.isEmpty(custNum) ? "" : custNum;
        RobotFirstLoadTask robotTask = new RobotFirstLoadTask(context);
        // The task receives the raw channelId and custNum rather than the normalized copies, so
        // null values can reach it.
        robotTask.setParams(sessionId, channelId, custNum, source, extra);
        robotTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post task = " + robotTask);
        robotTask.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        robotTask.execute();
    }

    public interface OnRobotFirstLoadListener {
        void onResult(RobotFirstLoadResult result, boolean isSuccess, MsgEntity robotMsg);
    }
}
