package com.mivaro.bluetooth.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.mivaro.bluetooth.R;
import com.mivaro.cloud.device.DeviceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** One pairing step: its title and tips from the catalogue; "next" only once the user ticks it done. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionStepViewTest {

    @Test
    public void nextStepIsEnabledOnlyWhileTheStepIsTickedDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectionStepView view = new ConnectionStepView(activity);
        // A pairing step is a DeviceGroup: its modelIds hold the tip lines. productIds is set to
        // an empty list, not left unset.
        DeviceGroup step = new DeviceGroup();
        step.setTitle("打开耳机盒");
        step.setModelIds(Arrays.asList("长按功能键3秒", "指示灯闪烁"));
        step.setProductIds(Collections.emptyList());
        view.setStepInfo(step);

        assertEquals("打开耳机盒", ((TextView) view.findViewById(R.id.tv_step_title)).getText().toString());
        // Tips are shown in list order, joined with "\n".
        assertEquals("长按功能键3秒\n指示灯闪烁", ((TextView) view.findViewById(R.id.tv_tips)).getText().toString());
        TextView next = view.findViewById(R.id.tv_next_step);
        assertFalse(next.isEnabled());
        // The done area toggles: each click flips whether "next" is enabled.
        view.findViewById(R.id.view_step_done_bg).performClick();
        assertTrue(next.isEnabled());
        view.findViewById(R.id.view_step_done_bg).performClick();
        assertFalse(next.isEnabled());
    }
}
