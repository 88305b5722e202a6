package com.mivaro.aiheadset.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mivaro.aiheadset.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DebugServiceTest {

    @Test
    public void writeBuildInfoWritesTheBuildFileAndOtherActionsDoNothing() throws Exception {
        File file = new File(StorageUtils.getCacheDir(), "build_info.txt");
        Intent other = new Intent("com.mivaro.aiheadset.action.OTHER");
        // Any action other than WRITE_BUILD_INFO must leave no file behind. The service works off
        // the test thread, so the pause gives it time to write one if it was going to.
        Robolectric.buildIntentService(DebugService.class, other).create().startCommand(0, 1);
        Thread.sleep(300);
        assertFalse(file.exists());

        Intent write = new Intent("com.mivaro.aiheadset.action.WRITE_BUILD_INFO");
        Robolectric.buildIntentService(DebugService.class, write).create().startCommand(0, 2);
        // The write happens on the service's worker thread. Poll up to 300 × 10 ms (about 3 s)
        // until the file has content.
        for (int i = 0; i < 300 && file.length() == 0; i++) {
            Thread.sleep(10);
        }
        String content = new String(Files.readAllBytes(file.toPath()));
        // The file is four lines, and the first is the build time.
        assertEquals(4, content.split("\n").length);
        assertTrue(content.startsWith("buildTime="));
    }
}
