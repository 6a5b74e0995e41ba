/*
 * Keeps favorite state in the article table, where favorite = 1 marks a favorite, along with
 * folder links in favorite_folder and tags in tag. The observe methods return Flowables that emit
 * again when their tables change; the find methods return one-shot Singles or plain values.
 * replaceFavorites upserts the given rows and then prunes, in one transaction.
 */
package pinch.nrcnext.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable
import io.reactivex.Single
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.room.entity.FavouriteFolderEntity

@Dao
abstract class FavoriteDao {
    @Query("SELECT * FROM article WHERE favorite = 1")
    abstract fun observeFavorites(): Flowable<List<FavoriteEntity>>

    /**
     * Has no favorite filter, unlike observeFavorites: it returns every article row.
     */
    @Query("SELECT * FROM article")
    abstract fun observeAllFavorites(): Flowable<List<FavoriteEntity>>

    @Query("SELECT id FROM article WHERE favorite = 1")
    abstract fun findFavoriteIds(): Single<List<Long>>

    @Query("SELECT url FROM article")
    abstract fun findAllFavoriteKeys(): Single<List<String>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun insertFavoriteIds(favorites: List<FavoriteEntity>): List<Long>

    /**
     * With an empty set, NOT IN () is true for every row in SQLite, so the whole table is cleared.
     */
    @Query("DELETE FROM article WHERE id NOT IN (:articleIds)")
    protected abstract fun deleteFavoritesNotIn(articleIds: Set<Long>)

    @Transaction
    open fun replaceFavorites(favorites: List<FavoriteEntity>, articleIds: Set<Long>) {
        // Insert runs before the prune. For favorites with ids {1, 2} and articleIds {2, 3}, row 1
        // is inserted and then deleted at once. Row 2 stays, and row 3 stays only if it was
        // already stored.
        insertFavoriteIds(favorites)
        deleteFavoritesNotIn(articleIds)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertFavorites(favorites: List<FavoriteEntity>): List<Long>

    @Query("SELECT EXISTS(SELECT * FROM article WHERE favorite = 1 AND id = :articleId)")
    abstract fun observeIsFavorite(articleId: Long): Flowable<Boolean>

    @Insert
    abstract fun insertFavorite(favorite: FavoriteEntity): Long

    /**
     * A row goes if either its id or its url matches. Either set may be empty.
     */
    @Query("DELETE FROM article WHERE id IN (:articleIds) OR url IN (:urls)")
    abstract fun deleteFavoritesByIds(articleIds: Set<Long>, urls: Set<String>)

    @Insert
    abstract fun insertFavoriteRecord(record: FavouriteFolderEntity)

    @Query("SELECT * FROM favorite_folder WHERE article_url_id = :articleId")
    abstract fun observeFavoriteRecords(articleId: Long): Single<List<FavouriteFolderEntity>>

    /**
     * This call blocks and returns a plain List, without Rx wrapping.
     */
    @Query("SELECT tag FROM tag WHERE article_url_id = :url")
    abstract fun findFavoriteTags(url: String): List<String>

    @Query("UPDATE article SET url = :newUrl WHERE url = :url")
    abstract fun updateFavoriteUrl(url: String, newUrl: String)

    @Query("UPDATE article SET title = :title WHERE url = :url")
    abstract fun updateFavoriteTitle(url: String, title: String)

    @Query("DELETE FROM article WHERE url = :url")
    abstract fun deleteFavorite(url: String)

    /**
     * The Single signals an error rather than a value when no row has this url.
     */
    @Query("SELECT * FROM article WHERE url = :url")
    abstract fun findFavoriteByUrl(url: String): Single<FavoriteEntity>

    /**
     * Deletes every article row, favorite or not.
     */
    @Query("DELETE FROM article")
    abstract fun clearFavorites()
}
