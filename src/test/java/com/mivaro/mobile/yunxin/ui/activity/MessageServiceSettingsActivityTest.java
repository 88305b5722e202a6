package com.mivaro.mobile.yunxin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message notice settings screen, opened by class name as the chat screens open it: the
 * sound and vibrate switches show the stored setting and a tap stores the other one.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceSettingsActivityTest {

    /**
     * Preferences live on across tests in this process, so both switches go back on here;
     * otherwise a later test would start with vibrate off.
     */
    @After
    public void tearDown() {
        Context app = RuntimeEnvironment.getApplication();
        YunxinPreferenceUtil.saveVoiceSwitch(app, true);
        YunxinPreferenceUtil.saveVibrateSwitch(app, true);
    }

    @Test
    public void tappingTheSoundAndVibrateSwitchesStoresThem() {
        Context app = RuntimeEnvironment.getApplication();
        // The two switches start opposite (sound on, vibrate off), so the asserts show each tap
        // flipped its own switch rather than setting a fixed value.
        YunxinPreferenceUtil.saveVoiceSwitch(app, true);
        YunxinPreferenceUtil.saveVibrateSwitch(app, false);
        Intent intent = new Intent().setClassName(app, "com.mivaro.mobile.yunxin.ui.activity.MessageServiceSettingsActivity");
        MessageServiceSettingsActivity activity = Robolectric.buildActivity(MessageServiceSettingsActivity.class, intent).setup().get();
        assertEquals("消息提醒设置", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.voiceSettingSwitch).performClick();
        activity.findViewById(R.id.vibrateSettingSwitch).performClick();
        // Each tap stores the other value at once: sound on becomes off, vibrate off becomes on.
        assertFalse(YunxinPreferenceUtil.getVoiceSwitch(app));
        assertTrue(YunxinPreferenceUtil.getVibrateSwitch(app));
    }
}
