/*
 * Requests robot guidance for a session and a store, and reports a RobotGuidanceEntity or a
 * failure to an optional listener. post returns without sending a request when the session id or
 * the transferred store code is null or empty; otherwise it executes a RobotGuidanceTask. The
 * listener is supplied through setListener and is read when the result arrives. It must therefore
 * be set before the reply comes back for it to be notified.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.RobotGuidanceEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.RobotGuidanceTask;

public class RobotGuidanceProcessor {
    private static final String TAG = "RobotGuidanceProcessor";

    private Context context;
    private OnRobotGuidanceListener mListener;

    public RobotGuidanceProcessor(Context context) {
        this.context = context;
    }

    public void post(String sessionId, String transferedStoreCode) {
        if(TextUtils.isEmpty(sessionId)||TextUtils.isEmpty(transferedStoreCode)){
            return;
        }

        RobotGuidanceTask task = new RobotGuidanceTask(context);
        task.setParams(sessionId, transferedStoreCode);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:robotTask = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    /**
     * Field initializers run before the constructor body whatever their position in the source, so
     * this listener already exists when post attaches it.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result != null && result.isSuccess()) {
                // Success assumes a CommonNetResult whose data is a RobotGuidanceEntity; the data
                // cast runs only when a listener is set.
                CommonNetResult commonNetResult = (CommonNetResult) result;
                if (mListener != null) {
                    SuningLog.i(TAG, "_fun#onResult:result success , channelInfo "
                            + commonNetResult.getData());
                    mListener.succeed((RobotGuidanceEntity) commonNetResult.getData());
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (mListener != null) {
                    mListener.failed();
                }
            }
        }
    };

    /**
     * Setting null stops later callbacks; a listener set after post still receives that request's
     * result if it is set before the reply arrives.
     */
    public void setListener(OnRobotGuidanceListener listener) {
        mListener = listener;
    }

    public interface OnRobotGuidanceListener {
        void succeed(RobotGuidanceEntity robotGuidanceEntity);
        void failed();
    }
}
