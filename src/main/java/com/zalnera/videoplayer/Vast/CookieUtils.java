/*
 * Moves cookies between the platform CookieManager and HTTP requests. It adds the cookies stored
 * for a URL to an Apache HttpGet or a URLConnection, saves Set-Cookie headers from an Apache
 * response, and parses cookie strings into maps. It holds no state, and each method that reads or
 * writes CookieManager first calls CookieSyncManager.createInstance.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import com.zalnera.videoplayer.utils.LogUtil;

public class CookieUtils
{

    public CookieUtils()
    {
    }

    /**
     * Adds the cookies stored for url as one Cookie header, only when some exist. It returns
     * that cookie string, which may be null or empty.
     */
    public static String attachCookieToRequest(Context context, String url, HttpGet httpget)
    {
        CookieSyncManager.createInstance(context);
        String cookie = CookieManager.getInstance().getCookie(url);
        // Logs only whether a cookie exists, not its value.
        LogUtil.debug("cookie:" + (TextUtils.isEmpty(cookie) ? "empty" : "present"));
        if(!TextUtils.isEmpty(cookie))
            httpget.addHeader("Cookie", cookie);
        return cookie;
    }

    /**
     * Splits on ';' and then on '=', trimming both parts, so "a=1; b=2" maps a to 1 and b to 2. A
     * part without exactly one '=', such as "t=x=y" or "flag", is dropped, and a repeated name
     * keeps its last value. Empty or null input gives an empty map.
     */
    public static Map<String, String> parseCookies(String cookies)
    {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        if(TextUtils.isEmpty(cookies))
            return hashmap;
        String pairs[] = cookies.split(";");
        for(int i = 0; i < pairs.length; i++)
        {
            String pair[] = pairs[i].split("=");
            if(pair.length == 2)
                hashmap.put(pair[0].trim(), pair[1].trim());
        }
        return hashmap;
    }

    /**
     * Stores cookie for url and syncs it at once; empty values are ignored.
     */
    public static void setCookie(Context context, String url, String cookie)
    {
        LogUtil.debug("cookie:" + (TextUtils.isEmpty(cookie) ? "empty" : "present") + ",url:" + url);
        if(TextUtils.isEmpty(cookie))
        {
            return;
        } else
        {
            CookieSyncManager cookiesyncmanager = CookieSyncManager.createInstance(context);
            CookieManager.getInstance().setCookie(url, cookie);
            // sync() writes the new cookie to storage at once instead of waiting for the next
            // periodic sync.
            cookiesyncmanager.sync();
            return;
        }
    }

    /**
     * Does the same lookup as attachCookieToRequest, but setRequestProperty replaces any Cookie
     * value already set, and it must run before the connection connects.
     */
    public static void attachCookieToConnection(Context context, String url, URLConnection urlconnection)
    {
        CookieSyncManager.createInstance(context);
        String cookie = CookieManager.getInstance().getCookie(url);
        LogUtil.debug("cookie:" + (TextUtils.isEmpty(cookie) ? "empty" : "present"));
        if(!TextUtils.isEmpty(cookie))
            urlconnection.setRequestProperty("Cookie", cookie);
    }

    /**
     * Every Set-Cookie header, matched case-insensitively, is stored under url.
     */
    public static void saveCookiesFromResponse(Context context, String url, HttpResponse httpresponse)
    {
        // Each Set-Cookie header is saved and synced separately, so three such headers cause three
        // syncs.
        for(Header header : httpresponse.getAllHeaders())
        {
            if("set-cookie".equalsIgnoreCase(header.getName()))
                setCookie(context, url, header.getValue());
        }

    }

    /**
     * With "sid=abc; lang=en" stored and name "lang", parseCookies yields "en". An absent name
     * gives null, and any exception gives "" after logging.
     */
    public static String getCookieValue(Context context, String url, String name)
    {
        try
        {
            CookieSyncManager.createInstance(context);
            return parseCookies(CookieManager.getInstance().getCookie(url)).get(name);
        }
        catch(Exception exception)
        {
            LogUtil.logError((new StringBuilder("get cookie fails: ")).append(exception.getMessage()).toString());
            return "";
        }
    }

    /**
     * Unlike parseCookies, empty input gives null and nothing is trimmed, so "a=1; b=2" yields the
     * keys "a" and " b".
     */
    public static Map<String, String> parseCookieMap(String cookies)
    {
        if(TextUtils.isEmpty(cookies))
            return null;
        HashMap<String, String> hashmap = new HashMap<String, String>();
        String pairs[] = cookies.split(";");
        if(pairs != null)
        {
            int i = pairs.length;
            int j = 0;
            while(j < i) 
            {
                String pair = pairs[j];
                String nameAndValue[] = pair.split("=");
                if(nameAndValue != null && nameAndValue.length == 2)
                    hashmap.put(nameAndValue[0], nameAndValue[1]);
                j++;
            }
        }
        return hashmap;
    }
}
