/*
 * Stores user behaviour events and device-binding records in local databases and uploads them in
 * batches. behaviourReport stores each event and counts calls in the static countNum. On a call
 * that brings the count to five or more while the network is connected, it resets the count, sends
 * all stored events through BehaviorReport and clears the table; if that upload fails or its code
 * is not "0", the listener writes the batch back. devBindReport stores a binding record only for a
 * logged-in user, then sends that user's stored records through devBindReportList and
 * DeviceBindStateReport. devBindReportList clears the error table only after a "0" response.
 */
package com.mivaro.smarthome.http.behaviorreport;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.smarthome.http.behaviorreport.bean.BehaviorInfoBean;
import com.mivaro.smarthome.http.behaviorreport.bean.ErrorBean;
import com.mivaro.smarthome.http.behaviorreport.dbreport.BehaviorInfoDBManager;
import com.mivaro.smarthome.http.behaviorreport.dbreport.ErrorInfoDBManager;
import com.mivaro.smarthome.http.behaviorreport.util.StateInfoUtil;
import com.mivaro.smarthome.utils.HttpUtil;
import com.mivaro.smarthome.utils.LogX;

import java.util.List;

import org.json.JSONObject;

public class BehaviorReportUtil {
    /**
     * Counts events since the last upload started. It is reset only when an upload begins, so it
     * keeps growing while offline: if it reaches 7 without a network, the next call with a
     * connection makes it 8, and 8 ≥ 5 starts an upload.
     */
    public static int countNum;

    private static final int REPORT_COUNT = 5;            // 行为采集次数
    /**
     * With this threshold at 1, any stored record triggers an upload after each devBindReport
     * call.
     */
    private static final int ERROR_COUNT = 1;             // 错误信息采集次数

    public static void behaviourReport(String logType,String elementId,String modelId) {
        BehaviorInfoBean bean = new BehaviorInfoBean();
        bean.setLogTime(StateInfoUtil.getLogTime());// 操作时间
        bean.setLogType(logType);            // 操作类型
        bean.setElementId(elementId);             // 页面的唯一标示ID
        bean.setModelId(modelId);               // 设备型号ID
        bean.setUserId(StateInfoUtil.getUserId());
        bean.setLoginId(StateInfoUtil.getLogonId());

        // Declared final so the result listener can use the same manager to put a failed batch
        // back.
        final BehaviorInfoDBManager behaviorInfoDBManager = new BehaviorInfoDBManager(StateInfoUtil.mContext);
        behaviorInfoDBManager.addBehaviorInfo(bean); // 存入数据库

        countNum++;
        // The counter is incremented before the network check, so calls made while offline still
        // count toward the next upload.
        if (countNum >= REPORT_COUNT && HttpUtil.isNetworkConnected()) { // 行为数据
            countNum = 0;
            // Reads every stored event, including batches written back after earlier failed
            // uploads, so one request can carry more than five events.
            final List<BehaviorInfoBean> behaviorInfoBeens = behaviorInfoDBManager.queryBehaviorInfos();
            LogX.e("zhsq","-------repot count -------" + behaviorInfoBeens.size());
            BehaviorReport behaviorReport = new BehaviorReport(behaviorInfoBeens);
            behaviorReport.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    JSONObject json = null;
                    String code = "";
                    try {
                        if (result.getData() != null) {
                            // If the data is null, or the JSON has no "code" key, code stays ""
                            // and the upload counts as failed below.
                            json = new JSONObject(result.getData().toString());
                            code = json.getString("code");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!result.isSuccess() || !code.equals("0")) {
                        // Writes back the same list that was read before the upload, so those
                        // events are sent again in the next batch.
                        behaviorInfoDBManager.addBehaviorInfos(behaviorInfoBeens); // 上报失败，存到数据库
                    }
                }
            });
            behaviorReport.execute();
            // The table is cleared as soon as the request is started, without waiting for the
            // listener; after that, the batch returns to the table only through the listener's
            // write-back.
            behaviorInfoDBManager.deleteAll();    // 清空数据库
        }
    }

    /**
     * @param operType 操作类型
     * @param modelType 设备类型
     * @param errCode 错误代码
     * @param errDesc 错误说明
     * @param modelId 设备型号ID
     * @param deviceId 设备编码
     * @param protocol 网络协议
     * @param invokeTime 调用方耗时
     * @param bindTime 绑定耗时
     * @param logInfo 日志信息
     * @param setNetwork 设置网络耗时
     */
    public static void devBindReport(String operType, String modelType, String errCode, String errDesc, String modelId,
                                     String deviceId, String protocol, String invokeTime, String bindTime, String logInfo, String setNetwork) {
    	// 如果没有登录，则直接退出
        String userId = StateInfoUtil.getUserId();
    	// When no user is logged in, nothing is stored or sent for this call.
    	if(TextUtils.isEmpty(userId)){
    		return;
    	}
        ErrorBean errorBean = new ErrorBean();
        errorBean.setOperType(operType); // 操作类型
        errorBean.setModelType(modelType); // 设备类型
        errorBean.setErrCode(errCode);
        errorBean.setErrDesc(errDesc);
        errorBean.setModelId(modelId);
        errorBean.setDeviceId(deviceId);
        errorBean.setProtocol(protocol);
        errorBean.setInvokeTime(invokeTime);
        errorBean.setBindTime(bindTime);
        errorBean.setLogInfo(logInfo);
        errorBean.setSetNetwork(setNetwork);
        errorBean.setUserId(userId);
        errorBean.setLoginId(StateInfoUtil.getLogonId());
        errorBean.setLogTime(StateInfoUtil.getLogTime());
        errorBean.setWifiSsid(StateInfoUtil.getWifiSsid());
        errorBean.setWifiSignal(StateInfoUtil.getWifiSignal());
        ErrorInfoDBManager errorInfoDBManager = new ErrorInfoDBManager(StateInfoUtil.mContext);
        errorInfoDBManager.addErrorInfo(errorBean); // 存入数据库

        // Only records with this user id are read and sent.
        List<ErrorBean> errorBeens = errorInfoDBManager.queryErrorInfos(userId);
        if (errorBeens.size() >= ERROR_COUNT ) {
            // 设备绑定上报
            devBindReportList(errorBeens);
        }
    }

    /**
     * Also callable directly with any list; only a successful response with code "0" clears the
     * error table.
     */
    public static void devBindReportList(final List<ErrorBean> errorBeens) {
        DeviceBindStateReport bindStateReport = new DeviceBindStateReport(errorBeens);
        bindStateReport.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                JSONObject json = null;
                String code = "";
                try {
                    if (result.getData() != null) {
                        json = new JSONObject(result.getData().toString());
                        // A missing "code" key throws, which is caught and leaves code as "", so
                        // the records are kept.
                        code = json.getString("code");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result.isSuccess() && code.equals("0")) {
                    // On any other outcome the records stay stored and are sent again together
                    // with the next devBindReport record.
                    new ErrorInfoDBManager(StateInfoUtil.mContext).deleteAll();    // 清空数据库
                }
            }
        });
        bindStateReport.execute();
    }
}
