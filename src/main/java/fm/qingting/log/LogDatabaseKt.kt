/*
 * Builds the qtlogDB Room database; a schema change with no migration drops and recreates its
 * tables, losing stored rows.
 */
package fm.qingting.log

import android.arch.persistence.room.Room
import android.content.Context

internal fun createDatabase(context: Context): LogDatabase {
    return Room.databaseBuilder(context, LogDatabase::class.java, "qtlogDB")
            .fallbackToDestructiveMigration()
            .build()
}
