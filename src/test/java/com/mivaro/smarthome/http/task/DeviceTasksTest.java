package com.mivaro.smarthome.http.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.httplib.utils.LoginUtil;
import com.mivaro.smarthome.commonlib.task.SmartHomeBaseJsonTask;
import com.mivaro.smarthome.config.SmartHomeConfig;
import com.mivaro.smarthome.controler.unbind.UnShareDeviceHandler;
import com.mivaro.smarthome.controler.unbind.UnShareReqBean;
import com.mivaro.smarthome.sqlite.DbSingleton;
import com.mivaro.smarthome.sqlite.dao.SmartDeviceInfo;
import com.mivaro.smarthome.sqlite.dao.SmartHomeDaoMaster;
import com.mivaro.smarthome.stub.SmartHomeCloudServer;

import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device tasks against the cloud stand-in (rename with the stored model, push
 * subscription, unbind with the key retry, unshare).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTasksTest {

    private static SmartHomeCloudServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SmartHomeCloudServer();
        SmartHomeConfig.getInstance().setServer(server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void forgetSingleton() {
        ReflectionHelpers.setStaticField(DbSingleton.class, "singleton", null);
        LoginUtil.setKey(null);
    }

    private static SuningNetResult run(SmartHomeBaseJsonTask task) {
        SuningCaller.getInstance().init(RuntimeEnvironment.getApplication(), "TestAgent/1.0");
        final SuningNetResult[] out = new SuningNetResult[1];
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult result) {
                out[0] = result;
            }
        });
        task.execute();
        long end = System.currentTimeMillis() + 60000;
        // a task waiting for a new key hands on no result (or one without data) first; the answer
        // comes with the repeated request
        while ((out[0] == null || out[0].getData() == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return out[0];
    }

    @Test
    public void storedDeviceGivesTheModelOfTheRename() {
        SmartDeviceInfo device = new SmartDeviceInfo();
        device.setDeviceId("mc1");
        device.setDeviceCategory("AC01");
        device.setModelType("2");
        new SmartHomeDaoMaster(new SmartHomeDaoMaster.DaoUpgradeHelper(RuntimeEnvironment.getApplication(),
                "smartHome-db", null).getWritableDatabase()).newSession().getSmartDeviceInfoDao().insert(device);

        assertTrue(run(new ModifyDeviceNameTask("mc1", "Kitchen AC")).isSuccess());
        Map<String, String> sent = server.device("mc1");
        assertEquals("Kitchen AC", sent.get("mcAlias"));
        assertEquals("AC01", sent.get("modelId"));
        assertEquals("2", sent.get("modelType"));
        assertFalse(sent.get("deviceId").isEmpty());

        // given model values win over the stored ones; a device not stored keeps them
        run(new ModifyDeviceNameTask("mc1", "Hall AC", "AC02", "3"));
        assertEquals("AC02", server.device("mc1").get("modelId"));
        run(new ModifyDeviceNameTask("mc9", "Fan", "FN01", "1"));
        assertEquals("FN01", server.device("mc9").get("modelId"));
        assertEquals("Fan", server.device("mc9").get("mcAlias"));
    }

    @Test
    public void subscriptionGoesToTheEndpointOfTheLoginState() {
        SubTask task = new SubTask();
        task.setHeadersTypeAndParamBody(1, "{\"topic\":\"t1\"}");
        assertTrue(run(task).isSuccess());
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        try {
            task = new SubTask();
            task.setHeadersTypeAndParamBody(1, "{\"topic\":\"t2\"}");
            run(task);
        } finally {
            SuningAuthManager.getInstance().getUserService().setLoginState(false);
        }
        assertEquals("[unloginSub {\"topic\":\"t1\"}, sub {\"topic\":\"t2\"}]", server.subscriptions().toString());
    }

    /** A key error (1002: not bound) makes the task fetch a new key and try once more. */
    @Test
    public void unbindRetriesOnceWithANewKey() throws Exception {
        server.addBoundDevice("mc1", "7001");
        UnbindDeviceTask task = new UnbindDeviceTask();
        task.setHeadersTypeAndParamBody(1, "{\"mcId\":\"mc1\",\"userId\":\"7001\"}");
        SuningNetResult result = run(task);
        assertEquals("0", new org.json.JSONObject((String) result.getData()).getString("code"));
        assertFalse(server.isBound("mc1"));
        assertEquals(0, server.keysIssued());

        task = new UnbindDeviceTask();
        task.setHeadersTypeAndParamBody(1, "{\"mcId\":\"mc1\",\"userId\":\"7001\"}");
        result = run(task);
        assertEquals("1002", new org.json.JSONObject((String) result.getData()).getString("code"));
        assertEquals(1, server.keysIssued());
        assertTrue(LoginUtil.getKey().length() > 0);
    }

    @Test
    public void unshareRefusalReachesTheCallersHandler() {
        final Message[] got = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = Message.obtain(msg);
            }
        };
        SuningCaller.getInstance().init(RuntimeEnvironment.getApplication(), "TestAgent/1.0");
        new UnShareDeviceHandler(RuntimeEnvironment.getApplication(), handler, 77).startRequest(new UnShareReqBean());
        long end = System.currentTimeMillis() + 60000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(77, got[0].what);
        assertEquals(4354, got[0].arg1);
        assertEquals("mcId is required", got[0].obj);
    }
}
