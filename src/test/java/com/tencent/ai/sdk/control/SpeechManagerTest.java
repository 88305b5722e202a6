package com.tencent.ai.sdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SpeechManagerTest {

    /**
     * Runs startUp and waits up to 60 s for its callback. Returns the reported success flag.
     */
    private static boolean startUp(Application app, String info) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean ok = new AtomicBoolean();
        SpeechManager.getInstance().startUp(app, "{\"info\":{" + info + "}}", success -> {
            ok.set(success);
            done.countDown();
        });
        assertTrue(done.await(60, TimeUnit.SECONDS));
        return ok.get();
    }

    @Before
    public void notStartedYet() throws Exception {
        // the manager is a process-wide singleton that other tests may have started already
        Field context = SpeechManager.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(SpeechManager.getInstance(), null);
    }

    @Test
    public void startUpNeedsTheFullAppInfoThenLoadsTheEngineAndGivesAGuid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no device name: the app key is not taken, the start fails and may be tried again
        assertFalse(startUp(app, "\"appkey\":\"key1\",\"token\":\"token1\",\"deviceSerialNum\":\"sn1\""));
        assertEquals("00000000000000000000000000000000", SpeechManager.getInstance().getGuidStr());

        assertTrue(startUp(app, "\"appkey\":\"key1\",\"token\":\"token1\",\"deviceSerialNum\":\"sn1\","
                + "\"deviceName\":\"headset\",\"productName\":\"earbuds\""));
        String guid = SpeechManager.getInstance().getGuidStr();
        // A successful start assigns a 32-character GUID.
        assertEquals(32, guid.length());
        // productName is carried into the QUA string as PP=.
        assertTrue(SpeechManager.getInstance().getQua().contains("PP=earbuds"));
        // a second start keeps the running engine
        assertTrue(startUp(app, ""));
        // The GUID from the first successful start is kept.
        assertEquals(guid, SpeechManager.getInstance().getGuidStr());
    }
}
