package com.tencent.ai.sdk.tr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ai.sdk.control.SpeechManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TrSessionTest {

    private TrSession session;

    /** The session is a process-wide singleton: leave none behind for the next test. */
    @After
    public void tearDown() {
        if (session != null) {
            session.release();
        }
        ShadowAudioRecord.clearSource();
    }

    static void startSdk(Application app) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        SpeechManager.getInstance().startUp(app, "{\"info\":{\"appkey\":\"key1\",\"token\":\"token1\","
                + "\"deviceSerialNum\":\"sn1\",\"deviceName\":\"headset\"}}", success -> done.countDown());
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    /** The next listener event; volume reports come through the main looper. */
    private static String next(BlockingQueue<String> events) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String event = events.poll(100, TimeUnit.MILLISECONDS);
            if (event != null) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void textMusicRequestAndSpeechGetTheirResultsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startSdk(app);
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        session = TrSession.getInstance(app, new ITrListener() {
            @Override
            public void onTrInited(boolean state, int errId) {
                events.add("inited " + state);
            }

            @Override
            public void onTrVoiceMsgProc(long msgCode, long status, String result, Object reserve) {
                events.add("voice " + msgCode);
            }

            @Override
            public void onTrSemanticMsgProc(long msgCode, long status, int cmdCode, String result, Object reserve) {
                events.add("semantic " + result);
            }

            @Override
            public void onTrVoiceErrMsgProc(long msgCode, long status, String errInfo, Object reserve) {
                events.add("voice error " + errInfo);
            }

            @Override
            public void onTrSemanticErrMsgProc(long msgCode, long status, int cmdCode, String errInfo, Object reserve) {
                events.add("semantic error " + errInfo);
            }
        }, 0, app.getFilesDir().getAbsolutePath(), "imei", "sn1");
        assertEquals("inited true", next(events));
        assertEquals(0, session.appendTextString("今天天气", true, null));
        String event;
        do {
            event = next(events);
        } while (event != null && !event.startsWith("semantic"));
        assertTrue(event.startsWith("semantic {"));
        assertEquals("今天天气", new JSONObject(event.substring(9)).getString("query"));

        // an understood request (play a song by id) goes through the complex semantic
        assertEquals(0, session.reqWithComplexSemantic(TrSemantic.buildMusicSemantic("play", "004Song"), true, null));
        do {
            event = next(events);
        } while (event != null && !event.startsWith("semantic"));
        JSONObject music = new JSONObject(event.substring(9));
        assertEquals("music", music.getString("service"));
        assertEquals("004Song", music.getJSONObject("semantic").getJSONArray("slots").getJSONObject(0)
                .getJSONArray("values").getJSONObject(0).getString("text"));

        // speech fed by the caller: the stand-in hears the speech start and its volume, but no words
        events.clear();
        assertEquals(0, session.start(0, false));
        byte[] loud = new byte[640];
        for (int i = 0; i < loud.length; i += 2) {
            loud[i + 1] = (byte) ((i / 2) % 16 < 8 ? 0x40 : 0xC0);
        }
        assertEquals(0, session.appendAudioData(new byte[640], 640));
        assertEquals(0, session.appendAudioData(loud, 640));
        List<String> heard = new ArrayList<>();
        while (!heard.contains("voice " + TrSession.ISS_TR_MSG_SpeechStart)
                && (event = next(events)) != null) {
            heard.add(event);
        }
        session.endAudioData();
        while ((event = next(events)) != null && !event.startsWith("semantic")) {
            heard.add(event);
        }
        // volume reports wait in the main looper, so they may sit behind the result: take them too
        ShadowLooper.idleMainLooper();
        events.drainTo(heard);
        assertTrue(heard.contains("voice " + TrSession.ISS_TR_MSG_VolumeLevel));
        assertTrue(heard.contains("voice " + TrSession.ISS_TR_MSG_SpeechEnd));
        assertTrue(heard.contains("voice " + TrSession.ISS_TR_MSG_VoiceResult));
        // nothing recognised: the semantic step reports an error instead of a result
        assertTrue(event.startsWith("semantic error"));

        // rules before the engine: empty text is refused
        assertEquals(10106, session.appendTextString("", true, null));
    }

    @Test
    public void releaseWhileRecordingStopsTheMicrophone() throws Exception {
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                reads.incrementAndGet();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        startSdk(app);
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        session = TrSession.getInstance(app, new ITrListener() {
            @Override public void onTrInited(boolean state, int errId) { events.add("inited " + state); }
            @Override public void onTrVoiceMsgProc(long msgCode, long status, String result, Object reserve) { }
            @Override public void onTrSemanticMsgProc(long msgCode, long status, int cmdCode, String result, Object reserve) { }
            @Override public void onTrVoiceErrMsgProc(long msgCode, long status, String errInfo, Object reserve) { }
            @Override public void onTrSemanticErrMsgProc(long msgCode, long status, int cmdCode, String errInfo, Object reserve) { }
        }, 0, app.getFilesDir().getAbsolutePath(), "imei", "sn1");
        assertEquals("inited true", next(events));

        // the session records from the microphone itself; releasing it ends the recording
        assertEquals(0, session.start(0, true));
        for (int i = 0; i < 100 && reads.get() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(reads.get() > 0);
        session.release();
        session = null;
        Thread.sleep(200);
        int afterRelease = reads.get();
        Thread.sleep(300);
        assertEquals(afterRelease, reads.get());
    }
}
