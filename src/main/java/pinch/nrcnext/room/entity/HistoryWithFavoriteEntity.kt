/*
 * Pairs a history row with the favorite whose article id column matches. Room fills favorite with
 * null when no such favorite exists.
 */
package pinch.nrcnext.room.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.Relation

@Entity(
        primaryKeys = ["articleId"],
        indices = [Index ("articleId")]
)
data class HistoryWithFavoriteEntity(
        @Embedded
        val article : HistoryEntity,
        @Relation(
                parentColumn = Constants.DATABASE_FIELD_NAME_ARTICLE_ID,
                entityColumn = Constants.DATABASE_FIELD_NAME_ARTICLE_ID
        ) val favorite: FavoriteEntity?
)
