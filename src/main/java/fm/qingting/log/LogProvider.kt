package fm.qingting.log

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import fm.qingting.common.exception.reportWithMessage
import fm.qingting.common.parcel.ParcelUtils

/**
 * 提供日志表和信标表的读写
 */
class LogProvider : ContentProvider() {

    private var database : LogDatabase? = null

    /**
     * Created through createDatabase on the first insert, delete or query, then cached in database
     * for later calls.
     */
    private fun getDatabase(): LogDatabase {
        return database
                ?: createDatabase(context!!).also { database = it }
    }

    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    override fun onCreate(): Boolean {
        val ret = true // 加载不会失败

        // The authority is the package name plus .fm.qingting.log, e.g.
        // com.example.app.fm.qingting.log. Each path matches the same code with or without a
        // trailing numeric id.
        val prefix = "${context!!.packageName}.fm.qingting.log"
        uriMatcher.addURI(prefix, "temp_data", 1)
        uriMatcher.addURI(prefix, "temp_data/#", 1)
        uriMatcher.addURI(prefix, "logs", 2)
        uriMatcher.addURI(prefix, "logs/#", 2)
        return ret
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Returns the number of row ids the DAO reports for the batch, so an empty array inserts
     * nothing and returns 0.
     */
    override fun bulkInsert(uri: Uri, values: Array<ContentValues>): Int {
        return when (uriMatcher.match(uri)) {
            1 -> {
                val beans = values.map {
                    ParcelUtils.fromBytes(it.getAsByteArray("data"), LogBean::class.java)
                }
                getDatabase().getLogBeanDao().insertAll(beans).size
            }
            2 -> {
                val beans = values.map {
                    ParcelUtils.fromBytes(it.getAsByteArray("data"), BeaconBean::class.java)
                }
                getDatabase().getBeaconDao().insertAll(beans).size
            }
            else -> throwUnknownUri(uri)
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // assert checks only when assertions are enabled; the values!! below throws on null
        // regardless.
        assert(values != null)

        when (uriMatcher.match(uri)) {
            1 -> {
                val dao = getDatabase().getLogBeanDao()
                val log = ParcelUtils.fromBytes(values!!.getAsByteArray("data"), LogBean::class.java)
                dao.insert(log)
            }
            2 -> {
                val dao = getDatabase().getBeaconDao()
                val beacon = ParcelUtils.fromBytes(values!!.getAsByteArray("data"), BeaconBean::class.java)
                dao.insert(beacon)
            }
            else -> throwUnknownUri(uri)
        }
        // No URI for the new row is returned for either table.
        return null
    }

    /**
     * selection is a comma-separated id list that must not be null. For "3,7,x", beans with ids 3
     * and 7 are deleted and the bad "x" is reported. Only the id is set, which Room uses as the
     * key for deleting. The count returned is the number of parsed ids, not rows actually removed.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return when (uriMatcher.match(uri)) {
            1 -> {
                val logs = selection!!.split(",").mapNotNull {
                    try {
                        LogBean()
                                .apply {
                                    id = it.toLong()
                                }
                    } catch (e: Exception) {
                        reportWithMessage("Wrong selection $selection", e)
                        null
                    }
                }
                getDatabase().getLogBeanDao().delete(logs)
                logs.size
            }
            2 -> {
                val beacons = selection!!.split(",").mapNotNull {
                    try {
                        BeaconBean()
                                .apply {
                                    id = it.toLong()
                                }
                    } catch (e: Exception) {
                        reportWithMessage("Wrong selection $selection", e)
                        null
                    }
                }
                getDatabase().getBeaconDao().delete(beacons)
                beacons.size
            }
            else -> throwUnknownUri(uri)
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return when (uriMatcher.match(uri)) {
            1 -> {
                val dao = getDatabase().getLogBeanDao()
                // The last path segment is read as a count: 0 loads every row, and any other
                // number is passed to loadBatch.
                val id = ContentUris.parseId(uri).toInt()
                val logs = if (id == 0) dao.loadAll() else dao.loadBatch(id)
                // Each row holds the ParcelUtils bytes in the data column, the same format insert
                // and bulkInsert decode.
                MatrixCursor(arrayOf("data"), logs.size).apply {
                    logs.forEach {
                        addRow(arrayOf(ParcelUtils.toBytes(it)))
                    }
                }
            }
            2 -> {
                val dao = getDatabase().getBeaconDao()
                val id = ContentUris.parseId(uri).toInt()
                // For example, .../logs/20 returns the 20 beacons with the smallest ids.
                val logs = if (id == 0) dao.getAll() else dao.getRecent(id)
                MatrixCursor(arrayOf("data"), logs.size).apply {
                    logs.forEach {
                        addRow(arrayOf(ParcelUtils.toBytes(it)))
                    }
                }
            }
            else -> throwUnknownUri(uri)
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        // Rows cannot be changed through this provider; callers delete and insert instead.
        throw UnsupportedOperationException()
    }

    /**
     * Returns Nothing, so it type-checks as the value of every when branch that calls it.
     */
    private fun throwUnknownUri(uri: Uri): Nothing {
        throw IllegalArgumentException("Unknown uri $uri")
    }
}
