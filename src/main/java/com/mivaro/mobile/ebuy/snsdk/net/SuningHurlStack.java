/*
 * Opens the HTTP connections that the Volley HurlStack sends requests through. An optional
 * UrlFilter may rewrite each URL, and an optional HurlConnector may supply the connection before
 * it falls back to URL.openConnection. The constructor installs a cookie manager accepting all
 * cookies as the process-wide CookieHandler default, so connections that consult
 * CookieHandler.getDefault() share its store. In debug builds, HTTPS uses the socket factory from
 * TrustAllManager and a host name verifier that logs each host before delegating to the platform
 * default.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SuningHurlStack extends HurlStack{
    
    private CookieManager mCookieManager;
    protected RequestListener mRequestListener;
    protected HurlConnector mHurlConnector;
    protected UrlFilter mUrlFilter;
	
    public SuningHurlStack() {
        // The null first argument gives the base HurlStack no URL rewriter; outside debug builds
        // the null SSL factory leaves HTTPS on the platform default.
        super(null, VolleyLog.DEBUG ? TrustAllManager.createSslSocketFactory() : null);
        // Each new stack replaces the process-wide default handler, so the most recently
        // constructed stack owns the shared cookies.
        mCookieManager = new WebCookieManager(null , CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(mCookieManager);
    }
    
    @Override
    protected HttpURLConnection createConnection(URL url)
            throws IOException {
        if (mUrlFilter != null) {
            // The returned URL replaces the original for the rest of this method, including the
            // https check below, so the filter must not return null.
            url = mUrlFilter.performFiltering(url);
        }
        HttpURLConnection connection = null;
        if (mHurlConnector != null) {
            connection = mHurlConnector.openConnection(url);
        }
        // Reached when no connector is set or the connector returned null.
        if (connection == null) {
            connection = (HttpURLConnection) url.openConnection();
        }
        
        // Redirects are not followed automatically, so a 3xx response reaches the caller
        // unchanged.
        connection.setInstanceFollowRedirects(false);
        
        // In debug builds every host name is logged before it is verified
        if(VolleyLog.DEBUG&&"https".equals(url.getProtocol())){
            ((HttpsURLConnection)connection).setHostnameVerifier(new HostnameVerifier() {
                
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if(SuningLog.logEnabled){
                        SuningLog.w("SuningHurlStack.createConnection", "HostnameVerifier : " + hostname);
                    }
                    // Acceptance is exactly the platform default verifier's; the logging does not
                    // change which hosts pass.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        }
        return connection;
    }
    
    public void setHurlConnector(HurlConnector hurlConnector){
        mHurlConnector = hurlConnector;
    }
    
    public void setRequestListener(RequestListener requestListener){
        mRequestListener = requestListener;
    }
    
    CookieStore getCookieStore(){
        return mCookieManager.getCookieStore();
    }

    protected CookieManager getCookieManager(){
        return mCookieManager;
    }
    
    public interface UrlFilter{
        public URL performFiltering(URL url);
    }
    
    public void setUrlFilter(UrlFilter urlFilter){
        mUrlFilter = urlFilter;
    }
    
    public final UrlFilter getUrlFilter(){
        return mUrlFilter;
    }
}
