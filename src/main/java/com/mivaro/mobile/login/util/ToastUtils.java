/*
 * Shows a long toast with a string resource, using the context held by LoginConfig.
 */
package com.mivaro.mobile.login.util;

import android.widget.Toast;

import com.mivaro.mobile.login.LoginConfig;

public class ToastUtils {
    public static void showToast(int resourceId) {
        Toast.makeText(LoginConfig.getContext(), resourceId, Toast.LENGTH_LONG).show();
    }
}
