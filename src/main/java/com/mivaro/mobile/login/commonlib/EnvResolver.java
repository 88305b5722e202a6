/*
 * Turns the environment string from AppUtils into an environment enum, plus a 1/0 production flag
 * fixed when the class loads.
 */
package com.mivaro.mobile.login.commonlib;

import com.mivaro.aiheadset.utils.AppUtils;

public class EnvResolver {

    public static final int PRD_FLAG = "prd".equals(AppUtils.getEnvService()) ? 1 : 0;

    public static EnvConfig.Env resolveEnv() {
        final String env = AppUtils.getEnvService();
        switch (env) {
            case "sit":
                return EnvConfig.Env.SIT;
            case "pre":
                return EnvConfig.Env.PRE;
            // Anything other than exactly "sit" or "pre", including "prd" or an unknown value,
            // resolves to production.
            default:
                return EnvConfig.Env.PRD;
        }
    }
}
