package com.mivaro.service.ebuy.service.switchs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.ShopTestEnv;
import com.mivaro.service.ebuy.service.switchconfig.SwitchConfigTask;
import com.mivaro.service.ebuy.service.switchs.task.SwitchTask;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchesTest {

    private ShopTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ShopTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Shared with other tests. It executes the task, waits for the first result and returns it, so
     * only one result per task is expected.
     */
    public static SuningNetResult run(SuningNetTask<?> task) throws Exception {
        final List<SuningNetResult> out = new ArrayList<>();
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult result) {
                out.add(result);
            }
        });
        task.execute();
        ShopTestEnv.waitFor(() -> !out.isEmpty());
        return out.get(0);
    }

    @Test
    public void appSwitchesAreStoredAndTheNoClearOnesSurviveClearing() throws Exception {
        SuningNetResult result = run(new SwitchTask(env.getApplication(), "208000202003"));

        assertTrue(result.isSuccess());
        SwitchManager manager = SwitchManager.getInstance(env.getApplication());
        assertEquals("1", manager.getSwitchValue("logintabmes", ""));
        assertEquals("0", manager.getSwitchValue("agw_http_2", ""));
        // a NO_CLEAR switch goes to SuningSP, with its URL
        assertEquals("", manager.getSwitchValue("free_flow_flag_sp", ""));
        assertEquals("1", SuningSP.getInstance().getPreferencesVal("free_flow_flag_sp", ""));
        assertEquals("http://127.0.0.1/freeflow", SuningSP.getInstance().getPreferencesVal("free_flow_flag_spswitchurl", ""));

        // Clearing empties SwitchManager's store only. SuningSP entries stay.
        manager.clearSwitchPreference();
        assertEquals("", manager.getSwitchValue("logintabmes", ""));
        assertEquals("1", SuningSP.getInstance().getPreferencesVal("free_flow_flag_sp", ""));
    }

    @Test
    public void switchConfigOfAKeyAndAnUnknownKey() throws Exception {
        SuningNetResult found = run(new SwitchConfigTask("ApushAlertTimeInterval"));
        assertTrue(found.isSuccess());
        // The data of a found key is a JSONObject of its switch values.
        assertEquals("7", ((JSONObject) found.getData()).getString("switchname1"));

        // An unknown key yields a result that is not a success.
        assertFalse(run(new SwitchConfigTask("NoSuchKey")).isSuccess());
    }
}
