/*
 * Writes ArticleTopicEntity and MyArticleEntity lists as a pair inside one transaction, either
 * upserting both or first emptying article_topic and topic. Summaries are read from topic as
 * Flowables sorted case-insensitively by name, except observeTopicArticle, which is a one-shot
 * Single.
 */
package pinch.nrcnext.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable
import io.reactivex.Single
import pinch.nrcnext.room.entity.ArticleTopicEntity
import pinch.nrcnext.room.entity.MyArticleEntity
import pinch.nrcnext.room.entity.MyArticlesWithFavoriteEntity
import pinch.nrcnext.room.entity.MyArticlesWithFavoriteState

@Dao
interface TopicDao  {
    /**
     * Unlike replaceArticlesWithTopics, nothing is removed first. Existing rows stay unless a new row
     * replaces them by key.
     */
    @Transaction
    fun insertArticlesWithTopics(topics: List<ArticleTopicEntity>, articles: List<MyArticleEntity>) {
        insertTopics(topics)
        insertArticleTopics(articles)
    }

    /**
     * COLLATE NOCASE folds only ASCII letters, so "apple" and "Apple" sort together.
     */
    @Query("SELECT * FROM topic ORDER BY name COLLATE NOCASE ASC")
    fun observeAllArticleSummaries(): Flowable<List<MyArticlesWithFavoriteState>>

    /**
     * The Single signals an error when no row has this id.
     */
    @Query("SELECT * FROM topic WHERE id = :articleId")
    fun observeTopicArticle(articleId: Long): Single<MyArticleEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTopics(myArticles: List<ArticleTopicEntity>): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertArticleTopics(myArticles: List<MyArticleEntity>): List<Long>

    @Transaction
    fun replaceArticlesWithTopics(topics: List<ArticleTopicEntity>, articles: List<MyArticleEntity>) {
        // Both tables are emptied before either insert, so rows missing from the new lists
        // disappear. If an insert fails, the deletes roll back as well.
        clearTopics()
        clearArticleTopics()
        insertTopics(topics)
        insertArticleTopics(articles)
    }

    @Query("DELETE FROM article_topic")
    fun clearTopics()

    @Query("DELETE FROM topic")
    fun clearArticleTopics()

    /**
     * Gives the same sorted summaries as observeAllArticleSummaries, but only rows with this
     * topic_id.
     */
    @Query("SELECT * FROM topic WHERE topic_id = :topicId ORDER BY name COLLATE NOCASE ASC")
    fun observeArticleSummaries(topicId: Long): Flowable<List<MyArticlesWithFavoriteState>>

    /**
     * This is an inner join, so a row without any favorite_folder link matches nothing and the
     * Flowable stays silent.
     */
    @Query("SELECT * FROM topic JOIN favorite_folder ON id = article_url_id WHERE topic.id = :topicId")
    fun observeTopicSummary(topicId: Long): Flowable<MyArticlesWithFavoriteEntity>
}
