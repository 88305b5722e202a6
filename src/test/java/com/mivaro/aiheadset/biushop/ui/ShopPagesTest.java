package com.mivaro.aiheadset.biushop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.mivaro.aiheadset.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest {

    private static final String ITEM = "http://127.0.0.1:18090/item/1001.html";

    private static String waitForLoad(WebView webView) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (Shadows.shadowOf(webView).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return Shadows.shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * The detail screen loads the product page; a WeChat pay link opens WeChat
     * when it is installed, else a toast says it is missing.
     */
    @Test
    public void detailLoadsProductAndHandsPayLinkToWeChat() throws Exception {
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent().putExtra("url", ITEM)).setup().get();
        WebView webView = (WebView) detail.findViewById(R.id.communityshop_detail);
        assertEquals(ITEM, waitForLoad(webView));

        ShadowWebView shadow = Shadows.shadowOf(webView);
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1");
        assertNull(Shadows.shadowOf(detail).getNextStartedActivity());
        assertEquals(detail.getString(R.string.app_payment_no_weixin), ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(detail.getPackageManager()).installPackage(weChat);
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1");
        Intent pay = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", pay.getDataString());
    }

    /** Offline, a finished page shows the detail screen's retry view with its word. */
    @Test
    public void detailOfflineShowsItsRetryView() throws Exception {
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent().putExtra("url", ITEM)).setup().get();
        WebView webView = (WebView) detail.findViewById(R.id.communityshop_detail);
        Shadows.shadowOf((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Shadows.shadowOf(webView).getWebViewClient().onPageFinished(webView, ITEM);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.error_net).getVisibility());
        assertEquals(detail.getString(R.string.shop_net_retry),
                ((Button) detail.findViewById(R.id.no_net_resend)).getText().toString());
    }

    /** A retry whose page fails again leaves the retry button usable. */
    @Test
    public void detailRetryStaysUsableAfterASecondFailure() throws Exception {
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent().putExtra("url", ITEM)).setup().get();
        WebView webView = (WebView) detail.findViewById(R.id.communityshop_detail);
        ConnectivityManager net = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        Shadows.shadowOf(webView).getWebViewClient().onPageFinished(webView, ITEM);
        Button retry = (Button) detail.findViewById(R.id.no_net_resend);

        Shadows.shadowOf(net).setActiveNetworkInfo(online);
        retry.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        Shadows.shadowOf(webView).getWebViewClient().onPageFinished(webView, ITEM);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.error_net).getVisibility());
        assertTrue(retry.isEnabled());
    }

    /** The cards' "more" action resolves to the common web page, which loads the given page. */
    @Test
    public void moreActionOpensCommonWebPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent more = new Intent("com.mivaro.aiheadset.action.BAIKE_WEBVIEW").putExtra("url", ITEM);
        ResolveInfo target = app.getPackageManager().resolveActivity(more, 0);
        assertEquals(WebViewCommonActivity.class.getName(), target.activityInfo.name);

        more.setComponent(new ComponentName(app, target.activityInfo.name));
        WebViewCommonActivity page = Robolectric.buildActivity(WebViewCommonActivity.class, more).setup().get();
        assertEquals(ITEM, waitForLoad((WebView) page.findViewById(R.id.common_webview)));
    }
}
