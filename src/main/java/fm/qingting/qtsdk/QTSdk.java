/*
 * Holds SDK-wide state that init sets: the application context, the app key and the saved access
 * token. getAppKey throws until init has stored a non-empty key. getContext returns null before
 * init, and getDeviceId short-circuits on that.
 */
package fm.qingting.qtsdk;

import android.content.Context;
import android.text.TextUtils;

import fm.qingting.log.LogModule;
import fm.qingting.common.android.AppContextKt;
import fm.qingting.common.android.device.DeviceInfo2;
import fm.qingting.qtsdk.device.SharedPrefs;
import fm.qingting.qtsdk.entity.AccessToken;
import fm.qingting.qtsdk.entity.BasicInfoLog;
import fm.qingting.qtsdk.net.ApiConfig;
import fm.qingting.qtsdk.net.TokenManager;

public class QTSdk {

    /**
     * volatile so a context set by init on one thread is visible to readers on others.
     */
    private static volatile Context appContext;
    public static boolean debug = false;
    public static String appKey = "";
    private static String token;

    public static String getDeviceId() {
        if (getContext() == null) {
            return "";
        }
        return DeviceInfo2.getDeviceId();
    }

    public static void init(Context context,String key) {
        // Bad arguments are rejected before any static state is changed.
        if(context==null||TextUtils.isEmpty(key)){
            throw new IllegalStateException("QTSDK init params Exception");
        }

        // Keeping the application context rather than the caller's context avoids holding a
        // short-lived component such as an Activity.
        appContext = context.getApplicationContext();
        AppContextKt.setAppContext(appContext);
        appKey = key;

        // Logging failures are printed and swallowed, so init still goes on to restore the token.
        try {
            LogReporter.INSTANCE.init(context);
        String device_params = new BasicInfoLog().toString();
        LogModule.INSTANCE.reportAsync("UserOpenApp",device_params);
            // Records this launch time in milliseconds under "log_time".
            SharedPrefs.put(getContext(), "log_time", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Reads the token saved under "key_qingting_token", falling back to the supplied default
        // when none is stored, and hands the parsed result to TokenManager.
        AccessToken accessToken = AccessToken.parse((String) SharedPrefs.get(getContext(),"key_qingting_token",""));
        TokenManager.setToken(accessToken);
    }


    public static void reportEvent(String event) {
        ApiConfig.report(event + "");
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Writes only this class's private field; TokenManager is not touched here.
     */
    public static void setToken(String token) {
        QTSdk.token = token;
    }


    public static String getAppKey() {
        if(TextUtils.isEmpty(appKey)){
            throw new IllegalStateException("QTSDK not init Exception");
        }
        return appKey;
    }
}
