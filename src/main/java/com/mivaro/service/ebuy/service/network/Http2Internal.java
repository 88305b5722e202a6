/*
 * Rewrites request URLs through the HttpUrlModifier hook: an http URL is first switched to https
 * when that flag is on, then a host found in the host table is replaced and https is forced.
 * configHttps2 fills the table from a cached switch config or, if none is cached, from a network
 * fetch whose result is applied and then cached. Entries are loaded only when the config has
 * enable set to 1 and lists the running app version. That version is read in configHttps2, so
 * configHttps2 has to run before any entry can be loaded.
 */
package com.mivaro.service.ebuy.service.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.prefs.SwitchConfigStore;
import com.mivaro.service.ebuy.service.switchconfig.SwitchConfigTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.internal.Internal;

import org.json.JSONException;
import org.json.JSONObject;

public class Http2Internal implements SuningCaller.HttpUrlModifier {

    private static final String TAG = "Http2Internal";

    private static final String KEY_HTTPS2_SWITCH = "agw_http_2_switch_value";
    private static final String NAME_HTTPS2_SWITCH = "agw_http_2";

    /**
     * Created lazily under the class lock in getInstance; the constructor is private.
     */
    private static Http2Internal mInstance = null;

    private Internal mInternal;

    /** 开启HTTPS */
    private boolean httpsEnabled = false;

    /** key is host, value is https2 host */
    private Map<String, String> https2Map = new HashMap<>();

    private String https2FastHost = "";

    /**
     * Matched exactly against each comma-separated appVersion entry; it is null until configHttps2
     * runs, and null matches nothing.
     */
    private String versionName;

    public static Http2Internal getInstance() {

        synchronized (Http2Internal.class) {
            if (mInstance == null) {
                mInstance = new Http2Internal(Internal.instance);
            }
        }

        return mInstance;
    }

    private Http2Internal(Internal internal) {
        mInternal = internal;
    }

    @Override
    public String performModify(String netUrl) {

        // With HTTPS off and an empty host table, the URL is returned without being parsed.
        if (!httpsEnabled && https2Map.isEmpty()) {
            return netUrl; // 没有开启https and https2，直接返回
        }

        URL url = null;
        try {
            url = new URL(netUrl);
        } catch (MalformedURLException e) {
            SuningLog.e(TAG, e);
        }

        if (null == url) {
            return netUrl;
        }

        // 判断是否支持https开关
        String protocol = url.getProtocol(); // http
        if (httpsEnabled && "http".equals(protocol)) { // http, 且支持https, https://***
            String httpsUrl = "https" + url.toString().substring(protocol.length());
            URL httpsUrlT = null;
            try {
                httpsUrlT = new URL(httpsUrl);
                SuningLog.d(TAG, "performModify [HTTPS] : " + netUrl + " ---> " + httpsUrl);
            } catch (MalformedURLException e) {
                SuningLog.e(TAG, e);
            }

            url = httpsUrlT; // 获取https的url地址
        }

        // Null here only when the https form failed to parse, and the original string is then
        // returned.
        if (null == url) {
            return netUrl;
        }

        // 判断是否支持https2开关
        if (!https2Map.isEmpty()) { // https2
            synchronized (https2Map) {
                String host = https2Map.get(url.getHost());
                if (!TextUtils.isEmpty(host)) { // 支持https2开关, http, https, https2
                    String https2Url = "https://" + host + url.getFile();
                    SuningLog.d(TAG, "performModify [HTTPS2] : " + netUrl + " ---> " + https2Url);
                    return https2Url; // 获取https2的url地址
                }
            }
        }

        return url.toString();
    }

    /**
     * 设置https是否开启
     *
     * @param enable
     */
    public void setHttpsEnable(boolean enable) {
        this.httpsEnabled = enable;
        SuningLog.d(TAG, "setHttpsEnable : " + httpsEnabled);
    }

    public void disableHttp2() {
        synchronized (https2Map) {
            // clear https2 list
            https2Map.clear();
        }
    }

    /**
     * 设置 https2
     *
     * @param jsonObject
     */
    private void setHttps2Enable(JSONObject jsonObject) {
        synchronized (https2Map) {

            // Cleared first, so a disabled config or one for another version leaves the table
            // empty instead of keeping old entries.
            https2Map.clear();

            int enable = jsonObject.optInt("enable", 0);
            String appVersion = jsonObject.optString("appVersion", "");
            // Entries are not trimmed, so in "1.0, 2.0" the second entry is " 2.0" and does not
            // match 2.0.
            String[] versions = appVersion.split(",");
            boolean versionSupport = false;
            for (int i = 0; i < versions.length; i++) {
                if (versions[i].equals(versionName)) {
                    versionSupport = true;
                    break;
                }
            }

            if (1 == enable && versionSupport) { // 支持
                JSONObject domainListJson = jsonObject.optJSONObject("domainList");
                if (null != domainListJson) {
                    Iterator<String> keys = domainListJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String host = domainListJson.optString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(host)) {
                            SuningLog.d(TAG, "setHttps2Enable : " + key + " ---> " + host);
                            https2Map.put(key, host);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取https2开关
     */
    public void configHttps2(final Context context) {

        try {
            versionName = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }

        SuningLog.d(TAG, "configHttps2 [version name] : " + versionName);

        try {
            // A malformed constant falls back to a fixed host.
            URL fastURL = new URL(SuningUrl.FAST_SUNING_COM);
            https2FastHost = fastURL.getHost();
        } catch (MalformedURLException e) {
            https2FastHost = "fast.shop.example";
        }

        SuningLog.d(TAG, "configHttps2 [fast host] : " + https2FastHost);

        final SwitchConfigStore configStore = SwitchConfigStore.getInstance(context);

        // get local config
        String switchConfigJson = configStore.getString(KEY_HTTPS2_SWITCH, "");
        // A successful fetch is cached and committed, so later calls take the local branch and do
        // not fetch again.
        if (TextUtils.isEmpty(switchConfigJson)) {

            SwitchConfigTask switchConfigTask = new SwitchConfigTask(NAME_HTTPS2_SWITCH);
            switchConfigTask.setLoadingType(0);
            switchConfigTask.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    // A failure or data that is not a JSON object leaves the table unchanged and
                    // caches nothing, so the next call fetches again.
                    if (result.isSuccess()) {
                        Object responseData = result.getData();
                        if (null != responseData && responseData instanceof JSONObject) {
                            setHttps2Enable((JSONObject)responseData);

                            configStore.putString(KEY_HTTPS2_SWITCH, responseData.toString());
                            configStore.commit();

                            SuningLog.d(TAG, "configHttps2 [Network] : " + responseData.toString());
                        }
                    }
                }
            });
            // 执行任务
            switchConfigTask.execute();

        } else {
            SuningLog.d(TAG, "configHttps2 [Local] : " + switchConfigJson);
            try {
                // Invalid cached JSON is only logged; the table keeps its contents and the cached
                // value stays in place.
                setHttps2Enable(new JSONObject(switchConfigJson));
            } catch (JSONException e) {
                SuningLog.e(TAG, e);
            }
        }
    }
}
