package pinch.nrcnext.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable
import io.reactivex.Single
import pinch.nrcnext.room.entity.NewsEntity
import pinch.nrcnext.room.entity.NewsEntityWithFavorite
import pinch.nrcnext.room.entity.NewsEntityWithFavoriteState

@Dao
abstract class CategoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun insertNews(news: List<NewsEntity>): List<Long>

    // Removes the stored news of the given section before new news is inserted.
    @Query("DELETE FROM categories WHERE sectionLabel = :sectionList")
    protected abstract fun deleteSectionNews(sectionList: String): Int

    /**
     * Section rows are deleted before inserting, so news missing from the list disappears. Both
     * steps share one transaction.
     */
    @Transaction
    open fun replaceSectionNews(sectionLabel: String, news: List<NewsEntity>) {
        deleteSectionNews(sectionLabel)
        insertNews(news)
    }

    /**
     * Replaces the news of a whole feed section (every block in it) by the given items, in one
     * transaction.
     */
    @Transaction
    open fun replaceSection(feedSectionLabel: String, news: List<NewsEntity>) {
        deleteBySectionIds(listOf(feedSectionLabel))
        insertNews(news)
    }

    /**
     * Returns the number of deleted rows.
     */
    @Query("DELETE FROM categories WHERE sectionLabel IN (:names)")
    abstract fun deleteBySectionIds(names: List<String>): Int

    @Query("SELECT * FROM categories ORDER BY updated DESC")
    abstract fun observeAll(): Flowable<List<NewsEntity>>

    /**
     * favorite is 1 when any folder_info row points at this item, and 0 otherwise.
     */
    @Query("SELECT categories.*, (SELECT EXISTS (SELECT 1 FROM folder_info WHERE info_item_id = categories.id)) as favorite " +
            "FROM categories " +
            "WHERE id = :category AND sectionLabel = :name")
    abstract fun observeItem(category: Long, name: String): Flowable<NewsEntityWithFavorite>

    @Query("SELECT * FROM categories WHERE id = :id AND sectionLabel = :name")
    abstract fun getItem(id: Long, name: String): Single<NewsEntity>

    /**
     * Items filed only in the folder named 'Verwijderd' count as not favorite.
     */
    @Query("SELECT categories.*, (SELECT EXISTS (SELECT 1 FROM folder_info WHERE info_item_id = categories.id AND folder_id NOT IN (select id from folder WHERE name = 'Verwijderd'))) as favorite " +
            "from categories " +
            "WHERE url = :id")
    abstract fun observePodcast(id: String): Flowable<NewsEntityWithFavoriteState>

    @Query("SELECT categories.*, (SELECT EXISTS (SELECT 1 FROM folder_info WHERE info_item_id = categories.id AND folder_id NOT IN (select id from folder WHERE name = 'Verwijderd'))) as favorite " +
            "from categories " +
            "WHERE url = :id")
    /**
     * Same query as observePodcast, but every row with this url is emitted as one list, which may
     * be empty.
     */
    abstract fun observeFeedSection(id: String): Flowable<List<NewsEntityWithFavoriteState>>
}
