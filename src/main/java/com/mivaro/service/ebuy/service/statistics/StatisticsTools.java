/*
 * Static entry points for statistics. Most methods pack their arguments into a Bundle under fixed
 * keys and post an SA and/or CT event on the default EventBus. The event ids are 0 login, 1
 * logout, 2 order, 3 register, 4 search, 7 advert source, 8 ad type and 10 location. customEvent
 * and customData call the trackers from StatisticsManager directly instead of posting. Most
 * senders do nothing when their first argument is empty.
 */
package com.mivaro.service.ebuy.service.statistics;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.event.EventBus;
import com.mivaro.service.ebuy.service.base.SuningEvent;

import java.util.HashMap;
import java.util.Map;

public class StatisticsTools
{
  private static void post(SuningEvent event)
  {
    EventBus.getDefault().post(event);
  }
  
  public static void post(int id, Bundle bundle)
  {
    post(new SAStatisticsEvent(id, bundle));
  }
  
  public static void statistics() {}
  
  /**
   * A null bundle sends nothing. Otherwise the same bundle goes to both SA and CT under id 0,
   * which AbstractCTStatistics routes to login.
   */
  public static void login(Bundle bundle)
  {
    if (bundle != null)
    {
      post(new SAStatisticsEvent(0, bundle));
      post(new CTStatisticsEvent(0, bundle));
    }
  }
  
  /**
   * Posted to both trackers with id 1 and no payload.
   */
  public static void loginOut()
  {
    post(new SAStatisticsEvent(1));
    post(new CTStatisticsEvent(1));
  }
  
  public static void order(String order, String orderDetail)
  {
    if (!TextUtils.isEmpty(order))
    {
      Bundle bundle = new Bundle();
      bundle.putString("order", order);
      bundle.putString("orderDetail", orderDetail);
      post(new SAStatisticsEvent(2, bundle));
    }
  }
  
  public static void register(String registration)
  {
    if (!TextUtils.isEmpty(registration))
    {
      Bundle bundle = new Bundle();
      bundle.putString("registration", registration);
      post(new SAStatisticsEvent(3, bundle));
    }
  }
  
  /**
   * Same as the full overload with no extra map. A null or empty keyword sends nothing, and the
   * extMap entry is added only when a map is given.
   */
  public static void search(String keyWord, String result, String searchType, String zssearchType, String zskeyWord, String tgsearchType, String tgkeyword, String testNumber)
  {
    search(keyWord, result, searchType, zssearchType, zskeyWord, tgsearchType, tgkeyword, testNumber, null);
  }
  
  public static void search(String keyWord, String result, String searchType, String zssearchType, String zskeyWord, String tgsearchType, String tgkeyword, String testNumber, HashMap extMap)
  {
    if (!TextUtils.isEmpty(keyWord))
    {
      Bundle bundle = new Bundle();
      bundle.putString("keyWord", keyWord);
      bundle.putString("result", result);
      bundle.putString("searchType", searchType);
      bundle.putString("zssearchType", zssearchType);
      bundle.putString("zskeyWord", zskeyWord);
      bundle.putString("tgsearchType", tgsearchType);
      bundle.putString("tgkeyword", tgkeyword);
      bundle.putString("testNumber", testNumber);
      if (extMap != null) {
        bundle.putSerializable("extMap", extMap);
      }
      post(new SAStatisticsEvent(4, bundle));
    }
  }
  
  /**
   * Sent only when province is non-empty. The county argument is stored under the key "district".
   * Both SA and CT receive id 10, which AbstractCTStatistics routes to location.
   */
  public static void location(String province, String city, String county, String street, String latitude, String longitude)
  {
    if (!TextUtils.isEmpty(province))
    {
      Bundle bundle = new Bundle();
      bundle.putString("province", province);
      bundle.putString("city", city);
      bundle.putString("district", county);
      bundle.putString("street", street);
      bundle.putString("latitude", latitude);
      bundle.putString("longitude", longitude);
      post(new SAStatisticsEvent(10, bundle));
      post(new CTStatisticsEvent(10, bundle));
    }
  }
  
