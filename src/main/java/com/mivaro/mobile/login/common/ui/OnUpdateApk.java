/*
 * Callbacks for an update prompt: recheck, dismiss, or download from a url.
 */
package com.mivaro.mobile.login.common.ui;

public interface OnUpdateApk {
    /**
     * 检查新版本更新
     */
    void reCheckUpdate();

    /**
     * 取消弹窗
     */
    void cancelCall();

    /**
     * 更新apk、跳转应用商店
     */
    void apkDownload(String url);
}
