package com.mivaro.voicecontroller.sdk.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.ShowChatCommand;
import com.mivaro.voicecontroller.event.VoiceEventSource;
import com.mivaro.voicecontroller.sdk.TTSContent;
import com.mivaro.voicecontroller.sdk.TtsCallback;
import com.mivaro.voicecontroller.sdk.TtsStatusListener;
import com.mivaro.voicecontroller.sdk.VoiceController;
import com.mivaro.voicecontroller.sdk.VoiceControllerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class SpeechControllerTest {

    /**
     * Callbacks are recorded as strings in arrival order. The assertions search this list and
     * compare indexes.
     */
    private final List<String> events = new ArrayList<>();
    private Command command;
    private TTSContent stopped;

    private final TtsStatusListener status = new TtsStatusListener() {
        @Override public void onInitSuccess() { events.add("init"); }
        @Override public void onInitFailed(int code, String msg) { events.add("init failed"); }
    };

    private final TtsCallback callback = new TtsCallback() {
        @Override public void onCommand(Command c) { command = c; events.add("command"); }
        @Override public void onRecognitionError(int code, String msg) { events.add("error"); }
        @Override public void onVolumeChanged(int volume) { events.add("volume"); }
        @Override public void onReadyForSpeech() { events.add("ready"); }
        @Override public void onSpeechBegin() { events.add("begin"); }
        @Override public void onSpeechEnd() { events.add("end"); }
        @Override public void onSpeechResult(String speech, boolean isFinal) { events.add("speech " + speech); }
        @Override public void onTtsStart(TTSContent content) { events.add("tts start"); }
        @Override public void onTtsStop(TTSContent content) { stopped = content; events.add("tts stop"); }
    };

    /** The headset's microphone: hands on the PCM the test gives it. */
    private static class FakeHeadset extends VoiceEventSource {
        /**
         * Lets the test see whether the controller started or stopped this source.
         */
        boolean running;
        @Override public boolean start() { running = true; notifyStarted(); return true; }
        @Override public boolean stop() { running = false; notifyStopped(); return true; }
        @Override public boolean isAvailable() { return true; }
        void say(byte[] pcm) { notifyAudioData(pcm, pcm.length); }
    }

    /**
     * Polls up to 200 × 50 ms (about 10 s). Callbacks posted to the main looper only run when it
     * is idled. On failure the message lists the events seen so far.
     */
    private void waitFor(Predicate<List<String>> done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.test(events); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(events.toString(), done.test(events));
    }

    @Test
    public void queryIsUnderstoodAndAnswerSpokenOnTheSpeechSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VoiceController controller = new VoiceControllerFactory().create(app);
        controller.setListeners(status, callback);
        waitFor(e -> e.contains("init"));

        // a product question: the SDK gives the semantic, the parser answers from custom_service.json
        Thread.sleep(300);
        controller.startQuery("你是谁");
        waitFor(e -> e.contains("command"));
        assertTrue(command instanceof ShowChatCommand);
        assertTrue(((ShowChatCommand) command).getAnswer().contains("语音助手"));
        assertEquals("你是谁", command.getQuery());
        // Handing back a command ends listening.
        assertFalse(controller.isListening());

        // the answer is spoken, and the same content object comes back when it ends
        TTSContent content = new TTSContent(((ShowChatCommand) command).getAnswer(), command);
        content.setDialogId("dialog1");
        controller.speak(content, content.getTtsType());
        assertTrue(controller.isTtsPlaying());
        waitFor(e -> e.contains("tts stop"));
        // The stop callback must return the very object passed to speak, not a copy.
        assertSame(content, stopped);
        // Start must be reported before stop.
        assertTrue(events.indexOf("tts start") < events.indexOf("tts stop"));
        assertFalse(controller.isTtsPlaying());

        // speech from the headset: start, volume and end are heard; the stand-in engine finds no
        // words, which ends as a recognition error
        events.clear();
        FakeHeadset headset = new FakeHeadset();
        controller.setVoiceEventSource(headset);
        controller.startListening();
        assertTrue(headset.running);
        assertTrue(controller.isListening());
        // Only the high byte of each little-endian 16-bit sample is set. 0x40 gives +16384 and
        // 0xC0 gives -16384, switching every 8 samples across 320 samples.
        byte[] loud = new byte[640];
        for (int i = 0; i < loud.length; i += 2) {
            loud[i + 1] = (byte) ((i / 2) % 16 < 8 ? 0x40 : 0xC0);
        }
        // Silence goes first, so the rise to the loud chunk is what starts the speech.
        headset.say(new byte[640]);
        headset.say(loud);
        waitFor(e -> e.contains("begin"));
        controller.stopListening();
        waitFor(e -> e.contains("error"));
        // After the clear, "ready" must be the first event of the listening round.
        assertEquals("ready", events.get(0));
        assertTrue(events.contains("volume"));
        assertTrue(events.contains("end"));
        // Stopping listening must also stop the attached source.
        assertFalse(headset.running);
        assertFalse(controller.isListening());
        controller.release();
    }
}
