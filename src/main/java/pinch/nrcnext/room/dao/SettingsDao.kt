/*
 * Stores key-value settings as issuefile rows addressed by name, with a value column.
 * insertSetting upserts a whole row. The update methods change only the value of a row that
 * already exists and do nothing when the key is missing.
 */
package pinch.nrcnext.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable
import io.reactivex.Maybe
import pinch.nrcnext.room.entity.IssueFileEntity

@Dao
interface SettingsDao {

    @Query("SELECT * FROM issuefile")
    fun observeAllSettings(): Flowable<List<IssueFileEntity>>

    @Query("SELECT * FROM issuefile where issue_id = :id")
    fun observeSettingsForId(id: Long): Maybe<List<IssueFileEntity>>

    /**
     * The Maybe completes empty when no row has this name, and gives the first row when several
     * do.
     */
    @Query("SELECT * FROM issuefile where name = :key")
    fun observeSetting(key: String): Maybe<IssueFileEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSetting(setting: IssueFileEntity): Long

    @Query("UPDATE issuefile SET value = :value WHERE name = :key")
    fun updateSetting(key: String, value: String)

    /**
     * Room binds the Boolean as 1 or 0 into the same value column that updateSetting fills with
     * text.
     */
    @Query("UPDATE issuefile SET value = :value WHERE name = :key")
    fun updateSettingFlag(key: String, value: Boolean)

    @Query("DELETE FROM issuefile WHERE name = :key")
    fun deleteSetting(key: String)

    @Query("DELETE FROM issuefile WHERE name IN (:keys)")
    fun deleteSettings(keys: List<String>)
}
