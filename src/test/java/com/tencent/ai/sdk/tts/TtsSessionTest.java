package com.tencent.ai.sdk.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ai.sdk.control.SpeechManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TtsSessionTest {

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /**
     * Progress reports are ignored so that the recorded sequence holds only events whose order is
     * asserted.
     */
    private final ITtsListener listener = new ITtsListener() {
        @Override public void onPlayBegin() { events.add("begin"); }
        @Override public void onProgressRuturnData(byte[] data, boolean end) { events.add("data " + end); }
        @Override public void onProgressReturn(int current, int total) { }
        @Override public void onPlayInterrupted() { events.add("interrupted"); }
        @Override public void onPlayCompleted() { events.add("completed"); }
        @Override public void onError(int code, String message) { events.add("error " + code); }
    };

    /**
     * Stops at "completed", or after a 10 s gap with no event. Whatever was seen is returned, so a
     * mismatch shows up in the assertion.
     */
    private List<String> eventsUntilCompleted() throws InterruptedException {
        List<String> seen = new ArrayList<>();
        String e;
        while ((e = events.poll(10, TimeUnit.SECONDS)) != null) {
            seen.add(e);
            if (e.equals("completed")) break;
        }
        return seen;
    }

    @Test
    public void speaksStreamedPcmDecodedMp3AndLocalSpeechToTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CountDownLatch started = new CountDownLatch(1);
        SpeechManager.getInstance().startUp(app, "{\"info\":{\"appkey\":\"key1\",\"token\":\"token1\","
                + "\"deviceSerialNum\":\"sn1\",\"deviceName\":\"headset\"}}", success -> started.countDown());
        assertTrue(started.await(60, TimeUnit.SECONDS));

        TtsSession session = new TtsSession(app, (state, errId) -> events.add("inited " + state),
                app.getFilesDir().getAbsolutePath());
        // poll returns null after 60 s, and that fails the equality check.
        assertEquals("inited true", events.poll(60, TimeUnit.SECONDS));
        assertEquals(10106, session.startSpeak("", listener));

        // default type: the engine streams PCM straight to the player
        assertEquals(21000, session.startSpeak("你好", listener));
        // With PCM, a single data chunk flagged as the end arrives before playback begins.
        assertEquals(List.of("data true", "begin", "completed"), eventsUntilCompleted());

        // MP3 type: the chunks go through the JLayer decoder first
        assertEquals(21000, session.setParamEx(2, TtsSession.CONFIG_VALUE_TTS_TYPE_MP3));
        assertEquals(21000, session.startSpeak("今天天气很好", listener));
        List<String> seen = eventsUntilCompleted();
        // MP3 keeps the data-first order, but "begin" may repeat before "completed".
        assertEquals("data true", seen.get(0));
        assertEquals("begin", seen.get(1));
        assertEquals("completed", seen.get(seen.size() - 1));
        // Only further "begin" events may sit between the first begin and "completed".
        assertTrue(seen.subList(1, seen.size() - 1).stream().allMatch("begin"::equals));

        // the local engine
        assertEquals(21000, session.startSpeak(TtsSession.TTS_MODE_LOCAL, "本地合成", listener));
        // The local engine reports no data chunks, only begin and completed.
        assertEquals(List.of("begin", "completed"), eventsUntilCompleted());
    }
}
