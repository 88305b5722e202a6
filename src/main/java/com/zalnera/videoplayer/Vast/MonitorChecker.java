/*
 * Decides whether a third-party monitor request should be sent by matching the SDK monitor string
 * against the click tracking URL.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.videoplayer.utils.LogUtil;

public class MonitorChecker {
    private static boolean enabled = false;
    public static boolean shouldSendMonitor(
            Context context, String clickTracking, String sdkMonitor, boolean isFullscreen) {

        // TextUtils.isEmpty treats both null and "" as empty, so either means there is nothing to
        // send.
        if (TextUtils.isEmpty(sdkMonitor)) {
            return false;
        }

        // With a monitor set but no click tracking, the request is always allowed.
        if (clickTracking == null) {
            return true;
        }

        LogUtil.logError("sendMonitorReq: clickTrackingUrl=" + clickTracking + ", sdkMonitor=" + sdkMonitor);
        // Only admaster and miaozhen are matched; for example, sdkMonitor "admaster" with a
        // miaozhen click URL returns false, as does any other sdkMonitor value.
        if (sdkMonitor.contains("admaster")) {
            if (clickTracking.contains("admaster")) {
                return true;
            }

        } else if (sdkMonitor.contains("miaozhen")) {
            if (clickTracking.contains("miaozhen")) {
                return true;
            }
        }

        return false;
    }

}
