/*
 * Posts a session's category switch list to the server and reports the outcome to a Handler.
 * Success sends MSG_GET_CATEGORY_DIR_SWITCH_SUCCESS with the returned list in obj; failure sends
 * an empty MSG_GET_CATEGORY_DIR_SWITCH_FAILED message. GetCategoryDirProcessor creates it with its
 * own handler, so both processors report to one receiver.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.task.GetCategoryDirSwitchTask;

import java.util.List;

public class GetCategoryDirSwitchProcessor {
    private static final String TAG = "GetCategoryDirSwitchProcessor";

    private Context context;
    private Handler handler;

    public GetCategoryDirSwitchProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * entityList is handed to the task as given; the request runs asynchronously and answers
     * through listener.
     */
    public void post(String sessionId, List<CategorySwitchEntity> entityList) {
        GetCategoryDirSwitchTask task = new GetCategoryDirSwitchTask(context);
        task.setParams(sessionId, entityList);
        SuningLog.i(TAG , "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        task.execute();
    }

    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is=" + suningNetResult);
                // Any List is accepted and its element type is not checked, so the cast below is
                // unchecked and its items are assumed to be CategorySwitchEntity.
                if (suningNetResult.getData() != null && suningNetResult.getData() instanceof List) {

                    List<CategorySwitchEntity> entity = (List<CategorySwitchEntity>) suningNetResult.getData();
                    notifyResult(MessageConstant.MSG_GET_CATEGORY_DIR_SWITCH_SUCCESS, entity);
                    return;
                } else {
                    // A successful response without a list is reported the same way as a network
                    // failure.
                    notifyResult(MessageConstant.MSG_GET_CATEGORY_DIR_SWITCH_FAILED, null);
                }

            }else{
                SuningLog.w(TAG,"_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_GET_CATEGORY_DIR_SWITCH_FAILED, null);
            }
        }
    };

    /**
     * A non-null list is wrapped in a message with both what and obj set, while a null list
     * becomes an empty message carrying only the code. Nothing is sent when handler is null.
     */
    private void notifyResult(int error, List<CategorySwitchEntity> entity) {
        if (handler != null) {
            if (entity != null) {
                Message message = new Message();
                message.obj = entity;
                message.what = error;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(error);
            }
        }
    }

}
