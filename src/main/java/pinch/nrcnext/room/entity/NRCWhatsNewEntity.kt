/*
 * Room row recording, for each what's-new page, whether it has been seen and the earliest time it
 * may be shown. The page value is the primary key, so each page has at most one row.
 */
package pinch.nrcnext.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import pinch.nrcnext.ui.whatsnew.NRCWhatsNewPage

@Entity(tableName = "whats_new")
data class NRCWhatsNewEntity(

    @PrimaryKey
    @ColumnInfo(name = "page")
    val page: NRCWhatsNewPage,

    @ColumnInfo(name = "seen")
    val seen: Boolean = false,

    @ColumnInfo(name = "show_after_timestamp")
    val showAfterTimestamp: Long = 0
) {
    companion object {
        // One unseen entry per page, shown once the page's delay has passed
        fun getAll(): List<NRCWhatsNewEntity> = NRCWhatsNewPage.values().map {
            // Each call reads the clock afresh: a page with durationMillis 5000, built at time
            // 1000, gets showAfterTimestamp 6000.
            NRCWhatsNewEntity(it, false, System.currentTimeMillis() + it.durationMillis)
        }
    }
}
