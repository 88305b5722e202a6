/*
 * Manages login cookies in the shared SuningCaller cookie store through one lazily created
 * instance. setLoginCookie decrypts the two stored login values with decryValue and adds them as
 * cookies on a background thread. encrtyValue and decryValue wrap values with a separator plus
 * getDeviceId before AES and unwrap them again, and both fall back to returning their input
 * unchanged. getAuthId and dumpCookies only read the store.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.text.TextUtils;
import android.util.Log;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.commonlib.EnvConfig;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class CookieUtils {

    private String key;

    private static final String SEP_STRING = "@@@@5644";

    /**
     * Created on the first getInstance call with no locking, so calls racing from two threads
     * could each build an instance.
     */
    private static CookieUtils cookieUtils = null;

    private static String TAG = "CookieUtils";

    private CookieUtils() {
    }

    public static CookieUtils getInstance() {
        if (cookieUtils == null) {
            cookieUtils = new CookieUtils();
        }
        return cookieUtils;
    }

    private SuningCaller getCaller() {
        return SuningCaller.getInstance();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Only logs; nothing is written to storage here or in deleteCookieValueFromSdCard.
     */
    public void saveCookieValueToSdCard() {
        Log.d(TAG, "saveCookieValueToSdCard");
    }

    public void addLoginCookie(String ids_r_me, String ids_tgc) {
        setLoginCookie(ids_r_me, ids_tgc);
    }

    /**
     * 设置cookie，两个参数的ids_r_me和TGC，经过加密存储，使用时解密
     */
    public void setLoginCookie(final String ids_r_meStr, final String TGCStr) {
        // Runs on a new thread, so this method returns before the cookies are in the store and
        // callers cannot read them right away.
        new Thread() {
            @Override
            public void run() {
                try {
                    URI uri = new URI(EnvConfig.getInstance().httpToPassportfix);
                    HttpCookie cookieIdsMe = new HttpCookie("ids_r_me", decryValue((ids_r_meStr)));
                    // A null domain and version 0 give a plain host-only cookie tied to the
                    // passport URI; both cookies are marked secure.
                    cookieIdsMe.setDomain(null);
                    cookieIdsMe.setVersion(0);
                    cookieIdsMe.setPath("/");
                    cookieIdsMe.setSecure(true);
                    getCaller().addCookie(uri, cookieIdsMe);
                    HttpCookie cookieTgc = new HttpCookie("TGC", decryValue(TGCStr));
                    cookieTgc.setDomain(null);
                    cookieTgc.setVersion(0);
                    // TGC is scoped to the /ids/ path while ids_r_me covers the whole site.
                    cookieTgc.setPath("/ids/");
                    cookieTgc.setSecure(true);
                    getCaller().addCookie(uri, cookieTgc);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    public void addAutoLoginValueToCookie(){}

    public void deleteCookieValueFromSdCard() {
        Log.d(TAG, "deleteCookieValueFromSdCard");
    }


    /**
     * Encrypts value, separator and getDeviceId together with getDeviceId as key; if encryption
     * gives null or empty text, the plain value is returned, so output may be unencrypted.
     */
    public String encrtyValue(String orignValue) {
        String decryValue = orignValue;
        String encryVa = "";
        try {
            encryVa = AesEncryptUitl.encryptAES(orignValue + SEP_STRING + getDeviceId(), getDeviceId());
            LogX.e("encrtyValue", "encryVa is ===>>>" + encryVa);
            if (!TextUtils.isEmpty(encryVa)) {
                decryValue = encryVa;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryValue;
    }

    /**
     * Supplies both the AES key and the suffix appended before encryption, so changing it stops
     * earlier encrypted values from decrypting.
     */
    public static String getDeviceId() {

        return "";

    }

    /**
     * Reverses encrtyValue: a decrypted "abc" + separator + suffix splits into ["abc", suffix] and
     * gives "abc"; empty input, failed decryption or fewer than two parts return the input
     * unchanged.
     */
    public String decryValue(String encryptValue) {
        String value = "";
        String decryValue = encryptValue;
        String orignString = "";
        try {
            if (!TextUtils.isEmpty(encryptValue)) {
                orignString = AesEncryptUitl.decryptAES(encryptValue, getDeviceId());
                if (!TextUtils.isEmpty(orignString)) {
                    // The separator has no regex metacharacters, so split matches it literally;
                    // split also drops trailing empty parts, so text ending in the separator
                    // yields one part and is treated as not decrypted.
                    String[] orignVas = orignString.split(SEP_STRING);
                    if(null != orignVas && orignVas.length > 1){
                        value = orignVas[0];
                        LogX.e("decryValue", "decrypt value succeeded");
                    }
                } else {
                    LogX.e("decryValue", "orignString is null ===>>>" + orignString);
                }
            } else {
                LogX.e("decryValue", "get ids tgc in persistentData is null ===>>>");
            }
            if (!TextUtils.isEmpty(value)) {
                decryValue = value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryValue;
    }

    /**
     * Debug helper: logs every stored cookie's name, value and domain, then the values of five
     * named cookies.
     */
    public static void dumpCookies(){

        Log.d(TAG, "dumpCookies --------------------------------------------------------------------------------");
        List<HttpCookie> cookies = SuningCaller.getInstance().getCookies();
        if (cookies != null && cookies.size() > 0) {
            for (HttpCookie cookie : cookies) {
                Log.d(TAG, "cookies name - " + cookie.getName() + ", value - " + cookie.getValue() + ", domain - " + cookie.getDomain());
            }
        }
        String idRmeValue = SuningCaller.getInstance().getCookieValue("ids_r_me");
        String tgcValue = SuningCaller.getInstance().getCookieValue("TGC");
        String authIdValue = SuningCaller.getInstance().getCookieValue("authId");
        String tradeMaValue = SuningCaller.getInstance().getCookieValue("tradeMA");
        String rolloutLdcValue = SuningCaller.getInstance().getCookieValue("rolloutLdc");

        Log.d(TAG, "cookies: id_rm_me - " + idRmeValue);
        Log.d(TAG, "cookies: tgc - " + tgcValue);
        Log.d(TAG, "cookies: authId - " + authIdValue);
        Log.d(TAG, "cookies: tradeMA - " + tradeMaValue);
        Log.d(TAG, "cookies: rolloutLdc - " + rolloutLdcValue);

        Log.d(TAG, "dumpCookies --------------------------------------------------------------------------------");
    }

    /**
     * 从cookie获取指定的authId
     * 存在多个authId时，优先取域名匹配苏宁域名的那个
     * @return
     */
    public static String getAuthId() {
        String authId = "";
        List<HttpCookie> cookies = SuningCaller.getInstance().getCookies();
        if (cookies != null && cookies.size() > 0) {
            for (HttpCookie cookie : cookies) {
                if ("authId".equals(cookie.getName()) && !TextUtils.isEmpty(cookie.getDomain()) && cookie.getDomain().contains(EnvConfig.getInstance().mSuningDomain)) {
                    authId = cookie.getValue();
                    LogX.d(TAG, "getAuthId:authId found");
                    break;
                }
            }
        }
        if(TextUtils.isEmpty(authId)){
            authId = SuningCaller.getInstance().getCookieValue("authId");
        }
        // Logs only whether the result is empty, never the value itself.
        LogX.d(TAG, "getAuthId:authId2 empty=" + TextUtils.isEmpty(authId));
        return authId;
    }
}
