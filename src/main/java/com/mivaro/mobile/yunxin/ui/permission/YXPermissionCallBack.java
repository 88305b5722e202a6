/*
 * Declares callbacks for a dialog agreement flag, a full grant and a rejected permission list.
 */
package com.mivaro.mobile.yunxin.ui.permission;

import java.util.List;

public interface YXPermissionCallBack {
    void onDialogAgreeResult(boolean isAgree);
    void onGranted();
    void onRejected(List<String> permission);
}
