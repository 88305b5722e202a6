package com.mivaro.aiheadset.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Toast;

import com.mivaro.aiheadset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void aNewToastReplacesTheLastOneAndLongTextsStayLonger() {
        Application app = RuntimeEnvironment.getApplication();
        // A short text is shown with LENGTH_SHORT.
        ToastUtils.showToastRes(app, R.string.morning_first_vui_tip);
        Toast first = ShadowToast.getLatestToast();
        assertEquals(app.getString(R.string.morning_first_vui_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, first.getDuration());

        // A 24-character text is shown with LENGTH_LONG.
        ToastUtils.showToast(app, "一条超过二十个字的提示文字，所以它显示得更久一些");
        Toast second = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, second.getDuration());
        // Showing the second toast cancels the first, so only one is up at a time.
        assertTrue(org.robolectric.Shadows.shadowOf(first).isCancelled());
    }
}
