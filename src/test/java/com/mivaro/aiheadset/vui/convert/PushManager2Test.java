package com.mivaro.aiheadset.vui.convert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivaro.aiheadset.HeadsetApplication;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Application's initPush hands the push library PushManager2's receiver, so
 * a tapped vendor push (here Xiaomi's, through the manifest's GalveDorMiReceiver) opens the screen
 * that the message names: the start screen's INITIAL_ACTIVITY_* action before the app is set up, the
 * main screen's MAIN_* action after, the web page for type 2.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManager2Test {

    @After
    public void tearDown() {
        HeadsetApplication.isInitialized = false;
    }

    private Intent tap(String actionType, String action, String actionParam) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject customized = new JSONObject().put("actionType", actionType).put("action", action)
                .put("actionParam", actionParam).put("msg-id", "m1");
        MiPushMessage message = new MiPushMessage();
        message.setTitle("New songs");
        message.getExtra().put("YXInfo", new JSONObject().put("message", new JSONObject().put("customized", customized)).toString());
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_message", message));
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aTappedPushOpensTheScreenItNames() throws Exception {
        assertEquals("com.mivaro.aiheadset.action.INITIAL_ACTIVITY_MAIN_DISCOVERY_MUSIC", tap("1", "10002", "").getAction());

        HeadsetApplication.isInitialized = true;
        Intent list = tap("1", "10000", "{\"query\":\"jazz\",\"title\":\"Jazz\"}");
        assertEquals("com.mivaro.aiheadset.action.MAIN_DISCOVERY_MUSIC_LIST", list.getAction());
        assertEquals("jazz", list.getStringExtra("query"));
        assertEquals("Jazz", list.getStringExtra("title"));
        assertEquals("p7", tap("1", "10001", "p7").getStringExtra("programId"));

        Intent page = tap("2", "http://127.0.0.1/page", "");
        assertEquals("com.mivaro.aiheadset.action.BAIKE_WEBVIEW", page.getAction());
        assertEquals("http://127.0.0.1/page", page.getStringExtra("url"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void anUnknownScreenCodeOrAMalformedListOpensNothing() throws Exception {
        HeadsetApplication.isInitialized = true;
        assertEquals(null, tap("1", "10009", ""));
        assertEquals(null, tap("1", "10000", "not json"));
    }
}
