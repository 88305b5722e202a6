/* Stand-in for the Weibo share SDK (not served by Maven Central): only the members the app calls. The Weibo app hands its answer back to the sharing screen, which passes it on through IWeiboShareAPI.handleWeiboResponse. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
