package com.mivaro.mobile.share.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * Tests ShareUtils' timeline share, which starts WeChat's share activity directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void timelineShareOpensWeChatWithFirstUsablePicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The picture does not exist and no WeChat activity is registered, so nothing is started.
        ShareUtils.shareToWeChatTimeline(activity, "my card", Arrays.asList("/none.jpg"));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers both WeChat share activities so an explicit intent to them can resolve.
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(activityInfo("com.tencent.mm.ui.tools.ShareImgUI"));
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(activityInfo("com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        File gif = new File(activity.getCacheDir(), "a.gif");
        File jpg = new File(activity.getCacheDir(), "b.jpg");
        gif.createNewFile();
        jpg.createNewFile();
        // A missing file and a GIF are both passed over, so there is still nothing to share.
        ShareUtils.shareToWeChatTimeline(activity, "my card", Arrays.asList("/none.jpg", gif.getPath()));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The JPG, second in the list, is the first usable picture. It goes out as EXTRA_STREAM,
        // with the text under "Kdescription".
        ShareUtils.shareToWeChatTimeline(activity, "my card", Arrays.asList(gif.getPath(), jpg.getPath()));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), sent.getComponent());
        assertEquals(Uri.fromFile(jpg), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("my card", sent.getStringExtra("Kdescription"));
    }

    private static android.content.pm.ActivityInfo activityInfo(String name) {
        android.content.pm.ActivityInfo info = new android.content.pm.ActivityInfo();
        info.packageName = "com.tencent.mm";
        info.name = name;
        return info;
    }
}
