/*
 * Gathers a broad set of device, build and app attributes into a map, turns it into JSON, passes
 * it through Common.transform and Base64-encodes it, then POSTs it on a new background thread to a
 * collection endpoint chosen by environment, retrying a bounded number of times. One lazily
 * created instance holds the configuration stored by init and shared mutable state (token, key
 * value, counters) that the token methods, the JavaScript-exposed collect and getFpToken, and the
 * SendTask threads all read and write. init must run before any token or collect call, because
 * collectDeviceInfo and SendTask use the context, appCode and env it stores. The token methods
 * hand back a locally derived value at once while the upload runs asynchronously.
 */
package com.mivaro.fpinterface;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.JavascriptInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SimpleDeviceFpInter implements DeviceFpInter {

    /**
     * Runnable that uploads one encoded payload, looping until success, an unknown environment, or
     * retries are used up; each failure adds one to retryCount and clears the outer token before
     * trying again. With maxRetryNum 2, as every caller here passes, at most three requests are
     * made.
     */
    private class SendTask implements Runnable {

        private String deviceInfo;
        private int retryCount = 0;
        private FpTokenCallback callback;
        /**
         * Sent as the key form field; callers pass mKeyValue or the keyValue given to setToken.
         */
        private String key;
        /**
         * Number of retries allowed after the first attempt; retryCount starts at 0 and stops
         * growing at this value.
         */
        private final int maxRetryNum;

        public SendTask(FpTokenCallback callback1, String deviceInfo1, int maxRetryNum1, String key1) {
            callback = callback1;
            deviceInfo = deviceInfo1;
            maxRetryNum = maxRetryNum1;
            key = key1;
        }

        @Override
        public void run() {
            URL url;
            // Each pass builds a fresh URL and connection; continue re-enters here, and every exit
            // path is a return.
            do {
                try {
                    // A non-null env selects a fixed endpoint; ext is used as the URL only when
                    // env is null and ext matches Patterns.WEB_URL.
                    if (env == DeviceFp.ENV.PRE) {
                        url = new URL("https://pre.fp-collect.example/dfprs-collect/fp/android-simple-porto.json");
                    } else if (env == DeviceFp.ENV.PRD) {
                        url = new URL("https://fp-collect.example/dfprs-collect/fp/android-simple-porto.json");
                    } else if (env == DeviceFp.ENV.SIT) {
                        url = new URL("https://sit.fp-collect.example/dfprs-collect/fp/android-simple-porto.json");
                    } else if (env == DeviceFp.ENV.PREN) {
                        url = new URL("https://pren.fp-collect.example/dfprs-collect/fp/android-simple-porto.json");
                    } else if (env == DeviceFp.ENV.POC) {
                        url = new URL("https://poc.fp-collect.example/dfprs-collect/fp/android-simple-porto.json");
                    } else if (env == null && !TextUtils.isEmpty(ext) && Patterns.WEB_URL.matcher(ext).matches()) {
                        //修改简化版接口地址
                        ext = ext.replace("android-porto.json", "android-simple-porto.json");
                        // The replacement writes back to the shared ext field, so later tasks
                        // reuse the rewritten URL; a URL already naming android-simple-porto.json
                        // is left as it is.
                        url = new URL(ext);
                    } else {
                        // An unrecognized environment fails at once without retrying, since no URL
                        // can be built.
                        if (null != callback) {
                            callback.onFail("unknown mode");
                        }
                        return;
                    }
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Both timeouts are NET_TIMEOUT, 3000 ms each.
                    connection.setReadTimeout(NET_TIMEOUT);
                    connection.setConnectTimeout(NET_TIMEOUT);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // URLEncoder.encode throws NullPointerException for a null appCode, deviceInfo
                    // or key, which lands in the catch below and uses up a retry.
                    String postStr = "appCode=" + URLEncoder.encode(appCode, "UTF-8") + "&feature=" + URLEncoder.encode(deviceInfo, "UTF-8") + "&fpVersion=" + URLEncoder.encode(FP_VERSION, "UTF-8")+ "&key=" + URLEncoder.encode(key, "UTF-8");
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    // URL-encoded text is pure ASCII, so this byte count matches the bytes written
                    // below in any default charset.
                    connection.setRequestProperty("Content-Length",
                            String.valueOf(postStr.getBytes().length));
                    OutputStream outputStream = connection.getOutputStream();

                    //写入POST请求上传的数据
                    outputStream.write(postStr.getBytes());
                    outputStream.flush();

                    // Reading the status sends the request and waits for the reply.
                    int response = connection.getResponseCode();
                    // Only HTTP 200 reads a body; any other status takes the retry path.
                    if (response == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        // Copies the body in 1024-byte chunks until end of stream.
                        while ((len = inputStream.read(buffer)) != -1) {
                            byteArrayOutputStream.write(buffer, 0, len);
                        }
                        inputStream.close();
                        byteArrayOutputStream.close();
                        //jsonStr即为获取的字符串，之后可用json解析成对象
                        String jsonStr = new String(byteArrayOutputStream.toByteArray());
                        // A body that is not valid JSON throws here and is retried like a network
                        // error.
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // On a success code the server token is kept in the shared field, so later
                        // getToken calls and getFpToken return it without a new upload.
                        if (ERROR_CODE_SUCCESS.equals(jsonObject.getString(""))) {
                            token = jsonObject.getString("token");
                            if (null != callback) {
                                callback.onSuccess(token);
                            }
                            return;
                        } else {
                            // A well-formed reply with a non-success code is retried the same way
                            // as a transport failure.
                            if (retryCount < maxRetryNum) {
                                retryCount = retryCount + 1;
                                token = "";
                                continue;
                            } else {
                                if (null != callback) {
                                    token = "";
                                    callback.onFail("server return error:" + jsonObject.getString(""));
                                }
                                return;
                            }
                        }
                    } else {
                        if (retryCount < maxRetryNum) {
                            retryCount = retryCount + 1;
                            token = "";
                            continue;
                        } else {
                            if (null != callback) {
                                token = "";
                                callback.onFail("server http resp error:" + connection.getResponseCode() + ", " + connection.getResponseMessage());
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any exception, whether malformed URL, I/O, encoding or JSON, uses up one
                    // retry; after the last one its text goes to onFail.
                    if (retryCount < maxRetryNum) {
                        retryCount = retryCount + 1;
                        token = "";
                        continue;
                    } else {
                        if (null != callback) {
                            token = "";
                            callback.onFail(e.toString());
                        }
                        return;
                    }
                }
            } while (true);
        }
    }

    /**
     * Created only by getInstance.
     */
    private static SimpleDeviceFpInter INSTANCE;
    private Context context;
    private DeviceFp.ENV env;
    private String appCode;
    /**
     * Empty means no server token is cached; both getToken methods test isEmpty on it.
     */
    private String token = "";
    private String ext;
    private static final String FP_VERSION = "1.5.1";
    private static final int NET_TIMEOUT = 3000;
    private static final String ERROR_CODE_SUCCESS = "000000";
    private int initType;
    private String reason;
    /**
     * Key sent with uploads started by getToken and by the periodic upload; only setToken writes
     * it, and only when the interval parses.
     */
    private String mKeyValue = "";
    /**
     * Threshold for periodic uploads; 0 or less turns them off.
     */
    private int mCount = 0;
    /**
     * Counts payloads encoded since the last periodic upload.
     */
    private int mTimes = 0;
    /**
     * Sent as buildPro; setToken resets it to empty.
     */
    private String mDeviceInfo = "";

    private SimpleDeviceFpInter(int initType, String reason){
        this.initType = initType;
        this.reason = reason;
    }

    /**
     * Synchronized so concurrent first calls create one instance; later arguments are ignored, so
     * initType and reason are fixed by the first caller.
     */
    public synchronized static SimpleDeviceFpInter getInstance(int initType, String reason) {
        if (INSTANCE == null) {
            INSTANCE = new SimpleDeviceFpInter(initType, reason);
        }
        return INSTANCE;
    }

    @Override
    public void init(Context context, FpInitCallback callback, String appCode, DeviceFp.ENV env, String ext) {
        // Stores configuration without checking it and reports success immediately; callback must
        // be non-null.
        this.context = context;
        this.appCode = appCode;
        this.env = env;
        this.ext = ext;
        callback.onSuccess(INSTANCE);
    }

    @Override
    @JavascriptInterface
    public String collect(String keyValue, int count) {
        // Called from JavaScript in a WebView; a count other than 1 puts keyValue in the appCode
        // field, starts an upload and returns "success" instead of the payload.
        return collectDeviceInfo(keyValue, count);
    }

    @Override
    public void getToken(FpTokenCallback tokenCallback) {
        byte[] tmp = {};
        if (token.isEmpty()) {
            try {
                String uuid = DeviceInfoUtils.getUUID(context);
                if (!TextUtils.isEmpty(uuid)) {
                    token = Base64.encodeToString(
                            Common.transform(uuid + Build.BRAND, new String(tmp))
                                    .getBytes(), Base64.NO_WRAP);
                    tokenCallback.onSuccess(token);
                    // Clearing again keeps the next call on this local path until a server reply
                    // fills token.
                    token = "";
                } else {
                    try {
                        token = Base64.encodeToString(
                                Common.transform(Build.BRAND, new String(tmp)).getBytes(), Base64.NO_WRAP);
                        tokenCallback.onSuccess(token);
                        token = "";
                    } catch (Exception e) {
                        tokenCallback.onFail(e.toString());
                    }
                }
                // collectDeviceInfo with count 1 may itself start a second upload when the mCount
                // threshold is reached.
                SendTask sendTask = new SendTask(tokenCallback, collectDeviceInfo(appCode, 1),
                        2, mKeyValue);
                Thread thread = new Thread(sendTask);
                thread.start();
            } catch (Exception e) {
                tokenCallback.onFail(e.toString());
            }
        } else {
            // A cached server token is returned without any upload.
            tokenCallback.onSuccess(token);
        }
    }

    @Override
    public String getToken() {
        byte[] tmp = {};
        if (token.isEmpty()) {
            SendTask sendTask = new SendTask(null, collectDeviceInfo(appCode, 1), 2, mKeyValue);
            Thread thread = new Thread(sendTask);
            thread.start();
            try {
                String uuid = DeviceInfoUtils.getUUID(context);
                if (!TextUtils.isEmpty(uuid)) {
                    token = Base64.encodeToString(
                            Common.transform(uuid + Build.BRAND, new String(tmp))
                                    .getBytes(), Base64.NO_WRAP);
                    String token_return = token;
                    token = "";
                    return token_return;
                } else {
                    try {
                        token = Base64.encodeToString(
                                Common.transform(Build.BRAND, new String(tmp)).getBytes(), Base64.NO_WRAP);
                        String token_return = token;
                        token = "";
                        return token_return;
                    } catch (Exception e) {
                        return e.toString();
                    }
                }
            } catch (Exception e) {
                return e.toString();
            }
        } else {
            return token;
        }
    }

    @Override
    public void setToken(FpTokenCallback callback, String interval, String keyValue, String feature) {
        mDeviceInfo = "";
        if (interval.length() == 4) {
            try {
                mCount = Integer.parseInt(interval);
                mKeyValue = keyValue;
            } catch (Exception ex) {
            }
        }
        SendTask sendTask = new SendTask(callback, collectDeviceInfo(appCode, 1), 2, keyValue);
        Thread thread = new Thread(sendTask);
        thread.start();
    }

    /**
     * With count 1 the payload carries the stored appCode and is returned, counting toward the
     * periodic upload; any other count uses keyValue as appCode and uploads at once.
     */
    private String collectDeviceInfo(String keyValue, int count) {
        String result;
        String appName;
        Map<String, Object> deviceInfoJson = new HashMap<>();
        byte[] tmp = {};
        String[] tmpArr = new String[]{};
        // Holds the text of the first exception; it stops the remaining fields, but the partial
        // map is still encoded and sent.
        StringBuilder exception = new StringBuilder();
        try {
            if (count == 1) {
                deviceInfoJson.put("appCode", appCode);
            } else {
                deviceInfoJson.put("appCode", keyValue);
            }
            deviceInfoJson.put("uptime", SystemClock.uptimeMillis());
            deviceInfoJson.put("androidId", Build.ID);
            deviceInfoJson.put("apkMd5", DeviceInfoUtils.getSignMd5(context));
            deviceInfoJson.put("basebandVersion", DeviceInfoUtils.getBasebandVersion());
            deviceInfoJson.put("blueMac", DeviceInfoUtils.getBluetoothInfo(context));
            deviceInfoJson.put("brand", Build.BRAND);
            deviceInfoJson.put("buildPro", mDeviceInfo);
            deviceInfoJson.put("currentTime", System.currentTimeMillis());
            deviceInfoJson.put("debugConnected", Debug.isDebuggerConnected());
            deviceInfoJson.put("device", Build.DEVICE);
            deviceInfoJson.put("display", Build.DISPLAY);
            deviceInfoJson.put("hardware", Build.HARDWARE);
            deviceInfoJson.put("host", Build.HOST);
            deviceInfoJson.put("imei", DeviceInfoUtils.getIMEI(context));
            deviceInfoJson.put("imsi", DeviceInfoUtils.getIMSI(context));
            deviceInfoJson.put("isRoot", DeviceInfoUtils.hasRoot());
            deviceInfoJson.put("model", Build.MODEL);
            deviceInfoJson.put("osVersion", Build.VERSION.RELEASE);
            deviceInfoJson.put("packageName", context.getPackageName());
            deviceInfoJson.put("product", "");
            deviceInfoJson.put("radio", DeviceInfoUtils.getRadioInfo());

            // Expects at least three values (width, height, inches); a shorter array throws and
            // ends collection here.
            double screenInfo[] = DeviceInfoUtils.getScreenInfo(context);

            deviceInfoJson.put("screenWidthPix", screenInfo[0]);
            deviceInfoJson.put("screenHeightPix", screenInfo[1]);
            deviceInfoJson.put("screenInch", screenInfo[2]);

            deviceInfoJson.put("fpVersion", FP_VERSION);
            deviceInfoJson.put("serial", Build.SERIAL);
            deviceInfoJson.put("tags", Build.TAGS);
            deviceInfoJson.put("totalMemory", DeviceInfoUtils.getTotalMem(context));

            long storageInfo[] = DeviceInfoUtils.getSdcardStorageInfo();

            // Storage fields are added only when exactly two values come back.
            if (storageInfo != null && storageInfo.length == 2) {
                deviceInfoJson.put("sdcardStorage", storageInfo[0]);
                deviceInfoJson.put("availableSdcardStorage", storageInfo[1]);
            }

            deviceInfoJson.put("wifiMac", DeviceInfoUtils.getWifiMac(context));
            deviceInfoJson.put("user", Build.USER);
            deviceInfoJson.put("versionCodeName", Build.VERSION.CODENAME);
            deviceInfoJson.put("sdkType", "android");
            deviceInfoJson.put("manufacturer", Build.MANUFACTURER);
            deviceInfoJson.put("", Build.CPU_ABI);
            deviceInfoJson.put("fingerprint", Build.FINGERPRINT);
            deviceInfoJson.put("bootloader", Build.BOOTLOADER);
            deviceInfoJson.put("board", Build.BOARD);
            // getIdentifier returns 0 when no app_name string exists, and getString(0) then
            // throws, ending collection before the remaining fields.
            appName = context.getString(context.getResources().getIdentifier("app_name", "string", context
                    .getPackageName()));
            deviceInfoJson.put("appName", appName);
            deviceInfoJson.put("runningApps", DeviceInfoUtils.getRunningApps(context));
            deviceInfoJson.put("appVersionCode", DeviceInfoUtils.getAppVersionCode(context));
            deviceInfoJson.put("appVersionName", DeviceInfoUtils.getAppVersionCodeName(context));
            deviceInfoJson.put("initType", initType);
            deviceInfoJson.put("uuid2", DeviceInfoUtils.getUUID(context));
            deviceInfoJson.put("uuid3", DeviceInfoUtils.getUUID3(context));
            deviceInfoJson.put("cpuNum", DeviceInfoUtils.getNumberOfCPUCores());
            deviceInfoJson.put("display", Build.DISPLAY);
            deviceInfoJson.put("isVirtualProcess", DeviceInfoUtils.check(context, tmpArr));
            deviceInfoJson.put("sensor", DeviceInfoUtils.getSensorList(context));
            deviceInfoJson.put("systemStorage", DeviceInfoUtils.getSystemStorageInfo());
        } catch (Exception e) {
            exception.append(e.toString());
            exception.append("\n\n");
        }
        // excep carries both the error text and the reason given to getInstance.
        if (!TextUtils.isEmpty(reason)) {
            exception.append("reason:" + reason);
        }
        deviceInfoJson.put("excep", exception.toString());
        try {
            // Base64.DEFAULT inserts line breaks, unlike the NO_WRAP tokens; URLEncoder encodes
            // them before sending.
            result = Base64.encodeToString(
                    Common.transform(new JSONObject(deviceInfoJson).toString(), new String(tmp)).getBytes(),
                    Base64.DEFAULT);
            // Every encoded payload counts, whatever its count. Example with mCount 3: the first
            // two count-1 calls only return the payload; the third resets mTimes to 0, clears
            // token and starts an upload.
            mTimes = mTimes + 1;
            if (count == 1) {
                if (mCount > 0 && mTimes >= mCount) {
                    mTimes = 0;
                    token = "";
                    SendTask sendTask = new SendTask(null, result, 2, mKeyValue);
                    Thread thread = new Thread(sendTask);
                    thread.start();
                }
                return result;
            } else {
                // Clearing the cached token sends getToken back to the local path until this
                // upload's reply arrives.
                token = "";
                SendTask sendTask = new SendTask(null, result, 2, mKeyValue);
                Thread thread = new Thread(sendTask);
                thread.start();
                return "success";
            }
        } catch (Exception e) {
            // An encoding failure returns "fail" and starts no upload.
            return "fail";
        }
    }

    @JavascriptInterface
    public String getFpToken() {
        return token;
    }
}
