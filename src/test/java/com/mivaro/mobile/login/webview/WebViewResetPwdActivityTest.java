package com.mivaro.mobile.login.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.LoginWebOpener;
import com.mivaro.mobile.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login web page as the login screens open it (LoginWebOpener, the web page set at start-up):
 * it loads the page it is given under the title it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewResetPwdActivityTest {

    @Test
    public void theOpenedPageIsLoadedUnderItsTitle() throws Exception {
        // Nothing is fetched; only the URL handed to the WebView is compared.
        String url = "http://127.0.0.1:1/asc/wap/lockaccount/show_1.do?ticket=42";
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new LoginWebOpener(from).open(url);
        Intent opened = shadowOf(from).getNextStartedActivity();
        // The opener starts whichever class LoginConfig names as the web view, and that class is
        // the one built below.
        assertEquals(LoginConfig.getInstance().getWebViewClass(), opened.getComponent().getClassName());

        // The title extra is added to the started intent, as the caller puts it in.
        opened.putExtra("title", "账号锁定");
        WebViewResetPwdActivity page = Robolectric.buildActivity(WebViewResetPwdActivity.class, opened).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.common_webview);
        long end = System.currentTimeMillis() + 60000;
        // Loading is posted, so poll up to 60 s, running the main looper, until a URL has been
        // handed over.
        while (shadowOf(webView).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("账号锁定", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }
}
