/*
 * Speaker values for online synthesis, given as strings, and the parameter key they are set under.
 */
package com.tencent.ai.sdk.tts;

import com.tencent.ai.sdk.settings.TtsConfig;

/**
 * TTS 库可以识别的参数值
 */
public class TtsParams {

    /**
     * Values are numbers in string form, and 1 and 8 have no constant here.
     */
    public static final String VALUE_ONLINE_SPEAKER_DEFAULT = "0";
    public static final String VALUE_ONLINE_SPEAKER_ZHOULONGFEI = "2";
    public static final String VALUE_ONLINE_SPEAKER_CHENANQI = "3";
    public static final String VALUE_ONLINE_SPEAKER_YEZI = "4";
    public static final String VALUE_ONLINE_SPEAKER_YEWAN = "5";
    public static final String VALUE_ONLINE_SPEAKER_DAJI = "6";
    public static final String VALUE_ONLINE_SPEAKER_LIBAI = "7";
    public static final String VALUE_ONLINE_SPEAKER_NEZHA = "9";
    /**
     * 配置合成发音人
     */
    public static final int KEY_ONLINE_SPEAKER = TtsConfig.AISDK_CONFIG_TTS_ROLE;    
}
