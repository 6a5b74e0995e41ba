/*
 * Holds what's-new pages still to show. insertPages skips any page whose key is already stored,
 * getUnseenPage reads a stored row, and markPageSeen deletes the rows of that page.
 */
package pinch.nrcnext.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Maybe
import pinch.nrcnext.room.entity.NRCWhatsNewEntity
import pinch.nrcnext.ui.whatsnew.NRCWhatsNewPage

@Dao
abstract class PageDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertPages(pages: List<NRCWhatsNewEntity>)

    /**
     * There is no filter. The Maybe gives the first row returned, or completes empty when the
     * table is empty.
     */
    @Query("SELECT * FROM whatsnew")
    abstract fun getUnseenPage(): Maybe<NRCWhatsNewEntity>

    @Query("DELETE FROM whatsnew WHERE issue_id = :page")
    abstract fun markPageSeen(page: NRCWhatsNewPage)
}
