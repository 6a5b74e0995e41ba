/*
 * Pairs a MyArticleEntity with the favorite sharing its articleId column. Room fills favorite with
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

data class MyArticlesWithFavoriteEntity (

        @Embedded
        val article : MyArticleEntity,
        @Relation(
                parentColumn = "articleId",
                entityColumn = "articleId"
        )
        val favorite: FavoriteEntity?,
)
