/*
 * Defines the integer keys of the common configuration range, which runs from 0 to 999, and the
 * string values those keys take, grouped by setting. The two isAiConfig overloads test whether a
 * key, given as an int or as its decimal text, belongs to a fixed subset of these keys.
 */
package com.tencent.ai.sdk.settings;

public class CommonConfig {
    // 通用配置
    public static final  int AISDK_CONFIG_COMMON_BEGIN = 0;                  
    /**
     * Each key is an offset from COMMON_BEGIN, so this one is 0 + 1 = 1.
     */
    public static final  int AISDK_CONFIG_ENV_TYPE = AISDK_CONFIG_COMMON_BEGIN + 1;         
    public static final  int AISDK_CONFIG_TTS_TYPE = AISDK_CONFIG_COMMON_BEGIN + 2;          
    public static final  int AISDK_CONFIG_AUDIO_FORMAT = AISDK_CONFIG_COMMON_BEGIN + 3;     
    public static final  int AISDK_CONFIG_REQ_TIMEOUT = AISDK_CONFIG_COMMON_BEGIN + 4;     
    public static final  int AISDK_CONFIG_VAD_RATION = AISDK_CONFIG_COMMON_BEGIN + 5;      
    public static final  int AISDK_CONFIG_LOG_LEVEL = AISDK_CONFIG_COMMON_BEGIN + 6;       
    public static final  int AISDK_CONFIG_VOICE_ENGINE = AISDK_CONFIG_COMMON_BEGIN + 7;     
    public static final  int AISDK_CONFIG_TTS_ENGINE = AISDK_CONFIG_COMMON_BEGIN + 8;
    public static final  int AISDK_CONFIG_LBS_DATA = AISDK_CONFIG_COMMON_BEGIN + 9;     
    public static final  int AISDK_CONFIG_ASR_DOMAIN = AISDK_CONFIG_COMMON_BEGIN + 10;     
    public static final  int AISDK_CONFIG_CHAT_BOT = AISDK_CONFIG_COMMON_BEGIN + 11;       
    public static final  int AISDK_CONFIG_APP_KEY_AND_TOKEN = AISDK_CONFIG_COMMON_BEGIN + 12;  
    /**
     * The offsets skip 13, so no key here has the value 13.
     */
    public static final  int AISDK_CONFIG_LOG_SYNC = AISDK_CONFIG_COMMON_BEGIN + 14;       
    public static final  int AISDK_CONFIG_GUID = AISDK_CONFIG_COMMON_BEGIN + 15;             
    public static final  int AISDK_CONFIG_QUA = AISDK_CONFIG_COMMON_BEGIN + 16;
    public static final  int AISDK_CONFIG_LOG_TIME_FORMAT = AISDK_CONFIG_COMMON_BEGIN + 17;     
    public static final  int AISDK_CONFIG_NETWORK_TYPE = AISDK_CONFIG_COMMON_BEGIN + 18;    
    public static final  int AISDK_CONFIG_NETWORK_STATUS = AISDK_CONFIG_COMMON_BEGIN + 19;  
    public static final  int AISDK_CONFIG_CHANNEL_ID = AISDK_CONFIG_COMMON_BEGIN + 20;  
    public static final  int AISDK_CONFIG_RSP_VERSION = AISDK_CONFIG_COMMON_BEGIN + 21;  
    public static final  int AISDK_CONFIG_LOG_MAX_SIZE = AISDK_CONFIG_COMMON_BEGIN + 22; 
    public static final  int AISDK_CONFIG_APP_VERSION_NUM = AISDK_CONFIG_COMMON_BEGIN + 23; 
    public static final  int AISDK_CONFIG_OPEN_SANDBOX = AISDK_CONFIG_COMMON_BEGIN + 24; 
    /**
     * Upper bound of the common range; the semantic, TTS, voice and wakeup keys start at 2000,
     * 4000, 6000 and 7000, so they stay above it.
     */
    public static final  int AISDK_CONFIG_COMMON_END = 999;
      
    //公共可配置值
    //环境类型
    public static final  String AISDK_CONFIG_VALUE_ENV_TYPE_FORMAL = "0";
    /**
     * The values in this class are strings, not ints, so they must be compared with equals rather
     * than ==.
     */
    public static final  String AISDK_CONFIG_VALUE_ENV_TYPE_TEST = "1";
    public static final  String AISDK_CONFIG_VALUE_ENV_TYPE_EXP = "2";
    //语音引擎类型
    public static final  String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_NONE = "0";     
    /**
     * Voice engine values run from "0" to "5".
     */
    public static final  String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_BAIDU = "1";    
    public static final  String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_WX = "2";       
    public static final  String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_IFLY = "3";     
    public static final  String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_YIYA = "4";     
    public static final  String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_BETA = "5";     

