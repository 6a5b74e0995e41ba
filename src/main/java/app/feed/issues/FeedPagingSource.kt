package app.feed.issues

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.x
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase

import e.o.d_2
import e.o.e_2

import app.download.IssueState
import app.resource.Resource
import app.resource.Status
import app.repository.IssueFeedRepository

import pinch.nrcnext.extensions.extractMonth
import pinch.nrcnext.extensions.extractYear
import pinch.nrcnext.ui.feed.FeedItem
import pinch.nrcnext.ui.feed.HeaderItem

class FeedPagingSource(
    private val roomDb: RoomDatabase,
    private val feedRepo: IssueFeedRepository
) : e_2<String, FeedItem>() {
    /**
     * Writes to any of these tables trigger onInvalidated below. Writes to any other table leave
     * this source alone.
     */
    private val tables = arrayOf(
        "Feed",
        "IssueFile",
        "Product"
    )

    private val loadState = x<Resource<*>>()

    private val invalidationObserver: InvalidationTracker.Observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String?>) {
            this@FeedPagingSource.b()
        }
    }

    init {
        // Registered at construction, so every source the factory builds watches the tables from
        // the start.
        registerObserver(roomDb)
    }

    /**
     * The first month gets no header. A header is added each time the month name changes. Dates in
     * March, March, February give March, March, header February, February.
     */
    private fun toItems(entities: List<IssueState>): List<FeedItem> {
        val feedItems = mutableListOf<FeedItem>()
        var lastMonth: CharSequence = ""
        entities.forEach {
            val monthName = extractMonth(it.detail.date)
            val year = extractYear(it.detail.date)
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
        db.i().b(invalidationObserver)
    }

    @SuppressLint("RestrictedApi")
    override fun d(): Boolean {
        roomDb.i().h()
        return super.d()
    }

    override fun n(params: e_2.e_3<String>, callback: e_2.c<FeedItem>) {
        // Published before the query, so while a load runs the state reads EMPTY rather than the
        // previous result.
        loadState.m(Resource.EMPTY)

        try {
            // A null result fails this cast and ends in the Error branch. On any failure the
            // callback is never called.
            val issueStates = feedRepo.observeFeedIssues().f() as List<IssueState>
            val langItems = toItems(issueStates)
            loadState.m(Resource(Status.Success))
            callback.a(langItems)
        } catch (e: Throwable) {
            loadState.m(Resource(Status.Error(e)))
        }
    }

    override fun l(params: e_2.f_2<String>, callback: e_2.a<FeedItem>) {
        // Only the initial load is supported.
    }

    override fun m(params: e_2.f_2<String>, callback: e_2.a<FeedItem>) {
        // Only the initial load is supported.
    }

    override fun k(item: FeedItem): String {
        return ""
    }

    fun getLoadStateLiveData(): LiveData<Resource<*>> = loadState

    class FeedPagingSourceFactory(
        private val roomDb: RoomDatabase,
        private val feedRepo: IssueFeedRepository
    ) : d_2.a<String, FeedItem>() {
        private val sourceLiveData = x<FeedPagingSource>()

        val source: LiveData<FeedPagingSource>
            get() = sourceLiveData

        override fun a(): d_2<String, FeedItem> {
            // Each call builds a new source and publishes it, so source holds the most recently
            // created one.
            return FeedPagingSource(roomDb, feedRepo).also { sourceLiveData.m(it) }
        }
    }
}
