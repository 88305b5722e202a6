/* Stand-in for the QQ open SDK (not served by Maven Central): only the members the app calls. No QQ app is on this device, so a share ends in onError. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // This stub reports error -6 even when QQ is installed, unlike the QQ SDK, which hands the
        // share to the QQ app.
        refuse(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        refuse(listener);
    }

    /** Frees what the SDK holds for the screen; the stand-in holds nothing. */
    public void releaseResource() {
    }

    /**
     * Hands the QQ app's answer to a share screen request (10103 QQ, 10104 Qzone) to the listener:
     * no data is a cancel, an error code an error, else the response. False for other requests.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != 10103 && requestCode != 10104) {
            return false;
        }
        if (listener != null) {
            if (data == null) {
                listener.onCancel();
            } else if (data.getIntExtra("key_error_code", 0) != 0) {
                listener.onError(new UiError(data.getIntExtra("key_error_code", 0),
                        data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
            } else {
                listener.onComplete(data.getStringExtra("key_response"));
            }
        }
        return true;
    }

    private static void refuse(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
        }
    }
}
