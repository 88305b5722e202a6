/*
 * Holds the sampling and filtering configuration as one process-wide instance, filled by parseJson
 * from a JSON string. The constructor parses a cached string. Later parseJson calls with
 * isFromCache false also push the ip and server time to the service, and report each custom log
 * rule to the listener with a success code rather than a failure code. Getters expose the current
 * values, and the two setters overwrite ratios until the next parse.
 */
package com.mivaro.statistics.setting;

import android.text.TextUtils;

import com.mivaro.statistics.CloudytraceListener;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Setting {

    /**
     * 监控反馈采样处决策
     */
    private int collectionStrategy = 2;
    /**
     * 无反馈采样比例
     */
    private int noresRatio = 60;
    /**
     * 有资源采样比例
     */
    private int resRatio = 30;
    /**
     * 自定义采样比例
     */
    private int customRatio = 100;
    /**
     * webview采样比例
     */
    private int webviewRatio = 0;
    /**
     * socket采样比例
     */
    private int socketRatio = 0;
    /**
     * anr采样比例开关
     */
    private boolean anrSampling = false;
    /**
     * 代码性能采样比例
     */
    private int codePerfRatio = 0;

    /**
     * https报文采集开关
     */
    private boolean httpsSwitch = false;

    /**
     * 是否只在wifi环境下发送
     */
    private boolean uploadInWifi = false;

    /**
     * 响应快的webview反馈报文过滤
     */
    private int webviewLatency = 0;
    /**
     * 响应快的http交互报文过滤
     */
    private int httpLatency = 1200;
    /**
     * 慢请求采样比例(过滤时延没有到达指定值的反馈)
     */
    private int slowPerfRatio = 0;
    /**
     * 过滤时延没有到达指定值的反馈
     */
    private int slowPerfLatency = 300;
    /**
     * adr检测开关及帧时延，帧时延最大为60
     **/
    private boolean adrCheck = false;
    /**
     * parseJson caps this at 60 after reading it, so a configured 90 is stored as 60.
     */
    private int adrFramesLatency = 60;
    /**
     * netCheck网络质量监测开关
     */
    private boolean netCheck = true;
    /**
     * 自定义日志采样配置
     */
    private String customConf;
    /**
     * logSamp and urgentLogSamp, like customConf, hold only the last entry of logSampConf; values
     * above zero are passed to the listener as true.
     */
    private int logSamp;
    private int urgentLogSamp;
    /**
     * Null until a JSON with a non-null whiteUrls array is parsed; maps each urlRegex to its
     * ratio, and a repeated regex keeps the later ratio.
     */
    private Map<String, Integer> whiteUrls;

    /**
     * 是否所有的http错误码都采集
     */
    private boolean allHttpErrorSamp = true;

    /**
     * 是否采集http错误码
     */
    private boolean httpErrorSamp = true;

    /**
     * 是否采集ajax请求交互的错误码
     */
    private boolean ajaxErrorSamp = true;

    /**
     * 采集普通常规业务日志
     */
    private boolean businessNormalSamp = true;

    /**
     * 是否采集业务错误日志
     */
    private boolean businessErrorSamp = true;

    /**
     * 请求间隔，默认5
     */
    private int reqInterval = 5;

    /**
     * 业务错误json解析开关
     */
    private boolean businessErrorJsonSwitch = true;

    /**
     * webview错误代码采样开关
     */
    private boolean webviewErrorSamp = true;

    /**
     * 服务器时间
     */
    private long serverTime;

    /**
     * Created once by getInstance and never replaced, so all callers share the same fields.
     */
    private static Setting instance;

    /**
     * Only the first call's string is parsed; later arguments are ignored, and new configuration
     * must go through parseJson on the returned instance.
     */
    public static Setting getInstance(String serializableString) {
        if (instance == null) {
            instance = new Setting(serializableString);
        }
        return instance;
    }

    private Setting(String serializableString) {
        // Parses as cached data, so no ip is set and server time is not synced; an empty or
        // malformed string leaves the declared defaults, apart from any fields assigned before the
        // failing key.
        parseJson(serializableString, true);
    }

    /**
     * Returns false for an empty string or any JSONException, and true otherwise. Keys read with
     * getInt or getString are required: a missing one throws and aborts the parse, but fields
     * already assigned in this call keep their new values, so a failed parse can leave a mix of
     * old and new settings.
     */
    public final boolean parseJson(String serializableString, boolean isFromCache) {
        if (TextUtils.isEmpty(serializableString)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(serializableString);

            if (!isFromCache) {
                // Read first and only for fresh data, so a fresh JSON without ip fails before any
                // field changes.
                StatisticsService.getInstance().setIp(jsonObject.getString("ip"));
            }

            collectionStrategy = jsonObject.getInt("sampling");
            customRatio = jsonObject.getInt("customratio");
            noresRatio = jsonObject.getInt("noresratio");
            resRatio = jsonObject.getInt("resratio");

            webviewRatio = jsonObject.getInt("webviewRatio");

            uploadInWifi = jsonObject.getInt("uploadInWifi") == 1;

            webviewLatency = jsonObject.getInt("webviewLatency") * 1;

            httpLatency = jsonObject.getInt("httpLatency") * 1;

            netCheck = jsonObject.getInt("netCheck") == 1;

            // optInt without a default yields 0 when anrRatio is absent, so anrSampling becomes
            // false; only the value 1 sets it true.
            anrSampling = jsonObject.optInt("anrRatio") == 1;

            socketRatio = jsonObject.optInt("socketRatio", 0);
            codePerfRatio = jsonObject.optInt("codePerfRatio", 0);
            httpsSwitch = jsonObject.optInt("httpsSwitch", 0) == 1;
            slowPerfRatio = jsonObject.optInt("slowPerfRatio", 0);
            slowPerfLatency = jsonObject.optInt("slowPerfLatency", 300);

            adrFramesLatency = jsonObject.optInt("adrFramesLatency", 60);

            // A missing serverTime yields 0, which is still passed to syncServerTime for fresh
            // data.
            serverTime = jsonObject.optLong("serverTime");

            businessNormalSamp = jsonObject.optInt("businessNormalSamp", 1) == 1;

            businessErrorSamp = jsonObject.optInt("businessErrorSamp", 1) == 1;
            webviewErrorSamp = jsonObject.optInt("webviewErrorSamp", 1) == 1;

            // reqInterval is required but read after many optional fields, so a missing key throws
            // only after those fields have been updated.
            reqInterval = jsonObject.getInt("reqInterval");

            businessErrorJsonSwitch = jsonObject.optInt("businessErrorJsonSwitch", 1) == 1;

            if (!isFromCache) {
                StatisticsUtils.syncServerTime(serverTime);
            }

            // The cap applies only upward; zero or negative values pass through unchanged.
            if (adrFramesLatency > 60) {
                adrFramesLatency = 60;
            }

            adrCheck = jsonObject.optInt("adrCheck", 0) == 1;

            // Absent keys turn these three switches off, because the fallback here is 0 while the
            // field initialisers are true.
            allHttpErrorSamp = jsonObject.optInt("allHttpErrorSamp", 0) == 1;

            httpErrorSamp = jsonObject.optInt("httpErrorSamp", 0) == 1;

            ajaxErrorSamp = jsonObject.optInt("ajaxErrorSamp", 0) == 1;

            // Each present whiteUrls array replaces the whole map, so an empty array leaves an
            // empty map; an absent or null key keeps the previous map.
            if (!jsonObject.isNull("whiteUrls")) {
                whiteUrls = new HashMap<>();
                JSONArray whiteUrlsJson = jsonObject
                        .getJSONArray("whiteUrls");

                int conValue = whiteUrlsJson.length();

                for (int i = 0; i < conValue; i++) {
                    JSONObject whiteUrlJson = whiteUrlsJson.getJSONObject(i);
                    String urlRegex = whiteUrlJson.getString("urlRegex");
                    int ratio = whiteUrlJson.getInt("ratio");
                    whiteUrls.put(urlRegex, ratio);
                }

            }

            // Each entry overwrites customConf, logSamp and urgentLogSamp, so the last one is
            // kept, but the listener, when set, is called once per entry.
            if (!jsonObject.isNull("logSampConf")) {
                JSONArray customLogConfs = jsonObject.getJSONArray("logSampConf");
                int conValue = customLogConfs.length();

                for (int i = 0; i < conValue; i++) {
                    JSONObject customLogJson = customLogConfs.getJSONObject(i);
                    customConf = customLogJson.getString("customConf");
                    logSamp = customLogJson.getInt("logSamp");
                    urgentLogSamp = customLogJson.getInt("urgentLogSamp");

                    if (StatisticsService.getInstance().getListener() != null) {
                        // Cached data reports the FAILED code and fresh data the SUCCESS code,
                        // with each ratio above zero sent as a boolean.
                        if (isFromCache) {
                            StatisticsService.getInstance().getListener().getCustomSamplineRule(CloudytraceListener.CloudytraceListenerResult.FAILED
                                    .getCode(), customConf, logSamp > 0, urgentLogSamp > 0);
                        } else {
                            StatisticsService.getInstance().getListener().getCustomSamplineRule(CloudytraceListener.CloudytraceListenerResult.SUCCESS
                                    .getCode(), customConf, logSamp > 0, urgentLogSamp > 0);
                        }

                    }

                }

            }

        } catch (JSONException e) {
            // Only JSONException is caught; other runtime exceptions from the listener or service
            // propagate to the caller.
            StatisticsLog.logErrorMessage("setting init new json error!");
            return false;
        }

        StatisticsLog.logDebugMessage("设置初始化结束：" + this.toString());
        return true;
    }

    public final int getWebviewRatio() {
        return webviewRatio;
    }

    /**
     * Overrides the parsed ratio until the next parseJson call reads noresratio again.
     */
    public final void setNoresRatio(final int noresRate) {
        noresRatio = noresRate;
    }

    public final void setResRatio(final int resRate) {
        resRatio = resRate;
    }

    public final int getCollectionStrategy() {
        return collectionStrategy;
    }

    public final int getNoresRatio() {
        return noresRatio;
    }

    public final int getResRatio() {
        return resRatio;
    }

    public final int getCustomRatio() {
        return customRatio;
    }

    public final boolean isUploadInWifi() {
        return uploadInWifi;
    }

    public final int getWebviewLatency() {
        return webviewLatency;
    }

    public final int getHttpLatency() {
        return httpLatency;
    }

    public final boolean isNetCheck() {
        return netCheck;
    }

    public final int getSocketRatio() {
        return socketRatio;
    }

    public final boolean isAnrSampling() {
        return anrSampling;
    }

    public final int getCodePerfRatio() {
        return codePerfRatio;
    }

    public final boolean isHttpsSwitch() {
        return httpsSwitch;
    }

    public final int getSlowPerfRatio() {
        return slowPerfRatio;
    }

    public final int getSlowPerfLatency() {
        return slowPerfLatency;
    }

    public final boolean isAdrCheck() {
        return adrCheck;
    }

    /**
     * Returns the stored map itself, or null if no whiteUrls have been parsed.
     */
    public final Map<String, Integer> getWhiteUrls() {
        return whiteUrls;
    }

    public final int getAdrFramesLatency() {
        return adrFramesLatency;
    }

    public final String getCustomConf() {
        return customConf;
    }

    public final int getLogSamp() {
        return logSamp;
    }

    public final int getUrgentLogSamp() {
        return urgentLogSamp;
    }

    public final boolean isAllHttpErrorSamp() {
        return allHttpErrorSamp;
    }

    public final boolean isHttpErrorSamp() {
        return httpErrorSamp;
    }

    public final boolean isAjaxErrorSamp() {
        return ajaxErrorSamp;
    }

    public final boolean isBusinessNormalSamp() {
        return businessNormalSamp;
    }

    public final boolean isBusinessErrorSamp() {
        return businessErrorSamp;
    }

    public final int getReqInterval() {
        return reqInterval;
    }

    public final boolean isBusinessErrorJsonSwitch() {
        return businessErrorJsonSwitch;
    }

    public final boolean isWebviewErrorSamp() {
        return webviewErrorSamp;
    }

    @Override
    public final String toString() {
        // Labels several fields by other names, such as noresRatio as PERFPERCENT and whiteUrls as
        // urlWiterList, which matters when searching logs.
        return "Setting{" + "collectionStrategy=" + collectionStrategy + ", PERFPERCENT=" + noresRatio
                + ", PERFPERCENT_RESOURCE=" + resRatio + ", customSamplingRate=" + customRatio
                + ", PERFPERCENT_WEBVIEW=" + webviewRatio + ", socketSamplingRate=" + socketRatio
                + ", anrSamplingRate=" + anrSampling + ", codePerfSamplingRate=" + codePerfRatio + ", httpsSwitch="
                + httpsSwitch + ", isSendOnlyWifi=" + uploadInWifi + ", webviewLatency=" + webviewLatency
                + ", httpLatency=" + httpLatency + ", slowPerfSamplingRate=" + slowPerfRatio + ", slowPerfLatency="
                + slowPerfLatency + ", adrCheck=" + adrCheck + ", adrFramesLatency=" + adrFramesLatency + ", netCheck="
                + netCheck + ", urlWiterList=" + whiteUrls
                + ", customConf='" + customConf + '\'' + ", logSamp=" + logSamp
                + ", urgentLogSamp=" + urgentLogSamp + ", isCollectionAllError=" + allHttpErrorSamp + ", isAjaxErrorSamp=" + ajaxErrorSamp + ", isHttpErrorSamp=" + httpErrorSamp + ", serverTime=" + serverTime
                + ", businessNormalSamp=" + businessNormalSamp + ", businessErrorSamp=" + businessErrorSamp + ", reqInterval=" + reqInterval
                + ", businessErrorJsonSwitch=" + businessErrorJsonSwitch + ", webviewErrorSamp=" + webviewErrorSamp + "}";
    }

}
