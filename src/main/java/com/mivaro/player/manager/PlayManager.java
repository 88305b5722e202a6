/*
 * Resolves a content URL into a playable URL through an SDK, then checks that the result answers
 * before handing it back. The single shared instance needs init with the service first; until then
 * sdk is null, and requestUrl does nothing and never calls back. A request runs as SDK request,
 * then JSON parsing in parseUrl, then an HTTP GET of the resolved URL, and the outcome reaches the
 * PlayUrlCallback as success or an error status.
 */
package com.mivaro.player.manager;

import com.obdelia.letingsdk.ObdeliaSdk;
import com.obdelia.letingsdk.helper.CommonDefine;
import com.mivaro.aiheadset.utils.HttpCallback;
import com.mivaro.aiheadset.utils.HttpUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.player.impl.AudioPlayerService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayManager {

    private ObdeliaSdk sdk;

    private PlayManager() {
    }

    private static class InstanceHolder {
        /**
         * Holder-class idiom: the instance is created on the first getInstance call, guarded by
         * JVM class initialization.
         */
        private static final PlayManager instance = new PlayManager();
    }

    public static PlayManager getInstance() {
        return InstanceHolder.instance;
    }


    public void init(AudioPlayerService service) {
        LogUtils.debug("initPlayControllerManager");
        String macAddress = NetworkUtils.getDeviceMac(service);
        sdk = ObdeliaSdk.getInstance();
        // The init result is only logged, and requestUrl does not wait for it.
        sdk.init(service, uid, token, macAddress, new CommonDefine.FeedbackListener() {
            @Override
            public void onFeedback(Boolean isInitSuccess) {
                LogUtils.debug("### initPlayControllerManager  initWithUid  " + isInitSuccess);
            }
        });
    }

    // 乐听请求的uid和token
    private final String uid = "";
    private final String token = "";

    public void requestUrl(final String url, final PlayUrlCallback callback) {
        if (sdk != null) {
            sdk.request(url, new CommonDefine.StateCallback() {
                @Override
                public void onState(String s, CommonDefine.HTTP_STATE http_state, int i) {
                    // With a null callback the request still runs, but its result is dropped.
                    if (callback != null) {
                        if (http_state == CommonDefine.HTTP_STATE.STATE_SUCCESS) {
                            // http请求成功，解析拿到url
                            final String playUrl = parseUrl(s);
                            if (playUrl != null) {
                                // 解析完毕，验证url是否可用
                                HttpUtils.get2(playUrl, null, new HttpCallback() {
                                    @Override
                                    public void onSuccess(String s) throws IOException {
                                        // The check is a plain substring test, so any body
                                        // containing "error" anywhere is rejected.
                                        if (!s.contains("error")) {
                                            // url合法：不包含error，返回成功
                                            callback.onSuccess(url, playUrl);
                                        } else {
                                            // 包含error，返回错误码2
                                            callback.onError(url, 2);
                                        }
                                    }

                                    @Override
                                    public void onFailure(IOException e) {
                                        callback.onError(url, 2);
                                    }
                                });
                            } else {
                                // 解析url失败
                                callback.onError(url, 1);
                            }
                        } else {
                            // Status 1 covers a failed SDK request and an unparsable response;
                            // status 2 is used only when a resolved URL fails the follow-up check.
                            callback.onError(url, 1);
                        }
                    }
                }

            });
        }
    }

    /**
     * Returns data.url only when code is "200". For example, {"code":"404"} gives null, and a
     * missing data or url key throws JSONException, which is caught and also gives null.
     */
    private String parseUrl(String result) {
        // 返回结果格式：{"code":"200","data":{"url":"..."}}
        String data;
        try {
            JSONObject jsonObject;
            if (result != null) {
                jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                if (code.equals("200")) {
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    data = dataObj.getString("url");
                    return data;
                }
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void release() {
        // Before init, sdk is null and this does nothing.
        if (sdk != null) {
            sdk.release();
        }
    }

    /**
     * Each result carries the URL passed to requestUrl, so the caller can tell which request it
     * answers.
     */
    public interface PlayUrlCallback {
        void onSuccess(String originalUrl, String playUrl);

        void onError(String originalUrl, int status);
    }

}
