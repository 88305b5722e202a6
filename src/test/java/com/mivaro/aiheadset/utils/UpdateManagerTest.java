package com.mivaro.aiheadset.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaro.aiheadset.stub.UpdateServer;
import com.mivaro.aiheadset.update.UpdateApkInfo;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The app update check and APK download against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private UpdateServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
        app = RuntimeEnvironment.getApplication();
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.base()));
    }

    @After
    public void tearDown() {
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
    }

    private UpdateApkInfo check(UpdateManager manager) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        manager.checkApkUpdate(new UpdateManager.ApkUpdateListener() {
            @Override
            public void onSuccess(UpdateApkInfo info) {
                result.complete(info);
            }

            @Override
            public void onError(String updateError) {
                result.complete(updateError);
            }
        });
        Object value = result.get(10, TimeUnit.SECONDS);
        assertTrue("error: " + value, value instanceof UpdateApkInfo);
        return (UpdateApkInfo) value;
    }

    @Test
    public void newerReleaseIsOfferedAndItsApkDownloadsIntact() throws Exception {
        byte[] apk = "a new build".getBytes(StandardCharsets.UTF_8);
        server.publish("1.2.0", UpdateManager.MODE_FORCE, "fixes", apk);
        UpdateManager manager = new UpdateManager(app);

        UpdateApkInfo info = check(manager);
        assertTrue(server.requests().get(0).contains("sv=1.0"));
        assertTrue(info.data.app_update.isupdate);
        assertEquals("1.2.0", info.data.app_update.version_name);
        assertTrue(UpdateManager.isForcedUpdate(info.data.app_update.mode));

        CompletableFuture<String> done = new CompletableFuture<>();
        manager.downloadApk(info.data.app_update.update_url, UpdateManager.getApkFilePath(), new UpdateManager.DownloadListener() {
            @Override
            public void onSuccess(String filePath) {
                done.complete(filePath);
            }

            @Override
            public void onProgress(int progress, float downloadSize, long totalSize) {
            }

            @Override
            public void onFailure() {
                done.complete(null);
            }
        });
        String path = done.get(10, TimeUnit.SECONDS);
        assertNotNull("download failed", path);
        assertEquals("a new build", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        assertTrue(info.data.app_update.md5.equalsIgnoreCase(FileUtils.getFileMd5(new File(path))));
    }

    @Test
    public void sameVersionIsNoUpdate() throws Exception {
        server.publish("1.0", 1, "", new byte[1]);
        assertFalse(check(new UpdateManager(app)).data.app_update.isupdate);
    }

    @Test
    public void optionalUpdateRemindsOncePerDayAndNeverWhenIgnored() {
        assertTrue(UpdateManager.shouldRemind(app, 1, "1.2.0"));
        HeadsetPrefs.recordAppUpdateReminder(app, "1.2.0");
        assertFalse(UpdateManager.shouldRemind(app, 1, "1.2.0"));
        assertTrue(UpdateManager.shouldRemind(app, 1, "1.3.0"));
        assertTrue(UpdateManager.shouldRemind(app, UpdateManager.MODE_FORCE, "1.2.0"));
        HeadsetPrefs.setIgnoreAppNewVersion(app, "1.3.0");
        assertFalse(UpdateManager.shouldRemind(app, 1, "1.3.0"));
        assertFalse(UpdateManager.shouldPromptUpdate(UpdateManager.MODE_FORCE));
    }
}
