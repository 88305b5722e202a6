/*
 * Static entry point for showing toast messages. Overloads that take a string resource resolve it
 * and delegate, and those without a duration use Duration.SHORT. A null context, a non-positive
 * resource id or empty text shows nothing. Each call then either builds a SuningToast and calls
 * show(), or falls back to the platform Toast, depending on sUseCustomToast. updateToastStrategy
 * recomputes that flag from the device manufacturer or brand and the overlay-window permission,
 * and the flag stays until the next call.
 */
package com.mivaro.mobile.components.toast;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.reflect.Method;

public class SuningToaster {

    /**
     * Starts true, so the custom toast is used until updateToastStrategy sets it otherwise.
     */
    private static boolean sUseCustomToast = true;

    /**
     * A resource id of zero or below is treated as no message.
     */
    public static void showMessage(Context context, int resId) {
        if (context == null || resId <= 0) {
            return;
        }
        showMessage(context, context.getText(resId));
    }

	public static void showMessage(Context context, CharSequence text) {
        showMessage(context, text, SuningToast.Duration.SHORT);
	}

    public static void showMessage(Context context, int resId, int duration) {
        if (context == null || resId <= 0) {
            return;
        }
        showMessage(context, context.getText(resId), duration);
    }

    /**
	 * Toast消息显示,默认1.5s消失,提供更改间隔方法，不做过多提供样式
	 * 
	 * @param text
	 *            显示内容
	 * @param duration
	 *            显示间隔，单位ms
	 */
    public static void showMessage(Context context, CharSequence text, int duration) {
        // TextUtils.isEmpty rejects both null and zero-length text.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (sUseCustomToast) {
            SuningToast
                    .create(context, text, duration).show();
        } else {
            showSystemToast(context, text, duration);
        }
    }

    public static void showMessage(Context context, int resId, int gravity, int xOffset, int yOffset, int duration) {
        if (context == null || resId <= 0) {
            return;
        }
        showMessage(context, context.getText(resId), gravity, xOffset, yOffset, duration);
    }

    /**
     * Same as the plain form, but placement is applied to the custom toast through setGravity, or
     * passed to the platform toast.
     */
    public static void showMessage(Context context, CharSequence text, int gravity, int xOffset, int yOffset, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (sUseCustomToast) {
            SuningToast suningToast = SuningToast.create(context, text, duration);
            suningToast.setGravity(gravity, xOffset, yOffset);
            suningToast.show();
        } else {
            showSystemToast(context, text, gravity, xOffset, yOffset, duration);
        }
    }
    
    public static void showTickMessage(Context context, int resId) {
        if (context == null || resId <= 0) {
            return;
        }
        showTickMessage(context, context.getText(resId));
    }

    public static void showTickMessage(Context context, CharSequence text) {
        showTickMessage(context, text, SuningToast.Duration.SHORT);
    }
    
    public static void showTickMessage(Context context, int resId, int duration) {
        if (context == null || resId <= 0) {
            return;
        }
        showTickMessage(context, context.getText(resId), duration);
    }

    /**
     * 对号显示,默认1.5s消失,提供更改间隔方法，不做过多提供样式
     * 
     * @param text
     *            显示内容
     * @param duration
     *            显示间隔，单位ms
     */
    public static void showTickMessage(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The platform fallback shows only the text, without the tick.
        if (sUseCustomToast) {
            SuningToast
                    .createWithTick(context, text, duration).show();
        } else {
            showSystemToast(context, text, duration);
        }
    }

    /**
     * A null drawable still shows the text, because createWithImage skips a null image. The
     * platform fallback drops the image.
     */
    public static void showImageMessage(Context context, CharSequence text, Drawable drawable, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (sUseCustomToast) {
            SuningToast
                    .createWithImage(context, text, drawable, duration)
                    .show();
        } else {
            showSystemToast(context, text, duration);
        }
    }
    
    public static void showImageMessage(Context context, int resId, Drawable drawable) {
        if (context == null || resId <= 0) {
            return;
        }
        showImageMessage(context, context.getText(resId), drawable);
    }
    
    public static void showImageMessage(Context context, CharSequence text, Drawable drawable) {
        showImageMessage(context, text, drawable, SuningToast.Duration.SHORT);
    }
    
    public static void showImageMessage(Context context, int resId, Drawable drawable, int duration) {
        if (context == null || resId <= 0) {
            return;
        }
        showImageMessage(context, context.getText(resId), drawable, duration);
    }

    /**
     * 系统自带的Toast显示
     */
    private static void showSystemToast(final Context context, final CharSequence msg, final int duration) {
        // Off the main thread, the toast is posted only when the context is an Activity. Any other
        // context shows nothing. The duration is reduced to the two platform lengths: anything
        // above SHORT is long, so 2000 gives LENGTH_LONG and 1500 gives LENGTH_SHORT.
        if (Looper.getMainLooper() != Looper.myLooper()) { // 子线程
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(context, msg, duration > SuningToast.Duration.SHORT
                                ? Toast.LENGTH_LONG
                                : Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
            }
        } else {
            Toast toast = Toast.makeText(context, msg, duration > SuningToast.Duration.SHORT
                    ? Toast.LENGTH_LONG
                    : Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Same thread handling and length mapping as the three-argument form, with gravity and offsets
     * applied before show().
     */
    private static void showSystemToast(final Context context, final CharSequence msg, final int gravity, final int xOffset,
            final int yOffset, final int duration) {
        if (Looper.getMainLooper() != Looper.myLooper()) { // 子线程
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(context, msg, duration > SuningToast.Duration.SHORT
                                ? Toast.LENGTH_LONG
                                : Toast.LENGTH_SHORT);
                        toast.setGravity(gravity, xOffset, yOffset);
                        toast.show();
                    }
                });
            }
        } else {
            Toast toast = Toast.makeText(context, msg, duration > SuningToast.Duration.SHORT
                    ? Toast.LENGTH_LONG
                    : Toast.LENGTH_SHORT);
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        }
    }

    /**
     * 根据手机品牌以及机型来决定采用自定义还是系统Toast showMessage<br>
     * 
     * 如果厂商的定制ROM含有关于悬浮窗口开关，则仅在允许悬浮窗时采用自定义的Toast，否则用系统的Toast；
     * 其余机型一律采用自定义的Toast
     */
    public static void updateToastStrategy(Context context) {
        // The choice is cached in the static flag, so it must be called again to react to a
        // permission change. Devices without the overlay switch always use the custom toast.
        if (hasSuspensionFrameSwitch()) {
            sUseCustomToast = isFloatWindowOpAllowed(context);
        } else {
            sUseCustomToast = true;
        }
    }

    /**
     * 根据手机品牌或机型判断该机型默认的定制ROM中是否存在关于悬浮窗的开关项。<br>
     */
    private static boolean hasSuspensionFrameSwitch() {
        // Both names are compared case-insensitively against either the manufacturer or the brand,
        // so one match is enough.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || "xiaomi".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 判断是否允许悬浮窗口
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean isFloatWindowOpAllowed(Context context) {
        // From API 19, the app-op state is read through AppOpsManager.
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // checkOp(int, int, String) is looked up by reflection and called with op code 24,
                // the calling uid and this package. Outside an incoming binder call, that uid is
                // the app's own.
                Method method = appOpsManager.getClass().getDeclaredMethod("checkOp",
                        Integer.TYPE, Integer.TYPE, String.class);
                method.setAccessible(true);
                int status = (Integer) method.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
                if (SuningLog.logEnabled) {
                    SuningLog.d("SuningToast", " AppOpsManager#checkOp: " + status);
                }
                // Only MODE_ALLOWED counts as allowed. Any other mode, or any exception during the
                // reflective call, yields false.
                return status == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                if (SuningLog.logEnabled) {
                    SuningLog.e(SuningToaster.class.getSimpleName(), e);
                }
            }
            return false;
        } else {  // 4.4以下根据应用标志位判断
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // Tests a single flag bit in the application info. The mask and the compared value are
            // the same number, so the result is true exactly when that bit is set.
            return (applicationInfo.flags & 0x8000000) == 134217728;
        }
    }

}
