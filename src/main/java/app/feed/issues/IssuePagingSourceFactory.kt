/*
 * Creates an IssuePagingSource each time the paging library needs one and publishes the newest
 * through getSourceLiveData. The cache of loaded entities lives here rather than in a source, so
 * it survives invalidation: every source receives the same list along with the lambdas that add to
 * it, and a replacement source rebuilds its first page from it.
 */
package app.feed.issues

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import androidx.paging.DataSource

import app.repository.IssueFeedRepository
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.room.entity.FeedEntityWithProducts
import pinch.nrcnext.ui.feed.FeedItem
import pinch.nrcnext.ui.feed.YearMonth

class IssuePagingSourceFactory(
    private val database: NRCDatabase,
    private val feedRepo: IssueFeedRepository,
    private val issueDateRepository: IssueDateRepository,
    private val yearMonth: YearMonth
) : DataSource.Factory<String, FeedItem>() {
    private val sourceLiveData = MutableLiveData<IssuePagingSource>()

    private val cachedEntities =
        mutableListOf<FeedEntityWithProducts>()

    private val appendItems: (List<FeedEntityWithProducts>) -> Unit = {
        cachedEntities.addAll(it)
    }

    private val prependItems: (List<FeedEntityWithProducts>) -> Unit = {
        cachedEntities.addAll(0, it)
    }

    override fun create(): DataSource<String, FeedItem> {
        return IssuePagingSource(
            database, feedRepo, issueDateRepository,
            yearMonth, cachedEntities,
            appendItems,
            prependItems
        ).also { sourceLiveData.postValue(it) }
    }

    fun getSourceLiveData(): LiveData<IssuePagingSource> = sourceLiveData
}
