package com.mivaro.mobile.selfpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.selfpick.stub.SelfPickSiteServer;
import com.mivaro.service.ebuy.config.SuningUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Runs SelfPickSiteTask against a local stub server that answers from a JSON file mapping a
 * district code to its list of sites.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfPickSiteTaskTest {
    private SelfPickSiteServer server;

    @Before
    public void setUp() throws Exception {
        File data = File.createTempFile("sites", ".json");
        // District "0101" has two sites. The second has no storeCode and no jurstCode, so the test
        // can check what a missing field turns into.
        Files.write(data.toPath(), ("{\"0101\": [{\"pickupSiteCode\": \"S1\", \"siteName\": \"North Gate\","
                + " \"siteAddress\": \"1 Lake Road\", \"storeCode\": \"7001\", \"jurstCode\": \"0101\"},"
                + " {\"pickupSiteCode\": \"S2\", \"siteName\": \"Station\", \"siteAddress\": \"9 Rail St\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        server = new SelfPickSiteServer(data);
        // Points the service base address at the stub. start() returns the address it listens on.
        SuningUrl.IPSERVICE_SUNING_COM = server.start();
        // Tasks run through SuningCaller, so it is initialised with the test application before
        // any task executes.
        SuningCaller.getInstance().init(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Executes the task and waits up to 60 s for its result. Fails with "no result" if none
     * arrives in that time.
     */
    private static SuningNetResult run(SuningNetTask<?> task) throws InterruptedException {
        // A one-element array, so the anonymous listener can hand the result out.
        final SuningNetResult[] out = new SuningNetResult[1];
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult result) {
                out[0] = result;
            }
        });
        task.execute();
        long end = System.currentTimeMillis() + 60000;
        while (out[0] == null && System.currentTimeMillis() < end) {
            // A callback posted to the main thread only runs when its looper is idled, so the loop
            // has to keep idling while it polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no result", out[0]);
        return out[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsTheSitesOfTheDistrict() throws Exception {
        SuningNetResult result = run(new SelfPickSiteTask("0101"));
        assertTrue(result.isSuccess());
        List<SelfPickSite> sites = (List<SelfPickSite>) result.getData();
        assertEquals(2, sites.size());
        assertEquals("S1", sites.get(0).pickupSiteCode);
        assertEquals("North Gate", sites.get(0).name);
        assertEquals("9 Rail St", sites.get(1).address);
        // A field missing from the JSON comes back as "", not null.
        assertEquals("", sites.get(1).storeCode);

        // a district without sites: success, an empty list
        result = run(new SelfPickSiteTask("0999"));
        assertTrue(result.isSuccess());
        assertTrue(((List<SelfPickSite>) result.getData()).isEmpty());
    }

    @Test
    public void aFailedRequestGivesAFailedResult() throws Exception {
        // With the stub stopped the request cannot connect. The task must still deliver a failed
        // result rather than throw or never answer.
        server.stop();
        assertEquals(false, run(new SelfPickSiteTask("0101")).isSuccess());
    }
}
