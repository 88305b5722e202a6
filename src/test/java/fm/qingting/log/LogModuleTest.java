package fm.qingting.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import fm.qingting.common.parcel.ParcelUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import stubs.server.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
public class LogModuleTest {
    private static final String AUTHORITY = "content://com.mivaro.aiheadset.fm.qingting.log/";

    /** Reads a table through the provider, off the main thread as Room wants. */
    private static <T extends android.os.Parcelable> List<T> rows(String table, Class<T> type) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Future<List<T>> f = Executors.newSingleThreadExecutor().submit(() -> {
            List<T> list = new ArrayList<>();
            // The first column of each row holds the bean as parcel bytes.
            try (Cursor c = resolver.query(Uri.parse(AUTHORITY + table + "/0"), null, null, null, null)) {
                while (c.moveToNext()) {
                    list.add(ParcelUtils.fromBytes(c.getBlob(0), type));
                }
            }
            return list;
        });
        return f.get();
    }

    private static <T extends android.os.Parcelable> List<T> waitForRows(String table, Class<T> type) throws Exception {
        List<T> list = rows(table, type);
        // Bounded at 1200 rounds, over a minute of real time; on timeout the list comes back empty
        // and the caller's asserts fail.
        for (int i = 0; i < 1200 && list.isEmpty(); i++) {
            // a write still running when the clock moved takes the new time as its last one
            // (earlier tests leave beans that are written as this test starts): keep time going
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            Thread.sleep(50);
            list = rows(table, type);
        }
        return list;
    }

    @Before
    public void setUp() {
        // The consumer thread outlives earlier tests; its last write time is on their clock, which
        // Robolectric sets back for each test. Reset it as a fresh process would have it.
        Thread consumer = ReflectionHelpers.getStaticField(LogModule.class, "consumer");
        ReflectionHelpers.setField(consumer, "lastFlushTime", 0L);
    }

    @Test
    public void playLogIsQueuedIntoBothTablesOfTheProvider() throws Exception {
        // JSON content, so its copy in temp_data is typed "2".
        LogModule.INSTANCE.enqueue("playlogv6", "{\"channel\":386}");
        // The queue is written out once a second of uptime has passed since the last write.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        List<BeaconBean> beacons = waitForRows("logs", BeaconBean.class);
        assertEquals(1, beacons.size());
        assertEquals("playlogv6", beacons.get(0).type);
        assertEquals("{\"channel\":386}", beacons.get(0).content);
        // The encrypted copy waits in temp_data; JSON content is marked type "2", CSV (a quoted
        // first field) type "1". Other log types are not beacons: only that copy is kept.
        LogModule.INSTANCE.enqueue("UserOpenApp", "\"csv\",1");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        List<String> types = new ArrayList<>();
        // Polls until the CSV copy, type "1", shows up, moving the clock on so each round can
        // trigger a write.
        for (int i = 0; i < 1200 && !types.contains("1"); i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            Thread.sleep(50);
            types.clear();
            for (LogBean bean : rows("temp_data", LogBean.class)) {
                types.add(bean.type);
            }
        }
        assertTrue(types.toString(), types.contains("1") && types.contains("2"));
        // Still one beacon: the UserOpenApp entry went only to temp_data.
        assertEquals(1, rows("logs", BeaconBean.class).size());
    }

    @Test
    public void uploadIsSignedWithTheLogKeyAndFailsWhenNoCollectorAnswers() throws Exception {
        RadioApiServer server = new RadioApiServer(new File("stubs/data/radio-api.json"));
        // Port 0 takes a free port; the URL is set before init.
        fm.qingting.qtsdk.LogReporter.INSTANCE.setLogApiUrl(server.start(0) + "logger.php");
        fm.qingting.qtsdk.LogReporter.INSTANCE.init(RuntimeEnvironment.getApplication());
        try {
            // Sent at once, signed: the collector checks the HMAC before it keeps the record.
            assertTrue(LogReporter.INSTANCE.trySend("UserOpenApp", "{\"open\":1}"));
            assertTrue(server.usageLogs.size() >= 1);
        } finally {
            server.stop();
        }
        // With the server stopped nothing answers, so the send reports false.
        assertFalse(LogReporter.INSTANCE.trySend("UserOpenApp", "{\"open\":2}"));
    }
}
