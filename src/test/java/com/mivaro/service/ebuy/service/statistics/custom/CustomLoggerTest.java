package com.mivaro.service.ebuy.service.statistics.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.service.ebuy.ShopTestEnv;
import com.mivaro.service.ebuy.service.switchconfig.SwitchConfigTask;
import com.mivaro.service.ebuy.service.switchs.SwitchesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpCookie;
import java.net.URI;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CustomLoggerTest {

    private ShopTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void httpLogOfARequestThatRan() throws Exception {
        // The cookie is set for the backend's URL before the task runs, so the log's cookie field
        // can show it.
        SuningCaller.getInstance().addCookie(URI.create(env.backend.url()), new HttpCookie("custno", "7001"));
        SwitchConfigTask task = new SwitchConfigTask("Position");
        // The log is built from a task that has finished, which is where the response code 200
        // comes from.
        SwitchesTest.run(task);

        CustomHttpLog log = CustomLogger.make(task, env, "会员/登录", "登录");
        Map<String, Object> map = log.getLogMap();

        // characters not allowed in a file name become '&'
        assertEquals("会员&登录", map.get("moduleId"));
        assertEquals(task.getUrl(), map.get("httpUrl"));
        assertEquals(200, map.get("responseCode"));
        // The stub backend answers over HTTP/1.1.
        assertEquals("http_1.1", map.get("protocol"));
        assertTrue(String.valueOf(map.get("cookie")).contains("custno=7001"));
        assertEquals("登录", map.get("description"));
    }
}
