/*
 * Room access to beacon rows. Both reads order by id ascending, so getRecent(n) returns the n rows
 * with the smallest ids. insertAll returns one row id per inserted bean. delete removes the rows
 * whose primary keys match the given beans.
 */
package fm.qingting.log

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

@Dao
interface BeaconDao {
    /**
     * 获取所有信标
     */
    @Query("SELECT * FROM ${BeaconBean.beaconTableName} ORDER BY id")
    fun getAll(): List<BeaconBean>

    /**
     * 按id获取前几个信标
     */
    @Query("SELECT * FROM ${BeaconBean.beaconTableName} ORDER BY id LIMIT :count")
    fun getRecent(count: Int): List<BeaconBean>

    /**
     * 插入信标
     */
    @Insert
    fun insert(bean: BeaconBean)

    /**
     * 插入多个信标
     */
    @Insert
    fun insertAll(beans: List<BeaconBean>): LongArray

    /**
     * 删除信标
     */
    @Delete
    fun delete(list: List<BeaconBean>)

}
