package com.galvedor.lib;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.galvedor.lib.bean.GalveDorConfig;
import com.galvedor.lib.bean.GalveDorInfo;
import com.galvedor.lib.bean.YxAppInfo;
import com.galvedor.lib.constants.YxConstants;
import com.galvedor.lib.inter.GalveDorReceiver;
import com.galvedor.lib.inter.GalveDorRegisterResultReceiver;
import com.galvedor.lib.inter.GalveDorSwitchResult;
import com.galvedor.lib.inter.YxDeviceType;
import com.galvedor.lib.inter.YxExceptionCallback;
import com.galvedor.lib.inter.YxGatherInfoReceiver;
import com.galvedor.lib.utils.YxDeviceUtils;
import com.galvedor.lib.utils.YxLogUtils;
import com.galvedor.lib.utils.YxNetworkUtils;

/**
 * The push library's entry: it keeps the configuration, picks the vendor push service of this
 * device, hands the vendor receivers the app's receivers, keeps the push token, and reports device
 * data and push statistics to the backend (through YxNetworkUtils).
 */
public class GalveDorManager {
    private static final String TAG = "GalveDorManager";

    public static YxExceptionCallback exceptionCallback;
    public static String appCode = "";
    /** The YxConstants.DeviceType of the push service this device registers with. */
    public static int registerPushType = YxConstants.DeviceType.DEVICE_TYPE_UMENG;

    public static GalveDorRegisterResultReceiver mMiPushRegisterResultReceiver;
    public static GalveDorRegisterResultReceiver mMZPushRegisterResultReceiver;
    public static GalveDorRegisterResultReceiver mHWPushRegisterResultReceiver;
    public static GalveDorReceiver mMiPushMessageReceiver;
    public static GalveDorReceiver mMZPushMessageReceiver;
    public static GalveDorReceiver mVivoPushMessageReceiver;

    /**
     * The configuration used before initPush replaces it.
     */
    private static GalveDorConfig config = new GalveDorConfig(YxConstants.Env.ENV_XGPRE);
    private static Context appContext;
    private static boolean playSound = true;
    private static boolean playVibrate = true;

    /**
     * Sets the library up for this app and picks the push service by the device maker; the
     * registration result of that service goes to registerResultReceiver, and its token is kept.
     */
    public static void initPush(Application application, GalveDorConfig pushConfig,
                                final GalveDorRegisterResultReceiver registerResultReceiver) {
        // The application context is kept so that no Activity stays referenced from a static
        // field.
        appContext = application.getApplicationContext();
        // config must be set before pickDevice, which reads config.isSupportOppoPush().
        config = pushConfig;
        appCode = pushConfig.getAppCode();
        exceptionCallback = pushConfig.getCallback();
        YxLogUtils.setEnabled(pushConfig.isShowLog());
        YxDeviceType.YxDevice device = pickDevice(pushConfig.getDeviceType());
        registerPushType = toPushType(device);
        // The wrapper saves the token under registerPushType before passing it on. The token is
        // saved even when the app gave no receiver. Failures are only forwarded.
        GalveDorRegisterResultReceiver keeper = new GalveDorRegisterResultReceiver() {
            @Override
            public void onPushRegisterSuccess(String pushToken) {
                YxDeviceUtils.savePushTokenToPref(appContext, registerPushType, pushToken);
                if (registerResultReceiver != null) {
                    registerResultReceiver.onPushRegisterSuccess(pushToken);
                }
            }

            @Override
            public void onPushRegisterFailure(String errorCode, String errorMsg) {
                if (registerResultReceiver != null) {
                    registerResultReceiver.onPushRegisterFailure(errorCode, errorMsg);
                }
            }
        };
        // Only the field of the picked service holds the wrapper and the others are set to null,
        // so a second initPush replaces what the first one set.
        mMiPushRegisterResultReceiver = device == YxDeviceType.YxDevice.MI ? keeper : null;
        mMZPushRegisterResultReceiver = device == YxDeviceType.YxDevice.MEIZU ? keeper : null;
        mHWPushRegisterResultReceiver = device == YxDeviceType.YxDevice.HUAWEI ? keeper : null;
        YxLogUtils.i(TAG, "[initPush] env = " + config.getEnvConfig() + ", push service = " + device);
    }

