/*
 * Room row for one issue, keyed by its date string, holding preview text, a revision number,
 * assets text and whether the user has access.
 */
package pinch.nrcnext.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = Constants.DATABASE_TABLE_NAME_ISSUES)
data class FeedEntity(
        @PrimaryKey
        val date : String,
        @ColumnInfo(name = "preview")
        val preview : String,
        @ColumnInfo(name = "revision")
        val revision : Int,
        @ColumnInfo(name = "assets")
        val assets : String,
        @ColumnInfo(name = "hasAccess")
        val hasAccess : Boolean
)
