/*
 * Starts a combined query for one group's members and management info and relays the outcome to a
 * single listener. post builds a YXQueryAllGroupMemberTask with the current connection session id,
 * the group id and a version, then runs it. The task's parsed result comes back through
 * onResultListener, which casts it and calls succeed or failed. The listener is read only when the
 * result arrives, so setListener must be called before the response comes back; with no listener
 * set, the result is dropped.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupManagerInfoEntity;

/**
 * 获取群成员processor(查询全部群成员、获取群管理信息合并)
 */
public class YXQueryAllGroupMemberProcessor {

    private static final String TAG = "YXQueryAllGroupMemberProcessor";
    private Context context;
    private OnXYQueryAllGroupMemberListener mListener;

    public YXQueryAllGroupMemberProcessor(Context context) {
        this.context = context;
    }

    public void post(String groupId, String version) {

        // An empty or null group id sends no request and calls no listener method.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        YXQueryAllGroupMemberTask yxQueryGroupInfoTask = new YXQueryAllGroupMemberTask(context);
        yxQueryGroupInfoTask.setParams(ConnectionManager.getInstance().getSessionId(), groupId, version);
        yxQueryGroupInfoTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:yxQueryGroupInfoTask = " + yxQueryGroupInfoTask);
        yxQueryGroupInfoTask.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // The task returns null for a missing or unparsable response and for a network error,
            // so all of those reach the listener as failed(null).
            if (mListener != null) {
                //筛选数据类型
                if (result != null) {
                    CommonNetResult commonNetResult = (CommonNetResult) result;
                    if (result.isSuccess()) {
                        SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + commonNetResult.getData());
                        // On success the task stores a GroupManagerInfoEntity as the data; on
                        // failure it stores the server's returnMsg string, which is why the two
                        // branches cast differently.
                        mListener.succeed((GroupManagerInfoEntity) commonNetResult.getData());
                    } else {
                        mListener.failed((String) commonNetResult.getData());
                    }
                } else {
                    SuningLog.w(TAG, "_fun#onResult:result is empty");
                    mListener.failed(null);
                }
            }
        }
    };

    public void setListener(OnXYQueryAllGroupMemberListener mListener) {
        this.mListener = mListener;
    }

    public interface OnXYQueryAllGroupMemberListener {
        void succeed(GroupManagerInfoEntity groupManagerInfoEntity);

        void failed(String result);
    }
}
