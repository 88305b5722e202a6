/*
 * Static helpers that show a toast, using either a given Context or the application instance from
 * LoginConfig, for either a string resource id or literal text.
 */
package com.mivaro.mobile.login.util;

import android.content.Context;
import android.widget.Toast;

import com.mivaro.mobile.login.LoginConfig;

public class LoginToast {

    /**
     * The int is passed as a string resource id, not as text, and the toast shows for
     * Toast.LENGTH_LONG.
     */
    public static void showMessage(int message) {
        Toast.makeText(LoginConfig.getAppInstance(), message, Toast.LENGTH_LONG).show();

    }

    public static void showMessage(Context context, int message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showMessage(CharSequence message) {
        Toast.makeText(LoginConfig.getAppInstance(), message, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(CharSequence message, int duration) {
        Toast.makeText(LoginConfig.getAppInstance(), message, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The only text overload where both the context and the duration come from the caller.
     */
    public static void showMessage(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
