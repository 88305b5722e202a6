package com.tencent.ai.sdk.atw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.settings.WakeupConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AtwSessionTest {

    /**
     * A blocking queue, so the test can wait with a timeout for listener calls made on other
     * threads.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private final IAtwListener listener = new IAtwListener() {
        @Override public void onAtwError(WakeupError error) { events.add("error " + error.errorCode); }
        @Override public void onAtwInited(boolean result, int errCode) { events.add("inited " + result + " " + errCode); }
        @Override public void onAtwWakeup(WakeupRsp rsp) { events.add("wakeup " + rsp.sText); }
    };

    @Test
    public void initNeedsTheModelThenListensAndKeepsTheSensitivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CountDownLatch started = new CountDownLatch(1);
        SpeechManager.getInstance().startUp(app, "{\"info\":{\"appkey\":\"key1\",\"token\":\"token1\","
                + "\"deviceSerialNum\":\"sn1\",\"deviceName\":\"headset\"}}", success -> started.countDown());
        assertTrue(started.await(60, TimeUnit.SECONDS));

        // The model file does not exist yet, so the first session must fail.
        File model = new File(app.getFilesDir(), "keywords_model");
        // Init failure is reported through the listener, not by throwing from the constructor.
        new AtwSession(app, model.getAbsolutePath(), listener);
        assertEquals("inited false " + WakeupConfig.AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_MODEL_OR_CONFIG_FILE_NOT_EXIST,
                events.poll(60, TimeUnit.SECONDS));

        // Three bytes are enough for the second init to succeed; only the file's presence is
        // required on this path.
        try (FileOutputStream out = new FileOutputStream(model)) {
            out.write(new byte[]{1, 2, 3});
        }
        AtwSession session = new AtwSession(app, model.getAbsolutePath(), listener);
        assertEquals("inited true 0", events.poll(60, TimeUnit.SECONDS));
        // 0 means success for both start and appendAudioData.
        assertEquals(0, session.start());
        assertEquals(0, session.appendAudioData(new byte[640], 640));
        session.setSensitive(0.8f);
        // The value read back matches the one set, within float tolerance.
        assertEquals(0.8f, session.getSensitive(), 0.0001f);
        session.stop();
    }
}
