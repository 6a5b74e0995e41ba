/*
 * Stores issues in feed together with their products, each write in one transaction.
 * insertIssuesAndProducts clears feed and writes both new lists. insertIssue upserts one issue
 * with its products and leaves other issues in place.
 */
package pinch.nrcnext.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable
import pinch.nrcnext.room.entity.FeedEntity
import pinch.nrcnext.room.entity.FeedEntityWithProducts
import pinch.nrcnext.room.entity.ProductEntity

@Dao
abstract class IssueDao {
    @Transaction
    open fun insertIssuesAndProducts(issues: List<FeedEntity>, products: List<ProductEntity>) {
        // This statement deletes from feed only, removing every row whether or not it has files.
        // No delete is issued on products, so earlier product rows remain unless a new product
        // replaces them by key.
        deleteIssuesWithoutFiles()
        insertFeeds(issues)
        insertProducts(products)
    }

    @Query("DELETE FROM feed")
    abstract fun deleteIssuesWithoutFiles()

    @Query("SELECT * FROM feed")
    abstract fun observeIssues(): Flowable<List<FeedEntityWithProducts>>

    @Query("SELECT * FROM feed WHERE date = :date")
    abstract fun observeIssue(date: String): Flowable<FeedEntityWithProducts>

    /**
     * Dates are sorted as text, so the order is lexical.
     */
    @Query("SELECT date FROM feed ORDER BY date")
    abstract fun observePaidProductIds(): Flowable<List<String>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun insertFeeds(issues: List<FeedEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun insertProducts(products: List<ProductEntity>)

    /**
     * Unlike insertIssuesAndProducts, other issues stay. This issue and its products are upserted
     * together.
     */
    @Transaction
    open fun insertIssue(entity: FeedEntityWithProducts) {
        // The issue is written before its products, both with REPLACE.
        insertFeed(entity.issue)
        insertProducts(entity.products)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun insertFeed(issue: FeedEntity)
}
