/*
 * Wraps one shared AsyncHttpClient that every request goes through, set up once in a static
 * initializer with timeouts, retries, redirect rules and a user agent built from the app version,
 * channel and Android release. Each get and post overload first checks for an active network, then
 * hands the request to the client asynchronously. Its boolean result only says whether the request
 * was queued; the response arrives later on the supplied handler. The cookie helpers read and
 * replace the client's cookie store, so cookies set here go out with every later request from any
 * caller.
 */
package com.mivaro.smarthome.utils;

import android.net.NetworkInfo;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.util.NetUtils;
import com.mivaro.smarthome.commonlib.oupons.OdinManager;
import com.mivaro.smarthome.config.SmartHomeConfig;

import java.net.HttpCookie;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.params.ClientPNames;
import cz.msebera.android.httpclient.client.protocol.ClientContext;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;
import cz.msebera.android.httpclient.message.BasicHeader;

public class HttpUtil {

  private static final String LOG_TAG = "HttpUtil";
  public static final String CONTENT_TYPE = "application/json; charset=utf-8";
  /**
   * Single client shared by all callers; it is public and mutable, so replacing it affects every
   * request. The first argument, false, leaves the library's workaround for missing-response
   * errors off, and ports 80 and 443 are used for http and https.
   */
  public static AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

  static {
    // The store is read straight from the client's HTTP context, and setCustomerCookie ignores a
    // null store, so this changes nothing unless the client already holds a store.
    setCustomerCookie(
        (CookieStore) HttpUtil.client.getHttpContext().getAttribute(ClientContext.COOKIE_STORE));
    // 45000 ms, applied by the library to both connecting and waiting for a response.
    client.setTimeout(45000);
    // Building the user agent reads the application context from AppContextHolder, so this class
    // must not be loaded before that holder has a context, or the static initializer fails.
    client.setUserAgent(HttpUtil.getUserAgentString());
    // Up to 100 redirects are followed, and the next line lets a chain revisit the same URL, so
    // only this count ends a redirect loop.
    client.getHttpClient().getParams().setParameter(ClientPNames.MAX_REDIRECTS, Integer.valueOf(100));
    client.getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
    // Failed requests are retried up to 3 times, waiting 3000 ms between attempts.
    client.setMaxRetriesAndTimeout(3,3000);
  }

  /**
   * Example: version name 3.1, an APP_CHANNEL meta-data value of 5, SDK 29 and release 10 give
   * SmartHome/3.1(5;android 29;10).
   */
  public static String getUserAgentString() {
    String channel = String.valueOf(CommonUtils
            .getIntMetaData(AppContextHolder.getInstance().getContext().getApplicationContext(),
                    "APP_CHANNEL"));
    StringBuilder sb = new StringBuilder();
    sb.append("SmartHome/");
    sb.append(AppUtils
            .getVerName(AppContextHolder.getInstance().getContext().getApplicationContext()));
    sb.append("(" + channel + ";android ");
    sb.append(android.os.Build.VERSION.SDK_INT).append(";").append(android.os.Build.VERSION.RELEASE)
            .append(")");
    LogX.d("getUserAgentString", "UA==>>" + sb.toString());
    Log.d("getUserAgentString", "gUA==>>" + sb.toString());
    return sb.toString();
  }

  /**
   * A network that is still connecting counts as connected, so a request may be queued before the
   * link is usable; no active network gives false.
   */
  public static boolean isNetworkConnected() {
    NetworkInfo info = NetUtils.getActiveNetwork(AppContextHolder.getInstance().getContext());
    if (info == null || !info.isConnectedOrConnecting()) {
      return false;
    }
    return true;
  }

  /**
   * True means only that the request was handed to the client, not that it succeeded; when offline
   * the handler is never called, so callers must act on the false result themselves.
   */
  public static boolean get(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
    if (HttpUtil.isNetworkConnected()) {
      HttpUtil.client.get(url, params, responseHandler);
      return true;
    }
    return false;
  }

  /**
   * Sends Connection: close so the socket is not kept for reuse; offline it does nothing and gives
   * the caller no sign of that.
   */
  public static void getUnKeepAlive(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
    if (HttpUtil.isNetworkConnected()) {
      Header[] head = {new BasicHeader("Connection", "close")};
      // A null context means the request is not tied to any context for cancellation.
      HttpUtil.client.get(null,url, head ,params, responseHandler);
    }
  }

  public static AsyncHttpClient getClient() {
    return client;
  }

