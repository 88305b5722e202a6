package com.tencent.ai.sdk.tvw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.ai.sdk.control.SpeechManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TvwSessionTest {

    @Test
    public void sceneKeywordsGoThroughTheEngineAndBadListsAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CountDownLatch started = new CountDownLatch(1);
        SpeechManager.getInstance().startUp(app, "{\"info\":{\"appkey\":\"key1\",\"token\":\"token1\","
                + "\"deviceSerialNum\":\"sn1\",\"deviceName\":\"headset\"}}", success -> started.countDown());
        assertTrue(started.await(60, TimeUnit.SECONDS));

        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // The same directory serves as both path arguments of getInstance.
        File dir = new File(app.getFilesDir(), "tvw");
        dir.mkdirs();
        TvwSession session = TvwSession.getInstance(app, new ITvwListener() {
            @Override public void onTvwInited(boolean state, int errId) { events.add("inited " + state + " " + errId); }
            @Override public void onTvwWakeup(int sceneId, int keyWordId, int index, String result) { events.add("wakeup " + keyWordId); }
            @Override public void onSetKeywordCallback(long errcode, String errdesc) { events.add("keywords " + errcode); }
        }, dir.getAbsolutePath(), dir.getAbsolutePath());
        assertEquals("inited true 0", events.poll(60, TimeUnit.SECONDS));
        int scene = TvwSession.ISS_TVW_SCENE_GLOBAL;
        // Each entry in "Keywords" is itself a JSON string, which is why the inner quotes are
        // escaped twice.
        String keywords = "{\"Keywords\":[\"{\\\"KeyWordId\\\":7,\\\"KeyWord\\\":\\\"下一首\\\"}\"]}";
        assertEquals(0, session.setTvwKeyWords(scene, keywords));
        // The call returns 0 at once. The outcome arrives later through the callback, with errcode
        // 20000.
        assertEquals("keywords 20000", events.poll(60, TimeUnit.SECONDS));
        // getSceneContent returns JSON holding the scene id under "ScenceId" and the words under
        // "KeyList".
        JSONObject content = new JSONObject(session.getSceneContent(scene));
        assertEquals(scene, content.getInt("ScenceId"));
        JSONObject word = content.getJSONArray("KeyList").getJSONObject(0);
        assertEquals(7, word.getInt("KeyWordId"));
        assertEquals("下一首", word.getString("KeyWord"));

        // a list that does not parse keeps the scene as it was; an unknown scene is refused
        assertEquals(-2, session.setTvwKeyWords(scene, "not json"));
        assertEquals("下一首", new JSONObject(session.getSceneContent(scene)).getJSONArray("KeyList")
                .getJSONObject(0).getString("KeyWord"));
        // Scene 3 is refused with -1 before the list is looked at, since the same valid list is
        // passed.
        assertEquals(-1, session.setTvwKeyWords(3, keywords));
        // Refused lists leave the session startable.
        assertEquals(0, session.start(scene));
    }
}
