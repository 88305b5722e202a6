/*
 * Declares native one-shot calls and the two codes, 13000 and 13001, that identify one-shot
 * commands; it loads no library itself.
 */
package com.tencent.ai.sdk.jni;

public class OneShotInterface {

    /**
     * Public, static and not final. STOP is computed once at class init, so changing START later
     * does not move STOP.
     */
    public static int AISDK_CMD_ONE_SHOT_START = 13000;
    public static int AISDK_CMD_ONE_SHOT_STOP = AISDK_CMD_ONE_SHOT_START + 1;

    public static boolean cmd(int cmd) {
        return cmd == AISDK_CMD_ONE_SHOT_START
                || cmd == AISDK_CMD_ONE_SHOT_STOP;
    }

    public native int aisdkInitOneShot(String appid, String appkey);

    public native int aisdkStartOneShot(String session_id, int one_shot_timeout);

    public native int aisdkStartOneShotOnlineVoice2Text(String session_id, int one_shot_timeout);

    public native int aisdkStopOneShot();

    public native int aisdkStopOneShotOnlineVoice2Text();

    public native int aisdkCancelOneShotOnlineVoice2Text();

    public native int aisdkInputOneShotAudioData(byte[] audio_data, int audio_data_size);
}
