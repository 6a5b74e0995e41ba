/*
 * Room join table linking articles to topics many-to-many. Each row pairs one article id with one
 * topic id, and deleting either the article or the topic removes its link rows.
 */
package pinch.nrcnext.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * The composite key stores each article–topic pair at most once. Only topic_id gets its own index.
 */
@Entity(tableName = "article_topic",
        primaryKeys = ["article_id", "topic_id"],
        foreignKeys = [
            ForeignKey(entity = MyArticleEntity::class,
                       parentColumns = ["article_id"],
                       childColumns = ["article_id"],
                       onDelete = ForeignKey.CASCADE),
            ForeignKey(entity = TopicEntity::class,
                       parentColumns = ["topic_id"],
                       childColumns = ["topic_id"],
                       onDelete = ForeignKey.CASCADE)
        ])
data class ArticleTopicEntity(

        @ColumnInfo(name = "article_id")
        val articleId: Long,

        @ColumnInfo(name = "topic_id", index = true)
        val topicId: Long
)