  /**
   * The context is passed to the client, which links the request to it so it can be cancelled per
   * context.
   */
  public static boolean post(Context context, String url, RequestParams params,
                             ResponseHandlerInterface rh) {
    if (HttpUtil.isNetworkConnected()) {
      HttpUtil.client.post(context, url, params, rh);
      return true;
    }
    return false;
  }

  public static boolean post(String url, Header[] headers, HttpEntity entity,
                             ResponseHandlerInterface rh) {
    if (HttpUtil.isNetworkConnected()) {
      // The content type given to the client is always application/json, whatever the entity or
      // headers say.
      HttpUtil.client.post(null, url, headers, entity, "application/json", rh);
      return true;
    }
    return false;
  }

  public static boolean post(String url, RequestParams params, ResponseHandlerInterface rh) {
    if (HttpUtil.isNetworkConnected()) {
      HttpUtil.client.post(url, params, rh);
      return true;
    }
    return false;
  }

  /**
   * Example: content {"a":1} with CONTENT_TYPE is sent as that UTF-8 body, with the type set both
   * on the entity and on the request.
   */
  public static boolean post(String url, String content, String contentType,
                             ResponseHandlerInterface rh) {
    if (HttpUtil.isNetworkConnected()) {
      StringEntity entity = null;
      try {
        entity = new StringEntity(content, "UTF-8");
        entity.setContentType(contentType);
      } catch (UnsupportedCharsetException e) {
        Log.e(LOG_TAG, "cannot create String entity", e);
      }
      HttpUtil.client.post(null, url, entity, contentType, rh);
      return true;
    }
    return false;
  }

  /**
   * Adds Connection: close; the null content type leaves the type to the entity the client builds
   * from the params. Offline it does nothing.
   */
  public static void postUnKeepAlive(String url, RequestParams params,ResponseHandlerInterface rh) {
    if (HttpUtil.isNetworkConnected()) {
      Header[] head = {new BasicHeader("Connection", "close")};
      HttpUtil.client.post(null,url, head ,params, null, rh);
    }
  }

  public static boolean post(String url, Header[] headers, RequestParams params,
                             ResponseHandlerInterface rh) {
    if (HttpUtil.isNetworkConnected()) {
      HttpUtil.client.post(null, url, headers, params, null, rh);
      return true;
    }
    return false;
  }

  /**
   * Unlike the other string post, the content type is not set on the entity; it is only passed to
   * the client with the request.
   */
  public static boolean post(String url, Header[] headers, String content, String contentType,
                             ResponseHandlerInterface rh) {
    if (HttpUtil.isNetworkConnected()) {
      StringEntity entity = null;
      try {
        entity = new StringEntity(content, "UTF-8");
      } catch (UnsupportedCharsetException e) {
        Log.e(LOG_TAG, "cannot create String entity", e);
      }
      HttpUtil.client.post(null, url, headers, entity, contentType, rh);
      return true;
    }
    return false;
  }

  public static void debugStatusCode(String urlName, int statusCode) {
    LogX.d(urlName, String.format(Locale.US, "Return Status Code: %d", statusCode));
  }


  /**
   * Logs each header as one "name : value" line; a null array logs nothing.
   */
  public static void debugHeaders(String urlName, Header[] headers) {
    if (headers != null) {
      LogX.d(urlName, "Return Headers:");
      StringBuilder sb = new StringBuilder();
      for (Header h : headers) {
        String value = String.format(Locale.US, "%s : %s", h.getName(), h.getValue());
        LogX.d(urlName, value);
        sb.append(value);
        sb.append("\n");
      }
    }
  }

  /**
   * Null bodies are skipped, so nothing is logged for them.
   */
  public static void debugResponse(String urlName, String res) {
    if (res != null) {
      LogX.d(urlName, "Response data:");
      LogX.d(urlName, res);
    }
  }

  public static void debugContent(String urlName, String res) {
    if (res != null) {
      LogX.d(urlName, "content:");
      LogX.d(urlName, res);
    }
  }

  public static void debugThrowable(String urlName, Throwable t) {
    if (t != null) {
      LogX.e(urlName, "AsyncHttpClient returned error", t);
    }
  }

  /**
   * Returns whatever the client's HTTP context holds under the cookie-store key, which is null
   * after clearCookie.
   */
  public static CookieStore getHttpCookieStore() {
    return ((CookieStore) client.getHttpContext().getAttribute(ClientContext.COOKIE_STORE));
  }

