/*
 * Loads the current user's discussion groups, using the session id held by the connection manager,
 * and hands either the list or an error description to a listener. get starts one network task per
 * call. Its result comes back to the shared result listener, which casts the response to
 * CommonNetResult. On success the data is passed on as a list of group entities; on failure the
 * data is read as a string description. A missing result gives failed(null), and if no listener is
 * set when the response arrives, the result is discarded.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.GroupContactTask;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;

import java.util.List;

/**
 * 讨论群组处理类
 */
public class GroupContactProcessor {

    private static final String TAG = "GroupContactProcessor";

    private Context context;

    /**
     * Can be replaced through setListener; whichever listener is set when the response arrives
     * receives the result.
     */
    private OnGroupContactListener mListener;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param listener 返回信息监听器
     */
    public GroupContactProcessor(Context context, OnGroupContactListener listener) {
        this.context = context;
        this.mListener = listener;
    }

    /**
     * 获取群组信息接口
     */
    public void get() {
        GroupContactTask task = new GroupContactTask(context);
        // The session id is read when get is called, not when the processor is built.
        task.setParams(ConnectionManager.getInstance().getSessionId());
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#get task = " + task);
        task.execute();
    }

    /**
     * 网络请求返回句柄
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Checked first, so with no listener the response is neither inspected nor logged.
            if (mListener != null) {
                if (result != null) {
                    // The cast comes before the success check, so both branches rely on the task
                    // producing a CommonNetResult.
                    CommonNetResult response = (CommonNetResult) result;
                    if (result.isSuccess()) {
                        SuningLog.i(TAG, "_fun#onResult:result success"
                                + ", " + "channelInfo " + response.isSuccess());
                        List<GroupInfoEntity> mGroupInfoListEntity =
                                (List<GroupInfoEntity>) response.getData();
                        mListener.succeed(mGroupInfoListEntity);
                    } else {
                        // On failure the data field carries an error text instead of entities, and
                        // the cast assumes a String.
                        String desc = (String) response.getData();
                        mListener.failed(desc);
                    }
                } else {
                    SuningLog.w(TAG, "_fun#onResult:result is empty");
                    // A null description separates a missing response from a failure the server
                    // reported.
                    mListener.failed(null);
                }
            }
        }
    };

    /**
     * 设置信息监听器
     *
     * @param listener 返回信息监听器
     */
    public void setListener(OnGroupContactListener listener) {
        this.mListener = listener;
    }

    public interface OnGroupContactListener {

        void succeed(List<GroupInfoEntity> mGroupInfoEntityList);

        void failed(String desc);
    }
}
