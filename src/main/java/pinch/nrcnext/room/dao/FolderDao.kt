/*
 * Keeps folder rows. Folders can be replaced one at a time by delete then insert, read ordered by
 * name, or looked up by name.
 */
package pinch.nrcnext.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable
import pinch.nrcnext.room.entity.FolderEntity

/*
 * This Room DAO handles folders.
 * Replacing all folders clears the stored ones before the new ones are inserted.
 */

@Dao
interface FolderDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(folders: List<FolderEntity>): List<Long>

    @Query("DELETE FROM folder")
    fun deleteAll()

    @Transaction
    fun replaceAllFolders(newFolders: List<FolderEntity>) {
        deleteAll()
        insertAll(newFolders)
    }

    /**
     * SQLite sorts names with binary collation here, so upper-case names come before lower-case
     * ones.
     */
    @Query("SELECT * FROM folder ORDER BY name")
    fun observeFolders(): Flowable<List<FolderEntity>>

    /**
     * This call blocks. It returns null when no folder has this name, and the first row when
     * several do.
     */
    @Query("SELECT * FROM folder WHERE name = :name")
    fun getFolder(name: String): FolderEntity?

    @Insert
    fun insert(folder: FolderEntity): Long

    @Transaction
    fun replaceFolder(oldFolder: FolderEntity, newFolder: FolderEntity) {
        // The delete must come first. If oldFolder and newFolder share key 5, the plain ABORT
        // insert would fail on the still-present row. A failure rolls back the delete too.
        delete(oldFolder)
        insert(newFolder)
    }

    @Delete
    fun delete(folderEntity: FolderEntity)
}
