package com.mivaro.statistics.contentprovider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.mivaro.statistics.tools.StatisticDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The APM's store goes through its provider (the manifest's authority), so every process of the
 * app reads the same values and send queues; a queue keeps the newest 50 rows of a type.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticContentProviderTest {
    /**
     * The authority must match the provider's in the manifest, or the queries resolve to no
     * provider.
     */
    private static final String BASE = "content://com.mivaro.aiheadset.cloudytrace.StatisticContentProvider/";

    @Test
    public void storeWritesThroughTheProviderAndKeepsTheNewest50OfAQueue() {
        StatisticDataStore store = StatisticDataStore.getInstance(RuntimeEnvironment.getApplication());
        store.putValue("sessionID", "42");
        // 51 rows, one more than the queue keeps.
        for (int i = 0; i < 51; i++) {
            store.insertDataRecord("sendQueueProbe", "row" + i);
        }

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor c = resolver.query(Uri.parse(BASE + "key_value"), new String[]{"value"}, "key=?",
                new String[]{"sessionID"}, null)) {
            c.moveToFirst();
            assertEquals("42", c.getString(0));
        }
        try (Cursor c = resolver.query(Uri.parse(BASE + "remain_data"), new String[]{"value"}, "dataType=?",
                new String[]{"sendQueueProbe"}, "_id asc")) {
            // The oldest row, row0, is dropped: 51 - 1 = 50 remain, and the first by _id is row1.
            assertEquals(50, c.getCount());
            c.moveToFirst();
            assertEquals("row1", c.getString(0));
        }
    }
}
