/*
 * Defines the online speech recognition flags and the config keys in the 6000 to 6999 range, each
 * key an offset from 6000.
 */
package com.tencent.ai.sdk.settings;

public class VoiceConfig {
    
    /**
     * The four flags are distinct bits 0x1, 0x2, 0x4 and 0x8, so any of them can be OR'd together;
     * FULL_MODE | CLEAR_PREV_SESSION gives 0x5.
     */
    public static final int AISDK_FLAG_ONLINE_SEMANTIC_CLEAR_PREV_SESSION = (0x0004);
    public static final int AISDK_FLAG_ONLINE_SEMANTIC_EXIT_CUR_SESSION = (0x0008);
    public static final int AISDK_FLAG_ONLINE_RECO_MANUAL_MODE = (0x0002);
    public static final int AISDK_FLAG_ONLINE_RECO_FULL_MODE = (0x0001);

    /**
     * Both bounds are private, so callers cannot test a key against this range directly; 6000
     * itself is not a key.
     */
    private static final int AISDK_CONFIG_VOICE_ONLINE_BEGIN = 6000; //语音识别在线配置开始
    private static final int AISDK_CONFIG_VOICE_ONLINE_END = 6999; //语音识别在线配置结束
    /**
     * 6000 + 1 = 6001; offset 2 has no key, so the keys are 6001 and then 6003 to 6016.
     */
    public static final int AISDK_CONFIG_VOICE_ONLINE_TIMEOUT  =  (AISDK_CONFIG_VOICE_ONLINE_BEGIN+1); //语音识别超时时间

    public static final int AISDK_CONFIG_VOICE_ONLINE_ENABLE_CLOUDVAD = (AISDK_CONFIG_VOICE_ONLINE_BEGIN + 3);     //是否开启云端vad

    public static final int AISDK_CONFIG_VOICE_ONLINE_ENABLE_CALCULATE_VOLUME = (AISDK_CONFIG_VOICE_ONLINE_BEGIN  + 4);  //开启音量计算返回
    public static final int AISDK_CONFIG_VOICE_VAD_SILENT_MAX  = (AISDK_CONFIG_VOICE_ONLINE_BEGIN + 5);           //VAD多久开始没声音，表示停止说话
    public static final int AISDK_CONFIG_VOICE_ONLINE_LANGUAGE_TYPE = (AISDK_CONFIG_VOICE_ONLINE_BEGIN + 6);      //语言类型
    public static final int AISDK_CONFIG_VOICE_ONLINE_SAVE_SPEECH = (AISDK_CONFIG_VOICE_ONLINE_BEGIN  + 7);       //是否需要保存查询的语音
    public static final int AISDK_CONFIG_VOICE_ONLINE_SIL_TIMEOUT = (AISDK_CONFIG_VOICE_ONLINE_BEGIN + 8);        //多久没有完整句子认为是静音超时
    public static final int AISDK_CONFIG_VOICE_ONLINE_SIL_TIME = (AISDK_CONFIG_VOICE_ONLINE_BEGIN + 9);           //后端vad静音时，多久认为是语句结束
    public static final int AISDK_CONFIG_VOICE_ONLINE_USER_LOCAL_VAD = (AISDK_CONFIG_VOICE_ONLINE_BEGIN + 10);    //告知server是否会有本地VAD
    public static final int AISDK_CONFIG_VOICE_ONLINE_AUDIO_PACKET_SIZE = (AISDK_CONFIG_VOICE_ONLINE_BEGIN + 11);  //编码后每一个语音包的大小
    /**
     * This is 6012, which is distinct from the env type keys of the other ranges: 4002 for TTS and
     * 2001 for semantic.
     */
    public static final int AISDK_CONFIG_VOICE_ENV_TYPE = (AISDK_CONFIG_VOICE_ONLINE_BEGIN + 12);          //设置环境类型，参考  CommonConfig.AISDK_CONFIG_VALUE_ENV_TYPE_*
    public static final int AISDK_CONFIG_VOICE_ONLINE_IGNORE_WAKEUP_WHEN_RECO = (AISDK_CONFIG_VOICE_ONLINE_BEGIN + 13);      //是否在识别过程中屏蔽所有唤醒结果
    public static final int AISDK_CONFIG_VOICE_ONLINE_INPUT_ENCODED_DATA = (AISDK_CONFIG_VOICE_ONLINE_BEGIN + 14);      //是否需要识别SDK进行编码
    public static final int AISDK_CONFIG_VOICE_ONLINE_ONLY_DETECT_VAD = (AISDK_CONFIG_VOICE_ONLINE_BEGIN + 15);       //是否仅仅识别后端vad的开始和结束
    /**
     * Highest key, 6016, well inside the 6999 end bound.
     */
    public static final int AISDK_CONFIG_VOICE_ONLINE_AUDIO_PEER_SIZE = (AISDK_CONFIG_VOICE_ONLINE_BEGIN + 16);       //vad数据包大小
    
}
