package com.mivaro.aiheadset.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.db.VUIMsgDao;
import com.mivaro.aiheadset.service.DeleteIntentService;
import com.mivaro.aiheadset.vui.bean.VUIMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClearCacheReceiverTest {

    @Test
    public void clearCacheBroadcastStartsTheServiceThatEmptiesTheChatHistory() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the Application's own start (the voice service)
        VUIMsgDao dao = HeadsetApplication.getInstance().getDao().getVUIMsgDao();
        // One chat row, so a count of zero afterwards shows the service ran.
        dao.insert(new VUIMsg(null, "STRING", "RESPONSE", "你好", 1L));

        // setPackage makes the broadcast explicit to this app, so the manifest receiver gets it.
        app.sendBroadcast(new Intent("com.mivaro.aiheadset.action.CLEAR_CACHE").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.mivaro.aiheadset.action.DELETE_VUI_DATA_SERVICE", started.getAction());
        // Resolving through the package manager checks that the manifest maps this action to
        // DeleteIntentService, not just that some service was started.
        assertEquals(DeleteIntentService.class.getName(),
                app.getPackageManager().resolveService(started, 0).serviceInfo.name);

        // Robolectric only records started services, so the service is built and run by hand with
        // the recorded intent.
        Robolectric.buildIntentService(DeleteIntentService.class, started).create().startCommand(0, 1);
        // The deletion may finish after startCommand returns; wait up to 100 rounds of 20 ms.
        for (int i = 0; i < 100 && dao.count() > 0; i++) {
            SystemClock.sleep(20);
        }
        assertEquals(0, dao.count());
    }
}
