package com.mivaro.dl.ebuy.dynamicload.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DLPluginManagerTest {

    @Test
    public void launchPluginStartsTheNamedPluginScreenInThisApp() {
        Application app = RuntimeEnvironment.getApplication();
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin.ui");
        intent.setPluginClass("com.mivaro.mobile.yunxin.ui.activity.PopMessageActivity");
        intent.putExtra("msgContent", "hello");
        // The plugin class is started in the host app's package; the plugin package travels as the
        // "extra.package" extra.
        DLPluginManager.getInstance(app).launchPlugin(app, intent, "libcom_suning_ebuy_yunxin.apk");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), started.getComponent().getPackageName());
        assertEquals("com.mivaro.mobile.yunxin.ui.activity.PopMessageActivity", started.getComponent().getClassName());
        assertEquals("hello", started.getStringExtra("msgContent"));
        assertEquals("com.mivaro.mobile.yunxin.ui", started.getStringExtra("extra.package"));
        // The start comes from an Application context, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void soToApkCopiesAShippedPluginAndGivesNullWithoutOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DLPluginManager manager = DLPluginManager.getInstance(app);
        // nativeLibraryDir is pointed at a lib directory the test controls; soToApk looks for the
        // named file there.
        File libDir = new File(app.getFilesDir().getParentFile(), "lib");
        libDir.mkdirs();
        app.getApplicationInfo().nativeLibraryDir = libDir.getAbsolutePath();
        // No such file exists yet, so there is nothing to copy and the result is null.
        assertNull(manager.soToApk(app, "libcom_suning_ebuy_store.apk"));

        try (FileOutputStream out = new FileOutputStream(new File(libDir, "libcom_suning_ebuy_store.apk"))) {
            // Three bytes are enough to check the copy keeps the file's length.
            out.write(new byte[] {1, 2, 3});
        }
        String path = manager.soToApk(app, "libcom_suning_ebuy_store.apk");
        // The copy lands in getFilesDir under the same name.
        assertEquals(new File(app.getFilesDir(), "libcom_suning_ebuy_store.apk").getAbsolutePath(), path);
        assertEquals(3, new File(path).length());
    }
}
