package com.mivaro.aiheadset.vui.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BadgeManagerTest {

    /** On the stock launcher the unread count goes out for this app; a negative count is dropped. */
    @Test
    public void unreadCountReachesTheStockLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName home = new ComponentName("com.google.android.apps.nexuslauncher", "Launcher");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);

        BadgeManager.init(app.getPackageName(), "Main", app);
        BadgeManager.updateBadgeNumber(-1);
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().isEmpty());
        BadgeManager.updateBadgeNumber(3);
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", sent.get(0).getAction());
        assertEquals(3, sent.get(0).getIntExtra("badge_count", 0));
        assertEquals(app.getPackageName(), sent.get(0).getStringExtra("badge_count_package_name"));
    }
}
