package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The small-video recorder as the chat's video tool opens it (camera and microphone granted): at a
 * phone's size its controls and 按住拍 lie on the screen, and 返回 closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SmallVideoRecordActivityTest {

    private ChatHost host;

    @Before
    public void setUp() throws Exception {
        host = new ChatHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void theRecorderShowsItsControlsAndBackClosesIt() throws Exception {
        AlbumActivityTest.agentWrites(host);
        ChatActivity chat = AlbumActivityTest.openChat(host);
        ActivityJumpUtils.goToVideoRecord(chat); // the video tool's doVideo
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(SmallVideoRecordActivity.class.getName(), open.getComponent().getClassName());
        SmallVideoRecordActivity recorder = host.start(SmallVideoRecordActivity.class, open);

        Touch.check(recorder);
        // 按住拍 has a touch listener, not a click listener: the checker leaves it to this test
        View record = recorder.findViewById(R.id.record);
        // at receives the view's window position. at[1] is its top.
        int[] at = new int[2];
        record.getLocationInWindow(at);
        assertTrue(record.isShown() && record.getHeight() > 0 && record.getWidth() > 0);
        // The record button's bottom edge must lie within the root view's height, at a 640dp-tall
        // screen.
        assertTrue(at[1] + record.getHeight() <= record.getRootView().getHeight());
        Touch.tap(recorder.findViewById(R.id.back));
        // The back tap finishes the recorder at once, with no wait.
        assertTrue(recorder.isFinishing());
    }
}
