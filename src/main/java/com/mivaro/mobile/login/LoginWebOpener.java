/*
 * Opens login-related pages from a given context. The URL goes either as the "url" extra to the
 * activity class named in LoginConfig, or to the system browser. Every start passes through one
 * helper, which adds a new-task flag when the context is not an activity and can finish the
 * calling activity afterwards. genWapStatisticTitle trims a dashed string to its first two parts
 * for statistics.
 */
package com.mivaro.mobile.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class LoginWebOpener {

    private String TAG = LoginWebOpener.class.getSimpleName();
    private Context mContext;
    private boolean isFinishActivityAfterJump;

    public LoginWebOpener(Context context, boolean isFinishActivityAfterJump) {
        mContext = context;
        this.isFinishActivityAfterJump = isFinishActivityAfterJump;
    }


    public LoginWebOpener(Context context) {
        this(context, false);
    }


    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
     * context. Finishing is tried only for an Activity, so an application context is never cast.
     */
    private void startActivity(Intent intent) {
        boolean isActivity = mContext instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        if (isFinishActivityAfterJump && isActivity) {
            ((Activity) mContext).finish();
        }
    }


    public void toWebview(String url) {
        Log.d(TAG, "toWebview url: " + url);
        // If no web view class is configured, nothing opens and no error is raised.
        if (LoginConfig.getInstance().getWebViewClass() != null) {
            Intent intent = new Intent();
            intent.setClassName(mContext, LoginConfig.getInstance().getWebViewClass());
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    public void open(String url) {
        toWebview(url);
    }

    public void openUrl(String url) {
        toWebview(url);
    }

    /**
     * Opens the page in the phone's browser instead.
     */
    public void openInBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /*获取埋点正确的二级名称*/
    public String genWapStatisticTitle(String url) {
        // For example, "abc-home-detail" gives "abc-home-", "abc" gives "abc-", and "" gives "-",
        // because split returns one empty part. A null url gives null.
        if (url != null) {
            String[] data = url.split("-");
            if (data != null) {
                int len = data.length;
                StringBuilder sb = new StringBuilder();
                if (len > 0) {
                    sb.append(data[0]);
                    sb.append("-");
                }
                if (len > 1) {
                    sb.append(data[1]);
                    sb.append("-");
                }

                return sb.toString();
            }
        }

        return null;
    }

}
