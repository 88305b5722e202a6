/*
 * Lets java.net cookie handling share cookies with Android's WebView cookie store. Outgoing
 * requests read cookies only from WebView, while cookies from responses are written to WebView and
 * to the superclass store. The constructor turns on cookie acceptance on the process-wide WebView
 * manager.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebCookieManager extends CookieManager
{
  private android.webkit.CookieManager webCookieManager;

  public WebCookieManager(CookieStore store, CookiePolicy cookiePolicy)
  {
    super(store, cookiePolicy);
    this.webCookieManager = android.webkit.CookieManager.getInstance();
    this.webCookieManager.setAcceptCookie(true);
  }

  @Override
  public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders)
    throws IOException
  {
    if ((uri == null) || (requestHeaders == null))
      throw new IllegalArgumentException("Argument is null");
    // Returns one Cookie header with WebView's cookie string for the full URL, or an empty map
    // when there is none. The passed request headers are only null-checked, never copied.
    String url = uri.toString();
    HashMap<String, List<String>> cookieHeaders = new HashMap<String, List<String>>();
    String cookie = this.webCookieManager.getCookie(url);
    if (cookie != null)
      cookieHeaders.put("Cookie", Arrays.asList(new String[] { cookie }));
    return cookieHeaders;
  }

  /**
   * Null arguments are ignored. Set-Cookie and Set-Cookie2 values (any case) are copied to WebView and also
   * kept by the superclass store, which get never reads.
   */
  @Override
  public void put(URI uri, Map<String, List<String>> responseHeaders)
    throws IOException
  {
    if ((uri == null) || (responseHeaders == null))
      return;
    String url = uri.toString();
    // header names are case-insensitive (the JDK writes "Set-cookie", HTTP/2 lower case)
    for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet())
    {
      if (!"Set-Cookie".equalsIgnoreCase(entry.getKey()) && !"Set-Cookie2".equalsIgnoreCase(entry.getKey()))
        continue;
      // Each value is set on its own, so several cookies in one response all reach WebView.
      for (String cookie : entry.getValue())
        this.webCookieManager.setCookie(url, cookie);
    }
    super.put(uri, responseHeaders);
  }
}
