/*
 * Implements Volley's Network by running each request through an HttpStack inside a retry loop. It
 * returns a response that also carries the request headers and the start and end times.
 * Conditional headers from the request's cache entry are sent first, a 304 is answered from that
 * entry, and other bodies are read into pooled buffers. Any status outside 200–299 is routed by a
 * thrown IOException to shared error handling, which either throws a final Volley error or asks
 * the RetryPolicy, through attemptRetry, for another pass of the loop.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RedirectError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.PoolingByteArrayOutputStream;
import com.mivaro.mobile.ebuy.snsdk.net.message.HeaderedResponse;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResponse;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningTimeoutError;
import com.mivaro.mobile.ebuy.snsdk.net.typed.BaseRequest;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.cookie.DateUtils;

public class StackNetwork
  implements Network
{
  /**
   * When true, every response is logged, not only slow ones.
   */
  protected static final boolean debug = VolleyLog.DEBUG;
  private static int poolSizeBytes = 4096;
  /**
   * Lifetimes above this many milliseconds are logged even without debug: 3000 is not logged, 3001
   * is.
   */
  private static int slowRequestThresholdMs = 3000;
  protected final ByteArrayPool byteArrayPool;
  protected final HttpStack httpStack;

  public StackNetwork(HttpStack httpStack)
  {
    this(httpStack, new ByteArrayPool(poolSizeBytes));
  }

  public StackNetwork(HttpStack httpStack, ByteArrayPool byteArrayPool)
  {
    this.httpStack = httpStack;
    this.byteArrayPool = byteArrayPool;
  }

  /**
   * With no entry nothing is added, and the server answers unconditionally.
   */
  private void addCacheHeaders(Map<String, String> headers, Cache.Entry entry)
  {
    if (entry == null)
      return;
    if (entry.etag != null)
      headers.put("If-None-Match", entry.etag);
    if (entry.lastModified > 0L)
      headers.put("If-Modified-Since", DateUtils.formatDate(new Date(entry.lastModified)));
  }

  /**
   * Returns normally when the policy allows another attempt, so the caller's loop runs again. When
   * the policy gives up, its error is rethrown and performRequest ends.
   */
  private static void attemptRetry(String logPrefix, Request<?> request, VolleyError exception)
    throws VolleyError
  {
    RetryPolicy retryPolicy = request.getRetryPolicy();
    int timeoutMs = request.getTimeoutMs();
    try
    {
      retryPolicy.retry(exception);
      request.addMarker(String.format("%s-retry [timeout=%s]", new Object[] { logPrefix, Integer.valueOf(timeoutMs) }));
      return;
    }
    catch (VolleyError e)
    {
      request.addMarker(String.format("%s-timeout-giveup [timeout=%s]", new Object[] { logPrefix, Integer.valueOf(timeoutMs) }));
      throw e;
    }
  }

  /**
   * Names match regardless of case, so later lookups of Location or Transfer-Encoding work however
   * the server wrote them. For a repeated name the last value wins, so two Set-Cookie headers
   * leave only the second.
   */
  protected static Map<String, String> headersToMap(Header[] headers)
  {
    TreeMap<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    for (int i = 0; i < headers.length; i++)
      result.put(headers[i].getName(), headers[i].getValue());
    return result;
  }

  private void logResponse(long requestLifetime, Request<?> request, byte[] responseContents, StatusLine statusLine)
  {
    if ((debug) || (requestLifetime > slowRequestThresholdMs))
    {
      VolleyLog.d("HTTP response for request=<%s> [lifetime=%d], [size=%s], [rc=%d], [retryCount=%s]", new Object[] { request, Long.valueOf(requestLifetime), responseContents != null ? Integer.valueOf(responseContents.length) : "null", Integer.valueOf(statusLine.getStatusCode()), Integer.valueOf(request.getRetryPolicy().getCurrentRetryCount()) });
    }
  }

  /**
   * A null content stream raises ServerError, which is not an IOException and so leaves
   * performRequest with no retry. The finally block always consumes the entity, only logging a
   * failure there, and returns pooled memory.
   */
  private byte[] readEntity(HttpEntity entity, Map<String, String> headers)
    throws IOException, ServerError
  {
    PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(this.byteArrayPool, (int)entity.getContentLength());
    byte[] buffer = null;
    try
    {
      InputStream in = entity.getContent();
      if (in == null)
        throw new ServerError();
      buffer = this.byteArrayPool.getBuf(1024);
      while (true)
      {
        int count = in.read(buffer);
        if (count == -1)
          break;
        bytes.write(buffer, 0, count);
      }
      return bytes.toByteArray();
    }
    catch (EOFException e)
    {
      // Outside chunked responses, the EOFException reaches performRequest as an IOException with
      // no body read and becomes a NetworkError.
      if ((headers == null) || (!"chunked".equals(headers.get("Transfer-Encoding"))))
        throw e;
      // A chunked body that ended early keeps the data up to and including the first line break.
      byte[] received = bytes.toByteArray();
      // For received bytes "ab\ncd", byte 10 is at index 2, so 3 bytes are kept; with no line
      // break, an empty array is returned.
      int keptLength = 0;
      for (int n = 0; n < received.length; n++)
      {
        if (received[n] == 10)
        {
          keptLength = n + 1;
          break;
        }
      }
      byte[] kept = new byte[keptLength];
      System.arraycopy(received, 0, kept, 0, keptLength);
      return kept;
    }
    finally
    {
      try
      {
        entity.consumeContent();
      }
      catch (IOException e)
      {
        VolleyLog.v("Error occured when calling consumingContent", new Object[0]);
      }
      this.byteArrayPool.returnBuf(buffer);
      bytes.close();
    }
  }

  @Override
  public NetworkResponse performRequest(Request<?> request)
    throws VolleyError
  {
    // Taken once before the loop, so lifetimes and the start time in the response include every
    // retried attempt.
    long requestStartMs = System.currentTimeMillis();
    while (true)
    {
      HttpResponse httpResponse = null;
      byte[] responseContents = null;
      // Reset on each pass so the error path sees only this attempt's headers and body.
      Map<String, String> responseHeaders = Collections.emptyMap();
      try
      {
        HashMap<String, String> cacheHeaders = new HashMap<String, String>();
        addCacheHeaders(cacheHeaders, request.getCacheEntry());
        httpResponse = this.httpStack.performRequest(request, cacheHeaders);
        StatusLine statusLine = httpResponse.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        responseHeaders = headersToMap(httpResponse.getAllHeaders());
        Map<String, String> requestHeaders;
        // A stack may return a HeaderedResponse holding the headers it actually sent; otherwise
        // the request's own headers are reported.
        if (httpResponse instanceof HeaderedResponse)
          requestHeaders = ((HeaderedResponse)httpResponse).getHeaders();
        else
          requestHeaders = request.getHeaders();
        // With a cache entry, the cached data is returned and the fresh headers overwrite
        // same-named entry headers. Without one, the data is null. No body is read in either case.
        if (statusCode == 304)
        {
          Cache.Entry entry = request.getCacheEntry();
          if (entry == null)
          {
            long requestEndMs = System.currentTimeMillis();
            return new SuningNetResponse(304, null, responseHeaders, true, requestHeaders, requestStartMs, requestEndMs);
          }
          entry.responseHeaders.putAll(responseHeaders);
          byte[] cachedData = entry.data;
          Map<String, String> cachedResponseHeaders = entry.responseHeaders;
          long requestEndMs = System.currentTimeMillis();
          return new SuningNetResponse(304, cachedData, cachedResponseHeaders, true, requestHeaders, requestStartMs, requestEndMs);
        }
        // The redirect then falls through to the non-2xx path below and is retried as a
        // RedirectError.
        if (((statusCode == 301) || (statusCode == 302)) && (request instanceof BaseRequest))
          ((BaseRequest<?>)request).setRedirectUrl(responseHeaders.get("Location"));
        if (httpResponse.getEntity() == null)
          responseContents = new byte[0];
        else
          responseContents = readEntity(httpResponse.getEntity(), responseHeaders);
        logResponse(System.currentTimeMillis() - requestStartMs, request, responseContents, statusLine);
        // The exception only moves control to the catch below with httpResponse and
        // responseContents already set.
        if ((statusCode < 200) || (statusCode > 299))
          throw new IOException();
        long requestEndMs = System.currentTimeMillis();
        return new SuningNetResponse(statusCode, responseContents, responseHeaders, false, requestHeaders, requestStartMs, requestEndMs);
      }
      catch (SocketTimeoutException e)
      {
        // The two timeout cases differ only in the marker prefix and the code given to the timeout
        // error. They must be caught before the general IOException handler.
        attemptRetry("socket", request, new SuningTimeoutError(2));
      }
      catch (ConnectTimeoutException e)
      {
        attemptRetry("connection", request, new SuningTimeoutError(1));
      }
      catch (MalformedURLException e)
      {
        throw new RuntimeException("Bad URL " + request.getUrl(), e);
      }
      catch (IOException e)
      {
        // No response object means the stack failed before any reply.
        if (httpResponse == null)
          throw new NoConnectionError(e);
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        if ((statusCode == 301) || (statusCode == 302))
          VolleyLog.e("Request at %s has been redirected to %s", new Object[] { request instanceof BaseRequest ? ((BaseRequest<?>)request).getOriginUrl() : request.getUrl(), request.getUrl() });
        else
          VolleyLog.e("Unexpected response code %d for %s", new Object[] { Integer.valueOf(statusCode), request.getUrl() });
        if (responseContents == null)
          throw new NetworkError(e);
        NetworkResponse networkResponse = new NetworkResponse(statusCode, responseContents, responseHeaders, false, System.currentTimeMillis() - requestStartMs);
        // Only 401/403 and 301/302 get another attempt; any other status, such as 404 or 500,
        // throws ServerError at once.
        if ((statusCode == 401) || (statusCode == 403))
        {
          attemptRetry("auth", request, new AuthFailureError(networkResponse));
        }
        else
        {
          if ((statusCode != 301) && (statusCode != 302))
            throw new ServerError(networkResponse);
          attemptRetry("redirect", request, new RedirectError(networkResponse));
        }
      }
    }
  }
}
