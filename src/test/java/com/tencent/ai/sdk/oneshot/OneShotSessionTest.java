package com.tencent.ai.sdk.oneshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.tr.TrParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OneShotSessionTest {

    @Test
    public void initsThenListensForTheWakeWordAndCommand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The speech SDK must be started before a one-shot session can initialise.
        CountDownLatch started = new CountDownLatch(1);
        SpeechManager.getInstance().startUp(app, "{\"info\":{\"appkey\":\"key1\",\"token\":\"token1\","
                + "\"deviceSerialNum\":\"sn1\",\"deviceName\":\"headset\"}}", success -> started.countDown());
        assertTrue(started.await(60, TimeUnit.SECONDS));

        // Listener calls arrive on other threads, so the test reads them from a blocking queue
        // with a timeout.
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        OneShotListeners listeners = new OneShotListeners();
        listeners.setOneShotListener((success, error) -> events.add("inited " + success + " " + error));
        TrParameters params = new TrParameters();
        params.setWakeupResDir(app.getFilesDir().getAbsolutePath(), false);
        params.setOnlineVoiceResDir(app.getFilesDir().getAbsolutePath(), false);
        OneShotSession session = new OneShotSession(app, params, listeners);
        // The constructor reports its init result through the listener.
        assertEquals("inited true 0", events.poll(60, TimeUnit.SECONDS));
        // 0 means success for start and appendAudioData.
        assertEquals(0, session.start());
        assertEquals(0, session.appendAudioData(new byte[640], 640));
        // Released before the next session is built on the same listeners.
        session.release();
        // no context: the failure is reported, nothing is started
        listeners.setOneShotListener((success, error) -> events.add("inited " + success + " " + error));
        new OneShotSession(null, params, listeners);
        assertEquals("inited false 10106", events.poll(60, TimeUnit.SECONDS));
    }
}
