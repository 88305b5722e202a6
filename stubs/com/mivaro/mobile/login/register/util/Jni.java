package com.mivaro.mobile.login.register.util;

/**
 * Stand-in for the login module's native key library (not available here): the request-signing
 * salt and the RSA public key the passport requests use, this build's own stand-in keys.
 */
public class Jni {

    private static final String PARAMS_KEY = "standin-params-key";

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCM4qGA1gpRVlRmIQQrFnGOmmNFnxYpG5kPolxM3oY38gXVM+03yzXyZ4S/lQlE6hFyyu9GCulxfLCht2bpt3Zgnd89txXPNLCcw6JjGpFrMOZws+ynF4Ud68uXlvGUR6u7EllXOpPoOlvrUCovw1PxOidmnbBXS9UlGpgIiLC+wIDAQAB";

    public String getParamsKey() {
        return PARAMS_KEY;
    }

    public String getTestParamsKey() {
        return PARAMS_KEY;
    }

    public String getPasswordKey() {
        return PUBLIC_KEY;
    }

    public String getLPEKey() {
        return PUBLIC_KEY;
    }

    public String getTestLPEKey() {
        return PUBLIC_KEY;
    }
}
