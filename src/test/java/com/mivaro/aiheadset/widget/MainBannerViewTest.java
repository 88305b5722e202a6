package com.mivaro.aiheadset.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mivaro.aiheadset.biushop.ui.ShopDetailActivity;
import com.mivaro.aiheadset.biushop.ui.WebViewCommonActivity;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.cloud.templete.section.ElementItem;
import com.mivaro.cloud.templete.SingleElement;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The Smart tab's banner opens its web link in the web page, its shop link in the shop page. */
@RunWith(RobolectricTestRunner.class)
public class MainBannerViewTest {

    @After
    public void tearDown() throws Exception {
        // the guard against double taps keeps the last tap's time process-wide
        Field lastClick = DoubleClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    private static Intent tap(Activity activity, SingleElement.CmdType type, String url) {
        ElementItem item = new ElementItem();
        item.setCmdType(type);
        item.setActCmd(url);
        MainBannerView banner = new MainBannerView(activity);
        banner.setId(type.ordinal() + 1);
        banner.setMainBanner(item);
        banner.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void webAndShopLinksOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        // the shop image facade gives Glide its view tag id once, before any image is loaded into a view
        Meteor.get();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Intent web = tap(activity, SingleElement.CmdType.H5, "http://127.0.0.1/news.html");
        assertEquals("http://127.0.0.1/news.html", web.getStringExtra("url"));
        assertEquals(WebViewCommonActivity.class.getName(), app.getPackageManager().resolveActivity(web, 0).activityInfo.name);

        Intent shop = tap(activity, SingleElement.CmdType.MALL, "http://127.0.0.1/shop.html");
        assertEquals("http://127.0.0.1/shop.html", shop.getStringExtra("url"));
        assertEquals(ShopDetailActivity.class.getName(), app.getPackageManager().resolveActivity(shop, 0).activityInfo.name);
    }
}
