/*
 * Sends the full start-up parameter set through a StartUpTask and logs the outcome. The set covers
 * channel, app, device, location, order and push details. The callback only writes to the log; a
 * null or unsuccessful result logs a warning and returns, and a success logs the raw response
 * data.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.task.StartUpTask;

public class StartUpProcessor {
    private Context context;
    private Handler handler;
    private static final String TAG = "StartUpProcessor";

    public StartUpProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }


    public void post(String channelId, String appCode, String appVersion, String customerNum, String deviceId, String clientIp,
                     String areaId, String osVersion, String orderCode, String skuId, String shopCode, String provinceId, String cityId,
                     String districtId, String townId, String clientType, String extInfo, String deviceToken, int pushSwitch) {
        StartUpTask task = new StartUpTask(context);
        // Parameters are passed by position in the same order post receives them. Adding or
        // reordering one means changing both signatures together.
        task.setParams(channelId, appCode, appVersion, customerNum, deviceId, clientIp, areaId, osVersion, orderCode, skuId, shopCode, provinceId, cityId,
                districtId, townId, clientType, extInfo, deviceToken, pushSwitch);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                return;
            }

            SuningLog.w(TAG, "_fun#onResult:result success , result = " + result.getData());
        }
    };
}
