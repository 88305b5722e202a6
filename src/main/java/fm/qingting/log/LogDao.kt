/*
 * Room DAO over the temporary log table: reads every row or a limited batch, inserts rows, and
 * deletes given rows.
 */
package fm.qingting.log

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

@Dao
interface LogDao {
    @Query("SELECT * FROM " + LogDatabase.TABLE_TEMP)
    fun loadAll(): List<LogBean>

    @Query("SELECT * FROM " + LogDatabase.TABLE_TEMP + " LIMIT :limit")
    fun loadBatch(limit: Int): List<LogBean>

    @Insert
    fun insert(bean: LogBean)

    @Insert
    fun insertAll(beans: List<LogBean>): LongArray

    /**
     * Room finds the rows to delete by each bean's primary key.
     */
    @Delete
    fun delete(beans: List<LogBean>)
}
