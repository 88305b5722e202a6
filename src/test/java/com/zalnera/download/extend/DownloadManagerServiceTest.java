package com.zalnera.download.extend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zalnera.download.database.DownloadDatabase;
import com.zalnera.download.database.DownloadsTable;
import com.zalnera.download.provider.DownloadStorage;
import com.zalnera.stub.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerServiceTest {
    private Application app;
    private FileServer server;
    private File served;
    private File storage;
    private int port;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the database singletons hold the previous test's application
        for (Class<?> c : new Class<?>[]{DownloadDatabase.class, DownloadsTable.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        served = Files.createTempDirectory("served").toFile();
        storage = new File(app.getFilesDir(), "downloads");
        storage.mkdirs();
        app.getSharedPreferences("download", 0).edit().putString("STORAGE_DIRECTORY", storage.getPath()).commit();
        ShadowStatFs.registerStats(storage, 100000, 100000, 100000);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        server = new FileServer(served);
        port = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private long addTask(String url, File target) {
        ContentValues v = new ContentValues();
        v.put("uri", url);
        v.put("_data", target.getPath());
        v.put("hint", target.getName());
        v.put("title", "film");
        v.put("mimetype", "video/mp4");
        v.put("control", 2);
        v.put("last_control", 1);
        return DownloadDatabase.getInstance(app).getWritableDatabase().insert("downloads", null, v);
    }

    private int control(long id) {
        Cursor c = DownloadDatabase.getInstance(app).getReadableDatabase()
                .rawQuery("select control from downloads where _id=?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        int control = c.getInt(0);
        c.close();
        return control;
    }

    /** Idles the main looper until the condition holds; a generous bound, as a loaded machine is slow. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void storedTaskIsDownloadedWhenTheServiceStarts() throws Exception {
        byte[] film = new byte[300000];
        new Random(1).nextBytes(film);
        FileOutputStream out = new FileOutputStream(new File(served, "film.mp4"));
        out.write(film);
        out.close();
        File target = new File(storage, "film.mp4");
        long id = addTask("http://127.0.0.1:" + port + "/film.mp4", target);

        DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
        waitUntil(() -> service.downloadInfos.get((int) id) == null && control(id) != 1);

        assertArrayEquals(film, Files.readAllBytes(target.toPath()));
        assertEquals(3, control(id));
    }

    @Test
    public void failedDownloadFreesTheTaskAndKeepsItForLater() throws Exception {
        long id = addTask("http://127.0.0.1:" + port + "/missing.mp4", new File(storage, "missing.mp4"));

        DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
        waitUntil(() -> service.downloadInfos.get((int) id).mControl == 2);

        assertEquals(2, service.downloadInfos.get((int) id).mControl);
        assertEquals(2, control(id));
        assertEquals(1, DownloadStorage.queryDownloads(app).size());
    }

    @Test
    public void storedTaskIsLoadedAfterTheUpgradeFrom637() throws Exception {
        // a 637 database: the table as it is now, without the cid and ppType columns
        File path = app.getDatabasePath("pptv.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        DownloadsTable.createTable(old);
        old.execSQL("ALTER TABLE downloads DROP COLUMN cid");
        old.execSQL("ALTER TABLE downloads DROP COLUMN ppType");
        old.setVersion(637);
        old.close();
        long id = addTask("http://127.0.0.1:" + port + "/film.mp4", new File(storage, "film.mp4"));

        assertEquals(1, DownloadStorage.queryDownloads(app).size());
        assertEquals(id, DownloadStorage.queryDownloads(app).get(0).mId);
    }

    @Test
    public void newTargetOfTheSameNameGetsItsOwnFile() throws Exception {
        DownloadStorage.prepareDownloadTarget(app, "film.mp4", 0, 0);
        DownloadStorage.prepareDownloadTarget(app, "film.mp4", 0, 0);

        assertEquals(2, storage.list().length);
    }

    @Test
    public void mobileNetworkHoldsStoredTasksBack() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        long id = addTask("http://127.0.0.1:" + port + "/film.mp4", new File(storage, "film.mp4"));

        assertFalse(DownloadStorage.canStartDownload(app, false, true, null, null, false));
        assertTrue(DownloadStorage.canStartDownload(app, false, false, null, null, false));
        DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();

        assertEquals(2, service.downloadInfos.get((int) id).mControl);
        assertEquals(1, service.downloadInfos.get((int) id).lastControl);
        assertFalse(new File(storage, "film.mp4").exists());
    }
}
