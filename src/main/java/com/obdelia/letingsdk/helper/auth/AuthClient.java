/*
 * Authenticates a user against a remote service, keeps the resulting token in common headers
 * handed to RequestManager, and sends play-URL requests with one re-authenticate-and-retry step.
 * init must run first: it sets the user id, app id and secret and the headers that every later
 * request uses, then either reports a stored valid token to the listener or requests a new one.
 * Request results go through checkAuthCallback; a non-"200" code clears the token,
 * re-authenticates through retryAuthCallback, and replays the original request once through
 * retryCallback. Final results reach the caller through notifyResult, either directly or as
 * handler messages 2 and 3, while auth outcomes become messages 0 and 1.
 */
package com.obdelia.letingsdk.helper.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdelia.letingsdk.helper.CommonDefine;
import com.obdelia.letingsdk.helper.DeviceIdUtil;
import com.obdelia.letingsdk.helper.LogUtil;
import com.obdelia.letingsdk.helper.PrefsStore;
import com.obdelia.letingsdk.helper.RequestManager;
import com.obdelia.letingsdk.helper.token.AuthToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthClient
{
    private static AuthClient instance;

    private static String baseUrl = "https://app.media-service.example";

    private boolean inThread = false;

    private String  userId = "";
    private String  appId = "";
    private String  appSecret = "";
    private CommonDefine.FeedbackListener listener = null;
    private Map<String, String> headers = new HashMap<String, String>();
    private AuthToken token = new AuthToken();

    private String logId = "";
    private Context context = null;
    private boolean  uidProvided = false;
    private int retryCount = 1;
    /**
     * Set back to false only by init; while true, the handler drops auth outcomes instead of
     * calling the listener.
     */
    private Boolean cancelled = false;

    // handler处理消息
    private Handler mainHandler = new Handler() {
        // Messages 0 and 1 come from authCallback, and 2 and 3 from notifyResult and
        // retryAuthCallback, with the RequestParams in obj.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // auth failed.
                    if (AuthClient.this.listener != null && !AuthClient.this.cancelled) {
                        AuthClient.this.listener.onFeedback(false);
                    }
                    break;

                case 1: // auth success.
                    if (AuthClient.this.listener != null && !AuthClient.this.cancelled) {
                        AuthClient.this.listener.onFeedback(true);
                    }
                    break;

                case 2: // return http result.
                {
                    CommonDefine.RequestParams requestParams = (CommonDefine.RequestParams) msg.obj;
                    LogUtil.infoWithTag("obdelia", "return error by mainUI ");
                    // The error path hands the callback an empty string rather than whatever
                    // response text the request holds.
                    requestParams.callback.onState("", CommonDefine.HTTP_STATE.STATE_ERROR, requestParams.requestId);
                }
                break;
                case 3: // return http result.
                {
                    CommonDefine.RequestParams requestParams = (CommonDefine.RequestParams) msg.obj;
                    LogUtil.infoWithTag("obdelia", "return sucess by mainUI");
                    requestParams.callback.onState(requestParams.headers, CommonDefine.HTTP_STATE.STATE_SUCCESS, requestParams.requestId);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Lazy and unsynchronized, and the constructor is private, so every caller shares the one
     * instance and its token, headers and ids.
     */
    public static AuthClient getInstance()
    {
        if (instance == null) {
            instance = new AuthClient();
        }

        return instance;
    }

    private AuthClient()
    {
    }

    /**
     * Always returns true; the auth outcome arrives later through the listener.
     */
    public boolean init(Context context, String appId, String secret, String uid, CommonDefine.FeedbackListener listener)
    {
        cancelled = false;
        this.context = context;
        this.listener = listener;
        this.appId = appId;
        appSecret = secret;

        // check uid.
        if (TextUtils.isEmpty(uid)) {
            // An explicit uid wins and is not stored; otherwise the stored "obdelia_uid" is used,
            // else the device id, which is stored so later launches reuse it.
            uidProvided = false;
            // from sp.
            userId = PrefsStore.getInstance().getString("obdelia_uid");
            if (TextUtils.isEmpty(userId)) {
                LogUtil.infoWithTag("obdelia", "uidinfo is empty");
                // auto generate.
                userId = DeviceIdUtil.getDeviceId(context);
                PrefsStore.getInstance().putString2("obdelia_uid", userId);
            }
        } else {
            uidProvided = true;
            userId = uid;
        }

        LogUtil.infoWithTag("obdelia", "uidinfo:" + userId);

        boolean validToken = token.isValid();
        refreshHeaders(); // we have to set, since RequestManager use it.

        // A stored valid token with no listener still triggers a fresh auth request, since only
        // the listener could be told of the existing token.
        if (validToken == true && listener != null) {
            listener.onFeedback(true);
        } else { // invalid or no listener, request token.
            // authCallback stores the new token and posts message 1 on success or 0 on failure.
            AuthClient.getInstance().requestAuth(appId, secret, authCallback);
        }

        return true;
    }

    public void release()
    {
        // Token, ids and headers stay set, so requests keep working, but auth outcomes posted
        // later find no listener and are dropped.
        listener = null;
        context = null;
    }

    public void requestAuth(String appId, String secret, CommonDefine.HttpCallback cb)
    {
        // Uses the secret argument, while retryAuth builds the same URL from the appSecret field
        // saved by init.
        String url = String.format("%s/auth?uid=%s&appid=%s&app_secret=%s", baseUrl, userId, appId, secret);
        String params = "";

        CommonDefine.RequestParams requestParams = buildRequest(url, params,null);
        // A -1 return is treated as a failed enqueue and reported through authCallback, so the
        // listener still gets a failure through message 0.
        if (RequestManager.getInstance().enqueueGet(requestParams,cb,true) == -1) {
           authCallback.onResult(requestParams, CommonDefine.HTTP_STATE.STATE_ERROR);
        }
    }

    public boolean requestPlayUrl(final String sid, final CommonDefine.StateCallback cb)
    {
        String url = String.format("%s/play/url?sid=%s", baseUrl, sid);
        String params = "";

        // Because params is empty, buildRequest marks the request not cacheable.
        return sendRequest(buildRequest(url, params, cb));
    }

    private boolean sendRequest(CommonDefine.RequestParams requestParams)
    {
        boolean isPost = true;
        // The result is checked by checkAuthCallback before the caller sees it.
        return RequestManager.getInstance().enqueueGet(requestParams, checkAuthCallback, isPost) != -1;
    }

    private void refreshHeaders()
    {
        // Cleared first so the map holds only these three entries and the current token.
        headers.clear();
        headers.put("token", token.getToken());
        headers.put("uid", userId);
        // For appId "a1", userId "u9" and a millisecond time of 1234, the raw log id is
        // "a1_u9_1234" before IdsHolder.encode.
        String logId = String.format("%s_%s_%s", appId, userId, "" + System.currentTimeMillis());
        LogUtil.infoWithTag("obdelia", "logid:" + logId);
        headers.put("logid", IdsHolder.encode(logId));
        LogUtil.infoWithTag("obdelia", "logid:" + headers.get("logid"));

        // Called after every token change, so requests enqueued afterwards carry the new token and
        // log id.
        RequestManager.getInstance().setCommonParams(headers);
    }

    private void retryAuth(CommonDefine.RequestParams requestParams)
    {
        String url = String.format("%s/auth?uid=%s&appid=%s&app_secret=%s", baseUrl, userId, appId, appSecret);
        // Clearing before refreshHeaders means the auth request itself goes out with an empty
        // token header.
        token.clearToken();
        refreshHeaders();
        // The body field keeps the original URL so that retryAuthCallback can put it back and
        // replay the request after the new token is stored.
        requestParams.body = requestParams.url;
        requestParams.url = url;
        RequestManager.getInstance().getSync(requestParams, retryAuthCallback);
    }

    private CommonDefine.HttpCallback authCallback = new CommonDefine.HttpCallback()
    {
        @Override
        public void onResult(CommonDefine.RequestParams request, CommonDefine.HTTP_STATE state)
        {
            int result = 0;
            if (state == CommonDefine.HTTP_STATE.STATE_SUCCESS) {
                result = 1;
                token.saveResponse(request.headers);
                refreshHeaders();
            }

            // post to main ui.
            AuthClient.this.mainHandler.sendEmptyMessage(result);
        }
    };

    private CommonDefine.HttpCallback retryAuthCallback = new CommonDefine.HttpCallback()
    {
        @Override
        public void onResult(CommonDefine.RequestParams request, CommonDefine.HTTP_STATE state)
        {
            // On success, the token and headers are refreshed before the original URL is restored
            // and the request is replayed through retryCallback.
            if (state == CommonDefine.HTTP_STATE.STATE_SUCCESS) {
                token.saveResponse(request.headers);
                refreshHeaders();
                request.url = request.body;
                RequestManager.getInstance().getSync(request, retryCallback);
            } else {
                // On failure, the original request's callback gets an error, either directly or on
                // the handler as message 2.
                if (inThread) {
                    request.callback.onState("", CommonDefine.HTTP_STATE.STATE_ERROR,request.requestId);
                } else {
                    Message msg = Message.obtain(mainHandler, 2, request);
                    mainHandler.sendMessage(msg);
                }
            }
        }
    };

    private CommonDefine.HttpCallback checkAuthCallback = new CommonDefine.HttpCallback()
    {
        @Override
        public void onResult(CommonDefine.RequestParams request, CommonDefine.HTTP_STATE state)
        {
            if (request != null) {
                try {
                    LogUtil.infoWithTag("obdelia", "checkAuth:" + request.headers);
                    // The response text is parsed as JSON; if parsing throws, the result goes to
                    // the caller with its transport state unchanged.
                    JSONObject object = new JSONObject(request.headers);
                    String code = object.optString("code");
                    if (code.equals("200") == true) {
                        LogUtil.infoWithTag("obdelia", "checkAuth ok");
                        AuthClient.this.notifyResult(request,state);
                    } else {
                        LogUtil.infoWithTag("obdelia", "checkAuth retry");
                        // A code other than "200" is taken as an auth problem and leads to one
                        // retry.
                        AuthClient.this.retryAuth(request);
                    }
                } catch (Exception e) {
                    AuthClient.this.notifyResult(request,state);
                    LogUtil.infoWithTag("obdelia", "checkAuthHttp error");
                }
            }
        }
    };

    private CommonDefine.HttpCallback retryCallback = new CommonDefine.HttpCallback()
    {
        @Override
        public void onResult(CommonDefine.RequestParams request, CommonDefine.HTTP_STATE state)
        {
            if (request != null) {
                try {
                    LogUtil.infoWithTag("obdelia", "RetryHttpCb:" + request.headers);
                    JSONObject object = new JSONObject(request.headers);
                    String code = object.optString("code");
                    // No further retry here: any non-"200" code or parse failure is reported as an
                    // error, so a request is retried at most once.
                    if (code.equals("200") == true) {
                        AuthClient.this.notifyResult(request,state);
                    } else {
                        AuthClient.this.notifyResult(request,CommonDefine.HTTP_STATE.STATE_ERROR);
                    }
                } catch (Exception e) {
                    AuthClient.this.notifyResult(request,CommonDefine.HTTP_STATE.STATE_ERROR);
                }
            }
        }
    };

    private CommonDefine.HttpCallback userDataPostCallback = new CommonDefine.HttpCallback()
    {
        @Override
        public void onResult(CommonDefine.RequestParams request, CommonDefine.HTTP_STATE state)
        {
            LogUtil.infoWithTag("obdelia", "UserDataPostCb:" + request.headers);
        }
    };

    private CommonDefine.RequestParams buildRequest(final String url, final String params, final CommonDefine.StateCallback cb)
    {
        CommonDefine.RequestParams requestParams = new CommonDefine.RequestParams();
        requestParams.url = url;
        requestParams.params = params;
        requestParams.callback = cb;
        // A request counts as cacheable exactly when it has a non-empty params string;
        // requestPlayUrl and requestAuth pass "", so theirs is false.
        if (TextUtils.isEmpty(params)) {
            requestParams.cacheable =  false;
        } else {
            requestParams.cacheable =  true;
        }

        return requestParams;
    }

    private void notifyResult(CommonDefine.RequestParams requestParams, CommonDefine.HTTP_STATE state) {
        if (requestParams != null) {
            // inThread picks the delivery path: call the StateCallback on the current thread, or
            // post to mainHandler so it runs on the handler's thread.
            if (inThread) {
                if(requestParams.callback != null) {
                    LogUtil.infoWithTag("obdelia", "return by thread");
                    requestParams.callback.onState(requestParams.headers, state, requestParams.requestId);
                }
            } else {
                Message msg;
                // Error becomes message 2 and any other state message 3, which passes the response
                // text on to the callback.
                if (state == CommonDefine.HTTP_STATE.STATE_ERROR) {
                    msg = Message.obtain(AuthClient.this.mainHandler, 2, requestParams);
                } else {
                    msg = Message.obtain(AuthClient.this.mainHandler, 3, requestParams);
                }
                AuthClient.this.mainHandler.sendMessage(msg);
            }
        }
    }
}
