package com.mivaro.mobile.mmparam;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mivaro.detect.service.GestureUtils;
import com.mivaro.mmds.Collector;
import com.mivaro.service.ebuy.service.prefs.SwitchStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MmUtilsTest {

    /** The "detect" parameter of the login/register requests: the collector's report, or the gestures when switched. */
    @Test
    public void theSwitchPicksCollectorReportOrGestures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SwitchStore switches = SwitchStore.getInstance(app);

        // "1" picks the collector's report, which names the scene it was made for.
        switches.putString("key_manm", "1");
        // Committed before reading, so MmUtils sees the new value.
        switches.commit();
        JSONObject report = new JSONObject(MmUtils.getMmParam(app, Collector.SCENE.LOGIN));
        assertEquals("LOGIN", report.getString("scene"));

        switches.putString("key_manm", "0");
        switches.commit();
        // "0" returns the gesture parameter exactly as GestureUtils builds it.
        assertEquals(GestureUtils.getParam(), MmUtils.getMmParam(app, Collector.SCENE.REGISTER));
    }
}
