package com.mivaro.mobile.components.pading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.ILoadingLayout;
import com.mivaro.mobile.components.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LionHeaderLoadingLayoutTest {

    @Test
    public void headerFollowsPullReleaseRefreshAndReset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LionHeaderLoadingLayout header = new LionHeaderLoadingLayout(activity);
        TextView hint = header.findViewById(R.id.lion_header_hint_textview);
        ImageView head = header.findViewById(R.id.lion_head);
        // A new header starts with the pull-to-refresh text.
        assertEquals("下拉刷新", hint.getText().toString());

        header.setState(ILoadingLayout.State.RELEASE_TO_REFRESH);
        assertEquals("松开刷新", hint.getText().toString());
        // At half the pull the head already reads 360 degrees.
        header.onPull(0.5f);
        assertEquals(360f, head.getRotation(), 0f);

        header.setState(ILoadingLayout.State.REFRESHING);
        assertEquals("加载中...", hint.getText().toString());
        // While refreshing, a smaller pull leaves the rotation at 360.
        header.onPull(0.25f);
        assertEquals(360f, head.getRotation(), 0f);

        header.setState(ILoadingLayout.State.RESET);
        assertEquals("下拉刷新", hint.getText().toString());
        // Reset also clears the head's animation.
        assertNull(head.getAnimation());
    }

    @Test
    public void walkingLionHeaderShowsTheStateTextOnTheLion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.mivaro.mobile.components.pading.ptr.RefreshLoadingLayout header =
                new com.mivaro.mobile.components.pading.ptr.RefreshLoadingLayout(activity);
        // The walking-lion layout shows the state text in tv_msg.
        TextView lionText = header.findViewById(R.id.tv_msg);
        header.setState(ILoadingLayout.State.PULL_TO_REFRESH);
        assertEquals("下拉刷新", lionText.getText().toString());
        header.setState(ILoadingLayout.State.REFRESHING);
        assertEquals("加载中...", lionText.getText().toString());
    }
}
