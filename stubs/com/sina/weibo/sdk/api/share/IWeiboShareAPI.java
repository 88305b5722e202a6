/* Stand-in for the Weibo share SDK (not served by Maven Central): only the members the app calls. No Weibo app is on this device, so every request ends in onWeiboException. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
            String token, WeiboAuthListener listener);

    /** Registers the app with the Weibo app; with none here there is nothing to register with. */
    default boolean registerApp() {
        return false;
    }

    /**
     * Hands the Weibo app's answer, if the intent carries one (the extras the Weibo app sets), to
     * the handler: true when there was one.
     */
    default boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || handler == null || !intent.hasExtra("_weibo_resp_errcode")) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra("_weibo_resp_errcode", 0);
        response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
        handler.onResponse(response);
        return true;
    }
}
