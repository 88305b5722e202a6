package com.mivaro.aiheadset.biushop.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.biushop.ui.view.pulltorefresh.PullToRefreshWebView;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.commonlib.EnvConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class ShopWebViewFragmentTest {

    private static final String MALL = "http://127.0.0.1:18090/h5/biu/index.html";

    private WebView open(FragmentActivity screen) throws InterruptedException {
        ShopWebViewFragment shop = ShopWebViewFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("url", MALL);
        shop.setArguments(args);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shop).commitNow();
        WebView webView = ((PullToRefreshWebView) screen.findViewById(R.id.communityshop_list)).getRefreshableView();
        long end = System.currentTimeMillis() + 60000;
        while (Shadows.shadowOf(webView).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return webView;
    }

    /**
     * The shop tab loads the mall page from its URL setting; a product link
     * ({@code jsbridge://host?detailUrl=}) opens the detail screen, a passport link the login screen.
     */
    @Test
    public void mallPageLoadsAndLinksOpenDetailAndLogin() throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebView webView = open(screen);
        ShadowWebView shadow = Shadows.shadowOf(webView);
        assertEquals(MALL, shadow.getLastLoadedUrl());

        String detail = "http://127.0.0.1:18090/item/1001.html";
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView,
                "jsbridge://host?detailUrl=" + URLEncoder.encode(detail, "UTF-8"));
        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(detail, started.getStringExtra("url"));

        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, EnvConfig.getInstance().passportUrl + "login");
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
