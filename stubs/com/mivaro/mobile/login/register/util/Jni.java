package com.mivaro.mobile.login.register.util;

/**
 * Stand-in for the login module's native key library (not available here): the request-signing
 * salt and the RSA public key the passport requests use, this build's own stand-in keys (the shop backend stand-in holds the private key).
 */
public class Jni {

    private static final String PARAMS_KEY = "standin-params-key";

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDjkV0dymAeXJZ5foD3ei0rc/YtGyryrxX6pLpcqAMvn234KhABN+uLIQn1fD+1kXkleEbXh2xZ+f7jNOneN1ieljxqRMIB3ul5FrPr/XPB0k+CyK+Xtznh1tVdYjB1vIrnInPwVlWQ4+IOvh1ZivnN5eHADkQAEFukMgH6A5w1ewIDAQAB";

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
