package com.tencent.ai.sdk.tr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ai.sdk.control.SpeechManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrSessionTest {

    static void startSdk(Application app) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        SpeechManager.getInstance().startUp(app, "{\"info\":{\"appkey\":\"key1\",\"token\":\"token1\","
                + "\"deviceSerialNum\":\"sn1\",\"deviceName\":\"headset\"}}", success -> done.countDown());
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void textGetsItsSemanticBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startSdk(app);
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        TrSession session = TrSession.getInstance(app, new ITrListener() {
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
        assertEquals("inited true", events.poll(10, TimeUnit.SECONDS));
        assertEquals(0, session.appendTextString("今天天气", true, null));
        String event;
        do {
            event = events.poll(10, TimeUnit.SECONDS);
        } while (event != null && !event.startsWith("semantic"));
        assertTrue(event.startsWith("semantic {"));
        assertEquals("今天天气", new JSONObject(event.substring(9)).getString("query"));

        // an understood request (play a song by id) goes through the complex semantic
        assertEquals(0, session.reqWithComplexSemantic(TrSemantic.buildMusicSemantic("play", "004Song"), true, null));
        do {
            event = events.poll(10, TimeUnit.SECONDS);
        } while (event != null && !event.startsWith("semantic"));
        JSONObject music = new JSONObject(event.substring(9));
        assertEquals("music", music.getString("service"));
        assertEquals("004Song", music.getJSONObject("semantic").getJSONArray("slots").getJSONObject(0)
                .getJSONArray("values").getJSONObject(0).getString("text"));

        // rules before the engine: empty text is refused
        assertEquals(10106, session.appendTextString("", true, null));
    }
}
