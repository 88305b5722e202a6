/*
 * Sends a request to switch talking in a group on or off and passes the result to an optional
 * listener. post rejects empty inputs, builds a YXForbiddenTalkGroupTask, logs it and runs it. The
 * shared onResultListener turns the task's result into succeed(true), failed with the server
 * message, or failed(null).
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

public class YXForbiddenTalkGroupProcessor {

    private Context context;
    private static final String TAG = "YXForbiddenTalkGroupProcessor";

    /**
     * Read when the task finishes; if it is still null then, the result is discarded.
     */
    private  OnYXForbiddenTalkGroupListener mListener;
    public void setListener(OnYXForbiddenTalkGroupListener listener){
        this.mListener=listener;
    }

    public YXForbiddenTalkGroupProcessor( Context context) {
        super();
        this.context = context;
    }


    public void post(String sessionId, String groupId,String isFordidden) {
        // All three values must be non-empty, or no request is made and the listener is never
        // called. The flag is passed on as a string with no check of its value.
        if(TextUtils.isEmpty(sessionId)||TextUtils.isEmpty(groupId)||TextUtils.isEmpty(isFordidden)){
            return;
        }
        YXForbiddenTalkGroupTask yxQueryGroupInfoTask = new YXForbiddenTalkGroupTask(context);
        yxQueryGroupInfoTask.setParams(sessionId, groupId,isFordidden);
        yxQueryGroupInfoTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:yxQueryGroupInfoTask = " + yxQueryGroupInfoTask);

        yxQueryGroupInfoTask.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if(mListener!=null){
                if (result != null) {
                    // The cast relies on YXForbiddenTalkGroupTask producing a CommonNetResult for
                    // every non-null result, which it does.
                    CommonNetResult<T> commonNetResult = (CommonNetResult<T>) result;
                    if(result.isSuccess()){
                        SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + commonNetResult.isSuccess());
                        // Only reached when isSuccess is true, so succeed always gets true.
                        mListener.succeed(commonNetResult.isSuccess());
                    }else {
                        // The data is the server's returnMsg, or "" when the reply has none.
                        mListener.failed((String) commonNetResult.getData());
                    }
                }else{
                    SuningLog.w(TAG, "_fun#onResult:result is empty");
                    // Null stands for a null response, an unreadable body or a network error.
                    mListener.failed(null);
                }

            }


        }
    };

    public interface  OnYXForbiddenTalkGroupListener{

        void succeed(boolean isSucceed);
        void failed(String message);
    }
}
