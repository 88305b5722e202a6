/*
 * Drives a native wakeup engine and turns its JSON replies into callbacks. init builds the model
 * path, keeps the WakeupCallback and registers this object with SpeechManager under a key from the
 * class name, so engine replies and audio packets arrive through handleMessage. start begins a
 * session, and audio is fed either through appendAudio or as handler messages. Engine replies go
 * through handleResult, which records the command in state and reports a result or an error.
 * release cancels the engine and removes the same registration key.
 */
package com.tencent.ai.sdk.atw;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.ai.sdk.config.DataPacket;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.LoadingCallback;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.WakeupInterface;
import com.tencent.ai.sdk.utils.LogUtils;

import org.json.JSONObject;

public class WakeupSolution implements Handler.Callback {
    private WakeupInterface wakeupInterface;
    private String modelPath;

    /**
     * Holds the last engine command seen; start sets it to START, stopSession sets -1 and each
     * reply overwrites it.
     */
    private int state = WakeupConst.AISDK_CMD_WAKEUP_RECO_RESULT;

    private WakeupCallback callback;

    WakeupSolution() {
        wakeupInterface = new WakeupInterface();
    }

    /**
     * The caller's listener is wrapped in a new LoadingCallback, so load completion is passed on
     * unchanged.
     */
    void setLoadingCallback(@NonNull final LoadingCallback loadingCallback){
        CommonInterface.setLoadingCallback(new LoadingCallback() {
            @Override
            public void onLoadFinished(boolean success) {
                loadingCallback.onLoadFinished(success);
            }
        });
    }

    int init(String keywordsPath, WakeupCallback callback, boolean loadModelFromSdcard) {

        LogUtils.d("MVWSolution", "init Mvw");

        // One trailing slash is removed, so "/models/" becomes "/models" and the joined path is
        // "/models/keywords_model", not "/models//keywords_model".
        if(null != keywordsPath ){
            keywordsPath = keywordsPath.replaceFirst("/$","");
        }
        // An sdcard load uses the given path as the model itself rather than a directory holding
        // keywords_model.
        if(!loadModelFromSdcard){
            modelPath = keywordsPath + "/keywords_model";
        } else {
            modelPath = keywordsPath;
        }

        this.callback = callback;
        // The key must match the one in release, or the callback stays registered.
        SpeechManager.getInstance().addCallback(WakeupSolution.class.getName().hashCode(), this);
        return wakeupInterface.init(modelPath);
    }

    int start() {

        LogUtils.d("MVWSolution", "StartMvw");

        state = WakeupConst.AISDK_CMD_WAKEUP_RECO_START;
        String cfg = "";
        int ret = wakeupInterface.start(cfg, 0);
        LogUtils.d("MVWSolution", "speechjni MVW -> start return " + ret);
        return ret;
    }

    int appendAudio(byte[] data, int len) {
        return copyAndAppend(data, len);
    }

    private int copyAndAppend(byte[] data, int len) {
        // The engine gets its own array of exactly len bytes, so later changes to data do not
        // reach it; a len above data.length makes arraycopy throw.
        byte[] copyData = new byte[len];
        System.arraycopy(data, 0, copyData, 0, len);
        return appendToEngine(copyData, len);
    }

