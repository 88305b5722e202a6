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

/**
 * Volley Network that sends each request through the given HttpStack and retries through the
 * request's own RetryPolicy. Success returns a SuningNetResponse carrying the start and end times
 * of the whole call.
 */
public class StackNetwork
  implements Network
{
  protected static final boolean debug = VolleyLog.DEBUG;
  private static int poolSizeBytes = 4096;
  private static int slowRequestThresholdMs = 3000;
  protected final ByteArrayPool byteArrayPool;
  protected final HttpStack httpStack;

  public StackNetwork(HttpStack paramHttpStack)
  {
    this(paramHttpStack, new ByteArrayPool(poolSizeBytes));
  }

  public StackNetwork(HttpStack paramHttpStack, ByteArrayPool paramByteArrayPool)
  {
    this.httpStack = paramHttpStack;
    this.byteArrayPool = paramByteArrayPool;
  }

  /**
   * Adds conditional-request headers from a cached entry. A null entry adds nothing, and a
   * lastModified of 0 or less is skipped.
   */
  private void addCacheHeaders(Map<String, String> paramMap, Cache.Entry paramEntry)
  {
    if (paramEntry == null)
      return;
    if (paramEntry.etag != null)
      paramMap.put("If-None-Match", paramEntry.etag);
    if (paramEntry.lastModified > 0L)
      paramMap.put("If-Modified-Since", DateUtils.formatDate(new Date(paramEntry.lastModified)));
  }

  /**
   * Returning means the caller should send the request again. When the policy is used up, retry()
   * throws, and that error ends performRequest.
   */
  private static void attemptRetry(String paramString, Request<?> paramRequest, VolleyError paramVolleyError)
    throws VolleyError
  {
    RetryPolicy localRetryPolicy = paramRequest.getRetryPolicy();
    // Read before retry() so the marker shows the timeout in force before the policy updates it.
    int timeoutMs = paramRequest.getTimeoutMs();
    try
    {
      localRetryPolicy.retry(paramVolleyError);
      paramRequest.addMarker(String.format("%s-retry [timeout=%s]", new Object[] { paramString, Integer.valueOf(timeoutMs) }));
      return;
    }
    catch (VolleyError localVolleyError)
    {
      paramRequest.addMarker(String.format("%s-timeout-giveup [timeout=%s]", new Object[] { paramString, Integer.valueOf(timeoutMs) }));
      throw localVolleyError;
    }
  }

  /**
   * Case-insensitive so lookups such as "Location" or "Transfer-Encoding" match any spelling. With
   * repeated header names, the last value wins.
   */
  protected static Map<String, String> headersToMap(Header[] paramArrayOfHeader)
  {
    TreeMap<String, String> localTreeMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    for (int i = 0; i < paramArrayOfHeader.length; i++)
      localTreeMap.put(paramArrayOfHeader[i].getName(), paramArrayOfHeader[i].getValue());
    return localTreeMap;
  }

  private void logResponse(long paramLong, Request<?> paramRequest, byte[] paramArrayOfByte, StatusLine paramStatusLine)
  {
    // Always logs in debug builds. Otherwise it logs only when the lifetime exceeds 3000 ms, so
    // 3000 is not logged and 3001 is.
    if ((debug) || (paramLong > slowRequestThresholdMs))
    {
      VolleyLog.d("HTTP response for request=<%s> [lifetime=%d], [size=%s], [rc=%d], [retryCount=%s]", new Object[] { paramRequest, Long.valueOf(paramLong), paramArrayOfByte != null ? Integer.valueOf(paramArrayOfByte.length) : "null", Integer.valueOf(paramStatusLine.getStatusCode()), Integer.valueOf(paramRequest.getRetryPolicy().getCurrentRetryCount()) });
    }
  }

  /**
   * Reads the whole body into a pooled stream. A null content stream is a ServerError.
   */
  private byte[] readEntity(HttpEntity paramHttpEntity, Map<String, String> paramMap)
    throws IOException, ServerError
  {
    PoolingByteArrayOutputStream localOutputStream = new PoolingByteArrayOutputStream(this.byteArrayPool, (int)paramHttpEntity.getContentLength());
    byte[] buffer = null;
    try
    {
      InputStream localInputStream = paramHttpEntity.getContent();
      if (localInputStream == null)
        throw new ServerError();
      // Scratch read buffer from the pool, given back in the finally block.
      buffer = this.byteArrayPool.getBuf(1024);
      while (true)
      {
        int count = localInputStream.read(buffer);
        if (count == -1)
          break;
        localOutputStream.write(buffer, 0, count);
      }
      return localOutputStream.toByteArray();
    }
    catch (EOFException localEOFException)
    {
      if ((paramMap == null) || (!"chunked".equals(paramMap.get("Transfer-Encoding"))))
        throw localEOFException;
      // A chunked body that ended early keeps the data up to and including the first line break.
      byte[] received = localOutputStream.toByteArray();
      // Stays 0 when no line break is found, so the result is empty. For "ab\ncd" it becomes 3 and
      // "ab\n" is kept.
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
      // A failure here is only logged, so it cannot replace the body already returned or the
      // exception already thrown.
      try
      {
        paramHttpEntity.consumeContent();
      }
      catch (IOException localIOException)
      {
        VolleyLog.v("Error occured when calling consumingContent", new Object[0]);
      }
      this.byteArrayPool.returnBuf(buffer);
      localOutputStream.close();
    }
  }

  /**
   * Loops until a response is returned or an error is thrown. Each retry rebuilds the cache
   * headers and resends. The start time covers every attempt.
   */
  @Override
  public NetworkResponse performRequest(Request<?> paramRequest)
    throws VolleyError
  {
    long requestStartMs = System.currentTimeMillis();
    while (true)
    {
      HttpResponse localHttpResponse = null;
      byte[] responseContents = null;
      // Starts empty so the error path has a map even when the failure comes before any headers
      // are read.
      Map<String, String> responseHeaders = Collections.emptyMap();
      try
      {
        HashMap<String, String> cacheHeaders = new HashMap<String, String>();
        addCacheHeaders(cacheHeaders, paramRequest.getCacheEntry());
        localHttpResponse = this.httpStack.performRequest(paramRequest, cacheHeaders);
        StatusLine localStatusLine = localHttpResponse.getStatusLine();
        int statusCode = localStatusLine.getStatusCode();
        responseHeaders = headersToMap(localHttpResponse.getAllHeaders());
        Map<String, String> requestHeaders;
        // A HeaderedResponse supplies its own request headers. Otherwise the request's headers are
        // reported.
        if (localHttpResponse instanceof HeaderedResponse)
          requestHeaders = ((HeaderedResponse)localHttpResponse).getHeaders();
        else
          requestHeaders = paramRequest.getHeaders();
        // With no cache entry, a 304 returns a null body. Otherwise the new headers are merged
        // into the cached entry, and its data is returned flagged as not modified.
        if (statusCode == 304)
        {
          Cache.Entry localEntry = paramRequest.getCacheEntry();
          if (localEntry == null)
          {
            long requestEndMs = System.currentTimeMillis();
            return new SuningNetResponse(304, null, responseHeaders, true, requestHeaders, requestStartMs, requestEndMs);
          }
          localEntry.responseHeaders.putAll(responseHeaders);
          byte[] cachedData = localEntry.data;
          Map<String, String> localResponseHeaders = localEntry.responseHeaders;
          long requestEndMs = System.currentTimeMillis();
          return new SuningNetResponse(304, cachedData, localResponseHeaders, true, requestHeaders, requestStartMs, requestEndMs);
        }
        // Recorded before the body is read, so a later redirect retry and the redirect log see the
        // Location target.
        if (((statusCode == 301) || (statusCode == 302)) && (paramRequest instanceof BaseRequest))
          ((BaseRequest<?>)paramRequest).setRedirectUrl(responseHeaders.get("Location"));
        if (localHttpResponse.getEntity() == null)
          responseContents = new byte[0];
        else
          responseContents = readEntity(localHttpResponse.getEntity(), responseHeaders);
        logResponse(System.currentTimeMillis() - requestStartMs, paramRequest, responseContents, localStatusLine);
        // Any non-2xx status goes to the IOException handler with its status and body already
        // captured.
        if ((statusCode < 200) || (statusCode > 299))
          throw new IOException();
        long requestEndMs = System.currentTimeMillis();
        return new SuningNetResponse(statusCode, responseContents, responseHeaders, false, requestHeaders, requestStartMs, requestEndMs);
      }
      catch (SocketTimeoutException localSocketTimeoutException)
      {
        attemptRetry("socket", paramRequest, new SuningTimeoutError(2));
      }
      catch (ConnectTimeoutException localConnectTimeoutException)
      {
        attemptRetry("connection", paramRequest, new SuningTimeoutError(1));
      }
      catch (MalformedURLException localMalformedURLException)
      {
        throw new RuntimeException("Bad URL " + paramRequest.getUrl(), localMalformedURLException);
      }
      catch (IOException localIOException)
      {
        // No response at all means no connection, and it is not retried.
        if (localHttpResponse == null)
          throw new NoConnectionError(localIOException);
        int statusCode = localHttpResponse.getStatusLine().getStatusCode();
        if ((statusCode == 301) || (statusCode == 302))
          VolleyLog.e("Request at %s has been redirected to %s", new Object[] { paramRequest instanceof BaseRequest ? ((BaseRequest<?>)paramRequest).getOriginUrl() : paramRequest.getUrl(), paramRequest.getUrl() });
        else
          VolleyLog.e("Unexpected response code %d for %s", new Object[] { Integer.valueOf(statusCode), paramRequest.getUrl() });
        // A null body means reading it failed, so there is no response to report.
        if (responseContents == null)
          throw new NetworkError(localIOException);
        NetworkResponse localNetworkResponse = new NetworkResponse(statusCode, responseContents, responseHeaders, false, System.currentTimeMillis() - requestStartMs);
        // 401 and 403 are retried as auth failures, and 301 and 302 as redirects. Every other
        // status throws ServerError.
        if ((statusCode == 401) || (statusCode == 403))
        {
          attemptRetry("auth", paramRequest, new AuthFailureError(localNetworkResponse));
        }
        else
        {
          if ((statusCode != 301) && (statusCode != 302))
            throw new ServerError(localNetworkResponse);
          attemptRetry("redirect", paramRequest, new RedirectError(localNetworkResponse));
        }
      }
    }
  }
}
