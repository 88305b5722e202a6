package fm.qingting.log

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase

/**
 * Room database at schema version 1 holding the LogBean and BeaconBean tables, with one DAO for
 * each.
 */
@Database(entities = [(LogBean::class), (BeaconBean::class)], version = 1)
internal abstract class LogDatabase : RoomDatabase() {

    abstract fun getLogBeanDao(): LogDao

    abstract fun getBeaconDao(): BeaconDao

    companion object {
        /** The table of LogBean rows. */
        const val TABLE_TEMP = "temp_data"
    }
}
