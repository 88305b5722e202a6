package com.mivaro.mobile.ebuy.snsdk.statistics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BPSToolsTest {

    @After
    public void tearDown() {
        // The enabled state outlives the test, so it is switched back on for others.
        BPSTools.enable(true);
    }

    @Test
    public void startAndSuccessReachTheDelegateUnlessDisabled() {
        final List<String> reports = new ArrayList<>();
        StatisticsManager.getInstance().setDelegate(new StatisticsDelegate() {
            @Override
            public HttpURLConnection openConnection(URL url) throws IOException {
                return (HttpURLConnection) url.openConnection();
            }

            @Override
            public void report(String type, String service, Object data, boolean delay) {
                Map<?, ?> map = (Map<?, ?>) data;
                // Each report becomes one line, so the whole sequence can be compared as a single
                // string.
                reports.add(service + " " + map.get("estatus") + " " + map.get("emodule") + " " + map.get("ecost") + " " + delay);
            }
        });
        Context context = RuntimeEnvironment.getApplication();

        BPSTools.start(context, "location");
        BPSTools.success(context, "location", 120L, true);
        BPSTools.enable(false);
        // Sent while disabled, so it must not appear. Only the two earlier reports are expected.
        BPSTools.success(context, "location", 5L);

        // start reports estatus 1 with cost 0 and delay false. success reports estatus 2 with the
        // given cost and delay flag.
        assertEquals("[SNmobile4 1 location 0 false, SNmobile4 2 location 120 true]", reports.toString());
    }
}