    /** The app's receiver of push messages and notification clicks, for every vendor service. */
    public static void setPushReceiver(GalveDorReceiver receiver) {
        // One receiver serves all three fields. Passing null clears all three.
        mMiPushMessageReceiver = receiver;
        mMZPushMessageReceiver = receiver;
        mVivoPushMessageReceiver = receiver;
    }

    public static String getEnvConfig() {
        return config.getEnvConfig();
    }

    public static boolean supportEncrypt() {
        return config.isSupportEncrypt();
    }

    public static boolean syncMeizuSwitch() {
        return config.isSyncMeizuSwitch();
    }

    /** Tells the backend that push is switched on for this device's Meizu token. */
    public static void syncMzPushSwitch(Context context) {
        // Uses the token of registerPushType, which is "" before registration.
        YxNetworkUtils.postSwitch(appCode, getCurrentToken(context), YxConstants.PushSwitch.OPEN, new GalveDorSwitchResult() {
            @Override
            public void onSwitchSuccess(String reason) {
                YxLogUtils.i(TAG, "[syncMzPushSwitch] " + reason);
            }

            @Override
            public void onSwitchFailure(String reason) {
                YxLogUtils.w(TAG, "[syncMzPushSwitch] " + reason);
            }
        });
    }

    public static String getVersion() {
        return YxConstants.VERSION;
    }

    /** The push token of this device's push service, "" before it registered. */
    public static String getCurrentToken(Context context) {
        // The key depends on registerPushType, so a token saved under another push type is not
        // returned.
        return YxDeviceUtils.getPushTokenFromPref(context, registerPushType);
    }

    public static int getDevicePushCategory(Context context) {
        // The context is not used; the value is the type chosen by initPush.
        return registerPushType;
    }

    public static void gatherDeviceInfo(Application application, YxAppInfo appInfo, YxGatherInfoReceiver receiver) {
        YxNetworkUtils.gatherDeviceInfo(application, appInfo, receiver);
    }

    public static void collectPushInfo(Context context, GalveDorInfo pushInfo) {
        YxNetworkUtils.collectPushInfo(context, pushInfo);
    }

    public static void setYXMessagePlaySound(boolean enabled) {
        playSound = enabled;
    }

    public static void setYXMessagePlayVibrate(boolean enabled) {
        playVibrate = enabled;
    }

    public static boolean isYXMessagePlaySound() {
        return playSound;
    }

    public static boolean isYXMessagePlayVibrate() {
        return playVibrate;
    }

    private static YxDeviceType.YxDevice pickDevice(YxDeviceType type) {
        // A null type skips the maker check and gives the default.
        if (type == null) {
            return YxDeviceType.YxDevice.UMENG;
        }
        // The maker is lower-cased, with null read as "". The first match wins, and a contains
        // match means "HONOR" lands in the same branch as "huawei". When the config does not
        // support it, the oppo branch falls through to the default.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("xiaomi")) {
            return type.miDevice();
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            return type.hwDevice();
        } else if (maker.contains("meizu")) {
            return type.mzDevice();
        } else if (maker.contains("oppo") && config.isSupportOppoPush()) {
            return type.oppoDevice();
        } else if (maker.contains("vivo")) {
            return type.vivoDevice();
        }
        return type.umDevice();
    }

    private static int toPushType(YxDeviceType.YxDevice device) {
        switch (device) {
            case MI:
                return YxConstants.DeviceType.DEVICE_TYPE_MI;
            case HUAWEI:
                return YxConstants.DeviceType.DEVICE_TYPE_HUAWEI;
            case MEIZU:
                return YxConstants.DeviceType.DEVICE_TYPE_MEIZU;
            case OPPO:
                return YxConstants.DeviceType.DEVICE_TYPE_OPPO;
            case VIVO:
                return YxConstants.DeviceType.DEVICE_TYPE_VIVO;
            // Every other device maps to the default push type.
            default:
                return YxConstants.DeviceType.DEVICE_TYPE_UMENG;
        }
    }
}
