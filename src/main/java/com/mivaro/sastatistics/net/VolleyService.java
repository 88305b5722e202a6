/*
 * Sends statistics batches and fetches remote config through one Volley request queue, waiting
 * synchronously for each reply. sendStatistics builds form params with buildUploadParams, which
 * uses HttpTools.buildBizJson and optional encryption, then posts them and maps the outcome to a
 * boolean. fetchConfig issues a JSON request and returns the body or null. Both block the calling
 * thread for up to ten seconds and use getResponseCode to get an HTTP status from a failure.
 */
package com.mivaro.sastatistics.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mivaro.sastatistics.tools.JsonUtil;
import com.mivaro.sastatistics.tools.Logger;
import com.mivaro.sastatistics.tools.crypto.ValueEncryptor;
import com.mivaro.sastatistics.tools.upload.BizDao.BizData;
import com.mivaro.sastatistics.tools.upload.UploadBatch;

import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络访问服务
 *
 */
public final class VolleyService {

  private RequestQueue requestQueue;

  public VolleyService(Context context) {
    requestQueue = Volley.newRequestQueue(context);
  }

  /**
   * Returns true on success, when params cannot be built, or on HTTP 400, which are the cases the
   * logs describe as clearing data. It returns false when no status is available or for any other
   * status.
   */
  public final boolean sendStatistics(String serviceUrl, UploadBatch batch, ValueEncryptor encrypor) {
    try {
      final Map<String, String> params = buildUploadParams(batch, encrypor);
      if (null == params) {
        Logger.warn("VolleyService", "phone sdk param exception ,so clear data");
        return true;
      }
      String url = serviceUrl + "?t=" + batch.getBizType();
      Logger.info("VolleyService", "phone sdk url : " + url);
      RequestFuture<String> future = RequestFuture.newFuture();
      // method 1 is POST
      Request<String> stringRequest = new StringRequest(1, url, future, future) {
        @Override
        protected Map<String, String> getParams() {
          return params;
        }
      };
      stringRequest.setShouldCache(false);
      requestQueue.add(stringRequest);
      // A timeout throws TimeoutException without a cause, so getResponseCode gives -1 and the
      // method returns false.
      String reuslt = future.get(10, TimeUnit.SECONDS);
      Logger.info("VolleyService", "response sdk result : " + reuslt);
      return true;
    } catch (Throwable e) {
      int code = getResponseCode(e);
      if (-1 == code) {
        Logger.errorWithThrowable("VolleyService", "has't response sdk code;" + e.toString(), e);
        return false;
      } else if (HttpURLConnection.HTTP_BAD_REQUEST == code) {
        Logger.error("VolleyService", "response sdk error code=400,so clear data");
        return true;
      } else {
        Logger.error("VolleyService", "response sdk error code:" + code);
        return false;
      }
    }
  }

  /**
   * Returns null when the batch is null, when either JSON part is empty, or when building or
   * encrypting the payload throws. The payload is {sysdata: object, bizdata: array}, sent as
   * saData either plain or encrypted; x and y carry the encrypted key and key id only when
   * encryption is on.
   */
  private static Map<String, String> buildUploadParams(UploadBatch batch, ValueEncryptor encrypor) {
    if (null == batch) {
      Logger.warn("VolleyService", "phone sdk param has null ");
      return null;
    }
    int t = batch.getBizType();
    List<BizData> items = batch.getItems();
    Logger.info("VolleyService", "phone sdk biz t=" + t + ",size=" + items.size());
    String bizValues = HttpTools.buildBizJson(t, items);
    if (TextUtils.isEmpty(bizValues)) {
      Logger.error("VolleyService", "after transform to Json, biz value is empty ");
      return null;
    }
    String sysValues = JsonUtil.toJson(batch.getSysData());
    if (TextUtils.isEmpty(sysValues)) {
      Logger.warn("VolleyService", "after transform to Json, sys value is empty ");
      return null;
    }
    Logger.info("VolleyService", "phone sdk sys data >" + sysValues);
    Logger.info("VolleyService", "phone sdk biz data >" + bizValues);
    try {
      Map<String, String> params = new HashMap<>();
      params.put("clt", "android");
      params.put("logType", String.valueOf(t));
      JSONObject postData = new JSONObject();
      postData.put("sysdata", new JSONObject(sysValues));
      // bizValues must be JSON array text; anything else makes the JSONArray constructor throw,
      // and the method then returns null.
      postData.put("bizdata", new JSONArray(bizValues));
      if (encrypor.isEnabled()) {
        String saKey = encrypor.getEncryptedKey();
        String version = encrypor.getKeyId();
        Logger.info("VolleyService", "encrypt saKey:" + saKey + ",version:" + version);
        params.put("x", saKey);
        params.put("y", version);
        params.put("saData", encrypor.encryptValue(postData.toString()));
      } else {
        Logger.info("VolleyService", "phone sdk needn't to encrypt ");
        params.put("saData", postData.toString());
      }
      return params;
    } catch (Throwable e) {
      Logger.errorWithThrowable("VolleyService", "build upload params exception :" + e.toString(), e);
      return null;
    }
  }

  /**
   * Only the direct cause is inspected. A RequestFuture failure arrives as an ExecutionException
   * wrapping the VolleyError, so a 400 response yields 400, while errors without a network
   * response yield -1.
   */
  private static int getResponseCode(Throwable e) {
    Throwable cause = e.getCause();
    if (cause instanceof VolleyError) {
      VolleyError ve = (VolleyError) cause;
      if (ve.networkResponse != null) {
        return ve.networkResponse.statusCode;
      }
    }
    return -1;
  }

  /**
   * Returns the parsed JSON body, or null on any failure; a status code only changes what is
   * logged.
   */
  public final JSONObject fetchConfig(String configFetchUrl) {
    try {
      Logger.info("VolleyService", "config url : " + configFetchUrl);
      RequestFuture<JSONObject> future = RequestFuture.newFuture();

      // default TLS context for HTTPS connections
      SSLContext sc = null;
      try {
        sc = SSLContext.getInstance("TLS");
        sc.init(null, null, null);
      } catch (NoSuchAlgorithmException e) {
        Logger.errorWithThrowable("SSLHttpsUtils", e.getMessage(), e);
      } catch (KeyManagementException e) {
        Logger.errorWithThrowable("SSLHttpsUtils", e.getMessage(), e);
      }
      // This replaces the process-wide default socket factory for every HttpsURLConnection created
      // afterwards, using a TLS context built with the platform's default key and trust managers.
      HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

      // A null request body makes this a GET request.
      Request<JSONObject> jsonRequest = new JsonObjectRequest(configFetchUrl, null, future, future);
      jsonRequest.setShouldCache(false);
      requestQueue.add(jsonRequest);
      JSONObject result = future.get(10, TimeUnit.SECONDS);
      Logger.info("VolleyService", "response config result : " + result);
      return result;
    } catch (Throwable e) {
      int code = getResponseCode(e);
      if (-1 != code) {
        Logger.error("VolleyService", "response config error code : " + code);
      } else {
        Logger.errorWithThrowable("VolleyService", "has't response config code;" + e.toString(), e);
      }
      return null;
    }
  }
}
