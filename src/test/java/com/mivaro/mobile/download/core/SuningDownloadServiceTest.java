package com.mivaro.mobile.download.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.mivaro.mobile.components.toast.SuningToastManager;
import com.mivaro.mobile.download.DownloadManager;
import com.mivaro.mobile.ebuy.snsdk.database.DatabaseHelper;
import com.zalnera.stub.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SuningDownloadServiceTest {
    /**
     * Every DownloadInfo built here carries this action. The service broadcasts status changes
     * under it, which the receiver below filters on.
     */
    private static final String ACTION = "com.mivaro.aiheadset.action.DOWNLOAD_TEST";
    private Application app;
    private FileServer server;
    private File served;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the download manager singleton holds the previous test's (closed) database
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target object passed is null.
        instance.set(null, null);
        // and the toast queue may still hold another test's toast, for a window that is gone
        Field toasts = SuningToastManager.class.getDeclaredField("mSuningToastManager");
        toasts.setAccessible(true);
        toasts.set(null, null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as the active one before any service starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Plenty of free blocks by default. The no-room test registers smaller stats for the same
        // path.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        served = Files.createTempDirectory("served").toFile();
        server = new FileServer(served);
    }

    @After
    public void tearDown() {
        server.stop();
        // Closes the shared database after each test. setUp clears the manager that held it.
        DatabaseHelper.getInstance(app, 170).close();
    }

    /** The record the callers hand over in the intent (it has no setters: it travels as a Parcel). */
    private static DownloadInfo info(int id, String url, String dir) {
        // The writes must follow DownloadInfo's read order field by field; one missing or extra
        // write shifts every later field.
        Parcel p = Parcel.obtain();
        p.writeInt(id);
        p.writeString("1.0");
        p.writeString(url);
        p.writeString(url);
        p.writeInt(1);
        p.writeString("com.example.other");
        p.writeByte((byte) 1);
        p.writeInt(0);
        p.writeInt(0);
        p.writeLong(0);
        p.writeString(dir);
        p.writeString(null);
        p.writeLong(System.currentTimeMillis());
        p.writeString(ACTION);
        p.writeByte((byte) 0);
        p.writeByte((byte) 0);
        p.writeString(null);
        p.writeString(null);
        // Rewinds to the start, since reading begins where writing ended.
        p.setDataPosition(0);
        DownloadInfo info = DownloadInfo.CREATOR.createFromParcel(p);
        p.recycle();
        return info;
    }

    @Test
    public void downloadsTheFileStoresItsRecordAndBroadcastsProgress() throws Exception {
        byte[] data = new byte[16000];
        // A fixed seed gives the same bytes on every run, so a failure can be reproduced.
        new Random(3).nextBytes(data);
        Files.write(new File(served, "update.apk").toPath(), data);
        int port = server.start();
        File dir = new File(app.getFilesDir(), "apk");

        final List<Integer> statuses = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadInfo info = intent.getParcelableExtra(DownloadManager.downloadDataKey);
                statuses.add(info.getStatus());
            }
        }, new IntentFilter(ACTION));

        Intent intent = new Intent(app, SuningDownloadService.class);
        intent.putExtra(DownloadManager.downloadDataKey, info(7, "http://127.0.0.1:" + port + "/update.apk", dir.getPath()));
        intent.putExtra("download_operation", 100);
        // Created and started as the system would, with flags 0 and start id 1.
        ServiceController<SuningDownloadService> service = Robolectric.buildService(SuningDownloadService.class, intent)
                .create().startCommand(0, 1);

        DownloadDao dao = SuningDownloadService.getDownloadDao();
        long end = System.currentTimeMillis() + 60000;
        // Waits for status 5 in both a broadcast and the stored record, for up to 60 s. Idling the
        // main looper delivers the queued local broadcasts.
        while ((!statuses.contains(5) || dao.getStatusById(7) != 5) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // each status change is broadcast with the task's (live) record; one of them says done
        assertTrue(statuses.toString(), statuses.size() >= 3 && statuses.contains(5));
        // The file lands in the given directory under the URL's last path segment.
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "update.apk").toPath()));
        assertEquals(5, dao.getStatusById(7));
        // The stored total size matches the 16000 bytes served.
        assertEquals(16000, dao.getDownloadInfo(7).getTotalSize());
        service.destroy();
    }

    @Test
    public void aFileTheServerDoesNotHaveEndsInError() throws Exception {
        int port = server.start();
        Intent intent = new Intent(app, SuningDownloadService.class);
        intent.putExtra(DownloadManager.downloadDataKey, info(8, "http://127.0.0.1:" + port + "/gone.apk",
                new File(app.getFilesDir(), "apk").getPath()));
        intent.putExtra("download_operation", 100);
        ServiceController<SuningDownloadService> service = Robolectric.buildService(SuningDownloadService.class, intent)
                .create().startCommand(0, 1);

        DownloadDao dao = SuningDownloadService.getDownloadDao();
        long end = System.currentTimeMillis() + 60000;
        // Only the database is polled here, so the main looper needs no idling.
        while (dao.getStatusById(8) != 9 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(9, dao.getStatusById(8));
        service.destroy();
    }

    @Test
    public void noRoomForTheFileEndsInErrorWithAToast() throws Exception {
        Files.write(new File(served, "big.apk").toPath(), new byte[50000]);
        // Leaves only 5 free blocks, far too few for the 50000-byte file.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 5, 5);
        int port = server.start();
        Intent intent = new Intent(app, SuningDownloadService.class);
        intent.putExtra(DownloadManager.downloadDataKey, info(9, "http://127.0.0.1:" + port + "/big.apk",
                new File(app.getFilesDir(), "apk").getPath()));
        intent.putExtra("download_operation", 100);
        ServiceController<SuningDownloadService> service = Robolectric.buildService(SuningDownloadService.class, intent)
                .create().startCommand(0, 1);

        DownloadDao dao = SuningDownloadService.getDownloadDao();
        long end = System.currentTimeMillis() + 60000;
        while (dao.getStatusById(9) != 9 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(9, dao.getStatusById(9));
        // The expected toast text comes from the download module's resources.
        String message = app.getString(com.mivaro.mobile.download.R.string.no_sdcard_volume);
        end = System.currentTimeMillis() + 60000;
        // toasts show one after another: let the clock run
        while (!shownToasts().contains(message) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Moves the main looper clock 100 ms per round, so queued toasts get their turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(shownToasts().contains(message));
        service.destroy();
    }

    /**
     * Gathers the text of every attached window that holds the toast's text view.
     */
    private static List<String> shownToasts() {
        List<String> shown = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            TextView text = root.findViewById(com.mivaro.mobile.components.R.id.tv_suning_toast);
            if (text != null) {
                shown.add(text.getText().toString());
            }
        }
        return shown;
    }
}
