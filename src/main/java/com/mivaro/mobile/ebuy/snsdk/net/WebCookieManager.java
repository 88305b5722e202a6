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

/**
 * java.net cookie handler that reads cookies from the WebView cookie store, so HTTP requests and
 * WebViews share one set of cookies.
 */
public class WebCookieManager extends CookieManager
{
  private android.webkit.CookieManager webCookieManager;

  public WebCookieManager(CookieStore paramCookieStore, CookiePolicy paramCookiePolicy)
  {
    super(paramCookieStore, paramCookiePolicy);
    this.webCookieManager = android.webkit.CookieManager.getInstance();
    // Applies to the shared WebView instance, so WebViews accept cookies too.
    this.webCookieManager.setAcceptCookie(true);
  }

  /**
   * Returns only WebView cookies, ignoring the superclass store and the request headers. With
   * none, the map is empty and no Cookie header is sent.
   */
  @Override
  public Map<String, List<String>> get(URI paramURI, Map<String, List<String>> paramMap)
    throws IOException
  {
    if ((paramURI == null) || (paramMap == null))
      throw new IllegalArgumentException("Argument is null");
    String url = paramURI.toString();
    HashMap<String, List<String>> localHashMap = new HashMap<String, List<String>>();
    String cookie = this.webCookieManager.getCookie(url);
    if (cookie != null)
      localHashMap.put("Cookie", Arrays.asList(new String[] { cookie }));
    return localHashMap;
  }

  /**
   * Null arguments are ignored. Set-Cookie and Set-Cookie2 values (any case) are copied to WebView and also
   * kept by the superclass store, which get never reads.
   */
  @Override
  public void put(URI paramURI, Map<String, List<String>> paramMap)
    throws IOException
  {
    if ((paramURI == null) || (paramMap == null))
      return;
    String url = paramURI.toString();
    // header names are case-insensitive (the JDK writes "Set-cookie", HTTP/2 lower case)
    for (Map.Entry<String, List<String>> localEntry : paramMap.entrySet())
    {
      if (!"Set-Cookie".equalsIgnoreCase(localEntry.getKey()) && !"Set-Cookie2".equalsIgnoreCase(localEntry.getKey()))
        continue;
      for (String cookie : localEntry.getValue())
        this.webCookieManager.setCookie(url, cookie);
    }
    super.put(paramURI, paramMap);
  }
}
