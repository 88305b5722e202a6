package com.galvedor.lib.huawei;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.utils.YxDeviceUtils;
import com.galvedor.lib.utils.YxLogUtils;

/**
 * 华为Push接受类
 */

public class GalveDorHWReceiver extends PushReceiver {
    public static final String TAG = "GalveDorHWReceiver";

    /**
     * 方法名称: onToken <br>
     * 功能概述: 获取用户唯一 token<br>
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // 获得用户唯一 token 码
        YxLogUtils.i(TAG, "[onToken] 获取服务端华为 Token = " + token);
        YxLogUtils.i(TAG, "[onToken] 获取服务端华为 extras = " + extras);
        // The token is saved before the receiver check, so it is kept even when no listener is
        // registered.
        YxDeviceUtils.saveHuaWeiTokenToPref(context, token);
        // This reads a static field on GalveDorManager. When it is null, the token is only stored
        // and no success callback fires.
        if (null == GalveDorManager.mHWPushRegisterResultReceiver) {
            YxLogUtils.w(TAG, "[onToken] 传入 GalveDorManager.mHWPushRegisterResultReceiver 为空");
            return;
        }
        GalveDorManager.mHWPushRegisterResultReceiver.onPushRegisterSuccess(token);
    }

    /**
     * 方法名称: onEvent <br>
     * 功能概述: 推收事件处理接口，获取PushReceiver.Event对象参数信息，建议在此方法中写该回调的实现逻辑 <br>
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }

    /**
     * 方法名称: onPushState <br>
     * 功能概述: 测试Push连接状态的接口，获取Push连接状态，判断连接状态并执行相应操作。<br>
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        YxLogUtils.i(TAG, "[onPushState] Push连接状态为:" + pushState);
    }

    /**
     * 方法名称: onPushMsg <br>
     * 功能概述: 干预Push的透传消息显示。<br>
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }
}
