/*
 * Keeps a device access token and its expiry, loads both from HeadsetPrefs at init and renews them
 * with a signed POST. A successful response stores and persists the new values, tells every
 * listener and queues the next refresh as a WeakHandler message due ten minutes before expiry.
 * init must run before refreshTokenIfNeeded or clearToken, since requestToken needs the handler
 * and context. The refreshing flag allows only one request in flight. Failures while the token is
 * expired are retried up to maxRetries times.
 */
package com.mivaro.cloud.token;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.aiheadset.net.PostApiTask;
import com.mivaro.aiheadset.net.ResponseListener;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.DeviceUtils2;
import com.mivaro.aiheadset.utils.FileUtils;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class TokenManager implements WeakHandler.Callback {

    private Context context;
    private String token;
    private Date expireTime;
    /**
     * Cleared on every response path, so the next requestToken call can send again.
     */
    private boolean refreshing;
    private WeakHandler<TokenManager> handler;
    /**
     * Copy-on-write lets a listener add or remove listeners during the notify loop without
     * breaking the iteration.
     */
    private List<TokenListener> listeners = new CopyOnWriteArrayList<>();
    private PostApiTask client;
    private int retryCount = 0;
    private final int maxRetries = 5;

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static TokenManager INSTANCE = new TokenManager();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new WeakHandler(this);
        this.token = HeadsetPrefs.getBjdevToken(context);
        // The stored expiry is read as epoch milliseconds.
        this.expireTime = new Date(HeadsetPrefs.getBjdevTokenExpire(context));
    }

    /**
     * Returns null within ten minutes of expiry, not only after it, because isTokenExpired uses
     * the shifted millisUntilExpiry.
     */
    public String getToken() {
        if (isTokenExpired()) {
            return null;
        }
        return token;
    }

    private boolean isTokenExpired() {
        if (TextUtils.isEmpty(token)) {
            return true;
        }
        if (expireTime == null) {
            return true;
        }
        return millisUntilExpiry(expireTime) <= 0;
    }

    public void clearToken() {
        // After this, getToken returns null until a new token arrives.
        token = null;
        expireTime = null;
        requestToken();
    }

    public void refreshTokenIfNeeded() {
       // A call made before init only logs a warning and sends nothing.
       if(context!=null&&handler!=null) {
           if (isTokenExpired()) {
               requestToken();
           } else {
               // Re-scheduling replaces any pending refresh instead of adding a second one.
               scheduleRefresh(millisUntilExpiry(expireTime));
           }
       }else{
           LogUtils.warn("Not init yet.");
       }
    }

    // 距离过期前10分钟的剩余毫秒数
    private long millisUntilExpiry(Date expires) {
        if (expires == null) {
            return 0;
        }
        // Shifted ten minutes early: an expiry one hour away gives 3,000,000 ms, while one five
        // minutes away gives a negative value and counts as expired.
        return expires.getTime() - System.currentTimeMillis() - 600000;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0x1234) {
            requestToken();
        }
    }

    private void scheduleRefresh(long delayTime) {
        // Removing first keeps at most one refresh message queued.
        handler.removeMessages(0x1234);
        handler.sendEmptyMessageDelayed(0x1234, delayTime);
    }

    private void requestToken() {
        // The pending refresh is dropped even when a request already in flight makes this call
        // return early.
        handler.removeMessages(0x1234);
        if (refreshing) return;
        refreshing = true;
        String deviceId = DeviceUtils2.getDeviceId(context);
        // The same timestamp goes into the sign input and into the "random" body field, so both
        // carry one value.
        long random = System.currentTimeMillis();
        // The sign input joins deviceId, package name, version name, deviceId again, app key and
        // timestamp in that order; changing the order changes the digest.
        StringBuffer str = new StringBuffer();
        str.append(deviceId);
        str.append(context.getPackageName());
        str.append(ApiUrls.getAppVersionName(context));
        str.append(deviceId);
        str.append(ApiUrls.appKey);
        str.append(random);
        client = new PostApiTask(context, ApiUrls.tokenUrl);
        client.setMethod("POST");
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("sign", FileUtils.digest(str.toString()));
        params.put("random", random);
        client.setBody(params);
        client.setTimeoutMs(5 * 1000);
        client.setListener(new ResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                    LogUtils.debug("Get token response: success=" + jsonObject.optBoolean("success", false));
                }
                try {
                    if (jsonObject.optBoolean("success", false)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String newToken = data.getString("token");
                        token = newToken;
                        String expiresText = data.getString("expireTime");
                        // Expects milliseconds and a numeric zone offset such as +0800; any other
                        // format throws and ends in the catch below.
                        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        expireTime = dateformat.parse(expiresText);
                        long times = millisUntilExpiry(expireTime);
                        // A token already inside its ten-minute margin is refreshed again in ten
                        // minutes rather than at once, which avoids an immediate request loop.
                        if (times <= 0) {
                            times = 10 * 60 * 1000;
                        }
                        HeadsetPrefs.setBjdevToken(TokenManager.this.context, newToken);
                        LogUtils.debug("s");
                        HeadsetPrefs.setBjdevTokenExpire(TokenManager.this.context, expireTime.getTime());
                        scheduleRefresh(times);
                        // Cleared before listeners run, so a listener can start another request.
                        refreshing = false;
                        for (TokenListener listener : listeners) {
                            listener.onTokenUpdated(newToken, expireTime);
                        }
                        retryCount = 0;
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when success is false or parsing fails: nothing is scheduled and no
                // retry happens.
                refreshing = false;
            }

            @Override
            public void onError(SuningNetError suningNetError) {
                LogUtils.error("Request token error, " + suningNetError.getMessage());
                refreshing = false;
                // Retries only while the held token is expired; a valid token resets the count.
                if (isTokenExpired()) {
                    retryCount++;
                    if (retryCount <= maxRetries) {
                        LogUtils.debug("Retry refresh token at " + retryCount + " times 10s later.");
                        // Retries come 5000 ms apart. After maxRetries failures the count resets
                        // and retrying stops until the next refreshTokenIfNeeded or clearToken.
                        scheduleRefresh(5000);
                    } else {
                        LogUtils.error("Retry refresh token over " + retryCount + ".");
                        retryCount = 0;
                    }
                } else {
                    retryCount = 0;
                }
            }
        });
        client.send();
    }

    public interface TokenListener {
        void onTokenUpdated(String token, Date expires);
    }

    public void addListener(TokenListener listener) {
        // A listener already present, by equals, is not added twice, so it is notified once per
        // update.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TokenListener listener) {
        listeners.remove(listener);
    }

}
