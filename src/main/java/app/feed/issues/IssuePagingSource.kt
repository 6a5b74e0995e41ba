/*
 * Pages the issue feed one calendar month at a time, keyed by strings parsed into calendars.
 * loadInitial fetches initYearMonth, loadAfter steps one month back and loadBefore one month
 * forward, with loadAfter stopping before the month of the first issue key held by
 * IssueDateRepository. Each fetched month's entities go to appendItems or prependItems so the
 * owner keeps a cache in display order; when a replacement source starts with that cache
 * non-empty, loadInitial rebuilds from it instead of starting over. Only the IssueFile table is
 * observed for invalidation.
 */
package app.feed.issues

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase

import androidx.paging.ItemKeyedDataSource

import app.download.IssueState
import app.resource.Resource
import app.resource.Status
import app.repository.IssueFeedRepository

import pinch.nrcnext.extensions.MM
import pinch.nrcnext.extensions.formatMMAsMonth
import pinch.nrcnext.extensions.yyyy
import pinch.nrcnext.extensions.getYearMonth
import pinch.nrcnext.extensions.setNextMonth
import pinch.nrcnext.extensions.setPreviousMonth
import pinch.nrcnext.extensions.toCalendar
import pinch.nrcnext.room.entity.FeedEntityWithProducts
import pinch.nrcnext.ui.feed.FeedItem
import pinch.nrcnext.ui.feed.HeaderItem
import pinch.nrcnext.ui.feed.YearMonth

class IssuePagingSource(
    private val roomDb: RoomDatabase,
    private val feedRepo: IssueFeedRepository,
    private val issueDateRepository: IssueDateRepository,
    private val initYearMonth: YearMonth,
    private val cachedFeedEntities: List<FeedEntityWithProducts>,
    private val appendItems: (List<FeedEntityWithProducts>) -> Unit,
    private val prependItems: (List<FeedEntityWithProducts>) -> Unit
) : ItemKeyedDataSource<String, FeedItem>() {
    private val tables = arrayOf(
        "IssueFile"
    )

    private val loadState = MutableLiveData<Resource<*>>()

    private val invalidationObserver: InvalidationTracker.Observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String?>) {
            this@IssuePagingSource.invalidate()
        }
    }

    init {
        registerObserver(roomDb)
    }

    /**
     * Month of the first issue, read lazily so it reflects whatever key is stored when loadAfter
     * first needs it.
     */
    private val calendar by lazy {
        issueDateRepository.getFirstIssueKeyString().toCalendar()
    }

    private fun List<IssueState>.toEntities() = map { it.entity }

    /**
     * Unlike the feed-wide version, a header precedes every month including the first: March,
     * March, April gives header March, issue, issue, header April, issue.
     */
    private fun toItems(entities: List<IssueState>): List<FeedItem> {
        val feedItems = mutableListOf<FeedItem>()
        var lastMonth = ""
        entities.forEach {
            val monthName = it.detail.date.MM().formatMMAsMonth()
            val year = it.detail.date.yyyy()
            if (lastMonth != monthName) {
                feedItems.add(
                    HeaderItem(
                        monthName,
                        year,
                        it.detail.date
                    )
                )
                lastMonth = monthName
            }
            feedItems.add(it)
        }
        return feedItems
    }

    @SuppressLint("RestrictedApi")
    private fun registerObserver(db: RoomDatabase) {
        db.invalidationTracker.addObserver(invalidationObserver)
        addInvalidatedCallback { db.invalidationTracker.removeObserver(invalidationObserver) }
    }

    @SuppressLint("RestrictedApi")
    override fun isInvalid(): Boolean {
        // Applies pending Room table changes synchronously so an invalidation is seen before the
        // check.
        roomDb.invalidationTracker.refreshVersionsSync()
        return super.isInvalid()
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<FeedItem>) {
        val yearMonthString = params.key
        // Paging forward in the list moves back in time via setPreviousMonth: a key in May fetches
        // April.
        val cal = yearMonthString.toCalendar().apply { setPreviousMonth() }
        val yearMonth = cal.getYearMonth(true)

        // Nothing is published before the first issue.
        if (cal.before(calendar)) {
            // An empty result tells the paging library there is nothing further in this direction.
            callback.onResult(emptyList())
            loadState.postValue(Resource<Any>(Status.Success))
            return
        }

        try {
            val issueStates =
                feedRepo
                    .issuesForMonth(yearMonth)
                    .blockingFirst() as List<IssueState>

            // Older months go to the end of the cache, matching their place at the bottom of the
            // list.
            appendItems(issueStates.toEntities())
            val items = toItems(issueStates)
            callback.onResult(items)
            loadState.postValue(Resource<Any>(Status.Success))
        } catch (e: Throwable) {
            loadState.postValue(Resource<Any>(Status.Error(e)))
        }
    }

    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<FeedItem>) {
        val yearMonthString = params.key
        // Mirrors loadAfter with setNextMonth: a key in May fetches June.
        val cal = yearMonthString.toCalendar().apply { setNextMonth() }
        val yearMonth = cal.getYearMonth(true)

        try {
            val issueStates =
                feedRepo
                    .issuesForMonth(yearMonth)
                    .blockingFirst() as List<IssueState>

            val items = toItems(issueStates)
            // Newer months go to the front of the cache, so it stays in the same order as the
            // displayed list.
            prependItems(issueStates.toEntities())
            callback.onResult(items)
            loadState.postValue(Resource<Any>(Status.Success))
        } catch (e: Throwable) {
            loadState.postValue(Resource<Any>(Status.Error(e)))
        }
    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<FeedItem>) {
        loadState.postValue(Resource.empty())
        // An empty cache means a first load, whose month is then recorded in the cache; a
        // non-empty one, left by an earlier source, is passed to the repository and not appended
        // again, so the cache gets no duplicates.
        if (cachedFeedEntities.isNullOrEmpty()) {
            try {

                val issueStates =
                    feedRepo
                        .issuesForMonth(initYearMonth)
                        .blockingFirst() as List<IssueState>

                appendItems(issueStates.toEntities())
                val items = toItems(issueStates)
                callback.onResult(items)
                loadState.postValue(Resource<Any>(Status.Success))
            } catch (e: Throwable) {
                loadState.postValue(Resource<Any>(Status.Error(e)))
            }
        } else {
            val issueStates =
                feedRepo
                    .issuesForMonth(initYearMonth, cachedFeedEntities)
                    .blockingFirst() as List<IssueState>

            val items = toItems(issueStates)
            callback.onResult(items)
        }
    }

    /**
     * The returned key is what loadAfter and loadBefore parse with toCalendar; any other item type
     * throws.
     */
    override fun getKey(item: FeedItem): String {
        return if (item is IssueState) {
            item.title
        } else if (item is HeaderItem) {
            item.date
        } else throw Exception("List item must be an instance of NRCIssueState or HeaderItem")
    }

    fun getLoadStateLiveData(): LiveData<Resource<*>> = loadState
}
