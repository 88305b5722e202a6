package com.mivaro.cloud.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * fetchModuleList against the stub. Callback outcomes are collected in the order they arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastManagerTest {

    private CloudServer server;
    private final List<Object> results = new ArrayList<>();

    /**
     * A null success list is stored as the string "null" and an error as its Integer code, so one
     * list tells all three outcomes apart.
     */
    private final BroadcastManager.ModuleCallback callback = new BroadcastManager.ModuleCallback() {
        @Override public void onSuccess(List<BroadcastInfoList> result) { results.add(result == null ? "null" : result); }
        @Override public void onError(int code, String msg) { results.add(code); }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new CloudServer(ApiUrls.appKey, app.getPackageName(), "");
        // Module 7 has two groups, the second with an empty res list. Module 8 has one item
        // lacking most keys. Module 9 is never set, so the stub reports it unknown.
        server.setModule(7, new JSONArray("[{\"groupTitle\":\"News\",\"res\":[{\"actCmd\":\"play news\",\"actId\":1,"
                + "\"icon\":\"http://127.0.0.1/n.png\",\"resId\":11,\"resTitle\":\"Morning news\",\"styleId\":2}]},"
                + "{\"groupTitle\":\"Music\",\"res\":[]}]"));
        server.setModule(8, new JSONArray("[{\"groupTitle\":\"Broken\",\"res\":[{\"actCmd\":\"x\"}]}]"));
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.base()));
        // what DiscoveryBroadcastFragment does
        BroadcastManager.getInstance().setContext(app);
    }

    @After
    public void tearDown() {
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
    }

    /**
     * Waits for at most 1000 × 10 ms = 10 s, then asserts the exact count, so an extra callback
     * fails too.
     */
    private void await(int size) {
        for (int i = 0; i < 1000 && results.size() < size; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertEquals(size, results.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void moduleGroupsAreListed() {
        BroadcastManager.getInstance().fetchModuleList(7, callback);
        await(1);
        List<BroadcastInfoList> groups = (List<BroadcastInfoList>) results.get(0);
        assertEquals(2, groups.size());
        assertEquals("News", groups.get(0).getGroupTitle());
        assertEquals("Morning news", groups.get(0).get(0).getResTitle());
        // An empty group is kept as an empty list, not dropped.
        assertEquals(0, groups.get(1).size());
    }

    @Test
    public void unknownModuleAndBrokenItem() {
        BroadcastManager.getInstance().fetchModuleList(9, callback);
        await(1);
        // The unknown module reaches onError with the stub's 404 code.
        assertEquals(404, results.get(0));
        // one item without its keys: success, but no list at all
        BroadcastManager.getInstance().fetchModuleList(8, callback);
        await(2);
        // A broken item gives onSuccess(null), not onError.
        assertEquals("null", results.get(1));
    }
}
