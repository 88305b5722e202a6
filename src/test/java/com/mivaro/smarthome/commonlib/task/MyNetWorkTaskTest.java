package com.mivaro.smarthome.commonlib.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.smarthome.config.SmartHomeConfig;
import com.mivaro.smarthome.controler.feedback.FeedbackTask;
import com.mivaro.smarthome.stub.SmartHomeCloudServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The smart-home cloud tasks against the cloud stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MyNetWorkTaskTest {

    private static SmartHomeCloudServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SmartHomeCloudServer();
        // HttpUrls reads the config once, when it is loaded
        SmartHomeConfig.getInstance().setServer(server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** What the callback got: "ok:" + data or "fail:" + message. */
    private static String call(String url, Map<String, String> params) {
        SuningCaller.getInstance().init(RuntimeEnvironment.getApplication(), "TestAgent/1.0");
        final String[] out = new String[1];
        new MyNetWorkTask(url, params, new DoNetInterFace() {
            @Override
            public void getSuccess(String t) {
                out[0] = "ok:" + t;
            }

            @Override
            public void getFail(String msg) {
                out[0] = "fail:" + msg;
            }
        }).execute();
        await(out);
        return out[0];
    }

    private static void await(Object[] out) {
        long end = System.currentTimeMillis() + 60000;
        while (out[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void addedMemberIsListed() throws Exception {
        String added = call(HttpUrls.SAVE_MEMBER_INFO_URL, params("familyId", "f1", "memberName", "Ann"));
        assertTrue(added, added.startsWith("ok:"));
        String memberId = new JSONObject(added.substring(3)).getString("memberId");

        String listed = call(HttpUrls.MEMBER_MANAGE_LIST_URL, params("familyId", "f1"));
        JSONArray list = new JSONArray(listed.substring(3));
        assertEquals(1, list.length());
        assertEquals(memberId, list.getJSONObject(0).getString("memberId"));
        assertEquals("Ann", list.getJSONObject(0).getString("memberName"));
    }

    /** A code other than "0" hands on the server's desc; a failed connection the fixed message. */
    @Test
    public void serverRefusalAndNetworkFailure() {
        assertEquals("fail:no such member", call(HttpUrls.DELETE_MEMBER_URL, params("familyId", "f9", "memberId", "5")));
        assertEquals("fail:网络请求失败", call("http://127.0.0.1:1/shsys/cc/api/v4/queryFamilyMemberList", params()));
    }

    /** JSON parameters (header type 1): the whole reply only when asked for, and only after code "0". */
    @Test
    public void jsonParamsTaskChecksTheCodeBeforeTheFullReply() throws Exception {
        SuningCaller.getInstance().init(RuntimeEnvironment.getApplication(), "TestAgent/1.0");
        final String[] out = new String[1];
        DoNetInterFace callback = new DoNetInterFace() {
            @Override
            public void getSuccess(String t) {
                out[0] = "ok:" + t;
            }

            @Override
            public void getFail(String msg) {
                out[0] = "fail:" + msg;
            }
        };
        new MyNetWorkWithJsonParamsTask(HttpUrls.SAVE_MEMBER_INFO_URL, null, 1,
                "{\"familyId\":\"f2\",\"memberName\":\"Bo\"}", true, callback).execute();
        await(out);
        JSONObject full = new JSONObject(out[0].substring(3));
        assertEquals("0", full.getString("code"));
        assertTrue(full.getJSONObject("data").has("memberId"));

        out[0] = null;
        new MyNetWorkWithJsonParamsTask(HttpUrls.SAVE_MEMBER_INFO_URL, null, 1,
                "{\"familyId\":\"f2\"}", true, callback).execute();
        await(out);
        assertEquals("fail:familyId and memberName are required", out[0]);
    }

    /** The bind-error report goes out as the JSON body set with header type 1. */
    @Test
    public void feedbackPostsItsJsonBody() throws Exception {
        SuningCaller.getInstance().init(RuntimeEnvironment.getApplication(), "TestAgent/1.0");
        FeedbackTask task = new FeedbackTask();
        task.setHeadersTypeAndParamBody(1, "{\"modelId\":\"m1\",\"errorMsg\":\"timeout\"}");
        final SuningNetResult[] out = new SuningNetResult[1];
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult result) {
                out[0] = result;
            }
        });
        task.execute();
        await(out);
        assertTrue(out[0].isSuccess());
        assertEquals(1, server.bindErrorReports().size());
        assertEquals("timeout", server.bindErrorReports().get(0).getString("errorMsg"));
    }
}
