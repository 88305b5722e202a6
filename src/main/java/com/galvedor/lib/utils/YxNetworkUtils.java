/*
 * Sends push statistics, device details, user bindings and push-switch state to remote endpoints,
 * and provides a connectivity check. Each upload method validates on the caller's thread and then
 * queues the work on YxTaskManager. There, a builder turns the inputs into a JSON or form-encoded
 * body, YxUrlUtils supplies the URL and YxHttpUtils posts it. When
 * GalveDorManager.supportEncrypt() is true, encryptContent replaces the body with AES ciphertext
 * and puts the RSA-wrapped AES key in the auth header. Builder and response-parsing errors are
 * logged and, if GalveDorManager.exceptionCallback is set, forwarded to it; results reach callers
 * only through the receiver interfaces.
 */
package com.galvedor.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxAppInfo;
import com.galvedor.lib.bean.YxException;
import com.galvedor.lib.bean.YxNetResult;
import com.galvedor.lib.bean.GalveDorInfo;
import com.galvedor.lib.inter.YxGatherInfoReceiver;
import com.galvedor.lib.inter.GalveDorSwitchResult;

import java.net.URLEncoder;
import java.util.HashMap;

import javax.crypto.SecretKey;

import org.json.JSONObject;

/**
 * @类名称 YxNetworkUtils
 * @描述 Yx推送网络任务工具类
 */
public class YxNetworkUtils {

    /**
     * Log tag; it is also prefixed to the method name in every YxException sent to the exception
     * callback, e.g. "YxNetworkUtils.postSwitch".
     */
    private static final String TAG = "YxNetworkUtils";

