package com.mivaro.aiheadset.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.aiheadset.R;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Audio page's banner: new elements applied again replace the pages already shown. */
@RunWith(RobolectricTestRunner.class)
public class AudioBannerTest {

    private static List<AudioNavigationElementInfo> elements(String... titles) {
        List<AudioNavigationElementInfo> list = new ArrayList<>();
        for (String title : titles) {
            AudioNavigationElementInfo element = new AudioNavigationElementInfo();
            element.setElement_title(title);
            element.setRecommend_pic("");
            list.add(element);
        }
        return list;
    }

    private static List<View> pages(ViewPager pager) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        return pages;
    }

    @Test
    public void appliedAgainShowsTheNewPages() {
        // the shop image facade gives Glide its view tag id once, before any image is loaded into a view
        Meteor.get();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioBanner banner = new AudioBanner(activity);
        activity.setContentView(banner, new ViewGroup.LayoutParams(720, 300));
        ViewPager pager = banner.findViewById(R.id.bannerViewPager);

        banner.setElements(elements("a", "b")).apply();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<View> before = pages(pager);
        assertEquals(3, before.size());

        banner.setElements(elements("c", "d")).apply();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, pager.getChildCount());
        for (View page : pages(pager)) {
            assertFalse(before.contains(page));
        }
    }
}
