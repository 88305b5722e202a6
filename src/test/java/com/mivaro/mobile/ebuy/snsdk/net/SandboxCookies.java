package com.mivaro.mobile.ebuy.snsdk.net;

import java.net.CookieHandler;

/**
 * java.net's default cookie handler is one per JVM, shared by every Robolectric sandbox, while
 * SuningCaller is one per sandbox: tests that read cookies point it back at this sandbox's store,
 * as the app's one process has it.
 */
public final class SandboxCookies {

    private SandboxCookies() {
    }

    public static void useThisSandboxStore() {
        // Sets the JVM-wide default to the cookie manager inside this sandbox's caller client.
        // Call it after that client exists.
        CookieHandler.setDefault(((SuningHurlStack) SuningCaller.getInstance().getOkHttpClient().cookieJar()).getCookieManager());
    }
}