    /**
     * Code 10 passes a packet's payload straight to the engine without copying; code -999 carries
     * an engine reply; other codes are ignored, and true is returned every time.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // 10: audio data packet, -999: engine callback data
        if (msg.what == 10) {
            DataPacket dataPacket = (DataPacket) msg.obj;
            if (dataPacket != null) {
                appendToEngine(dataPacket.payload, dataPacket.payloadLength);
            }
        }
        else if(msg.what == -999) {
            TVSCallBack.MsgData recv = (TVSCallBack.MsgData)msg.obj;
            if (recv != null) {
                handleResult(recv.cmd, recv.result);
            }
        }

        return true;
    }

    private int appendToEngine(byte[] data, int len) {
        return wakeupInterface.appendAudio(data, len);
    }

    public int stopScene() {
        LogUtils.d("MVWSolution", "sessionStop scene");
        return stopSession();
    }

    public int stopSession() {
        LogUtils.d("MVWSolution", "sessionStop");

        int ret = wakeupInterface.cancel();
        // A -1 state matches neither the RESULT nor the ERROR branch until the next reply
        // overwrites it.
        state = -1;
        return ret;
    }


    public int release() {
        LogUtils.d("MVWSolution", "release mvw");

        int ret = wakeupInterface.cancel();
        SpeechManager.getInstance().removeCallback(WakeupSolution.class.getName().hashCode());
        return ret;
    }

    public int setParam(String key, String value) {
        LogUtils.d("MVWSolution", "setParam");
        return 0;
    }

    public void setSensitive(float tmpSensitive) {
        wakeupInterface.setSensitive(tmpSensitive);
    }

    public float getSensitive() {
        return wakeupInterface.getSensitive();
    }

    public float getScore() {
        return wakeupInterface.getScore();
    }

    /**
     * The cmd becomes the state before parsing. A result response with empty text is dropped before
     * any callback.
     */
    private void handleResult(int cmd, String result) {
        state = cmd;
        WakeupRsp response = parseResult(result);
        if (callback != null) {
            // The empty-text drop applies only to RESULT; an ERROR reply also parses to empty text
            // but still reaches onError.
            if (state == WakeupConst.AISDK_CMD_WAKEUP_RECO_RESULT && TextUtils.isEmpty(response.sText)) {
                return;
            }
            if (state == WakeupConst.AISDK_CMD_WAKEUP_RECO_RESULT) {
                callback.onResult(response);
            }
            else if (state == WakeupConst.AISDK_CMD_WAKEUP_RECO_ERROR) {
                callback.onError(parseError(result));
            }
        }
    }

    /**
     * Any parse failure or unmatched rc/code leaves the defaults, giving empty text that
     * handleResult drops; {"rc":0,"result":{"code":1,"wakeup_time":1200,"data":"hi"}} yields time
     * 1200, text "hi", likely true.
     */
    private WakeupRsp parseResult(String result) {
        int iWakeupTime = 0;
        String sWakeupWord = "";
        boolean ret = false;

        try {
            LogUtils.d("MVWSolution", "result is " + result);

            JSONObject json = new JSONObject(result);
            if (0 == json.optInt("rc")){
                JSONObject data = json.getJSONObject("result");
                int code = data.optInt("code");
                if(0 == code){
                    iWakeupTime = data.optInt("wakeup_time");
                    sWakeupWord = data.optString("data");
                    LogUtils.d("MVWSolution", "wakeup_time is " + iWakeupTime + ", data is " + sWakeupWord);
                } else if (1 == code) {
                    ret = true;
                    iWakeupTime = data.optInt("wakeup_time");
                    sWakeupWord = data.optString("data");
                    LogUtils.d("MVWSolution", "likely wakeup_time is " + iWakeupTime + ", data is " + sWakeupWord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WakeupRsp rsp = new WakeupRsp();
        rsp.iEndTimeMs = iWakeupTime;
        rsp.sText = sWakeupWord;
        rsp.isLikelyAWakeup = ret;
        return rsp;
    }

    private WakeupError parseError(String result){
        int code = 0;
        String message = "";
        try{
            LogUtils.d("MVWSolution", "result is " + result);
            JSONObject json = new JSONObject(result);
            // Error details are read only when rc is 1; otherwise the error carries code 0 and an
            // empty message.
            if (1 == json.optInt("rc")){
                JSONObject error = json.getJSONObject("error");
                code = error.optInt("code");
                message = error.optString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WakeupError err = new WakeupError();
        err.errMsg = message;
        err.errorCode = code;
        return err;
    }
}
