/*
 * Maps the categories table as SectionEntity rows. Both observe queries sort by sectionSort
 * ascending and emit again after each change. The section parameter needs a NewsCategory type
 * converter to be bound.
 */
package pinch.nrcnext.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable
import pinch.nrcnext.room.entity.SectionEntity
import pinch.nrcnext.ui.news.NewsCategory

/*
 * This Room DAO handles feeds, which can be observed per section.
 */
@Dao
abstract class FeedDao {
    @Query("SELECT * FROM categories ORDER BY sectionSort ASC")
    abstract fun observeFeeds(): Flowable<List<SectionEntity>>

    @Query("SELECT * FROM categories WHERE sectionLabel = :section ORDER BY sectionSort ASC")
    abstract fun observeFeedsBySection(section: NewsCategory): Flowable<List<SectionEntity>>

    @Delete
    abstract fun deleteFeeds(feeds: List<SectionEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertFeeds(feeds: List<SectionEntity>): List<Long>

    /**
     * This Flowable emits nothing while no row has this url, and emits again once a row appears or
     * changes.
     */
    @Query("SELECT * FROM categories WHERE url = :url")
    abstract fun findFeedByUrl(url: String): Flowable<SectionEntity>
}
