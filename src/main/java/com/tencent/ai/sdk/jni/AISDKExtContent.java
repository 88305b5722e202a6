package com.tencent.ai.sdk.jni;

/**
 * Extra content sent along with a text semantic request (read by the native layer).
 */
public class AISDKExtContent {
    public String type;
    /**
     * Both fields are public and the no-arg constructor leaves them null.
     */
    public byte[] data;

    public AISDKExtContent() {
    }

    public AISDKExtContent(String type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
