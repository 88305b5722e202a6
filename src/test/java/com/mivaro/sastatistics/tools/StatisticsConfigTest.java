package com.mivaro.sastatistics.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsConfigTest {

    @Test
    public void switchedOffLogTypesAreRejectedAndIntervalsComeFromTheAppConfig() throws Exception {
        // Before any config is parsed, every log type is allowed.
        StatisticsConfig config = new StatisticsConfig("k", 0, 1);
        assertTrue(config.isEventAllowed(13));

        // sdkConfig and appConfig are JSON strings inside JSON, hence the double escaping.
        config.parseConfig(new JSONObject("{\"sdkConfig\":\"{\\\"ip\\\":\\\"1.2.3.4\\\"}\","
                + "\"appConfig\":\"{\\\"switch.off.logs\\\":\\\"13\\\",\\\"upload.interval.comclick\\\":5,"
                + "\\\"upload.number.comclick\\\":30}\"}"));

        assertFalse(config.isEventAllowed(13));
        assertTrue(config.isEventAllowed(2));
        // The comclick values land on listener 2: an interval of 5 and at most 30 entries.
        assertEquals(5, config.getListeners().get(2).getInterval());
        assertEquals(30, config.getListeners().get(2).getMaxSize());
        // no custom interval configured: 0 falls back to the 120 maximum
        assertEquals(120, config.getListeners().get(9).getInterval());
        // The ip in sdkConfig leaves the log URL on the sit host.
        assertEquals("https://sit.stats.example/sa/saSdkLog.gif", config.getLogUrl());
    }
}
