/*
 * Serializes beans with ParcelUtils into the data column and bulk-inserts them through the app's
 * content provider, with log beans going to temp_data and beacons to logs.
 */
package fm.qingting.log

import android.content.ContentResolver
import android.content.ContentValues
import fm.qingting.common.android.appContext
import fm.qingting.common.parcel.ParcelUtils

class LogWriter {
    /**
     * Read from appContext on each access and not cached.
     */
    private val resolver: ContentResolver
        get() = appContext.contentResolver

    fun insertLogs(list: List<LogBean>) {
        // An empty list returns before any call to the provider.
        if (list.isEmpty()) return
        val values = list.map {
            ContentValues().apply {
                put("data", ParcelUtils.toBytes(it))
            }
        }.toTypedArray()

        resolver.bulkInsert(buildUri("temp_data", null), values)
    }

    fun insertBeacons(list: List<BeaconBean>) {
        if (list.isEmpty()) return
        val values = list.map {
            ContentValues().apply {
                put("data", ParcelUtils.toBytes(it))
            }
        }.toTypedArray()

        resolver.bulkInsert(buildUri("logs", null), values)
    }
}
