/*
 * Makes an activity's window translucent by calling Activity's hidden convertToTranslucent through
 * reflection. From Lollipop on it uses the form that also takes ActivityOptions, and before that
 * the single-listener form. Every Throwable is caught and ignored, so on any failure the activity
 * simply stays as it was.
 */
package com.mivaro.mobile.login.commonlib.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

@SuppressWarnings("ALL")
public class TranslucentUtils {

    public static void makeTranslucent(Activity activity){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            makeTranslucentLollipop(activity);
        }else{
            makeTranslucentLegacy(activity);
        }
    }

    public static void makeTranslucentLegacy(Activity activity){
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> clazz = null;
            // Finds the hidden listener type by its simple name. If several classes match, the
            // last one wins, and if none matches, clazz stays null.
            for (Class<?> c : classes) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    clazz = c;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                    clazz);
            method.setAccessible(true);
            // Passes null as the listener, so no completion callback is delivered.
            method.invoke(activity, new Object[] {
                    null
            });
        } catch (Throwable t) {
        }
    }
    private static void makeTranslucentLollipop(Activity activity) {
        try {
            // Reads the activity's current ActivityOptions so they can be passed back into
            // convertToTranslucent.
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> clazz = null;
            for (Class<?> c : classes) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    clazz = c;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod(
                    "convertToTranslucent", clazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // Passes null for the listener again, with the options read above.
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
        }
    }
}