  /**
   * Bypasses the event bus and calls the SA tracker synchronously. The property name and value go
   * under the keys "names" and "valus".
   */
  public static void customEvent(String eventName, String propertyName, String propertyValue)
  {
    if (!TextUtils.isEmpty(eventName))
    {
      Bundle bundle = new Bundle();
      bundle.putString("eventname", eventName);
      bundle.putString("names", propertyName);
      bundle.putString("valus", propertyValue);
      StatisticsManager.getInstance().getSAStatistics().customEvent(bundle);
    }
  }
  
  /**
   * Calls the CT tracker directly rather than posting id 6. The map is stored as a Serializable
   * under "object".
   */
  public static void customData(String type, String key, HashMap object)
  {
    if (!TextUtils.isEmpty(type))
    {
      Bundle bundle = new Bundle();
      bundle.putString("type", type);
      bundle.putString("key", key);
      bundle.putSerializable("object", object);
      StatisticsManager.getInstance().getCTStatistics().customData(bundle);
    }
  }
  
  public static void advertSource(String utm_source, String utm_medium, String utm_content, String utm_campaign, String utm_term)
  {
    if (!TextUtils.isEmpty(utm_source))
    {
      Bundle bundle = new Bundle();
      bundle.putString("utm_source", utm_source);
      bundle.putString("utm_medium", utm_medium);
      bundle.putString("utm_content", utm_content);
      bundle.putString("utm_campaign", utm_campaign);
      bundle.putString("utm_term", utm_term);
      post(new SAStatisticsEvent(7, bundle));
    }
  }
  
  public static void setClickEvent(String types)
  {
    customEvent("click", "clickno", types);
  }
  
  /**
   * Builds parallel name and value strings joined by "$@$". eletp and prdid are added only when
   * both are non-empty. Example: "p1","m2","e3" with an empty eletp sends names
   * "pageid$@$modid$@$eleid" and values "p1$@$m2$@$e3". A null id is appended as the text "null".
   */
  public static void setSPMClick(String pageid, String modid, String eleid, String eletp, String prdid)
  {
    StringBuilder keys = new StringBuilder();
    keys.append("pageid$@$modid$@$eleid");
    StringBuilder values = new StringBuilder();
    values.append(pageid);
    values.append("$@$");
    values.append(modid);
    values.append("$@$");
    values.append(eleid);
    if ((!TextUtils.isEmpty(eletp)) && (!TextUtils.isEmpty(prdid)))
    {
      keys.append("$@$eletp$@$prdid");
      values.append("$@$");
      values.append(eletp);
      values.append("$@$");
      values.append(prdid);
    }
    customEvent("comclick", keys.toString(), values.toString());
  }
  
  /**
   * Unlike the other senders, this passes a Map rather than a Bundle to the event constructor.
   */
  public static void setADType(String types)
  {
    if (!TextUtils.isEmpty(types))
    {
      Map hashMap = new HashMap();
      hashMap.put("adtype", types);
      post(new SAStatisticsEvent(8, hashMap));
    }
  }
  
  /**
   * Forwards the arguments in the same order and does nothing when no SA tracker is available, so
   * the callback is then never invoked.
   */
  public static void setTimelyCustomEvent(SendResultCallback sendResultCallback, String propertyValue, String propertyName, String eventName, String callBack)
  {
    ISAStatistics SA = StatisticsManager.getInstance().getSAStatistics();
    if ((SA != null) && ((SA instanceof ISAStatistics))) {
      SA.setTimelyCustomEvent(sendResultCallback, propertyValue, propertyName, eventName, callBack);
    }
  }
  
  /**
   * Returns "" when no SA tracker is available.
   */
  public static String getSASPName()
  {
    ISAStatistics SA = StatisticsManager.getInstance().getSAStatistics();
    if ((SA != null) && ((SA instanceof ISAStatistics))) {
      return SA.getSASPName();
    }
    return "";
  }
}
