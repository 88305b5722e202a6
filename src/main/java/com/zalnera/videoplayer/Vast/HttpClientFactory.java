/*
 * Builds a DefaultHttpClient for one HttpGet. It applies UnicomUrlUtil headers and the stored
 * cookies for url to that request, and sets timeouts and a cookie policy on the client.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import com.zalnera.videoplayer.utils.UnicomUrlUtil;

public class HttpClientFactory
{

    public HttpClientFactory()
    {
    }

    public static DefaultHttpClient createHttpClient(Context context, String url, HttpGet httpget)
    {
    	UnicomUrlUtil.applyUnicomHeaders(httpget, context, url);
        BasicHttpParams basichttpparams = new BasicHttpParams();
        // 30000 ms, which is 30 s, applies both to connecting and to each socket read.
        HttpConnectionParams.setConnectionTimeout(basichttpparams, 30000);
        HttpConnectionParams.setSoTimeout(basichttpparams, 30000);
        DefaultHttpClient defaulthttpclient = new DefaultHttpClient(basichttpparams);
        defaulthttpclient.getParams().setParameter("http.protocol.cookie-policy", "compatibility");
        // The cookies go onto httpget, not onto the client, so callers must execute this same
        // request.
        CookieUtils.attachCookieToRequest(context, url, httpget);
        return defaulthttpclient;
    }
}
