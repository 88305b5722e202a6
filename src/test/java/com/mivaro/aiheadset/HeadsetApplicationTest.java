package com.mivaro.aiheadset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeadsetApplicationTest {

    @Test
    public void startsFromManifestAndExitAppReachesOpenScreens() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HeadsetApplication);
        // The static accessor and the field both hold the instance the manifest created.
        assertSame(app, HeadsetApplication.getInstance());
        assertSame(app, HeadsetApplication.instance);
        assertEquals("AI耳机", app.getString(R.string.app_name));
        // what onCreate starts: the app's database session, and the shop services that login builds,
        // in the registry that the base screens read
        assertNotNull(HeadsetApplication.getInstance().getDao().getVUIMsgDao());
        assertNotNull(com.mivaro.mobile.module.ModuleRouter.getService("user"));

        List<String> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("com.mivaro.aiheadset.action.EXIT_APP"));
        // exitApp broadcasts the exit action. Idling the main looper delivers it to the receiver
        // registered above, exactly once.
        HeadsetApplication.getAppInstance().exitApp();
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
    }
}
