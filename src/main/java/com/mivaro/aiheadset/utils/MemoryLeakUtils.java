/*
 * Clears references that framework objects keep to a destroyed Activity's context, and lets the
 * Application be told of an Activity's destruction. Each of the two clearing methods checks the
 * API level first and does nothing outside the range it targets. Each then reaches private
 * framework fields through reflection and nulls them. Reflection failures are printed and
 * swallowed, not thrown, so a caller never sees an exception from them.
 */
package com.mivaro.aiheadset.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class MemoryLeakUtils {

    /**
     * 内存泄露解决办法一：修复 InputMethodManager 引起的内存泄露。
     * 通过反射将 InputMethodManager 中持有该 context 的 View 字段置空。
     */
    public static void clearInputMethodViews(Context context) {
        // Only API levels 19 through 23 inclusive are handled; on level 24, for example, the
        // method returns at once without touching the input manager.
        if (Build.VERSION.SDK_INT < 19 || Build.VERSION.SDK_INT > 23) {
            return;
        } else {
            if (context == null) {
                return;
            }
            final InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            // Fields are tried in this order, and the first View field that belongs to a different
            // context ends the whole method, so any later fields are left as they are.
            final String[] filedNames = {"mCurRootView", "mServedView", "mNextServedView"};
            for (int i = 0; i < filedNames.length; i++) {
                String filedName = filedNames[i];
                try {
                    // A missing field name throws here, and the catch below prints it before the
                    // loop moves on to the next name.
                    Field field = imm.getClass().getDeclaredField(filedName);
                    if (field == null) {
                        return;
                    }
                    field.setAccessible(true);
                    // A null value or a value that is not a View is skipped, and the loop
                    // continues with the next field.
                    final Object obj = field.get(imm);
                    if (obj != null && obj instanceof View) {
                        final View view = (View) obj;
                        // The match is by identity, so only the exact context object passed in
                        // counts.
                        if (view.getContext() == context) {// 被InputMethodManager持有引用的context是想要目标销毁的
                            field.set(imm, null);// 置空，破坏掉path to gc节点
                        } else {
                            // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑
                            return;
                        }
                    }
                } catch (Throwable t) {
                    // Catching Throwable means an access or lookup error on one field does not
                    // stop the remaining names from being tried.
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * 内存泄露解决办法二：修复 TextLine 引起的内存泄露。
     * 通过反射调用 TextLine.sCached 属性来进行清理。
     */
    public static void clearTextLineCache() {
        // Runs only on API level 21 and below; higher levels return immediately.
        if (Build.VERSION.SDK_INT > 21) {
            return;
        } else {
            Field textLineCachedField;
            try {
                textLineCachedField = Class.forName("android.text.TextLine").getDeclaredField("sCached");

                if (textLineCachedField == null) {
                    return;
                }
                textLineCachedField.setAccessible(true);
                // TextLine 的 sCached 属性 ( TextLine[] ) 被缓存在 TextLine 的类属性中，
                // 清除 TextLine 缓存无需传递 TextView
                Object cachedValue = textLineCachedField.get(null);
                // The field is static, so it is read with a null receiver. If it holds an array,
                // each slot is set to null while the array itself stays in place with its length
                // unchanged.
                if (cachedValue != null) {
                    final int length = Array.getLength(cachedValue);
                    for (int i = 0; i < length; i++) {
                        Array.set(cachedValue, i, null);
                    }
                }
            } catch (Exception e) { // ClassNotFoundException、NoSuchFieldException、IllegalAccessException
                e.printStackTrace();
            }
        }
    }

    /**
     * 内存泄露解决办法三：若 Application 实现了 ActivityCallback，则通知它该 activity 已销毁。
     *
     * @return Application 是否实现了 ActivityCallback
     */
    public static boolean notifyActivityCallback(@NonNull Activity activity) {
        Application application = activity.getApplication();
        // Returns true only when the Application implements the callback; otherwise nothing is
        // called and false is returned.
        if (application instanceof ActivityCallback) {
            ((ActivityCallback) application).onActivityDestroyed2(activity);
            return true;
        }
        return false;
    }


    /**
     * Implemented by an Application subclass to receive the Activity passed to
     * notifyActivityCallback.
     */
    public interface ActivityCallback {
        /**
         * activity 销毁的时候回调
         * @param activity 被销毁的 activity
         */
        void onActivityDestroyed2(Activity activity);
    }
}
