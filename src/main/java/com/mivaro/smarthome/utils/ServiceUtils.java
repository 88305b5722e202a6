package com.mivaro.smarthome.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;

import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;

import java.util.Date;

/**
 * Keys are per user: the customer number is appended, or nothing when logged out. For example,
 * "service_sync_time" plus "123" gives "service_sync_time123".
 */
public class ServiceUtils {

  public static final String LOGIN_SERVICE_TIME = "login_service_time";
  private static final String TAG = "CircleTimeUtils";
  public static final String SERVICE_SYNC_TIME = "service_sync_time";
  public static final String SERVICE = "service";

  /**
   * Fallback order: the stored long, then the legacy string, then the first-login time from
   * saveServiceTime, then the current time. Each later step runs only while the value is still 0.
   */
  public static long getServiceSyncTime(Context context) {
    long syncTime = 0l;
    UserInfoBean userBean = LoginManager.getInstance().isLogin() ? LoginManager.getInstance().getUserInfo() : null;
    String userId = "";
    if (userBean != null) {
      userId = userBean.getCustNum();
    }
    String key = (SERVICE_SYNC_TIME + userId);
    LogX.d(TAG, "getServiceSyncTime:key=" + key);
    SharedPreferences sp = context.getSharedPreferences(SERVICE, Context.MODE_PRIVATE);
    try {
      // getLong throws ClassCastException when the key holds a String, which leads into the
      // fallback below.
      syncTime = sp.getLong(key, 0);
    } catch (Exception e) {
      // older versions stored the time as a formatted string
      try {
        String syncTimeStr = sp.getString(key, "");
        if (!TextUtils.isEmpty(syncTimeStr)) {
          syncTime = DateUtil.convert2long(syncTimeStr, "yyyy-MM-dd HH:mm:ss");
        }
      } catch (Exception ex) {
        syncTime = 0l;
      }
    }

    LogX.d(TAG, "getServiceSyncTime:syncTime=" + syncTime);
    if (syncTime == 0) {
      // This value uses the millisecond pattern, unlike the legacy sync string above.
      String time = sp.getString(LOGIN_SERVICE_TIME + userId, "");
      syncTime = DateUtil.convert2long(time, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    LogX.d(TAG, "getServiceSyncTime:syncTime2=" + syncTime);
    if (syncTime == 0) {
      syncTime = DateUtil.getCurrentTime();
    }
    LogX.d(TAG, "getServiceSyncTime:syncTime3=" + syncTime);
    return syncTime;
  }

  public static void saveServiceSyncTime(Context context, long time) {
    LogX.d(ConsoleMessage.MessageLevel.LOG, "saveServiceSyncTime:time=" + time);
    // 0 means "not set" when reading, so it is never stored.
    if (time == 0) {
      return;
    }
    UserInfoBean userBean = LoginManager.getInstance().isLogin() ? LoginManager.getInstance().getUserInfo() : null;
    String userId = "";
    if (userBean != null) {
      userId = userBean.getCustNum();
    }
    String key = (SERVICE_SYNC_TIME + userId);
    LogX.d(ConsoleMessage.MessageLevel.LOG, "saveServiceSyncTime:key=" + key);
    SharedPreferences sp = context.getSharedPreferences(SERVICE, Context.MODE_PRIVATE);
    // Storing a long replaces any legacy string under the same key, so later reads take the first
    // branch.
    sp.edit().putLong(key, time).apply();
  }

  public static void saveServiceTime(Context context) {
    UserInfoBean userBean = LoginManager.getInstance().isLogin() ? LoginManager.getInstance().getUserInfo() : null;
    String userId = "";
    if (userBean != null) {
      userId = userBean.getCustNum();
    }
    SharedPreferences sp = context.getSharedPreferences(SERVICE, Context.MODE_PRIVATE);
    String key = LOGIN_SERVICE_TIME + userId;
    String time = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
    // Only the first call per user is stored, and later calls keep that timestamp.
    if (!sp.contains(key)) {
      sp.edit().putString(key, time).commit();
    }
  }
}
