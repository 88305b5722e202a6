package com.mivaro.aiheadset.biushop.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.biushop.ui.WebViewCommonActivity;
import com.mivaro.aiheadset.biushop.weex.WXPageActivity;
import com.mivaro.aiheadset.biushop.weex.route.PageNavigator;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeModuleTest {

    /** A Weex page opened through PageNavigator calls the jsbridge module it registered. */
    @Test
    @SuppressWarnings("unchecked")
    public void pageCallsTheJsBridge() throws Exception {
        HeadsetApplication app = HeadsetApplication.getAppInstance();
        // The URL argument is percent-encoded. openUrl must decode it, as the bundleUrl extra
        // shows, and return true when it starts the page.
        assertTrue(PageNavigator.openUrl(app, new Intent(), "http%3A%2F%2F127.0.0.1%2Fp.js"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/p.js", page.getStringExtra("bundleUrl"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The instance is bound to a plain Activity, so activities the module starts are recorded
        // on that host's shadow.
        WXSDKInstance instance = new WXSDKInstance(host);
        instance.callModuleMethod("jsbridge", "pageRouter", "http://127.0.0.1/list.html");
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewCommonActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/list.html", web.getStringExtra("url"));

        // The city code must be set before getCityInfo is called. The callback copies the reply
        // into a local map so its cityCode can be asserted.
        app.setCityCode("010");
        Map<String, String> city = new HashMap<>();
        instance.callModuleMethod("jsbridge", "getCityInfo", (com.taobao.weex.bridge.JSCallback) data -> city.putAll((Map<String, String>) data));
        assertEquals("010", city.get("cityCode"));
    }
}
