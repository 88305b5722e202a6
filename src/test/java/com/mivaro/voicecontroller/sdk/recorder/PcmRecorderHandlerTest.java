package com.mivaro.voicecontroller.sdk.recorder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.voicecontroller.event.VoiceEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PcmRecorderHandlerTest {

    @Test
    public void micRecorderStartsThenHandsOnPcmChunksUntilStopped() throws Exception {
        // A copy-on-write list, because onAudioData adds from the recording thread while the test
        // thread reads.
        List<String> events = new CopyOnWriteArrayList<>();
        PcmRecorderHandler recorder = new PcmRecorderHandler();
        recorder.addListener(new VoiceEventListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onStop() { events.add("stop"); }
            @Override public void onError(int code, String message) { events.add("error"); }
            @Override public void onAudioData(byte[] data, int length) {
                // Only chunks of at least 4096 bytes count, so a short first read cannot satisfy
                // the check.
                if (length >= 4096) {
                    events.add("data");
                }
            }
        });
        assertTrue(recorder.start());
        assertTrue(recorder.isAvailable());
        // Waits up to 100 × 20 ms, idling the main looper each round so the posted start can
        // arrive.
        for (int i = 0; i < 100 && !(events.contains("start") && events.contains("data")); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // start comes through the main looper, the audio straight from the recording thread
        assertTrue(events.contains("start"));
        assertTrue(events.contains("data"));
        recorder.stop();
        assertFalse(recorder.isAvailable());
        // Stop is also posted to the main looper, so it is idled before the assertion.
        ShadowLooper.idleMainLooper();
        assertTrue(events.contains("stop"));
        assertFalse(events.contains("error"));
    }
}
