/* Stand-in for the Weibo share SDK (not served by Maven Central): only the members the app calls. No Weibo app is on this device, so every request ends in onWeiboException. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /** Sign-in goes through the Weibo app, which is not on this device. */
    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("Weibo app is not installed"));
    }

    /** Passes the Weibo app's sign-in answer on; authorize never opens that app here, so none comes. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
