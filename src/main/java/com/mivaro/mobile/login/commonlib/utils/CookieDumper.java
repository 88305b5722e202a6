/*
 * Writes the HTTP cookies held by SuningCaller to the debug log without exposing their values.
 * dumpCookies lists every cookie's name, domain and value length. It then looks up five named
 * cookies one by one, and each value passes through describe, so only a length or "null" is
 * printed. The singleton instance and its text field are not read by dumpCookies.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.util.Log;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import java.net.HttpCookie;
import java.util.List;

public class CookieDumper {
    private static CookieDumper instance;
    private String text;

    private static String TAG = "b";

    private CookieDumper() { }

    public static CookieDumper getInstance() {
        if(instance == null)
            instance = new CookieDumper();

        return instance;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static void dumpCookies() {
        Log.d(TAG, "dumpCookies --------------------------------------------------------------------------------");

        List<HttpCookie> cookies = SuningCaller.getInstance().getCookies();
        // A null or empty list skips the per-cookie loop, but the named lookups below still run.
        if(cookies != null && cookies.size() > 0) {
            for(HttpCookie cookie : cookies) {
                String name = cookie.getName();
                String value = cookie.getValue();
                String domain = cookie.getDomain();

                Log.d(TAG, "cookies name - " + name + ", value - " + describe(value) + ", domain - " + domain);
            }
        }

        String idsRMe = SuningCaller.getInstance().getCookieValue("ids_r_me");
        String tgc = SuningCaller.getInstance().getCookieValue("TGC");
        String authId = SuningCaller.getInstance().getCookieValue("authId");
        String tradeMA = SuningCaller.getInstance().getCookieValue("tradeMA");
        String rolloutLdc = SuningCaller.getInstance().getCookieValue("rolloutLdc");
        Log.d(TAG, "cookies: id_rm_me - " + describe(idsRMe));
        Log.d(TAG, "cookies: tgc - " + describe(tgc));
        Log.d(TAG, "cookies: authId - " + describe(authId));
        Log.d(TAG, "cookies: tradeMA - " + describe(tradeMA));
        Log.d(TAG, "cookies: rolloutLdc - " + describe(rolloutLdc));

        Log.d(TAG, "dumpCookies --------------------------------------------------------------------------------");
    }

    /**
     * Reduces a value to its length so it never reaches the log, e.g. "abc" gives "<3 chars>" and
     * null gives "null".
     */
    private static String describe(String value) {
        if (value == null)
            return "null";
        return "<" + value.length() + " chars>";
    }
}
