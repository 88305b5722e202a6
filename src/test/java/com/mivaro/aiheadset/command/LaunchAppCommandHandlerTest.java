package com.mivaro.aiheadset.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import com.mivaro.voicecontroller.command.LaunchAppCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** "打开设置" for an app that is already in front says so, also when the caller wants no result. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAppCommandHandlerTest {

    @Test
    public void anAppAlreadyInFrontNeedsNoListener() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.android.settings", "com.android.settings.Settings");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        LaunchAppCommandHandler handler = new LaunchAppCommandHandler(app, null);

        LaunchAppCommand command = new LaunchAppCommand("设置", "com.android.settings/com.android.settings.Settings");
        assertTrue(handler.execute(command, null));
        assertEquals("设置已打开", command.getRecommendOutput());
    }
}
