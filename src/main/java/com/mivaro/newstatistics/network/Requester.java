/*
 * Builds configuration and log URLs for three server environments and sends requests through one
 * Volley queue, shared by all callers of the singleton. Call initRequestQueue first. fetchJson
 * then loads the configuration synchronously, and postAsync sends log data to the address from
 * getLogUrl. Results come back through SuccessListener and FailureListener to a ResultCallback.
 */
package com.mivaro.newstatistics.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.mivaro.newstatistics.tools.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class Requester {
    private final String httpScheme;
    private final String httpsScheme;
    private final String preHost;
    private final String prodHost;
    private final String sitHost;
    private final String configPath;
    private final String logPath;
    String sitHttpUrl;
    String preHttpUrl;
    String prodHttpUrl;
    String sitHttpsUrl;
    String preHttpsUrl;
    String prodHttpsUrl;
    private static Requester instance;
    RequestQueue requestQueue;


    private Requester() {
        httpScheme = "http://";
        httpsScheme = "https://";
        preHost = "pre.stats.example/";
        prodHost = "stats.example/";
        sitHost = "sit.stats.example/";
        configPath = "sa/conf/appSDKConfig.gif";
        logPath = "sa/appSdkLog.gif";
        sitHttpUrl = httpScheme + sitHost + configPath;
        preHttpUrl = httpScheme + preHost + configPath;
        prodHttpUrl = httpScheme + prodHost + configPath;
        sitHttpsUrl = httpsScheme + sitHost + configPath;
        preHttpsUrl = httpsScheme + preHost + configPath;
        prodHttpsUrl = httpsScheme + prodHost + configPath;

    }

    /**
     * 所有环境改用同一服务器，如 "127.0.0.1:8700/"
     */
    public final void setHost(String host) {
        // The host is joined directly to configPath, so it needs a trailing slash as in the
        // example above; later fetchJson and getLogUrl calls use it.
        sitHttpUrl = preHttpUrl = prodHttpUrl = httpScheme + host + configPath;
        sitHttpsUrl = preHttpsUrl = prodHttpsUrl = httpsScheme + host + configPath;
    }

    public static Requester getInstance() {
        if (instance == null) {
            instance = new Requester();
        }
        return instance;
    }

    public static String md5(String s) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(2*bytes.length);
            for (byte b : bytes) {
                // Masking gives 0..255, and the padding keeps two digits per byte, so 0x0a becomes
                // "0a", not "a".
                int i = b & 0xff;
                if (i<0x10) sb.append("0");
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
        }
        catch (UnsupportedEncodingException ex2){

        }
        // Reached only if MD5 or UTF-8 is unavailable.
        return null;
    }


    /**
     * 同步get访问
     */
    public final JSONObject fetchJson(boolean httpsEnabled, int environment, String appKey) {
        // SIT is the default, so an environment other than 0, 1 or 2 gets plain-HTTP SIT even when
        // httpsEnabled is true.
        String url = sitHttpUrl;
        if (httpsEnabled) {
            switch (environment) {
                case 0:
                    url = sitHttpsUrl;
                    break;
                case 1:
                    url = prodHttpsUrl;
                    break;
                case 2:
                    url = preHttpsUrl;
                    break;

            }

        } else {
            switch (environment) {
                case 0:
                    url = sitHttpUrl;
                    break;
                case 1:
                    url = prodHttpUrl;
                    break;
                case 2:
                    url = preHttpUrl;
                    break;
            }

        }

        // The key is appended without encoding as parameter i.
        if (!TextUtils.isEmpty(appKey))
            url += "?i=" + appKey;
        LogUtil.log("volleyget - httpUrl = " + url);
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        SSLContext sc = null;
        try {
            // This replaces the process-wide default socket factory of HttpsURLConnection, not
            // only the one for this request.
            sc = SSLContext.getInstance("TLS");
            sc.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

        // The future serves as both listeners, so future.get() blocks this thread until Volley
        // answers; calling it on Volley's delivery thread would never return.
        JsonObjectRequest request = new JsonObjectRequest(url, null, future, future);
        JSONObject result = null;
        String str ;
        if (requestQueue != null) {
            requestQueue.add(request);
            try {
                // Errors are printed and leave result null, so a network failure and a missing
                // queue look the same to callers.
                result = future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            str = "volleyget - "  + result;
        } else {
            str = "volleygetError requestQueue==null" ;
        }
        LogUtil.log(str);
        return result;
    }

    /**
     * 日志上报地址：与配置地址同一主机
     */
    public final String getLogUrl(boolean httpsEnabled, int environment) {
        // Unlike fetchJson, any other environment keeps the requested scheme: environment 2 with
        // HTTPS gives preHttpsUrl with "sa/appSdkLog.gif" in place of the config path.
        String url;
        switch (environment) {
            case 1:
                url = httpsEnabled ? prodHttpsUrl : prodHttpUrl;
                break;
            case 2:
                url = httpsEnabled ? preHttpsUrl : preHttpUrl;
                break;
            default:
                url = httpsEnabled ? sitHttpsUrl : sitHttpUrl;
                break;
        }
        return url.replace(configPath, logPath);
    }

    public final void initRequestQueue(Context context) {
        // Creating the queue only once avoids extra Volley queues; postAsync uses the queue
        // without checking for null.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * 异步POST请求获取数据
     */
    public final void postAsync(final Map params,String baseUrl, final ResultCallback callback) {
        // "t" is required because it goes into the query string; without it nothing is sent and no
        // callback runs.
        if (params == null||TextUtils.isEmpty((CharSequence)params.get("t"))){

            return;
        }

        LogUtil.log("volleyAsynpost-t= " + (String) params.get("t")+" - "+(String) params.get("biz")+" - "+(String) params.get("sys"));

        // For example, t = "abc" gives baseUrl + "?t=abc", and the whole map, t included, is still
        // posted as form fields.
        String url = new StringBuilder(baseUrl).append("?t=").append((String) params.get("t")).toString();
        LogUtil.log("volleyAsynpost-url = " + url);
        MapRequest mapRequest = new MapRequest(this, url, new SuccessListener(this,callback,params), new FailureListener(this,callback,params), params);
        requestQueue.add(mapRequest);
    }

}
