/*
 * Stand-in for the Meizu push SDK (not served here): what its push service reports to the app.
 */
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private String selfDefineContentString;

    public String getSelfDefineContentString() { return selfDefineContentString; }
    public void setSelfDefineContentString(String content) { selfDefineContentString = content; }
}
