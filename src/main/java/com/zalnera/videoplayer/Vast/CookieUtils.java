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
     * Adds the cookies stored for URL s as one Cookie header, only when some exist. It returns
     * that cookie string, which may be null or empty.
     */
    public static String attachCookieToRequest(Context context, String s, HttpGet httpget)
    {
        // Creates the sync manager instance before CookieManager is used.
        CookieSyncManager.createInstance(context);
        String s2 = CookieManager.getInstance().getCookie(s);
        LogUtil.debug("cookie:" + (TextUtils.isEmpty(s2) ? "empty" : "present"));
        if(!TextUtils.isEmpty(s2))
            httpget.addHeader("Cookie", s2);
        return s2;
    }

    /**
     * Splits "a=1; b=2" into {a=1, b=2} with trimmed keys and values. Pieces without exactly one
     * "=" are dropped, so "c=x=y" is lost. Empty input gives an empty map.
     */
    public static Map<String, String> parseCookies(String s)
    {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        if(TextUtils.isEmpty(s))
            return hashmap;
        String _pcookies[] = s.split(";");
        for(int i = 0; i < _pcookies.length; i++)
        {
            String _pcookie[] = _pcookies[i].split("=");
            if(_pcookie.length == 2)
                hashmap.put(_pcookie[0].trim(), _pcookie[1].trim());
        }
        return hashmap;
    }

    /**
     * Stores cookie s1 for URL s and syncs it at once; empty values are ignored.
     */
    public static void setCookie(Context context, String s, String s1)
    {
        LogUtil.debug("cookie:" + (TextUtils.isEmpty(s1) ? "empty" : "present") + ",url:" + s);
        if(TextUtils.isEmpty(s1))
        {
            return;
        } else
        {
            CookieSyncManager cookiesyncmanager = CookieSyncManager.createInstance(context);
            CookieManager.getInstance().setCookie(s, s1);
            cookiesyncmanager.sync();
            return;
        }
    }

    public static void attachCookieToConnection(Context context, String s, URLConnection urlconnection)
    {
        CookieSyncManager.createInstance(context);
        String s1 = CookieManager.getInstance().getCookie(s);
        LogUtil.debug("cookie:" + (TextUtils.isEmpty(s1) ? "empty" : "present"));
        if(!TextUtils.isEmpty(s1))
            urlconnection.setRequestProperty("Cookie", s1);
    }

    /**
     * Every Set-Cookie header, matched case-insensitively, is stored under URL s.
     */
    public static void saveCookiesFromResponse(Context context, String s, HttpResponse httpresponse)
    {
        for(Header header : httpresponse.getAllHeaders())
        {
            if("set-cookie".equalsIgnoreCase(header.getName()))
                setCookie(context, s, header.getValue());
        }

    }

    /**
     * Returns null when the name is absent and "" when reading fails.
     */
    public static String getCookieValue(Context context, String s, String s1)
    {
        try
        {
            CookieSyncManager.createInstance(context);
            return parseCookies(CookieManager.getInstance().getCookie(s)).get(s1);
        }
        catch(Exception exception)
        {
            LogUtil.logError((new StringBuilder("get cookie fails: ")).append(exception.getMessage()).toString());
            return "";
        }
    }

    /**
     * Uses the same split as parseCookies but does not trim, so " b" keeps its space. Empty input
     * returns null instead of an empty map.
     */
    public static Map<String, String> parseCookieMap(String s)
    {
        if(TextUtils.isEmpty(s))
            return null;
        HashMap<String, String> hashmap = new HashMap<String, String>();
        String _pcookies[] = s.split(";");
        if(_pcookies != null)
        {
            int i = _pcookies.length;
            int j = 0;
            while(j < i) 
            {
                String _pcookie = _pcookies[j];
                String __pcookie[] = _pcookie.split("=");
                if(__pcookie != null && __pcookie.length == 2)
                    hashmap.put(__pcookie[0], __pcookie[1]);
                j++;
            }
        }
        return hashmap;
    }
}
