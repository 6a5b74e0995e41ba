/*
 * Reads and writes reading-history rows in the article table. The reads LEFT JOIN favorite_folder
 * and folder, so each article comes with its folder links. replaceArticles runs deleteAll and then
 * insertArticles in one Room transaction, so if either step fails, both roll back.
 */
package pinch.nrcnext.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable
import io.reactivex.Single
import pinch.nrcnext.room.entity.HistoryEntity
import pinch.nrcnext.room.entity.HistoryWithFavoriteEntity
import pinch.nrcnext.room.entity.HistoryWithFavoriteState

/*
 * This Room DAO handles the articles in the reading history.
 */

@Dao
interface ArticleDao {

    /**
     * Rows kept by deleteAll can still be overwritten by key through the REPLACE insert.
     */
    @Transaction
    fun replaceArticles(articles: List<HistoryEntity>) {
        // The delete must run first: REPLACE alone would only overwrite rows by key and never drop
        // rows that are missing from the new list.
        deleteAll()
        insertArticles(articles)
    }

    /**
     * Returns only rows with history = 1, newest time first. An article in two folders yields two
     * rows, ordered by folder_id descending. An article with no folder yields one row whose folder
     * fields are null.
     */
    @Query("SELECT * FROM article LEFT JOIN favorite_folder ON article.id = favorite_folder.article_url_id LEFT JOIN folder ON folder.id = favorite_folder.folder_id WHERE history = 1 ORDER BY time DESC, folder_id DESC")
    fun getHistory(): Flowable<List<HistoryWithFavoriteState>>

    /**
     * Only non-favorite rows can go. The subquery uses an inner JOIN on favorite_folder, so an
     * article with no folder link is never in the kept set and is deleted unless favorite is 1.
     */
    @Query("DELETE FROM article WHERE favorite = 0 AND article.id NOT IN (SELECT article.id FROM article JOIN favorite_folder ON article.id = favorite_folder.article_url_id LEFT JOIN folder ON folder.id = favorite_folder.folder_id LEFT JOIN podcast_episodes on article.url = podcast_episodes.episodeid WHERE tag = '' AND podcastid = '')")
    fun deleteAll()

    @Query("SELECT * FROM article WHERE id = :articleId")
    fun getArticle(articleId: Long): Single<HistoryEntity>

    /**
     * Because of the LEFT JOINs, an article in several folders matches several rows, although the
     * result type holds one object.
     */
    @Query("SELECT * FROM article LEFT JOIN favorite_folder ON article.id = favorite_folder.article_url_id LEFT JOIN folder ON folder.id = favorite_folder.folder_id WHERE article.id = :articleId")
    fun getHistoryWithFavorite(articleId: Long): Flowable<HistoryWithFavoriteEntity>

    /**
     * REPLACE deletes a row whose key conflicts and inserts the new one. The returned row ids
     * follow the input order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertArticles(articles: List<HistoryEntity>): List<Long>
}
