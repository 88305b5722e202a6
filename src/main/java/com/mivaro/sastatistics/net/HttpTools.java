/*
 * Turns lists of upload items into the JSON text expected for each business type, and offers URL
 * encoding helpers and a connectivity check. buildBizJson shapes the batch contents that
 * VolleyService then wraps into the upload payload.
 */
package com.mivaro.sastatistics.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.sastatistics.tools.JsonUtil;
import com.mivaro.sastatistics.tools.Logger;
import com.mivaro.sastatistics.tools.upload.BizDao.BizData;
import com.mivaro.sastatistics.tools.upload.BizDao.EventBizData;
import com.mivaro.sastatistics.tools.upload.BizDao.PageBizData;
import com.mivaro.sastatistics.tools.upload.BizDao.PageEvents;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 格式转化，编码，状态监控
 */
public final class HttpTools {

  /**
   * Returns an empty string for an empty list, which buildUploadParams treats as nothing to send;
   * otherwise the layout depends on bizType.
   */
  public static String buildBizJson(int bizType, List<BizData> items) {
    if (items.isEmpty()) {
      Logger.warn("HttpTools", "biz data is empty!");
      return "";
    }
    switch (bizType) {
      case 9:
        // events grouped by page
        Map<String, PageEvents> pageEventMap = new HashMap<>();
        // Type 9 needs every item to be an EventBizData or null, or the cast throws; null items
        // are skipped. Items are grouped by pageName, e.g. A(p1), B(p2), C(p1) give the groups
        // p1:[A, C] and p2:[B], with events kept in input order but group order left to the
        // HashMap.
        for (BizData item : items) {
          EventBizData bizData = (EventBizData) item;
          if (null != bizData) {
            String pageName = bizData.pageName;
            PageEvents pageEvents = pageEventMap.get(pageName);
            if (pageEvents == null) {
              pageEvents = new PageEvents();
              pageEvents.pageName = pageName;
              pageEvents.events = new ArrayList<EventBizData>();
            }
            // Each copy keeps only four fields and leaves pageName out, since the enclosing group
            // already holds it.
            EventBizData data = new EventBizData();
            data.eventName = bizData.eventName;
            data.viewType = bizData.viewType;
            data.contentType = bizData.contentType;
            data.eventDetail = bizData.eventDetail;
            pageEvents.events.add(data);
            pageEventMap.put(pageName, pageEvents);
          }
        }
        return JsonUtil.toJson(pageEventMap.values());
      case 14:
      case 15:
      case 21:
        List<Map<String, Object>> list = new ArrayList<>();
        for (BizData item : items) {
          PageBizData bizData = (PageBizData) item;
          if (null != bizData) {
            Map<String, Object> json = new HashMap<>();
            // The five fixed keys are put after the item's own params, so they replace any params
            // with the same names.
            json.putAll(bizData.eventParams);
            json.put("ext", bizData.eventExtras);
            json.put("ct", bizData.pageName);
            json.put("id", bizData.pageId);
            json.put("viewtp", bizData.pageType);
            list.add(json);
          }
        }
        return JsonUtil.toJson(list);
      default:
        return JsonUtil.toJson(items);
    }
  }

  /**
   * Null or empty input and any encoding failure all yield an empty string.
   */
  public static String urlEncode(String content) {
    if (TextUtils.isEmpty(content)) {
      return "";
    }
    try {
      return URLEncoder.encode(content, "UTF-8");
    } catch (Throwable t) {
      Logger.error("HttpTools", "encode throwable " + t.toString());
    }
    return "";
  }

  /**
   * Any failure, including null input or a malformed percent sequence, is caught and yields an
   * empty string.
   */
  public static String urlDecode(String content) {
    String decode = "";
    try {
      decode = URLDecoder.decode(content, "UTF-8");
    } catch (Throwable t) {
      Logger.error("HttpTools", "decode throwable " + t.toString());
    }
    return decode;
  }

  /**
   * Returns true only when an active network exists and is connected or connecting; every
   * exception path returns false.
   */
  public static boolean isNetworkAvailable(Context c) {
    try {
      ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
        return true;
      Logger.warn("HttpTools", "ConnectivityManager says we are not online");
    } catch (SecurityException se) {
      Logger.error("HttpTools", "Don't have permission to check connectivity, will assume we are online");
    } catch (Exception e) {
      Log.e("HttpTools", "network state other exception : " + e.getMessage(), e);
    }
    return false;
  }

}
