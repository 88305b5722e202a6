package com.mivaro.aiheadset.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.GetPrivacyPolicyInfoTask;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.cloud.token.TokenManager;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.LocalHttpServer;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The backend tasks send the device token; an expired token (code 4110) is
 * broadcast as TOKEN_EXPIRED, a request without login as NO_LOGIN_ERROR.
 */
@RunWith(RobolectricTestRunner.class)
public class PostApiTaskTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private LocalHttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalHttpServer();
        // the backend: a known device token gets the data, another one code 4110; the shop's
        // session check answers a request without login with the passport login flag
        server.handle("/api/data", exchange -> LocalHttpServer.replyJson(exchange, 200,
                "tk-valid".equals(exchange.getRequestHeaders().getFirst("BJDEV-TK"))
                        ? "{\"code\":0,\"data\":\"ok\"}" : "{\"code\":4110}"));
        server.handle("/api/member", exchange -> {
            exchange.getResponseHeaders().set("passport.login.flag", "0");
            LocalHttpServer.replyJson(exchange, 200, "{}");
        });
        // a save: the request's method and body are noted
        server.handle("/api/save", exchange -> {
            events.add(exchange.getRequestMethod() + " " + LocalHttpServer.body(exchange));
            LocalHttpServer.replyJson(exchange, 200, "{\"code\":0}");
        });
        IntentFilter filter = new IntentFilter("com.mivaro.aiheadset.action.TOKEN_EXPIRED");
        filter.addAction("com.mivaro.aiheadset.action.NO_LOGIN_ERROR");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
    }

    private void get(String path) {
        new PostApiTask(app, server.url(path)).setMethod("get").setParams(new HashMap<>())
                .setListener(new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        events.add("code " + response.optInt("code"));
                    }

                    @Override
                    public void onError(SuningNetError error) {
                        events.add("error " + (error == null ? null : error.errorType));
                    }
                }).execute();
    }

    private void await(int size) throws InterruptedException {
        for (int i = 0; i < 3000 && events.size() < size; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(events.toString(), size, events.size());
    }

    @Test
    public void expiredTokenIsBroadcastAndTheAnswerStillHandedOn() throws Exception {
        HeadsetPrefs.setBjdevToken(app, "tk-valid");
        get("/api/data");
        await(1);
        assertEquals("code 0", events.get(0));

        // the token manager that LoginWatcherReceiver's TOKEN_EXPIRED renews is readied by the voice service's
        // start (RecognitionService); its token request goes to this server
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.url("")));
        server.handle("/api/token/get", exchange -> LocalHttpServer.replyJson(exchange, 200,
                "{\"success\":true,\"data\":{\"token\":\"tk-new\",\"expireTime\":\"2099-01-01T00:00:00.000+0800\"}}"));
        List<String> renewed = Collections.synchronizedList(new ArrayList<>());
        TokenManager.TokenListener listener = (token, expires) -> renewed.add(token);
        TokenManager.getInstance().init(app);
        TokenManager.getInstance().addListener(listener);
        HeadsetPrefs.setBjdevToken(app, "tk-old");
        get("/api/data");
        await(3);
        assertTrue(events.toString(), events.contains("TOKEN_EXPIRED") && events.contains("code 4110"));
        // LoginWatcherReceiver takes TOKEN_EXPIRED: the token is renewed
        for (int i = 0; i < 3000 && renewed.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        TokenManager.getInstance().removeListener(listener);
        assertEquals(Collections.singletonList("tk-new"), renewed);
    }

    @Test
    public void requestWithoutLoginIsBroadcastThenFails() throws Exception {
        get("/api/member");
        await(2);
        assertTrue(events.toString(), events.contains("NO_LOGIN_ERROR") && events.contains("error 3"));
    }

    /** ParamApiTask, also set to "post", posts its body as the postjson form field. */
    @Test
    public void paramTaskPostsItsBody() throws Exception {
        new ParamApiTask(app, server.url("/api/save")).setMethod("post").setBody(Collections.singletonMap("id", "7"))
                .setListener(new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        events.add("code " + response.optInt("code"));
                    }

                    @Override
                    public void onError(SuningNetError error) {
                        events.add("error");
                    }
                }).execute();
        await(2);
        assertEquals("[POST postjson=%7B%22id%22%3A%227%22%7D, code 0]", events.toString());
    }

    /** GetPrivacyPolicyInfoTask set to "post" posts its parameters. */
    @Test
    public void privacyPolicyTaskSetToPostPostsItsParameters() throws Exception {
        new GetPrivacyPolicyInfoTask(app, server.url("/api/save")).setMethod("post")
                .setReqParams(Collections.singletonMap("id", "7")).setListener(new CommonCallBack() {
                    @Override
                    public void onNetResponse(JSONObject json) {
                        events.add("code " + json.optInt("code"));
                    }

                    @Override
                    public void onNetErrorResponse(SuningNetError error) {
                        events.add("error");
                    }
                }).execute();
        await(2);
        assertEquals("[POST postjson=%7B%22id%22%3A%227%22%7D, code 0]", events.toString());
    }
}
