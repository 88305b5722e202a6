package com.mivaro.mobile.share.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Tests ShareHelper against Robolectric's package manager and stubbed Tencent and Weibo SDK
 * objects.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * Registers a package with the given version code. Installing the same name again replaces its
     * version.
     */
    private static void install(Activity activity, String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void checkAppInstalledTellsShortListMissingOldAndInstalledApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(2, ShareHelper.checkAppInstalled(activity, "com.tencent.mm"));
        // Three unrelated packages make the list long enough to be believed. Before they are
        // added, the result is 2 even though WeChat is not installed.
        install(activity, "a.one", 1);
        install(activity, "a.two", 1);
        install(activity, "a.three", 1);
        assertEquals(0, ShareHelper.checkAppInstalled(activity, "com.tencent.mm"));
        install(activity, "com.tencent.mm", 300);
        assertEquals(3, ShareHelper.checkAppInstalled(activity, "com.tencent.mm"));
        install(activity, "com.tencent.mm", 1400);
        assertEquals(1, ShareHelper.checkAppInstalled(activity, "com.tencent.mm"));
    }

    @Test
    public void qqShareWithoutQqShowsHintAndWithQqHandsTheImageToTheSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        IUiListener listener = new IUiListener() {
            @Override public void onComplete(Object response) { results.add("done"); }
            @Override public void onError(UiError error) { results.add("error " + error.errorMessage); }
            @Override public void onCancel() { results.add("cancel"); }
        };
        // App id "1". No real QQ app is present, so the SDK can only refuse.
        Tencent tencent = Tencent.createInstance("1", activity);
        ShareHelper.shareImageToQQ(activity, tencent, "/sdcard/qr.jpg", listener);
        // Idle the looper so the toast is actually shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("您未安装QQ", ShadowToast.getTextOfLatestToast());
        // Without QQ the helper stops at the toast and never calls the listener.
        assertTrue(results.isEmpty());

        install(activity, "com.tencent.mobileqq", 1);
        // Once the QQ package is known, the helper passes the image to the SDK. The SDK itself
        // reports its error through the listener.
        ShareHelper.shareImageToQQ(activity, tencent, "/sdcard/qr.jpg", listener);
        assertEquals(List.of("error QQ is not installed"), results);
    }

    @Test
    public void weiboShareSignsInFirstAndSendsWithStoredTokenAndTrackedLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> sent = new ArrayList<>();
        // The fake share API records the token it was given and the text it would send.
        IWeiboShareAPI api = (a, request, authInfo, token, listener) -> {
            sent.add(token + " " + request.multiMessage.textObject.text);
            return true;
        };
        // With no token stored, the helper first calls authorize. This stub completes at once with
        // token "tok". The share then goes out with that token, and the link gains utm_source and
        // utm_medium.
        ShareHelper.shareToWeibo(activity, "http://127.0.0.1/p", null, api, new SsoHandler(activity, null) {
            @Override
            public void authorize(WeiboAuthListener listener) {
                Bundle values = new Bundle();
                values.putString("uid", "7");
                values.putString("access_token", "tok");
                values.putString("expires_in", "3600");
                listener.onComplete(values);
            }
        });
        assertEquals(List.of("tok http://127.0.0.1/p?utm_source=share-sinaweibo&utm_medium=2cd5ed46-sinaweibo"), sent);

        // This time the stored token is reused: if authorize ran, "signed in again" would sit at
        // index 1. The link is found inside the text, its query gets "&utm_medium=…" appended, and
        // the existing utm_source is kept rather than replaced.
        ShareHelper.shareToWeibo(activity, "see http://127.0.0.1/p?id=1&utm_source=x", null, api, new SsoHandler(activity, null) {
            @Override
            public void authorize(WeiboAuthListener listener) {
                sent.add("signed in again");
            }
        });
        assertEquals("tok see http://127.0.0.1/p?id=1&utm_source=x&utm_medium=2cd5ed46-sinaweibo", sent.get(1));
    }
}
