package com.tencent.qqmusic.third.api.contract;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Commands that open the music app itself: start its process, and ask it to authorise the caller.
 */
public class CommonCmd {
    public static final String QQ_MUSIC_PACKAGE = "com.tencent.qqmusic";

    /**
     * Launches the music app so that its API service can be bound. False when it is not installed.
     */
    public static boolean startQQMusicProcess(Context context, String callerPackage) {
        // Null when the music app is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(QQ_MUSIC_PACKAGE);
        if (intent == null) {
            return false;
        }
        // NEW_TASK is needed because the context may not be an Activity, and startActivity from
        // such a context fails without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("callerPackage", callerPackage);
        context.startActivity(intent);
        return true;
    }

    /**
     * Opens the music app's authorisation page; it answers by opening callbackUri.
     */
    public static boolean verifyCallerIdentity(Context context, String appId, String callerPackage,
                                               String encryptString, String callbackUri) {
        // appendQueryParameter encodes each value, so callbackUri must be passed in raw. The key
        // name callbackUrl is fixed.
        Uri uri = new Uri.Builder().scheme("qqmusic").authority("qq.com").path("other/verify")
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("packageName", callerPackage)
                .appendQueryParameter("encryptString", encryptString)
                .appendQueryParameter("callbackUrl", callbackUri)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(QQ_MUSIC_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this check, startActivity would throw ActivityNotFoundException when no activity
        // of the music app handles the URI.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
