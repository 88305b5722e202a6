/*
 * Holds the semantic request flags and request type codes, plus one key in the online semantic
 * range that starts at 2000; that key is 2000 + 1 = 2001.
 */
package com.tencent.ai.sdk.settings;

public class SemanticConfig {
    
    private static final int AISDK_SEMANTIC_REQ_TYPE_TEXT_EX = 0x0005;
    private static final int AISDK_SEMANTIC_REQ_TYPE_RESOURCE_URL = 0x0004;
    private static int AISDK_CONFIG_SEMANTIC_ONLINE_BEGIN = 2000;               // 在线语义配置开始
    private static final int AISDK_CONFIG_SEMANTIC_ONLINE_END = 2999;                 // 在线语义配置结束
    public static  int AISDK_CONFIG_SEMANTIC_ENV_TYPE = (AISDK_CONFIG_SEMANTIC_ONLINE_BEGIN + 1); 

    /**
     * The flags are single bits from 0x0001 to 0x0010, so they can be combined with |; for example
     * CLEAR_PREV_SESSION | NOT_ASR is 0x0005.
     */
    public static  int AISDK_FLAG_SEMANTIC_CLEAR_PREV_SESSION = (0x0001);

    
    public static  int AISDK_FLAG_SEMANTIC_EXIT_CUR_SESSION = (0x0002);


    public static  int AISDK_FLAG_SEMANTIC_NOT_ASR = (0x0004);


    public static  int AISDK_FLAG_SEMANTIC_FORCE_CLEAR_SESSION = (0x0008);

    
    public static  int AISDK_FLAG_SEMANTIC_NOT_SAVE_CURRENT_SESSION = (0x0010);
    
    public static  int AISDK_SEMANTIC_REQ_TYPE_TEXT = (0x0001);

    public static  int AISDK_SEMANTIC_REQ_TYPE_SEMANTIC = (0x0002);
    public static  int AISDK_SEMANTIC_REQ_TYPE_COMPLEX_SEMANTIC = (0x0003);
}
