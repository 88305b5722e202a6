/*
 * Holds the order, installed, return and arbitration channel IDs as mutable static values. They
 * start at the PRD set, and init swaps them for the chosen service environment. Callers read them
 * only through the static getters, so a non-PRD environment sees its own IDs only after init has
 * run.
 */
package com.mivaro.mobile.yunxin.common.config;

public class YunxinChannelConfig {

    protected static final String PRE_CHANNEL_ORDER = "2981";

    protected static final String PRE_CHANNEL_INSTALLED = "2980";

    protected static final String PRE_CHANNEL_RETURN = "2982";

    protected static final String SIT_CHANNEL_ORDER = "203";

    protected static final String SIT_CHANNEL_INSTALLED = "57";

    protected static final String SIT_CHANNEL_RETURN = "58";

    protected static final String PRD_CHANNEL_ORDER= "13947";

    protected static final String PRD_CHANNEL_INSTALLED= "13948";

    protected static final String PRD_CHANNEL_RETURN= "13949";

    protected static final String CHANNEL_ARBITRATION_ID_PRD = "13951";

    /**
     * These defaults equal the PRD constants, so the getters return production IDs until init
     * picks another environment.
     */
    private static String CHANNEL_ORDER = "13947";

    private static String CHANNEL_INSTALLED = "13948";

    private static String CHANNEL_RETURN = "13949";

    private static String CHANNEL_ARBITRATION_ID = CHANNEL_ARBITRATION_ID_PRD;

    protected static final String CHANNEL_ARBITRATION_ID_PRE = "3150";

    public static String getChannelOrder() {
        return CHANNEL_ORDER;
    }

    public static String getChannelInstalled() {
        return CHANNEL_INSTALLED;
    }

    public static String getChannelReturn() {
        return CHANNEL_RETURN;
    }

    public static String getChannelArbitrationId() {
        return CHANNEL_ARBITRATION_ID;
    }

    /**
     * PREXG reuses every PRE ID. A null environment, or one not listed here, leaves all four
     * values as they were.
     */
    public static void init(YunxinEnvConfig.Env serviceEnv) {
        if (serviceEnv == YunxinEnvConfig.Env.PRD) {
            CHANNEL_ORDER = PRD_CHANNEL_ORDER;
            CHANNEL_INSTALLED = PRD_CHANNEL_INSTALLED;
            CHANNEL_RETURN = PRD_CHANNEL_RETURN;
            CHANNEL_ARBITRATION_ID = CHANNEL_ARBITRATION_ID_PRD;
        } else if (serviceEnv == YunxinEnvConfig.Env.PRE) {
            CHANNEL_ORDER = PRE_CHANNEL_ORDER;
            CHANNEL_INSTALLED = PRE_CHANNEL_INSTALLED;
            CHANNEL_RETURN = PRE_CHANNEL_RETURN;
            CHANNEL_ARBITRATION_ID = CHANNEL_ARBITRATION_ID_PRE;
        } else if (serviceEnv == YunxinEnvConfig.Env.SIT) {
            CHANNEL_ORDER = SIT_CHANNEL_ORDER;
            CHANNEL_INSTALLED = SIT_CHANNEL_INSTALLED;
            CHANNEL_RETURN = SIT_CHANNEL_RETURN;
        } else if (serviceEnv == YunxinEnvConfig.Env.PREXG) {
            CHANNEL_ORDER = PRE_CHANNEL_ORDER;
            CHANNEL_INSTALLED = PRE_CHANNEL_INSTALLED;
            CHANNEL_RETURN = PRE_CHANNEL_RETURN;
            CHANNEL_ARBITRATION_ID = CHANNEL_ARBITRATION_ID_PRE;
        }

    }


}
