/* Stand-in for the Weibo share SDK (not served by Maven Central): only the members the app calls. No Weibo app is on this device, so every request ends in onWeiboException. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
