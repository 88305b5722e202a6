/*
 * Gathers the server endpoint URLs, request constants and local directory paths used by the app.
 * The environment-dependent URLs are fixed once, during class initialization. getHost,
 * getUpdateHost, getCancellationreason and getPrivacyHost each switch on ApkUtils.getEnvService():
 * "pre" and "sit" go to test servers, and "prd" or any other value goes to production. The update
 * host has a second switch, ApkUtils.isTmsUseTestUrl(), which is checked first.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class UrlConstants {
    private static final String TAG = "UrlConstants";


    /**
     * Evaluated once when the class loads, so a later change in the environment setting does not
     * alter HOST or the endpoints built from it; with "sit", GET_APP_MSG becomes SIT_HOST +
     * "/api/start/getappmsg".
     */
    static final String HOST = getHost();
    public static final String GET_APP_MSG = HOST + "/api/start/getappmsg";
    public static final String LOGIN_RECORD = HOST + "/api/login/record";
    public static final String GET_USER_INFO = HOST + "/api/account/getUserInfo";
    public static final String UPDATE_NICKNAME = HOST + "/api/account/updateNickName";
    public static final String UPLOAD_FEEDBACK_IMG =
            HOST + "/api/feedback/uploadFeecbackImg";
    public static final String FEEDBACK_SUBMIT = HOST + "/api/feedback/submit";
    public static final String GET_SUPPORT_DEVICE_LIST =
            HOST + "/api/device/getDeviceModelList";
    public static final String GET_BOUNDED_DEVICE_LIST =
            HOST + "/api/device/getMyBindDeviceList";
    public static final String CREATE_BOUND = HOST + "/api/device/bindDevice";
    public static final String UPDATE_DEVICE_CONFIG =
            HOST + "/api/device/setDeviceConfig";
    public static final String UPDATE_DEVICE_NICKNAME =
            HOST + "/api/device/updateUserDeviceNickName";
    public static final String DEVICE_CONNECTION_LOG =
            HOST + "/api/device/deviceConnLog";
    public static final String DELETE_BOUND = HOST + "/api/device/unbindDevice";
    /**
     * The update endpoints use their own host rather than HOST, so they can point at a test server
     * while the API host is production.
     */
    public static final String APP_UPDATE = getUpdateHost() + "/api/appUpdate";
    public static final String APP_EARPHONE_ROM_UPDATE = getUpdateHost() + "/api/romUpdate";

    //获取隐私策略详情
    public static final String GET_PRIVACY_POLICY_INFO = getPrivacyHost() + "/api/policy/earph/getPrivacyPolicyInfo";

    //保存用户所同意隐私策略
    public static final String SAVE_USER_PRIVACY_POLICY = getPrivacyHost() + "/api/policy/earph/saveUserPrivacyPolicy";

    /**
     * The account-deletion URL ends in "?", so callers append the query string directly.
     */
    public static final String DELETE_ACCOUNT = getCancellationreason();

    public static final String DEL_EBUY_USERINFO = HOST + "/api/account/delEbuyUserInfo";

    public static final String INTERFACE_VERSION = "1.0";
    public static final String INTERFACE_FORMAT = "json";
    public static final String LOGIN_PHONE_METHOD = "1";
    public static final String LOGIN_ACCOUNT_METHOD = "2";
    public static final String LOGIN_EBUY_METHOD = "3";

    /**
     * These are compile-time constant strings, so getHost can return them even though HOST is
     * initialised above their declarations; computed values here would still be null at that
     * point.
     */
    private static final String PRE_HOST = "https://earphone-api-pre.vendor-test.example";
    private static final String SIT_HOST = "https://earphone-api-sit.vendor-test.example";
    private static final String PRD_HOST = "https://earphone-api.vendor.example";

    //http header
    public static final String BODY_CONTENT_TYPE =
            "application/x-www-form-urlencoded; charset=utf-8";

    /**
     * Built from Environment.getDataDirectory() plus a separator; the home and cache directories
     * nest below it as "aiheadset/" and "aiheadset/cache/".
     */
    public static final String PATH = Environment.getDataDirectory() + File.separator;
    public static final String AIHEADSET_HOME_DIR = PATH + "aiheadset" + File.separator;
    public static final String AIHEADSET_CACHE_DIR =  AIHEADSET_HOME_DIR +  "cache"   + File.separator;

    public static final String TARGET_URL = "http://biu.com/deleteAccountSuccess";

    private static final String getHost() {
        // A null environment value would make this String switch throw NullPointerException during
        // class initialization; unrecognised values fall through to production.
        switch (ApkUtils.getEnvService()) {
            case "pre":
                return PRE_HOST;
            case "sit":
                return SIT_HOST;
            case "prd":
            default:
                return PRD_HOST;
        }
    }

    private static final String getUpdateHost() {
        // The test flag wins over the environment, so even with "prd" the update host is the test
        // server when the flag is set.
        if (ApkUtils.isTmsUseTestUrl()) {
            return "http://update-test.vendor-test.example";
        }
        switch (ApkUtils.getEnvService()) {
            case "pre":
            case "sit":
                return "http://update-test.vendor-test.example";
            case "prd":
            default:
                return "http://update.vendor.example";
        }
    }

    private static final String getCancellationreason() {
        switch (ApkUtils.getEnvService()) {
            case "pre":
                //预发环境
                return "https://account-pre.vendor-test.example/asc/wap/cancellation/cancellationreason_1.do?";
            case "sit":
                //SIT
                return "http://account-sit.vendor-test.example/asc/wap/cancellation/cancellationreason_1.do?";
            case "prd":
                //生产环境
                return "https://account.vendor.example/asc/wap/cancellation/cancellationreason_1.do?";
            // Any unknown environment gets the production cancellation page, the same as "prd".
            default:
                return "https://account.vendor.example/asc/wap/cancellation/cancellationreason_1.do?";
        }
    }

    private static final String getPrivacyHost() {
        switch (ApkUtils.getEnvService()) {
            case "pre":
                return "https://privacy-api-pre.vendor-test.example";
            case "sit":
                return "https://privacy-api-sit.vendor-test.example";
            case "prd":
                return "https://privacy-api.vendor.example";
            default:
                return "https://privacy-api.vendor.example";
        }
    }

    public static final String MONITOR_URL_WEB_EBUY = "https://www.vendor.example/";
    public static final String MONITOR_URL_MOBILE_EBUY = "https://m.vendor.example/";
    // pre
    public static final String MONITOR_B2CPRE = "http://b2c-pre.vendor-test.example/";

    public static String getVerName(Context context) {
        // Falls back to an empty string when the package manager cannot find this package; the
        // exception is only printed.
        String verName = "";
        try {
            verName =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
