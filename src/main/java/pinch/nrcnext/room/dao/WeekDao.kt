/*
 * Stores week rows. saveWeeks swaps the whole table for a new list in one transaction. getWeeks
 * emits all weeks, highest week_number first, and emits again after each change.
 */
package pinch.nrcnext.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable
import pinch.nrcnext.room.entity.WeekEntity

@Dao
interface WeekDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWeeks(weeks: List<WeekEntity>): List<Long>

    @Query("DELETE FROM week")
    fun deleteAllWeeks()

    @Transaction
    fun saveWeeks(newWeeks: List<WeekEntity>) {
        // With an empty newWeeks, the table ends up empty.
        deleteAllWeeks()
        insertWeeks(newWeeks)
    }

    @Query("SELECT * FROM week ORDER BY week_number DESC")
    fun getWeeks(): Flowable<List<WeekEntity>>
}