    //日志等级  
    public static final  String AISDK_CONFIG_VALUE_LOG_LEVEL_NONE = "1";             
    /**
     * Log level values run from "1" to "5"; "0" is not a level here.
     */
    public static final  String AISDK_CONFIG_VALUE_LOG_LEVEL_ERROR = "2";            
    public static final  String AISDK_CONFIG_VALUE_LOG_LEVEL_WARN = "3";             
    public static final  String AISDK_CONFIG_VALUE_LOG_LEVEL_INFO = "4";             
    public static final  String AISDK_CONFIG_VALUE_LOG_LEVEL_DEBUG = "5";           

    /**
     * The same text means different things in different groups: "1" is enable here, TEST for env
     * type, WAV for TTS type and CMWAP for network, so a value has meaning only together with its
     * key.
     */
    public static final  String AISDK_CONFIG_VALUE_ENABLE = "1";                     
    public static final  String AISDK_CONFIG_VALUE_DISABLE = "0";                    

    //TTS类型
    public static final  String AISDK_CONFIG_VALUE_TTS_TYPE_MP3 = "0";                 
    public static final  String AISDK_CONFIG_VALUE_TTS_TYPE_WAV = "1";               
    public static final  String AISDK_CONFIG_VALUE_TTS_TYPE_AMR = "2";              

    //网络类型
    public static final  String AISDK_CONFIG_VALUE_WIFI = "0";
    /**
     * Network type values run from "0" to "8", with "0" for Wi-Fi and the rest for APN kinds.
     */
    public static final  String AISDK_CONFIG_VALUE_APN_CMWAP = "1";
    public static final  String AISDK_CONFIG_VALUE_APN_CMNET = "2";
    public static final  String AISDK_CONFIG_VALUE_APN_UNWAP = "3";
    public static final  String AISDK_CONFIG_VALUE_APN_UNNET = "4";
    public static final  String AISDK_CONFIG_VALUE_APN_CTWAP = "5";
    public static final  String AISDK_CONFIG_VALUE_APN_CTNET = "6";
    public static final  String AISDK_CONFIG_VALUE_APN_3GWAP = "7";
    public static final  String AISDK_CONFIG_VALUE_APN_3GNET = "8";
    
    

    /**
     * Matches strKey against the decimal text of ten keys: 0 to 8 and ASR_DOMAIN (10). LBS_DATA
     * (9) and every key from 11 up give false. Matching is exact, so "3" gives true but "03" or "
     * 3" gives false, and a null key gives false because equals(null) returns false.
     */
    public static boolean isAiConfig(String strKey) {

        boolean bRet = String.valueOf(AISDK_CONFIG_COMMON_BEGIN).equals(
                strKey)
                ||
                String.valueOf(AISDK_CONFIG_ENV_TYPE).equals(
                        strKey)
                ||
                String.valueOf(AISDK_CONFIG_TTS_TYPE).equals(
                        strKey)
                || 
                String.valueOf(AISDK_CONFIG_AUDIO_FORMAT).equals(
                        strKey)
                || 
                String.valueOf(AISDK_CONFIG_REQ_TIMEOUT).equals(
                        strKey)
                ||
                String.valueOf(AISDK_CONFIG_VAD_RATION).equals(
                        strKey)
                ||
                String.valueOf(AISDK_CONFIG_LOG_LEVEL).equals(
                        strKey)
                ||
                String.valueOf(AISDK_CONFIG_VOICE_ENGINE).equals(
                        strKey)
                ||
                String.valueOf(AISDK_CONFIG_TTS_ENGINE).equals(
                        strKey)
                ||
                String.valueOf(AISDK_CONFIG_ASR_DOMAIN).equals(
                        strKey);

        return bRet;
    }

    /**
     * Accepts only the nine keys 0 to 8; for example isAiConfig("10") is true, while
     * isAiConfig(10) is false.
     */
    public static boolean isAiConfig(int nKey) {

        boolean bRet = AISDK_CONFIG_COMMON_BEGIN == nKey
                || AISDK_CONFIG_ENV_TYPE == nKey
                || AISDK_CONFIG_TTS_TYPE == nKey
                || AISDK_CONFIG_AUDIO_FORMAT == nKey
                || AISDK_CONFIG_REQ_TIMEOUT == nKey
                || AISDK_CONFIG_VAD_RATION == nKey
                || AISDK_CONFIG_LOG_LEVEL == nKey
                || AISDK_CONFIG_VOICE_ENGINE == nKey
                || AISDK_CONFIG_TTS_ENGINE == nKey;

        return bRet;
    }
}
