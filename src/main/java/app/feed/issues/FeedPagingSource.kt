/*
 * Loads the whole issue feed in one blocking call and hands it to the paging library as a single
 * page, with month header rows between months. An observer on three Room tables invalidates the
 * source on any change, after which the nested factory builds a replacement and publishes it.
 * Progress is posted to loadState: empty when loading starts, then Success or an Error holding the
 * exception.
 */
package app.feed.issues

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase

import androidx.paging.DataSource
import androidx.paging.ItemKeyedDataSource

import app.download.IssueState
import app.resource.Resource
import app.resource.Status
import app.repository.IssueFeedRepository

import pinch.nrcnext.extensions.MM
import pinch.nrcnext.extensions.formatMMAsMonth
import pinch.nrcnext.extensions.yyyy
import pinch.nrcnext.ui.feed.FeedItem
import pinch.nrcnext.ui.feed.HeaderItem

class FeedPagingSource(
    private val roomDb: RoomDatabase,
    private val feedRepo: IssueFeedRepository
) : ItemKeyedDataSource<String, FeedItem>() {
    private val tables = arrayOf(
        "Feed",
        "IssueFile",
        "Product"
    )

    private val loadState = MutableLiveData<Resource<*>>()

    private val invalidationObserver: InvalidationTracker.Observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String?>) {
            this@FeedPagingSource.invalidate()
        }
    }

    /**
     * Must stay after tables and invalidationObserver: Kotlin runs property initialisers and init
     * blocks in declaration order, so moving it up would register an uninitialised observer.
     */
    init {
        registerObserver(roomDb)
    }

    /**
     * Adds a HeaderItem when the month name changes, but none before the first month because
     * lastMonth starts empty: issues in March, March, April give issue, issue, header April,
     * issue.
     */
    private fun toItems(entities: List<IssueState>): List<FeedItem> {
        val feedItems = mutableListOf<FeedItem>()
        var lastMonth: CharSequence = ""
        entities.forEach {
            val monthName = it.detail.date.MM().formatMMAsMonth()
            val year = it.detail.date.yyyy()
            if (lastMonth != monthName) {
                if (lastMonth.isNotEmpty()) {
                    val headerItem =
                        HeaderItem(monthName, year, it.detail.date)
                    feedItems.add(headerItem)
                }
                lastMonth = monthName
            }
            feedItems.add(it)
        }
        return feedItems
    }

    @SuppressLint("RestrictedApi")
    private fun registerObserver(db: RoomDatabase) {
        db.invalidationTracker.addObserver(invalidationObserver)
        // Unregisters once this source is invalidated, so discarded sources stop receiving table
        // notifications.
        addInvalidatedCallback { db.invalidationTracker.removeObserver(invalidationObserver) }
    }

    @SuppressLint("RestrictedApi")
    override fun isInvalid(): Boolean {
        // Delivers pending table changes synchronously, so the observer can invalidate this source
        // before validity is reported.
        roomDb.invalidationTracker.refreshVersionsSync()
        return super.isInvalid()
    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<FeedItem>) {
        loadState.postValue(Resource.empty())

        try {
            // Blocks the loading thread until the repository's stream emits its first list; a
            // failure is reported only through loadState.
            val issueStates = feedRepo.getIssuesForFeed().blockingFirst() as List<IssueState>
            val langItems = toItems(issueStates)
            loadState.postValue(Resource<Any>(Status.Success))
            callback.onResult(langItems)
        } catch (e: Throwable) {
            loadState.postValue(Resource<Any>(Status.Error(e)))
        }
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<FeedItem>) {
        // Only the initial load is supported.
    }

    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<FeedItem>) {
        // Only the initial load is supported.
    }

    override fun getKey(item: FeedItem): String {
        return ""
    }

    fun getLoadStateLiveData(): LiveData<Resource<*>> = loadState

    /**
     * Each create() builds a new source and posts it, so source holds the most recent one after
     * every invalidation.
     */
    class FeedPagingSourceFactory(
        private val roomDb: RoomDatabase,
        private val feedRepo: IssueFeedRepository
    ) : DataSource.Factory<String, FeedItem>() {
        private val sourceLiveData = MutableLiveData<FeedPagingSource>()

        val source: LiveData<FeedPagingSource>
            get() = sourceLiveData

        override fun create(): DataSource<String, FeedItem> {
            return FeedPagingSource(roomDb, feedRepo).also { sourceLiveData.postValue(it) }
        }
    }
}
