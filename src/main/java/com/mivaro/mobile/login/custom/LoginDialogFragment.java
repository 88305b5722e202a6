package com.mivaro.mobile.login.custom;

import android.app.DialogFragment;

/**
 * @desc 自定义Fragment基类
 */

public abstract class LoginDialogFragment extends DialogFragment {
    /* Title of the Fragment. */
    public abstract String getTitle();
}
