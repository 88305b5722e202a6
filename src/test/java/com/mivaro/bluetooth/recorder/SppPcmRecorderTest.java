package com.mivaro.bluetooth.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaro.voicecontroller.event.VoiceEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The headset mic over SPP: 0xFF Opus frames in, 640-byte PCM frames out to the voice listeners. */
@RunWith(RobolectricTestRunner.class)
public class SppPcmRecorderTest {

    @Test
    public void framesFedWhileRecordingReachTheListenerAsPcm() throws Exception {
        List<String> events = new ArrayList<>();
        CountDownLatch audio = new CountDownLatch(1);
        // An array lets the anonymous listener hand back the length of the last chunk.
        int[] size = new int[1];
        SppPcmRecorder recorder = new SppPcmRecorder();
        recorder.addListener(new VoiceEventListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onStop() { events.add("stop"); }
            @Override public void onError(int code, String message) { events.add("error " + code); }
            @Override public void onAudioData(byte[] data, int length) {
                size[0] = length;
                audio.countDown();
            }
        });

        recorder.feedData(new byte[40], 40); // not recording yet: dropped
        // Idling runs whatever start() posted before the frame is fed.
        recorder.start();
        shadowOf(Looper.getMainLooper()).idle();
        // One 40-byte frame goes in, and one 640-byte PCM chunk is expected out.
        recorder.feedData(new byte[40], 40);
        assertTrue(audio.await(60, TimeUnit.SECONDS));
        assertEquals(640, size[0]);

        recorder.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[start, stop]", events.toString());
        assertTrue(!recorder.isAvailable());
    }

    @Test
    public void anErrorStopsRecordingAndIsReported() {
        List<String> events = new ArrayList<>();
        SppPcmRecorder recorder = new SppPcmRecorder();
        recorder.addListener(new VoiceEventListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onStop() { events.add("stop"); }
            @Override public void onError(int code, String message) { events.add("error " + code + " " + message); }
            @Override public void onAudioData(byte[] data, int length) { events.add("audio"); }
        });
        recorder.start();
        // The error ends recording. The frame fed after it must produce no audio, and no separate
        // stop is reported.
        recorder.onError(3, "link lost");
        recorder.feedData(new byte[40], 40);
        shadowOf(Looper.getMainLooper()).idle();
        // The error takes the place of a stop event. There is no "stop" after it.
        assertEquals("[start, error 3 link lost]", events.toString());
        assertTrue(!recorder.isAvailable());
    }
}
