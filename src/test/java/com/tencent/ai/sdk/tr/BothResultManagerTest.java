package com.tencent.ai.sdk.tr;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BothResultManagerTest {

    private static BothResultManager.RecoResult result(boolean online, double confidence) {
        BothResultManager.RecoResult r = new BothResultManager.RecoResult();
        r.online = online;
        r.confidence = confidence;
        r.resultJson = "{\"service\":\"chat\"}";
        return r;
    }

    @Test
    public void theLocalResultWinsOnlyWhenItAloneIsSureEnough() {
        // no tsr_conf.cfg: the default bounds 0.7 / 0.3
        BothResultManager manager = BothResultManager.getInstance();
        BothResultManager.RecoResult local = result(false, 0.9);
        BothResultManager.RecoResult cloud = result(true, 0.5);
        // Local 0.9 against cloud 0.5: the local result wins.
        assertSame(local, manager.chooseBetter(local, cloud));
        // matchBoth takes cloud then local and must agree with chooseBetter.
        assertSame(local, manager.matchBoth(cloud, local));

        BothResultManager.RecoResult bothSure = result(false, 0.8);
        BothResultManager.RecoResult cloudSure = result(true, 0.75);
        // Local 0.8 against cloud 0.75: the cloud result wins.
        assertSame(cloudSure, manager.chooseBetter(bothSure, cloudSure));

        BothResultManager.RecoResult unsure = result(false, 0.6);
        BothResultManager.RecoResult cloudUnsure = result(true, 0.4);
        // Local 0.6 against cloud 0.4: the cloud result wins.
        assertSame(cloudUnsure, manager.chooseBetter(unsure, cloudUnsure));
    }
}
