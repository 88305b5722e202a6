/*
 * Clears platform-held references to views and cached objects through reflection on private
 * framework fields, limited to the API levels where each step runs. It also lets the Application
 * watch an activity for leaks when the Application implements the nested watcher interface.
 * Reflection failures are printed and ignored.
 */
package com.mivaro.aiheadset.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class LeakMemoryUtils {
  @SuppressLint("PrivateApi")
  public static void fixTextLineCacheLeak() {
    // Runs only on API 21 (LOLLIPOP) and below; sCached is a static array, so setting each slot to
    // null drops the objects it holds.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      return;
    }
    try {
      Class<?> textLine = Class.forName("android.text.TextLine");
      Field field = textLine.getDeclaredField("sCached");
      if (field == null) {
        return;
      }
      field.setAccessible(true);
      Object cached = field.get(null);
      if (cached == null) {
        return;
      }
      int length = Array.getLength(cached);
      for (int i = 0; i < length; i++) {
        Array.set(cached, i, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @SuppressLint({ "NewApi", "PrivateApi" })
  public static void fixInputMethodManagerLeak(Context destContext) {
    // Runs only on API 19 through 23.
    if (Build.VERSION.SDK_INT < 19 || Build.VERSION.SDK_INT > 23) {
      return;
    }

    if (destContext == null) {
      return;
    }

    InputMethodManager imm =
        (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm == null) {
      return;
    }

    // Each field is checked in turn and set to null only when it holds a View whose context is
    // exactly destContext; fields that are null or hold non-View values are skipped.
    String[] arr = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
    Field f = null;
    Object obj_get = null;
    for (int i = 0; i < arr.length; i++) {
      String param = arr[i];
      try {
        f = imm.getClass().getDeclaredField(param);
        if (f == null) {
          return;
        }

        f.setAccessible(true);
        obj_get = f.get(imm);
        if (obj_get == null || !(obj_get instanceof View)) {
          continue;
        }
        View v_get = (View) obj_get;
        if (v_get.getContext() != destContext) {
          // A view owned by another context ends the whole loop, so later fields stay untouched
          // even if they belong to destContext.
          return;
        }

        f.set(imm, null);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }

  public interface LeakMemoryWatcher {
    void watch(Activity activity);
  }

  /**
   * Returns true when the Application implements LeakMemoryWatcher and has been handed the
   * activity, and false otherwise.
   */
  public static boolean watchLeakMemory(@NonNull Activity activity) {
    Application application = activity.getApplication();
    if (application instanceof LeakMemoryWatcher) {
      ((LeakMemoryWatcher) application).watch(activity);
      return true;
    }
    return false;
  }
}
