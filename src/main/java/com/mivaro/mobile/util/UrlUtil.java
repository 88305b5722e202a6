/*
 * Parses URL and HTML text: it strips tags and entities from markup, splits a query string into a
 * Bundle or map of decoded values, and classifies product-detail URLs. The detail parser drops the
 * scheme, then tries the environment's detail_ prefix, then the mp prefixes through getMpUrl, then
 * the general product prefixes through getFitUrl. The result is a list whose first element is the
 * type as text, followed by one or two path parts. Host prefixes switch to test hosts when
 * SuningUrl.ENVIRONMENT is sit or pre.
 */
package com.mivaro.mobile.util;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {
  private static final String TAG = "UrlUtil";
  private static final String SLASH = "/";
  private static final String COLON = ":";
  private static final char PERIOD = '.';

  /**
   * Removes everything between angle brackets, then every entity of the form &...;, e.g.
   * "<b>a&#36;b</b>" becomes "ab".
   */
  public static CharSequence htmlfrom(CharSequence source) {
    Pattern p = Pattern.compile("<(.*?)>"); // 去掉html标签
    SpannableStringBuilder builder = new SpannableStringBuilder(source);
    Matcher matcher = p.matcher(source);
    // Each deletion shortens the builder, so the matcher is rebuilt on it; old match positions
    // would no longer line up, and each pass finds the first remaining tag.
    while (matcher.find()) {
      builder.delete(matcher.start(), matcher.end());
      matcher = p.matcher(builder);
      source = builder;
    }
    // Whether or not tags were removed, source and builder hold the same text here, so indices
    // from this matcher apply to the builder.
    p = Pattern.compile("&(.*?);");
    matcher = p.matcher(source);
    while (matcher.find()) {
      builder.delete(matcher.start(), matcher.end());// 去掉形如&#36;的标签
      matcher = p.matcher(builder);
    }
    source = builder.toString();
    return source;
  }

  /**
   * 获取超链接后的的参数
   */
  public static Bundle getParamsInBundle(String url) {
    // Only the text between the first and second '?' is parsed; with no '?' or nothing after it,
    // for example "a?", the result is null.
    String[] split = url.split("\\?");
    Bundle bundle = null;
    if (split.length > 1) {
      bundle = parserParamsInBundle(split[1]);
    }
    return bundle;
  }

  /**
   * 获取超链接后的的参数
   */
  public static HashMap<String, String> getParamsInMap(String url) {
    String[] split = url.split("\\?");
    HashMap<String, String> bundle = null;
    if (split.length > 1) {
      bundle = parserParams(split[1]);
    }
    return bundle;
  }

  /**
   * Pairs are split on '&' and then on '='; a pair without exactly one '=' is dropped, so
   * "a=1&b&c=x=y&d=" keeps only a=1. A decode error ends the loop, and the pairs read so far are
   * returned.
   */
  private static HashMap<String, String> parserParams(String s) {
    if (TextUtils.isEmpty(s)) {
      return null;
    }
    HashMap<String, String> bundle = new HashMap<String, String>();
    String[] split = s.split("&");
    try {
      for (String param : split) {
        String[] keyValue = param.split("=");
        if (keyValue.length == 2) {
          bundle.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
        }
      }
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      SuningLog.e(TAG, e);
    }
    return bundle;
  }

  /**
   * Uses the same splitting as parserParams, but each decode is caught on its own so later pairs
   * still load, and pairs whose decoded value is empty are left out.
   */
  private static Bundle parserParamsInBundle(String s) {
    if (TextUtils.isEmpty(s)) {
      return null;
    }
    Bundle bundle = new Bundle();
    String[] split = s.split("&");
    String value = null;
    for (String param : split) {
      String[] keyValue = param.split("=");
      if (keyValue.length == 2) {
        try {
          value = URLDecoder.decode(keyValue[1], "UTF-8");
        } catch (Exception e) {
          SuningLog.e(TAG, e);
        }
        if (!TextUtils.isEmpty(value)) {
          bundle.putString(keyValue[0], value);
        }
      }
    }
    return bundle;
  }

  public static boolean verifyUrlPrefix(String url) {
    return !TextUtils.isEmpty(url) && (url.contains("http://") || url.contains("https://"));
  }

  /**
   * 商品详情，根据url获取相关参数
   */
  public static ArrayList<String> pcOrWapDetailUrl(String url) {
    // 去掉http://
    String mUrl = url.replace("https://", "").replace("http://", "");
    ArrayList<String> customer = new ArrayList<String>();
    int type = 0;
    // Only URLs containing ".html" are examined; anything else yields an empty list.
    if (!TextUtils.isEmpty(mUrl) && mUrl.contains(".html")) {
      String prefix = "product.shop.example/detail_";
      if ("sit".equals(SuningUrl.ENVIRONMENT)) {
        prefix = "productsit.shop-test.example/detail_";
      } else if ("pre".equals(SuningUrl.ENVIRONMENT)) {
        prefix = "productpre.shop-test.example/detail_";
      }
      // Example with the default prefix: "product.shop.example/detail_123_456.html?x" gives the
      // tail "123_456.html?x", which is cut after ".html" and split on '_' into
      // ["123","456.html"]. Trimming the suffix gives ["1","123","456"]. Three or more parts leave
      // the list empty.
      if (mUrl.startsWith(prefix)) {
        String tail = mUrl.substring(prefix.length());
        String[] spilts = tail.substring(0, tail.indexOf(".html") + ".html".length()).split("_");
        if (spilts.length == 1) {
          spilts[0] = spilts[0].substring(0, spilts[0].indexOf(".html"));
          type = 1;
          customer.add(type + "");
          customer.add(spilts[0]);
        } else if (spilts.length == 2) {
          spilts[1] = spilts[1].substring(0, spilts[1].indexOf(".html"));
          type = 1;
          customer.add(type + "");
          customer.add(spilts[0]);
          customer.add(spilts[1]);
        }
      }
      // 判断是否是米加详情
      else if (!TextUtils.isEmpty(getMpUrl(mUrl))) {
        String[] spilts = getMpUrl(mUrl).split("/");
        if (spilts.length == 1) {
          type = 2;
          customer.add(type + "");
          customer.add(spilts[0]);
        } else {
          type = 2;
          customer.add(type + "");
          customer.add(spilts[0]);
          customer.add(spilts[1]);
        }
      } else {
        // A fitted path of one or two '/'-separated parts gives type 1; any other shape, or no
        // matching prefix, leaves the list empty.
        String fitUrl = getFitUrl(mUrl);
        if (!TextUtils.isEmpty(fitUrl)) {
          String[] spilts = fitUrl.split("/");
          if (spilts.length == 2) {
            type = 1;
            customer.add(type + "");
            customer.add(spilts[0]);
            customer.add(spilts[1]);
          } else if (spilts.length == 1) {
            type = 1;
            customer.add(type + "");
            customer.add(spilts[0]);
          }
        }
      }
    }
    return customer;
  }

  private static String getFitUrl(String mUrl) {
    // The order matters: the first prefix that matches wins, so the longer ".../product/wx/" is
    // checked before "m.shop.example/product/".
    String[] urlArray = {
      "product.shop.example/",
      "m.shop.example/product/wx/",
      "product.m.shop.example/product/",
      "m.shop.example/product/",
      "product.shop.example/",
      "m.shop.example/product/"
    };
    // In pre and sit every entry is replaced by its test-host form; any other ENVIRONMENT value
    // keeps the defaults.
    if ("pre".equals(SuningUrl.ENVIRONMENT)) {
      urlArray[0] = "productpre.shop-test.example/";
      urlArray[1] = "mpre.shop-test.example/product/wx/";
      urlArray[2] = "product.mpre.shop-test.example/product/";
      urlArray[3] = "mpre.shop-test.example/product/";
      urlArray[4] = "productxgpre.shop-test.example/";
      urlArray[5] = "mxgpre.shop-test.example/product/";
    } else if ("sit".equals(SuningUrl.ENVIRONMENT)) {
      urlArray[0] = "productsit.shop-test.example/";
      urlArray[1] = "msit.shop-test.example/product/wx/";
      urlArray[2] = "product.msit.shop-test.example/product/";
      urlArray[3] = "msit.shop-test.example/product/";
      urlArray[4] = "productsit.shop-test.example/";
      urlArray[5] = "msit.shop-test.example/product/";
    }
    String result = "";
    for (String url : urlArray) {
      if (mUrl.startsWith(url)) {
        // The id runs from the end of the prefix to the first ".html", so
        // "m.shop.example/product/wx/7/8.html" gives "7/8".
        result = mUrl.substring(url.length(), mUrl.indexOf(".html"));
        break;
      }
    }
    return result;
  }

  /** 获取米加详情 */
  private static String getMpUrl(String mUrl) {
    String[] mpArray = {
      "m.shop.example/mp/", // M端
      "product.shop.example/mp/" // PC端
    };
    if ("pre".equals(SuningUrl.ENVIRONMENT)) {
      mpArray[0] = "mpre.shop-test.example/mp/"; // M端
      mpArray[1] = "productpre.shop-test.example/mp/"; // PC端
    } else if ("sit".equals(SuningUrl.ENVIRONMENT)) {
      mpArray[0] = "msit.shop-test.example/mp/"; // M端
      mpArray[1] = "productsit.shop-test.example/mp/"; // PC端
    }
    String result = "";
    // The M-site form keeps the whole path before ".html", slashes included. The PC form keeps a
    // single part: the only part, or the second of two. Deeper paths give an empty string.
    if (mUrl.startsWith(mpArray[0])) {
      result = mUrl.substring(mpArray[0].length(), mUrl.indexOf(".html"));
    } else if (mUrl.startsWith(mpArray[1])) {
      String[] spilts =
          mUrl.substring(mpArray[1].length(), mUrl.indexOf(".html")).split("/");
      if (spilts.length == 1) {
        result = spilts[0];
      } else if (spilts.length == 2) {
        result = spilts[1];
      }
    }
    return result;
  }
}
