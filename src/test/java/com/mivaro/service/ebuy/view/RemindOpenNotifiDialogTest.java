package com.mivaro.service.ebuy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.service.ebuy.ShopTestEnv;
import com.mivaro.service.ebuy.service.prefs.SwitchConfigStore;
import com.mivaro.service.ebuy.service.switchs.SwitchesTest;
import com.mivaro.service.ebuy.service.switchs.task.SwitchTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemindOpenNotifiDialogTest {

    private ShopTestEnv env;

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void dialogShowsWhenTheSwitchIsOnAndOpensTheSettings() throws Exception {
        // the "CIFPushOpen" switch comes from the app switch list
        SwitchesTest.run(new SwitchTask(env.getApplication(), "208000202003"));
        RemindOpenNotifiDialog dialog = new RemindOpenNotifiDialog(activity, "打开通知", "不错过降价和物流消息");
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals("不错过降价和物流消息", ((TextView) dialog.findViewById(R.id.cpt_tv_cdialog_content)).getText().toString());
        dialog.findViewById(R.id.cpt_btn_goto_open).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals(activity.getPackageName(), started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closedDialogStaysAwayForTheConfiguredDays() throws Exception {
        SwitchesTest.run(new SwitchTask(env.getApplication(), "208000202003"));
        RemindOpenNotifiDialog first = new RemindOpenNotifiDialog(activity, "打开通知", "消息");
        first.show();
        first.findViewById(R.id.img_close).performClick();
        assertFalse(first.isShowing());

        RemindOpenNotifiDialog second = new RemindOpenNotifiDialog(activity, "打开通知", "消息");
        second.show();
        // asks the "ApushAlertTimeInterval" config (7 days) and stays hidden
        SwitchConfigStore store = SwitchConfigStore.getInstance(activity);
        ShopTestEnv.waitFor(() -> "7".equals(store.getString("RemindOpenNotifiDialog_configged_reopen_days")));
        assertFalse(second.isShowing());
    }
}