  /**
   * Adds the cookie only when a store exists, then sets that same store back on the client; with
   * no store the cookie is dropped and the client keeps a null store.
   */
  public static void setCookieToCookieStore(Cookie cookie) {
    CookieStore cookieStore = getHttpCookieStore();
    if (cookieStore != null) {
      cookieStore.addCookie(cookie);
    }
    HttpUtil.client.setCookieStore(cookieStore);
  }

  /**
   * Puts the value from OdinManager.getOdin() into a _device_session_id cookie scoped to
   * SmartHomeConfig.domain_url; an empty or null value adds nothing.
   */
  public static void setDeviceIdSession() {
    String odinString = OdinManager.getOdin();
    if (!TextUtils.isEmpty(odinString)){
      LogX.e("setDeviceIdSession", "odinString is in set cookie "+odinString);
      BasicClientCookie cookie = new BasicClientCookie
              ("_device_session_id", odinString);
      cookie.setDomain(SmartHomeConfig.domain_url);
      setCookieToCookieStore(cookie);
    }else {
      LogX.e("setDeviceIdSession", "odinString is null in setcookie");
    }
  }

  /**
   * Copies the ids_r_me and TGC cookies into new cookies with no domain, version 0 and the secure
   * flag, with paths / and /ids/. If a name appears more than once, the last one in the list wins.
   * The copies are added to the client's current store through setCookieToCookieStore, not to the
   * store passed in.
   */
  public static void setCustomerCookie(CookieStore cookieStore) {
    BasicClientCookie cookieR = null, cookieTGC =null;
    if (cookieStore != null) {
      List<Cookie> cookieList = cookieStore.getCookies();
      for (Cookie cookie : cookieList) {
        if (cookie.getName().equals("ids_r_me")) {
          cookieR = new BasicClientCookie(cookie.getName(), cookie.getValue());
          cookieR.setDomain(null);
          cookieR.setVersion(0);
          cookieR.setPath("/");
          cookieR.setSecure(true);
        }
        if (cookie.getName().equals("TGC")) {
          cookieTGC = new BasicClientCookie(cookie.getName(), cookie.getValue());
          cookieTGC.setDomain(null);
          cookieTGC.setVersion(0);
          cookieTGC.setPath("/ids/");
          cookieTGC.setSecure(true);
        }
      }
      if (null != cookieR) {
        setCookieToCookieStore(cookieR);
      }
      if (null != cookieTGC) {
        setCookieToCookieStore(cookieTGC);
      }
    }
  }

  public static String convertHttp(String url){
    if (TextUtils.isEmpty(url)) return url;

    String mHttpsInnerFlag = SmartHomeConfig.getInstance().mHttpsInnerFlag;
    if (!url.startsWith("https://")) {
      if (url.startsWith("//")) {
        if ("1".equals(mHttpsInnerFlag)) {
          url = "https:" + url;
        } else {
          url = "http:" + url;
        }
      } else {
        if ("1".equals(mHttpsInnerFlag)) {
          if (url.startsWith("http://")) {
            url =url.replaceFirst("http://", "https://");
          }
        }
      }
    }
    return url;
  }

  /**
   * Replaces the client's whole store with a new BasicCookieStore of copies, so cookies added
   * earlier through setCookieToCookieStore are dropped. The work runs on a new thread, so the
   * cookies are in place only some time after this returns, and the last thread to finish decides
   * the store.
   */
  public static void ConvertCookie() {
    new Thread() {
      @Override
      public void run() {
        List<HttpCookie> list = SuningCaller.getInstance().getCookies();
        CookieStore cookieStore = new BasicCookieStore();
        for (HttpCookie httpCookie : list) {

          // Only name, value, path, version and domain are copied; with no expiry date set, the
          // copies are never treated as expired.
          BasicClientCookie cookie = new BasicClientCookie(httpCookie.getName(),
                  httpCookie.getValue());
          cookie.setPath(httpCookie.getPath());
          cookie.setVersion(httpCookie.getVersion());
          cookie.setDomain(httpCookie.getDomain());
          cookieStore.addCookie(cookie);
        }

        // only the count is logged, cookie values carry session tokens
        Log.e("cookieStore.toString()", "cookies: " + cookieStore.getCookies().size());
        HttpUtil.client.setCookieStore(cookieStore);
      }
    }.start();
  }

  /**
   * With a null store, later requests send no stored cookies, and setCookieToCookieStore drops
   * cookies until a store is set again, for example by ConvertCookie.
   */
  public static void clearCookie(){
    HttpUtil.client.setCookieStore(null);
  }
}
