package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.depend.YunXinUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message settings as the message center's settings button opens them: switching new-message
 * pushes off is sent to the push host for this device, and the switch shows off once the host
 * has stored it; the night-disturb setting the host holds is shown and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingsActivityTest {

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
    public void theNewMessageSwitchIsStoredByThePushHost() throws Exception {
        YunXinUtils.launchNewsListActivity(host.app);
        NewsListActivity list = host.start(NewsListActivity.class, shadowOf(host.app).getNextStartedActivity());
        list.findViewById(R.id.navi_yi).performClick();
        Intent settingsIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());

        MessageSettingsActivity settings = host.start(MessageSettingsActivity.class, settingsIntent);
        View newMessageSwitch = settings.findViewById(R.id.new_message_switch);
        assertTrue((Boolean) newMessageSwitch.getTag());

        newMessageSwitch.performClick();
        ChatHost.waitFor("the switch stored by the host", () -> "0".equals(host.http.pushSwitch("push-token-1")));
        ChatHost.waitFor("the switch shown off", () -> !((Boolean) newMessageSwitch.getTag()));
        assertFalse(NoticeUtil.getNewMessageRemindSwitch(settings));
    }

    @Test
    public void theNightDisturbSettingTheHostHoldsIsShownAndStored() throws Exception {
        host.http.setNightDisturb("2", "22:00", "06:00"); // on, from 22:00 to 06:00
        NoticeUtil.setNightDisturbSwitch(false);
        YunXinUtils.launchNewsListActivity(host.app);
        NewsListActivity list = host.start(NewsListActivity.class, shadowOf(host.app).getNextStartedActivity());
        list.findViewById(R.id.navi_yi).performClick();
        MessageSettingsActivity settings = host.start(MessageSettingsActivity.class, shadowOf(list).getNextStartedActivity());

        TextView time = (TextView) settings.findViewById(R.id.night_disturb_time_setting_tv);
        ChatHost.waitFor("the host's night-disturb setting", () -> "22:00至06:00".equals(time.getText().toString()));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.night_disturb_time_setting_layout).getVisibility());
        assertTrue(NoticeUtil.getNightDisturbSwitch());
    }
}
