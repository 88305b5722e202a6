package com.mivaro.smarthome.http.behaviorreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.smarthome.config.SmartHomeConfig;
import com.mivaro.smarthome.http.behaviorreport.dbreport.BehaviorInfoDBManager;
import com.mivaro.smarthome.http.behaviorreport.dbreport.ErrorInfoDBManager;
import com.mivaro.smarthome.http.behaviorreport.util.StateInfoUtil;
import com.mivaro.smarthome.stub.SmartHomeCloudServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Behaviour and bind-error reports are queued, then posted to the report host. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorReportUtilTest {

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

    @Before
    public void setUp() {
        // the class-load state of this app: the report counter and the context
        BehaviorReportUtil.countNum = 0;
        StateInfoUtil.mContext = RuntimeEnvironment.getApplication();
        SuningCaller.getInstance().init(RuntimeEnvironment.getApplication(), "TestAgent/1.0");
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void behaviourQueuedOfflineIsPostedOnceOnline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int i = 1; i <= 5; i++) {
            BehaviorReportUtil.behaviourReport("3", "e" + i, "AC01");
        }
        final BehaviorInfoDBManager queue = new BehaviorInfoDBManager(context);
        assertEquals(5, queue.getCount());
        assertEquals(0, server.reports("actReport.htm").size());

        shadowOf(cm).setActiveNetworkInfo(online);
        BehaviorReportUtil.behaviourReport("4", "e6", "AC01");
        await(() -> server.reports("actReport.htm").size() == 6);
        JSONObject last = server.reports("actReport.htm").get(5);
        assertEquals("e6", last.getString("elementId"));
        assertEquals("4", last.getString("logType"));
        assertEquals(0, queue.getCount());
    }

    @Test
    public void bindErrorOfSignedInUserIsSentAndCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BehaviorReportUtil.devBindReport("1", "2", "E1", "no wifi", "AC01", "mc1", "tcp", "10", "20", "log", "30");
        assertEquals(0, server.reports("logReport.htm").size()); // signed out: nothing kept or sent

        SuningSP.getInstance().putPreferencesVal("logonCustnum", "7001");
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        try {
            BehaviorReportUtil.devBindReport("1", "2", "E1", "no wifi", "AC01", "mc1", "tcp", "10", "20", "log", "30");
        } finally {
            SuningAuthManager.getInstance().getUserService().setLoginState(false);
        }
        await(() -> server.reports("logReport.htm").size() == 1);
        JSONObject sent = server.reports("logReport.htm").get(0);
        assertEquals("7001", sent.getString("userId"));
        assertEquals("E1", sent.getString("errCode"));
        final ErrorInfoDBManager queue = new ErrorInfoDBManager(context);
        await(() -> queue.queryErrorInfos("7001").isEmpty());
        assertEquals(0, queue.queryErrorInfos("7001").size());
    }
}