    /**
     * 判断当前网络是否可用
     *
     * @param context 上下文
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context gives false before any system service is requested.
        if (context == null) {
            YxLogUtils.w(TAG, "[isNetworkAvailable] 传入 context 为空");
            return false;
        }
        // getSystemService can return null here; that case skips the block and ends in the shared
        // false return at the bottom.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, so null and
            // not-connected are treated alike.
            if (info == null || !info.isConnected()) {
                YxLogUtils.w(TAG, "[isNetworkAvailable] 网络无法连接");
                return false;
            } else {
                // isConnected has already passed, so this comparison is an extra gate; any other
                // state is only logged and falls through to the false return below.
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                } else {
                    YxLogUtils.d(TAG, "[isNetworkAvailable] 网络状态：" + info.getState());
                }
            }
        }
        // Reached both when the manager is null and when the state gate above fails, so false
        // covers both paths.
        YxLogUtils.w(TAG, "[isNetworkAvailable] ConnectivityManager 为空");
        return false;
    }

    /**
     * 上报推送统计数据
     *
     * @param context  上下文
     * @param pushInfo 推送数据
     */
    public static void collectPushInfo(final Context context, final GalveDorInfo pushInfo) {
        // This upload has no callback, so invalid input is only logged and the method returns
        // without queuing anything.
        if (context == null || pushInfo == null) {
            YxLogUtils.w(TAG, "[collectPushInfo] context 为空 或者 appInfo 为空");
            return;
        }
        YxLogUtils.i(TAG, "[collectPushInfo] push 统计数据 pushInfo = " + pushInfo.toString());
        // A push record without msgId is dropped here, before any background work is created.
        if (TextUtils.isEmpty(pushInfo.getMsgId())) {
            YxLogUtils.w(TAG, "[collectPushInfo] pushInfo msgid 为空");
            return;
        }
        // Everything inside runs on YxTaskManager's executor, so JSON building, encryption and the
        // POST stay off the caller's thread; pushInfo is read there later, not copied now.
        YxTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                String collectInfo = buildPushInfoToJson(pushInfo);
                String url = YxUrlUtils.getYXCollectUrl();
                YxLogUtils.i(TAG, "[collectPushInfo] push 统计数据 url = " + url);
                // buildPushInfoToJson returns null when it catches an error, so this check also
                // stops uploads whose JSON could not be built.
                if (TextUtils.isEmpty(collectInfo) || TextUtils.isEmpty(url)) {
                    YxLogUtils.w(TAG, "[gatherDeviceInfo] collectInfo 为空或 url 为空");
                    return;
                }
                HashMap<String, String> head = new HashMap<>(4);
                // With encryption on, the JSON is replaced by Base64 ciphertext and the wrapped
                // key goes in auth; if encryptContent returns false nothing is posted. With
                // encryption off, the JSON is sent as is and, unlike gatherDeviceInfo, no auth
                // header is added.
                if (GalveDorManager.supportEncrypt()) {
                    String[] result = new String[2];
                    if (encryptContent(collectInfo, result)) {
                        head.put("Content-Type", "application/json");
                        head.put("auth", result[0]);
                        collectInfo = result[1];
                    } else {
                        return;
                    }
                } else {
                    head.put("Content-Type", "application/json");
                }
                // postRequest is called without a callback, so the server's response is not read
                // or reported.
                new YxHttpUtils(url)
                        .setHead(head)
                        .setBody(collectInfo)
                        .postRequest();
            }
        });
    }

    /**
     * 推送数据转json字符串
     *
     * @param pushInfo 推送数据
     */
    private static String buildPushInfoToJson(GalveDorInfo pushInfo) {
        // Returns null rather than throwing, which the caller's TextUtils.isEmpty check treats as
        // a reason to skip the upload.
        if (pushInfo == null) {
            YxLogUtils.w(TAG, "[buildPushInfoToJson] pushInfo 为空");
            return null;
        }
        // Any Throwable from the getters or JSONObject.put yields null, plus a report to the
        // exception callback when one is registered.
        try {
            // Eight getter values are copied one-to-one under fixed keys; JSONObject.put with a
            // null value removes the key, so null fields are simply absent from the output.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgId", pushInfo.getMsgId());
            jsonObject.put("memberNo", pushInfo.getMemberNo());
            jsonObject.put("token", pushInfo.getToken());
            jsonObject.put("channel", pushInfo.getChannel());
            jsonObject.put("cityCode", pushInfo.getCityCode());
            jsonObject.put("cbType", pushInfo.getCbType());
            jsonObject.put("num", pushInfo.getNum());
            jsonObject.put("time", pushInfo.getTime());
            YxLogUtils.i(TAG, "[buildPushInfoToJson] pushInfo = " + jsonObject.toString());
            return jsonObject.toString();
        } catch (Throwable e) {
            YxLogUtils.e(TAG, "[buildPushInfoToJson] 发生错误：" + e);
            if (GalveDorManager.exceptionCallback != null) {
                GalveDorManager.exceptionCallback.callback(new YxException(TAG + ".buildPushInfoToJson", e.toString()));
            }
        }
        return null;
    }

    /**
     * 加密请求内容
     *
     * @param content 将要加密的内容
     * @param result  加密结果 [0]:密钥 [1]:内容
     */
    private static boolean encryptContent(String content, String[] result) {
        // A new AES key is created on every call, so each request carries its own key; result must
        // hold at least two slots and is written only on success.
        SecretKey aesKey = EncryptUtils.generateAESKey();
        if (aesKey != null) {
            byte[] sourceString = EncryptUtils.encryptByAES(content, aesKey);
            // A null or empty ciphertext counts as failure; in all three false cases result is
            // left untouched, so callers must check the return value before reading it.
            if (sourceString != null && sourceString.length > 0) {
                // The raw AES key bytes from getEncoded are what get RSA-encrypted, so the
                // receiving side can unwrap the key and then decrypt the body.
                byte[] respKey = EncryptUtils.encryptByRSA(aesKey.getEncoded());
                if (respKey != null && respKey.length > 0) {
                    // Every caller puts result[0] in the auth header and uses result[1] as the
                    // request body.
                    result[0] = EncryptUtils.encodeBase64(respKey);
                    result[1] = EncryptUtils.encodeBase64(sourceString);
                    return true;
                } else {
                    YxLogUtils.e(TAG, "[encryptContent] RSA加密发生错误");
                    return false;
                }
            } else {
                YxLogUtils.e(TAG, "[encryptContent] AES加密发生错误");
                return false;
            }
        } else {
            YxLogUtils.e(TAG, "[encryptContent] 生成AES秘钥发生错误");
            return false;
        }
    }

    /**
     * 采集设备信息
     *
     * @param context          上下文
     * @param appInfo          采集信息数据
     * @param infoReceiver 设备信息采集结果返回接口
     */
    public static void gatherDeviceInfo(final Context context, final YxAppInfo appInfo, final YxGatherInfoReceiver infoReceiver) {
        // Without a receiver there is nowhere to report, so this returns silently; every later
        // failure in this method goes through infoReceiver.
        if (infoReceiver == null) {
            YxLogUtils.w(TAG, "[gatherDeviceInfo] YxGatherInfoReceiver 为空");
            return;
        }
        // Failures found before queuing send plain text to onGatherInfoFailure, while those found
        // in the worker send a YxNetResult string.
        if (context == null || appInfo == null) {
            YxLogUtils.w(TAG, "[gatherDeviceInfo] context 为空 或者 appInfo 为空");
            infoReceiver.onGatherInfoFailure("context 为空 或者 appInfo 为空");
            return;
        }
        YxLogUtils.i(TAG, "[gatherDeviceInfo] 设备信息采集数据 appInfo = " + appInfo.toString());
        // deviceInfoIsIllegal requires appCode, deviceType, devicePushSwitch and devicePushToken
        // to be non-empty; any one missing stops the call here.
        if (deviceInfoIsIllegal(appInfo)) {
            YxLogUtils.w(TAG, "[gatherDeviceInfo] appInfo 信息不完整");
            infoReceiver.onGatherInfoFailure("appInfo 信息不完整");
            return;
        }
        // appInfo, context and infoReceiver are captured by the task and used after this method
        // has returned.
        YxTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                String deviceInfo = buildDeviceInfoToJson(appInfo);
                String url = YxUrlUtils.getYXGatherUrl();
                YxLogUtils.i(TAG, "[gatherDeviceInfo] 设备信息采集数据 url = " + url);
                if (TextUtils.isEmpty(deviceInfo) || TextUtils.isEmpty(url)) {
                    YxLogUtils.w(TAG, "[gatherDeviceInfo] deviceInfo 为空或 url 为空");
                    // -1 marks a local failure detected before any request, as opposed to the HTTP
                    // code passed to onFailure below.
                    infoReceiver.onGatherInfoFailure(getNetResult(-1, "deviceInfo 为空或 url 为空").toString());
                    return;
                }
                HashMap<String, String> head = new HashMap<>(4);
                // Encrypted mode sends ciphertext plus the wrapped key in auth. Plain mode, in the
                // else branch, still adds auth, but as the MD5 of the JSON text.
                if (GalveDorManager.supportEncrypt()) {
                    String[] result = new String[2];
                    if (encryptContent(deviceInfo, result)) {
                        head.put("Content-Type", "application/json");
                        head.put("auth", result[0]);
                        deviceInfo = result[1];
                    } else {
                        return;
                    }
                } else {
                    head.put("Content-Type", "application/json");
                    // The MD5 must be taken before the next line replaces deviceInfo with its
                    // Base64 form; swapping the two lines would hash the Base64 text instead.
                    head.put("auth", EncryptUtils.encodeMD5(deviceInfo));
                    deviceInfo = EncryptUtils.encodeBase64(deviceInfo);
                }
                new YxHttpUtils(url)
                        .setHead(head)
                        .setBody(deviceInfo)
                        .postRequest(new YxHttpUtils.HttpCallback() {
                            @Override
                            public void onSuccess(String json) {
                                try {
                                    // The response must parse as a JSON object; optInt returns 0
                                    // when "code" is missing, so a body without code follows the
                                    // success branch.
                                    JSONObject object = new JSONObject(json);
                                    int error = object.optInt("code");
                                    if (error == 0) {
                                        // "data" holds a nested object; optString gives "" when it
                                        // is absent, and new JSONObject("") throws, which sends
                                        // the flow to the catch below.
                                        String data = object.optString("data");
                                        JSONObject dataObj = new JSONObject(data);
                                        String suningToken = dataObj.optString("suningToken");
                                        // The token is saved to preferences before the receiver is
                                        // told, so a receiver that reads preferences already sees
                                        // the new value.
                                        YxDeviceUtils.saveSuningTokenToPref(context, suningToken);
                                        infoReceiver.onGatherInfoSuccess(suningToken);
                                    } else {
                                        infoReceiver.onGatherInfoFailure(json);
                                    }
                                } catch (Throwable e) {
                                    YxLogUtils.e(TAG, "[gatherDeviceInfo] 设备信息采集结果解析失败：" + e);
                                    infoReceiver.onGatherInfoFailure("设备信息采集结果解析失败：" + e);
                                    if (GalveDorManager.exceptionCallback != null) {
                                        GalveDorManager.exceptionCallback.callback(new YxException(TAG + ".gatherDeviceInfo", e.toString()));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String body) {
                                // HTTP-level failures pass the code and body through YxNetResult,
                                // the same wrapper used for local -1 failures.
                                YxLogUtils.i(TAG, "[gatherDeviceInfo] 设备信息采集网络异常：" + getNetResult(code, body).toString());
                                infoReceiver.onGatherInfoFailure(getNetResult(code, body).toString());
                            }
                        });
            }
        });
    }

    /**
     * 判断设备信息是否不完整
     *
     * @param appInfo 采集的数据
     * @return true: 不完整; false: 完整
     */
    private static boolean deviceInfoIsIllegal(YxAppInfo appInfo) {
        // gatherDeviceInfo has already rejected a null appInfo, so this branch is not reached from
        // that caller.
        if (appInfo == null) {
            return false;
        }
        boolean illegal;
        // The fields are joined with OR, so a single empty one marks the info incomplete; e.g. an
        // empty devicePushToken alone rejects an otherwise filled appInfo.
        illegal = TextUtils.isEmpty(appInfo.appCode)
                || TextUtils.isEmpty(appInfo.deviceType)
                || TextUtils.isEmpty(appInfo.devicePushSwitch)
                || TextUtils.isEmpty(appInfo.devicePushToken);
        return illegal;
    }

    /**
     * 设备信息数据转json字符串
     *
     * @param appInfo 采集的数据
     */
    private static String buildDeviceInfoToJson(YxAppInfo appInfo) {
        if (appInfo == null) {
            YxLogUtils.w(TAG, "[buildDeviceInfoToJson] appInfo 为空");
            return null;
        }
        try {
            // Fifteen fields are copied, including ones not validated by deviceInfoIsIllegal;
            // those may be empty, and null values are dropped from the object by put.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sdkVersion", appInfo.sdkVersion);
            jsonObject.put("deviceType", appInfo.deviceType);
            jsonObject.put("systemVersion", appInfo.systemVersion);
            jsonObject.put("deviceBrands", appInfo.deviceBrands);
            jsonObject.put("deviceModel", appInfo.deviceModel);
            jsonObject.put("systemBrandsVersion", appInfo.systemBrandsVersion);
            jsonObject.put("deviceImei", appInfo.deviceImei);
            jsonObject.put("deviceMac", appInfo.deviceMac);
            jsonObject.put("appCode", appInfo.appCode);
            jsonObject.put("appVersion", appInfo.appVersion);
            jsonObject.put("devicePushSwitch", appInfo.devicePushSwitch);
            jsonObject.put("deviceSystemPushSwitch", appInfo.deviceSystemPushSwitch);
            jsonObject.put("devicePushType", appInfo.devicePushType);
            jsonObject.put("devicePushToken", appInfo.devicePushToken);
            jsonObject.put("suningToken", appInfo.suningToken);
            YxLogUtils.i(TAG, "[buildDeviceInfoToJson] DeviceInfo = " + jsonObject.toString());
            return jsonObject.toString();
        } catch (Throwable e) {
            YxLogUtils.e(TAG, "[buildDeviceInfoToJson] 发生错误：" + e);
            if (GalveDorManager.exceptionCallback != null) {
                GalveDorManager.exceptionCallback.callback(new YxException(TAG + ".buildDeviceInfoToJson", e.toString()));
            }
        }
        return null;
    }

    /**
     * Wraps a code and text; callers pass its toString to receivers, with -1 used throughout this
     * class for failures found before a request is sent.
     */
    private static YxNetResult getNetResult(int errorCode, String desc) {
        return new YxNetResult(errorCode, desc);
    }

    /**
     * 采集用户信息
     *
     * @param context          上下文
     * @param appInfo          采集信息数据
     * @param infoReceiver 用户信息采集结果返回接口
     */
    public static void gatherUserInfo(final Context context, final YxAppInfo appInfo, final YxGatherInfoReceiver infoReceiver) {
        // Same validation pattern as gatherDeviceInfo: no receiver means a silent return, and the
        // other pre-queue failures are reported as plain text.
        if (infoReceiver == null) {
            YxLogUtils.w(TAG, "[gatherUserInfo] YxGatherInfoReceiver 为空");
            return;
        }
        if (context == null || appInfo == null) {
            YxLogUtils.w(TAG, "[gatherUserInfo] context 为空 或者 appInfo 为空");
            infoReceiver.onGatherInfoFailure( "context 为空 或者 appInfo 为空");
            return;
        }
        YxLogUtils.i(TAG, "[gatherUserInfo] 用户信息采集数据 appInfo = " + appInfo.toString());
        // userInfoIsIllegal requires custNo in place of devicePushSwitch, so user binding needs a
        // customer number but no switch value.
        if (userInfoIsIllegal(appInfo)) {
            YxLogUtils.w(TAG, "[gatherUserInfo] appInfo 信息不完整");
            infoReceiver.onGatherInfoFailure( "appInfo 信息不完整");
            return;
        }
        YxTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                String userInfo;
                // The body format follows the encryption switch: JSON when it will be encrypted,
                // form text otherwise. The switch is read again a few lines down, and both reads
                // must agree for the content type to match the body.
                if (GalveDorManager.supportEncrypt()) {
                    userInfo = buildUserInfoToJson(appInfo);
                } else {
                    userInfo = buildUserInfoToText(appInfo);
                }
                String url = YxUrlUtils.getYXUserInfoGatherUrl();
                YxLogUtils.i(TAG, "[gatherUserInfo] 用户信息采集数据 url = " + url);
                HashMap<String, String> head = new HashMap<>(4);
                if (GalveDorManager.supportEncrypt()) {
                    String[] result = new String[2];
                    if (encryptContent(userInfo, result)) {
                        head.put("Content-Type", "application/json");
                        head.put("auth", result[0]);
                        userInfo = result[1];
                    } else {
                        return;
                    }
                } else {
                    // Plain mode sends the form text with no auth header, unlike the MD5 header
                    // used for device info.
                    head.put("Content-Type", "application/x-www-form-urlencoded");
                }
                // This check runs after encryption, so in encrypted mode it tests the ciphertext
                // and otherwise the form text; buildUserInfoToText returns "" on failure, which is
                // caught here.
                if (TextUtils.isEmpty(userInfo) || TextUtils.isEmpty(url)) {
                    YxLogUtils.w(TAG, "[gatherUserInfo] userInfo 为空或 url 为空");
                    infoReceiver.onGatherInfoFailure(getNetResult(-1, "userInfo 为空或 url 为空").toString());
                    return;
                }
                new YxHttpUtils(url)
                        .setHead(head)
                        .setBody(userInfo)
                        .postRequest(new YxHttpUtils.HttpCallback() {
                            @Override
                            public void onSuccess(String json) {
                                try {
                                    // Only "code" is inspected; no data is read, and the receiver
                                    // gets the literal "success" on code 0 or a missing code.
                                    JSONObject object = new JSONObject(json);
                                    int error = object.optInt("code");
                                    if (error == 0) {
                                        infoReceiver.onGatherInfoSuccess("success");
                                    } else {
                                        // The parsed object is re-serialised with toString rather
                                        // than passed as the original json text.
                                        infoReceiver.onGatherInfoFailure(object.toString());
                                    }
                                } catch (Throwable e) {
                                    YxLogUtils.e(TAG, "[gatherUserInfo] 用户信息采集结果解析失败：" + e);
                                    infoReceiver.onGatherInfoFailure("用户信息采集结果解析失败：" + e);
                                    if (GalveDorManager.exceptionCallback != null) {
                                        GalveDorManager.exceptionCallback.callback(new YxException(TAG + ".gatherUserInfo", e.toString()));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String body) {
                                YxLogUtils.i(TAG, "[gatherUserInfo] 用户信息采集网络异常：" + getNetResult(code, body).toString());
                                infoReceiver.onGatherInfoFailure(getNetResult(code, body).toString());
                            }
                        });
            }
        });
    }

    /**
     * 判断用户信息是否不完整
     *
     * @param appInfo 采集的数据
     * @return true: 不完整; false: 完整
     */
    private static boolean userInfoIsIllegal(YxAppInfo appInfo) {
        // gatherUserInfo has already rejected a null appInfo, so only direct calls could reach
        // this branch.
        if (appInfo == null) {
            YxLogUtils.w(TAG, "[userInfoIsIllegal] appInfo 为空");
            return false;
        }
        boolean illegal;
        // Any one of these four empty fields rejects the call; e.g. appInfo with an empty custNo
        // but everything else set still fails.
        illegal = TextUtils.isEmpty(appInfo.appCode)
                || TextUtils.isEmpty(appInfo.custNo)
                || TextUtils.isEmpty(appInfo.deviceType)
                || TextUtils.isEmpty(appInfo.devicePushToken);
        return illegal;
    }

    /**
     * 用户信息数据转json字符串
     *
     * @param appInfo 采集的数据
     */
    private static String buildUserInfoToJson(YxAppInfo appInfo) {
        // There is no null check here; the only caller, gatherUserInfo, has already rejected a
        // null appInfo before queuing.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("custNo", appInfo.custNo);
            jsonObject.put("appCode", appInfo.appCode);
            jsonObject.put("deviceType", appInfo.deviceType);
            jsonObject.put("devicePushType", appInfo.devicePushType);
            jsonObject.put("devicePushToken", appInfo.devicePushToken);
            // When devicePushType is 0, the same token is sent a second time under youMengToken;
            // other types send only devicePushToken.
            if (appInfo.devicePushType == 0) {
                jsonObject.put("youMengToken", appInfo.devicePushToken);
            }
            YxLogUtils.i(TAG, "[buildUserInfoToJson] UserInfo = " + jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            YxLogUtils.e(TAG, "[buildUserInfoToJson] 发生错误：" + e);
        }
        return null;
    }

    /**
     * 用户信息数据转text字符串
     *
     * @param appInfo 采集的数据
     */
    private static String buildUserInfoToText(YxAppInfo appInfo) {
        // Returns "" rather than null, matching the failure value used below so the caller's
        // emptiness check handles both.
        if (appInfo == null) {
            YxLogUtils.w(TAG, "[buildUserInfoToText] appInfo 为空");
            return "";
        }
        StringBuilder text = new StringBuilder();
        String token;
        try {
            // Only the token is percent-encoded, e.g. a "+" or "/" in it becomes %2B or %2F; a
            // null token makes URLEncoder.encode throw, and the method returns "".
            token = URLEncoder.encode(appInfo.devicePushToken, "UTF-8");
            text.append("custNo=").append(appInfo.custNo)
                    .append("&appCode=").append(appInfo.appCode)
                    .append("&deviceType=").append(appInfo.deviceType)
                    .append("&devicePushType=").append(appInfo.devicePushType)
                    .append("&devicePushToken=").append(token);
            // For type 0 the token is repeated under youMengToken, appended without encoding.
            if (appInfo.devicePushType == 0) {
                text.append("&youMengToken=").append(appInfo.devicePushToken);
            }
            YxLogUtils.i(TAG, "[buildUserInfoToText] UserInfo = " + text.toString());
            return text.toString();
        } catch (Throwable e) {
            YxLogUtils.e(TAG, "[buildUserInfoToText] 发生错误：" + e);
            if (GalveDorManager.exceptionCallback != null) {
                GalveDorManager.exceptionCallback.callback(new YxException(TAG + ".buildUserInfoToText", e.toString()));
            }
        }
        // Reached only after the catch above, so the caller sees "" and reports the -1
        // empty-content failure.
        return "";
    }

    /**
     * 上报推送开关状态
     * @param appCode 应用代码
     * @param deviceToken 推送token
     * @param pushSwitch 推送开关
     * @param switchResult 推送开关切换接口
     */
    public static void postSwitch(final String appCode, final String deviceToken, final String pushSwitch, final GalveDorSwitchResult switchResult) {
        // No argument checks happen before queuing; the outer try in the task turns any Throwable
        // from building, encryption or issuing the request into a -1 failure.
        YxTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String switchInfo;
                    // Body format follows the encryption switch, as in gatherUserInfo: JSON for
                    // the encrypted path, form text for the plain path.
                    if (GalveDorManager.supportEncrypt()) {
                        switchInfo = buildSwitchInfoToJson(appCode, deviceToken, pushSwitch);
                    } else {
                        switchInfo = buildSwitchInfoToText(appCode, deviceToken, pushSwitch);
                    }
                    String url = YxUrlUtils.getYXSwitchUrl();
                    YxLogUtils.i(TAG, "[postSwitch] 推送开关 url = " + url);
                    HashMap<String, String> head = new HashMap<>(4);
                    if (GalveDorManager.supportEncrypt()) {
                        String[] result = new String[2];
                        if (encryptContent(switchInfo, result)) {
                            head.put("Content-Type", "application/json");
                            head.put("auth", result[0]);
                            switchInfo = result[1];
                        } else {
                            return;
                        }
                    } else {
                        head.put("Content-Type", "application/x-www-form-urlencoded");
                    }
                    // Checked after encryption, so an empty form string from buildSwitchInfoToText
                    // or an empty URL ends here with a -1 failure.
                    if (TextUtils.isEmpty(switchInfo) || TextUtils.isEmpty(url)) {
                        YxLogUtils.w(TAG, "[postSwitch] switchInfo 为空或 url 为空");
                        switchResult.onSwitchFailure(getNetResult(-1, "switchInfo 为空或 url 为空").toString());
                        return;
                    }
                    new YxHttpUtils(url)
                            .setHead(head)
                            .setBody(switchInfo)
                            .postRequest(new YxHttpUtils.HttpCallback() {
                                @Override
                                public void onSuccess(String json) {
                                    try {
                                        JSONObject object = new JSONObject(json);
                                        // The switch is read again when the response arrives. In
                                        // encrypted mode the response must carry integer code 0;
                                        // in plain mode "result" must equal "success". E.g.
                                        // {"result":"fail"} in plain mode reaches onSwitchFailure
                                        // with the raw json.
                                        if (GalveDorManager.supportEncrypt()) {
                                            int errorCode = object.optInt("code");
                                            if (errorCode == 0) {
                                                switchResult.onSwitchSuccess("success");
                                            } else {
                                                // In encrypted mode only the numeric code is
                                                // reported, e.g. "ErrorCode 3"; the response body is
                                                // not included.
                                                switchResult.onSwitchFailure("ErrorCode " + errorCode);
                                            }
                                        } else {
                                            String result = object.optString("result");
                                            if ("success".equals(result)) {
                                                switchResult.onSwitchSuccess("success");
                                            } else {
                                                switchResult.onSwitchFailure(json);
                                            }
                                        }
                                    } catch (Throwable e) {
                                        YxLogUtils.e(TAG, "[postSwitch] 开关结果解析失败：" + e);
                                        switchResult.onSwitchFailure("开关结果解析失败：" + e);
                                        if (GalveDorManager.exceptionCallback != null) {
                                            GalveDorManager.exceptionCallback.callback(new YxException(TAG + ".postSwitch", e.toString()));
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int code, String body) {
                                    YxLogUtils.i(TAG, "[gatherUserInfo] 设置开关网络异常：" + getNetResult(code, body).toString());
                                    switchResult.onSwitchFailure(getNetResult(code, body).toString());
                                }
                            });
                } catch (Throwable e) {
                    // This catch covers work done before the request is handed to YxHttpUtils;
                    // response-parsing errors are handled in the inner catch instead.
                    YxLogUtils.e(TAG, "[postSwitch] 开关切换失败");
                    switchResult.onSwitchFailure(getNetResult(-1, "开关切换失败").toString());
                    if (GalveDorManager.exceptionCallback != null) {
                        GalveDorManager.exceptionCallback.callback(new YxException(TAG + ".postSwitch", e.toString()));
                    }
                }
            }
        });
    }

    /**
     * 构建推送开关信息为 json 格式
     * @param appCode 应用代码
     * @param deviceToken 推送token
     * @param pushSwitch 推送开关
     * @return 返回构建的 json
     */
    private static String buildSwitchInfoToJson(String appCode, String deviceToken, String pushSwitch) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appCode", appCode);
            // deviceType is fixed to 1 in both switch formats, unlike the gather methods, which
            // send appInfo.deviceType.
            jsonObject.put("deviceType", 1);
            jsonObject.put("deviceToken", deviceToken);
            jsonObject.put("pushSwitch", pushSwitch);
            YxLogUtils.i(TAG, "[buildSwitchInfoToJson] SwitchInfo = " + jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            // Only Exception is caught; the null return then fails encryption or the emptiness
            // check in postSwitch.
            YxLogUtils.e(TAG, "[buildSwitchInfoToJson] 发生错误：" + e);
        }
        return null;
    }

    /**
     * 构建推送开关信息为 text 格式
     * @param appCode 应用代码
     * @param deviceToken 推送token
     * @param pushSwitch 推送开关
     * @return 返回构建的 text
     */
    private static String buildSwitchInfoToText(String appCode, String deviceToken, String pushSwitch) {
        // Empty inputs are only logged and building continues, so an empty appCode produces
        // "appCode=" in the text rather than a failure.
        if (TextUtils.isEmpty(appCode)) {
            YxLogUtils.w(TAG, "[buildSwitchInfoToText] appCode 为空");
        }
        if (TextUtils.isEmpty(deviceToken)) {
            YxLogUtils.w(TAG, "[buildSwitchInfoToText] deviceToken 为空");
        }
        if (TextUtils.isEmpty(pushSwitch)) {
            YxLogUtils.w(TAG, "[buildSwitchInfoToText] pushSwitch 为空");
        }
        try {
            // Only deviceToken is URL-encoded; appCode and pushSwitch are inserted as they are. A
            // null deviceToken makes encode throw, and the "" result is reported by postSwitch as
            // a -1 failure.
            return "appCode=" + appCode
                    + "&deviceType=1"
                    + "&deviceToken=" + URLEncoder.encode(deviceToken, "UTF-8")
                    + "&pushSwitch=" + pushSwitch;
        } catch (Throwable e) {
            YxLogUtils.e(TAG, "[buildSwitchInfoToText] 发生错误：" + e);
            if (GalveDorManager.exceptionCallback != null) {
                GalveDorManager.exceptionCallback.callback(new YxException(TAG + ".buildSwitchInfoToText", e.toString()));
            }
        }
        return "";
    }
}
