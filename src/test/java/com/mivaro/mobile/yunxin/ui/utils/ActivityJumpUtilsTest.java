package com.mivaro.mobile.yunxin.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat screens' page router: a type code goes through the host bridge
 * (YunXinDepend.route) to the host screen that the manifest names for its action.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityJumpUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ResolveInfo screenOf(Intent intent) {
        return app.getPackageManager().resolveActivity(intent, 0);
    }

    @Test
    public void aProgramCodeOpensTheAudioListAndAWebCodeTheWebPage() {
        ActivityJumpUtils.pageRouter(app, 0, "10001", "program-7", null);
        Intent audio = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mivaro.aiheadset.action.MAIN_DISCOVERY_AUDIO_LIST", audio.getAction());
        assertEquals("program-7", audio.getStringExtra("programId"));
        assertEquals("com.mivaro.aiheadset.activity.MainActivity", screenOf(audio).activityInfo.name);

        ActivityJumpUtils.pageRouter(app, 0, "1002", "http://127.0.0.1/page", null);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("http://127.0.0.1/page", web.getStringExtra("url"));
        assertEquals("com.mivaro.aiheadset.biushop.ui.WebViewCommonActivity", screenOf(web).activityInfo.name);

        ActivityJumpUtils.pageRouter(app, 0, "4711", "x", null); // a code the host does not route
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
