/*
 * Sends a start-up request carrying a push switch value and, on success, stores what the server
 * returns together with the push token given at construction. The response data is saved as a
 * token via YxDeviceUtils. Then the device token and a timestamp of this push-info report are
 * saved to Yunxin preferences. Failures are only logged, and nothing is reported back to the
 * caller.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.task.StartUpNewTask;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.galvedor.lib.utils.YxDeviceUtils;

public class StartUpNewProcessor {
    private Context context;
    /**
     * Saved only after a successful response, so the stored last push token is one the server
     * accepted.
     */
    private String deviceToken;
    private static final String TAG = "StartUpNewProcessor";

    public StartUpNewProcessor(Context context,String deviceToken) {
        this.context = context;
        this.deviceToken = deviceToken;
    }


    public void post(String pushSwitch) {
        StartUpNewTask task = new StartUpNewTask(context,pushSwitch);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                SuningLog.d(TAG, "_fun#onResult:result is empty");
                return;
            }

            // A Throwable from the cast or any of the three saves ends the callback silently, and
            // the steps after the failing one are skipped.
            try {
                String data = (String) result.getData();
                SuningLog.d(TAG, "_fun#onResult:result success , result = " + data);

                //保存返回的token
                YxDeviceUtils.saveSuningTokenToPref(context, data);
                YunxinPreferenceUtil.saveLastPushToken(context, deviceToken);
                YunxinPreferenceUtil.saveLastDevicePushInfoTime(context);
            } catch (Throwable e) {
            }
        }
    };
}
