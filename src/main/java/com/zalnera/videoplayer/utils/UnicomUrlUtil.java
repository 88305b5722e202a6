/*
 * When the unicom setting is active and PlayConfig supplies a stream address, rewrites request
 * URLs by replacing their host[:port] with that address and sends the original host[:port] as the
 * Host header. openConnection applies this to a URLConnection, applyUnicomHeaders to an existing
 * HttpGet and createUnicomGet to a new one. All three use isUnicomEnabled and needsUnicomRewrite,
 * and a null context falls back to AsyncLoader.context.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnera.videoplayer.parser.AsyncLoader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.methods.HttpGet;

public class UnicomUrlUtil {
	private static final String[] unicomHosts = new String[]{
		"billing.uc.video-service.example",
		"livecenter.video-service.example",
		"cover.api.video-service.example",
		"so.api.video-service.example",
		"app.aplus.video-service.example",
		"way.video-service.example",
		"mtbu.api.video-service.example"
	};

    public static URLConnection openConnection(String url, Context context) throws MalformedURLException, IOException
    {
		if(context==null){
			context=AsyncLoader.context;
		}
		String host = null;
		if(url!=null && context!=null && isUnicomEnabled(context)){
	  		Uri uri=Uri.parse(url);
	  		host = uri.getHost();
	  		if(needsUnicomRewrite(host)==false)
	  		{	  			
	  			return (new URL(url)).openConnection();
	  		}
	  		
	  		if(uri.getPort() > 0){
	  			host += ":" + uri.getPort();
	  		}
	  		// replaceFirst treats host as a regular expression and replaces only its first match,
	  		// normally the authority part.
	  		url=url.replaceFirst(host, PlayConfig.getStreamUrl(context));
	  		LogUtil.logError("url fixtounicom:"+url);
		}
		URLConnection conn = (new URL(url)).openConnection();
		if(host != null){
			conn.addRequestProperty("Host", host);
		}
        return conn;
    }
    public static void applyUnicomHeaders(HttpGet httpGet, Context context, String url){
		if(context==null){
			context=AsyncLoader.context;
		}
    	if(url!=null && context!=null && isUnicomEnabled(context)){
	  		Uri uri=Uri.parse(url);
	  		String host=uri.getHost();
	  		if(needsUnicomRewrite(host)==false){
	  			return;
	  		}
	  		if(uri.getPort()>0){
	  			host=host+":"+uri.getPort();
	  		}
	  		String orgUrl = url;
	  		url=url.replaceFirst(host, PlayConfig.getStreamUrl(context));
	  		// Leaves the request untouched when the replacement does not change the URL; otherwise
	  		// the Host header is set first and URI syntax errors are swallowed.
	  		if(url==null || url.equals(orgUrl)){
	  			return;
	  		}
			httpGet.setHeader("Host", host);
			try {
				httpGet.setURI(new URI(url));
			} catch (Exception e) {
			}
    	} 
    	return;
    }
    public static boolean isUnicomEnabled(Context context){
    	// Needs isUnicomActive to hold and a non-empty stream address from PlayConfig.
    	return context!=null && UnicomPrefs.isUnicomActive(context) && TextUtils.isEmpty(PlayConfig.getStreamUrl(context))==false;
    }
    // IP hosts and hosts in the list are left unchanged
    private static boolean needsUnicomRewrite(String host) {
		// The pattern accepts only digits and dots, so it also matches an empty host.
		if (host == null || host.matches("[0-9\\.]*")) {
			return false;
		}

		boolean find = false;
		for (String h : unicomHosts) {
			 if (h != null && h.equals(host)) {
				 find =  true;
				 break;
			 }
		}

		return (find == false);
	}
    public static HttpGet createUnicomGet(String url, Context context){
    	if(context==null){
    		context=AsyncLoader.context;
    	}
    	if(url!=null && context!=null && isUnicomEnabled(context)){
    		Uri uri=Uri.parse(url);
    		String host=uri.getHost();
    		if(needsUnicomRewrite(host)==false){
    			return new HttpGet(url);
    		}
    		if(uri.getPort()>0){
    			host=host+":"+uri.getPort();
    		}
    		// Same rewrite rule as openConnection.
    		url=url.replaceFirst(host, PlayConfig.getStreamUrl(context));
    		HttpGet get=new HttpGet(url);
    		get.addHeader("Host",host);
    		LogUtil.logError("url fixtounicom:"+url);
    		return get;
    	}else {
			return new HttpGet(url);
		}
    }
}
