/*
 * Defines the keys of the online TTS range, 4000 to 4999, and a check for them.
 */
package com.tencent.ai.sdk.settings;

public class TtsConfig {

    private static final int AISDK_CONFIG_TTS_ONLINE_BEGIN = 4000; // TTS在线配置开始
    private static int AISDK_CONFIG_TTS_ONLINE_END = 4999; // TTS在线配置结束
    public static final int AISDK_CONFIG_TTS_VOLUME = 4001; // 软件音量
    public static final int AISDK_CONFIG_TTS_ENV_TYPE = 4002; // 环境类型, 参考
                                                              // CommonConfig.AISDK_CONFIG_VALUE_ENV_TYPE_*
    public static  int AISDK_CONFIG_TTS_ROLE = 4003; // 发音人

    /**
     * True only for 4001, 4002 and 4003; the range bounds 4000 and 4999 give false.
     */
    public static boolean isTTSConfig(int nConfigKey) {
        return (AISDK_CONFIG_TTS_ROLE == nConfigKey)
                || (AISDK_CONFIG_TTS_ENV_TYPE == nConfigKey)
                || (AISDK_CONFIG_TTS_VOLUME == nConfigKey);
    }
}
