/*
 * Sends a request to change a group's welcome text and reports success or the server's message to
 * an optional listener set through setListener. post checks the ids, builds a
 * ModifyGroupWelcomeTask with the shared onResultListener and runs it. The task's parsed result
 * arrives in onResultListener, which turns it into a succeed or failed call.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

public class ModifyGroupWelcomeProcessor {

    private Context context;
    private static final String TAG = "ModifyGroupWelcomeProcessor";

    /**
     * Read when each task finishes, not when post is called; if it is null at that moment, the
     * result is dropped.
     */
    private  OnModifyGroupWelcomeListener mListener;


    public void setListener(OnModifyGroupWelcomeListener listener){
        this.mListener=listener;
    }

    public ModifyGroupWelcomeProcessor( Context context) {
        super();
        this.context = context;
    }


    public void post(String sessionId, String groupId,String groupWelcome) {
        // An empty session or group id ends the call with no request and no listener callback. An
        // empty groupWelcome is allowed and is sent as "".
        if(TextUtils.isEmpty(sessionId)||TextUtils.isEmpty(groupId)){
            SuningLog.i(TAG, "_fun#post:sessionId = " + (TextUtils.isEmpty(sessionId) ? sessionId : "***")
                    +"groupId="+groupId+"groupWelcome="+groupWelcome);
            return;
        }
        ModifyGroupWelcomeTask task = new ModifyGroupWelcomeTask(context);
        task.setParams(sessionId, groupId,groupWelcome);
        task.setOnResultListener(onResultListener);
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if(mListener!=null){
                if (result != null) {
                    // The cast relies on ModifyGroupWelcomeTask returning a CommonNetResult for
                    // every non-null result, which it does.
                    CommonNetResult<T> commonNetResult = (CommonNetResult<T>) result;
                    if(result.isSuccess()){
                        SuningLog.i(TAG, "_fun#onResult:result success , result " + commonNetResult.isSuccess());
                        // isSuccess is already true in this branch, so succeed always receives
                        // true.
                        mListener.succeed(commonNetResult.isSuccess());
                    }else {
                        // The data is the server's returnMsg for a non-Y returnCode; for example,
                        // returnCode "N" with returnMsg "full" gives failed("full").
                        mListener.failed((String) commonNetResult.getData());
                    }
                }else{
                    SuningLog.w(TAG, "_fun#onResult:result is empty");
                    // Null covers a null response, an empty body, a parse error and a network
                    // error alike, so no message is available.
                    mListener.failed(null);
                }

            }


        }
    };

    public interface  OnModifyGroupWelcomeListener{

        void succeed(boolean isSucceed);
        void failed(String message);
    }
}
