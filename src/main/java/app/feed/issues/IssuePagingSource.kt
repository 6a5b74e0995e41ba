package app.feed.issues

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.x
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase

import e.o.e_2

import app.download.IssueState
import app.resource.Resource
import app.resource.Status
import app.repository.IssueFeedRepository

import pinch.nrcnext.extensions.extractMonth
import pinch.nrcnext.extensions.extractYear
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
) : e_2<String, FeedItem>() {
    /**
     * Only IssueFile writes trigger onInvalidated. Feed and Product writes do not.
     */
    private val tables = arrayOf(
        "IssueFile"
    )

    private val loadState = x<Resource<*>>()

    private val invalidationObserver: InvalidationTracker.Observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String?>) {
            this@IssuePagingSource.b()
        }
    }

    init {
        registerObserver(roomDb)
    }

    /**
     * Read on first use, so the first-issue key stored at that moment bounds every later backward
     * load.
     */
    private val calendar by lazy {
        issueDateRepository.getFirstIssueKeyString().toCalendar()
    }

    private fun List<IssueState>.toEntities() = map { it.entity }

    /**
     * Every month, the first included, starts with a header. Dates in March, March, February give
     * header March, March, March, header February, February. An empty list gives no items.
     */
    private fun toItems(entities: List<IssueState>): List<FeedItem> {
        val feedItems = mutableListOf<FeedItem>()
        var lastMonth = ""
        entities.forEach {
            val monthName = extractMonth(it.detail.date)
            val year = extractYear(it.detail.date)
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
        db.i().b(invalidationObserver)
    }

    @SuppressLint("RestrictedApi")
    override fun d(): Boolean {
        roomDb.i().h()
        return super.d()
    }

    override fun l(params: e_2.f_2<String>, callback: e_2.a<FeedItem>) {
        val yearMonthString = params.a
        val cal = yearMonthString.toCalendar().apply { setPreviousMonth() }
        val yearMonth = cal.getYearMonth(true)

        // Nothing is published before the first issue.
        if (cal.before(calendar)) {
            callback.a(emptyList())
            loadState.m(Resource(Status.Success))
            return
        }

        try {
            val issueStates =
                feedRepo
                    .observeIssuesForMonth(yearMonth)
                    .f() as List<IssueState>

            // Earlier months go to the end of the shared cache, and later months in m go to the
            // front. This keeps the cached month blocks ordered newest first.
            appendItems(issueStates.toEntities())
            val items = toItems(issueStates)
            callback.a(items)
            loadState.m(Resource(Status.Success))
        } catch (e: Throwable) {
            loadState.m(Resource(Status.Error(e)))
        }
    }

    override fun m(params: e_2.f_2<String>, callback: e_2.a<FeedItem>) {
        // Unlike l, no bound is checked here, so every following month is queried.
        val yearMonthString = params.a
        val cal = yearMonthString.toCalendar().apply { setNextMonth() }
        val yearMonth = cal.getYearMonth(true)

        try {
            val issueStates =
                feedRepo
                    .observeIssuesForMonth(yearMonth)
                    .f() as List<IssueState>

            val items = toItems(issueStates)
            prependItems(issueStates.toEntities())
            callback.a(items)
            loadState.m(Resource(Status.Success))
        } catch (e: Throwable) {
            loadState.m(Resource(Status.Error(e)))
        }
    }

    override fun n(params: e_2.e_3<String>, callback: e_2.c<FeedItem>) {
        loadState.m(Resource.EMPTY)
        // An empty cache means nothing has been loaded yet. Otherwise the page is rebuilt from the
        // cached entities and the cache is not extended again.
        if (cachedFeedEntities.isNullOrEmpty()) {
            try {

                val issueStates =
                    feedRepo
                        .observeIssuesForMonth(initYearMonth)
                        .f() as List<IssueState>

                appendItems(issueStates.toEntities())
                val items = toItems(issueStates)
                callback.a(items)
                loadState.m(Resource(Status.Success))
            } catch (e: Throwable) {
                loadState.m(Resource(Status.Error(e)))
            }
        } else {
            // This path has no try, so a failure here propagates and loadState stays EMPTY.
            val issueStates =
                feedRepo
                    .observeIssuesForMonthCached(initYearMonth, cachedFeedEntities)
                    .f() as List<IssueState>

            val items = toItems(issueStates)
            callback.a(items)
        }
    }

    override fun k(item: FeedItem): String {
        // Issues are keyed by title and headers by date. These keys come back as params.a in l and
        // m. Any other item type throws.
        return if (item is IssueState) {
            item.title
        } else if (item is HeaderItem) {
            item.date
        } else throw Exception("List item must be an instance of NRCIssueState or HeaderItem")
    }

    fun getLoadStateLiveData(): LiveData<Resource<*>> = loadState
}
