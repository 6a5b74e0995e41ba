/*
 * Drives a paged issue feed that shows either the whole feed or a single selected month, and
 * tracks the download state of the issues it lists. Setting selectedYearMonth picks a new paged
 * listing from the feed repository, and the paged list and network state follow it through
 * switchMap. When the merged list stream emits, the titles of its issues are re-subscribed to the
 * state machine. The sampled, deduplicated states go out on stateEvents and also release a pending
 * issue once it reports Cancelled. processIssue sends a tapped issue to removal, a purchase
 * lookup, error reporting, a download request or a download event, based on offline mode and its
 * state; the Rx subscriptions are kept in fields and disposed in onCleared.
 */
package pinch.nrcnext.ui.feed

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import app.events.BaseViewModel
import app.events.ReaderEvents
import app.events.SingleEvent
import app.download.Cancelled
import app.download.DownloadFailed
import app.download.DownloadState
import app.download.Downloading
import app.download.IssueState
import app.download.NotDownloaded
import app.download.Pending
import app.resource.Resource
import app.resource.Status.Success
import app.repository.IssueFeedRepository
import app.repository.PurchaseRepository
import app.repository.ServerStatusRepository
import app.repository.SessionManager
import app.content.extract.ContentRepository
import app.content.extract.IssueDownloadManager
import app.feed.issues.IssueDateRepository
import app.state.IdentifiedState
import app.state.IssueStateMachine
import com.android.billingclient.api.Purchase
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.extensions.map
import pinch.nrcnext.extensions.merge
import pinch.nrcnext.extensions.switchMap
import pinch.nrcnext.extensions.toMainThread
import timber.log.Timber
import java.util.concurrent.TimeUnit

class FeedViewModel(
    userRepo: SessionManager,
    private val feedRepo: IssueFeedRepository,
    private val productRepo: PurchaseRepository,
    private val metaDataRepo: ContentRepository,
    private val assetRepo: IssueDownloadManager,
    private val issueDateRepo: IssueDateRepository,
    private val serverStatusRepo: ServerStatusRepository,
    private val stateMachine: IssueStateMachine
) : BaseViewModel() {

    /**
     * Kept in a field because addWeakCallback holds the callback only weakly, so the view model's
     * strong reference keeps it from being collected while lists still use it.
     */
    private val dataObserver = FeedDataObserver()

    /**
     * Null selects the whole feed and a YearMonth selects that month only; load resets it to null.
     */
    private val selectedYearMonth = MutableLiveData<YearMonth?>(null)
    private val titleData = MutableLiveData<String>()

    /**
     * True after selectYearMonth, false again after load resets the selection.
     */
    private val hasSelectedMonth = selectedYearMonth.map(NonNullMonthPredicate::isMonthNonNull)

    /**
     * Each change of selection builds a new paged listing, and both stateLiveData and issueList
     * switch over to it, so the old listing's data stops reaching observers.
     */
    private val monthState = selectedYearMonth.map {
        if (it == null) {
            feedRepo.pagedFeed()
        } else {
            feedRepo.pagedIssuesForMonth(it)
        }
    }

    private val stateLiveData: LiveData<Resource<*>> =
        monthState.switchMap { it.networkState }

    /**
     * Passes the list through unchanged, null included, but first attaches dataObserver so that
     * inserts, removals and changes inside the list fire issueTrigger.
     */
    private val issueList: LiveData<PagedList<FeedItem>?> = monthState.switchMap {
        it.pagedList.map {
            it?.addWeakCallback(null, dataObserver)
            it
        }
    }

    private val issueTrigger = MutableLiveData<Unit>()

    /**
     * Re-emits the current list when its pages change in place, because that produces no new
     * PagedList for issueList to emit.
     */
    private val issueListFromTrigger = issueTrigger.map { issueList.value }


    /**
     * Merges new lists with the triggered re-emits, turns null into an empty list and
     * re-subscribes to the states of the IssueState titles in it, which replaces the previous
     * subscriptions.
     */
    private val pendingIssueLists = merge(listOf(issueList, issueListFromTrigger))
        .map {
            val items = it ?: emptyList()
            subscribeToStates(
                items.filterIsInstance<IssueState>()
                    .map { issue -> issue.title }
            )
            items
        }

    /**
     * Read by processIssue and changed only by setOfflineMode.
     */
    private var offlineMode: Boolean = false

    private val stateEvents = MutableLiveData<IdentifiedState<String, DownloadState>>()

    /**
     * Holds the first issue given to storeIssue while none is pending. Example: store A, then
     * store B, and the field stays A; when A reports Cancelled, A is removed and the field goes
     * back to null, so the next storeIssue sets it again.
     */
    private var pendingIssue: IssueState? = null

    private val purchaseResults =
        MutableLiveData<SingleEvent<Resource<Pair<IssueState, Purchase?>>>>()

    /**
     * Starts out disposed, so the isDisposed guards pass on first use and dispose calls before any
     * work are no-ops.
     */
    private var reloadSubscription = Disposables.disposed()

    private val compositeDisposable = CompositeDisposable()

    private var unconsumedSubscription = Disposables.disposed()

    private var purchaseSubscription = Disposables.disposed()

    private var assetSubscription = Disposables.disposed()

    private var serverStatusSubscription = Disposables.disposed()

    private val feedEvents = ReaderEvents()

    init {
        // Starts on the whole feed without forcing a status refresh.
        load(false)
    }

    private fun clearMetaData(issueTitle: String) {
        metaDataRepo.publishDate(issueTitle)
    }

    /**
     * Acts only when the Cancelled state belongs to the pending issue's title; states for other
     * titles are ignored.
     */
    private fun onStateChanged(identifiedState: IdentifiedState<String, DownloadState>) {
        val title = identifiedState.identifier
        val state = identifiedState.state
        val titleMatch = pendingIssue?.title == title
        val cancelledEvent = state == Cancelled
        if (titleMatch && cancelledEvent) {
            pendingIssue?.let(::removeIssue)
            pendingIssue = null
        }
    }

    private fun removeIssue(issue: IssueState) {
        clearMetaData(issue.title)
        feedEvents.postToIssue(issue.title)
    }

    private fun subscribeToStates(titles: List<String>) {
        // clear disposes the old subscriptions but leaves the composite usable, unlike dispose in
        // onCleared.
        compositeDisposable.clear()
        titles.forEach {
            // sample lets through at most the latest state per 200 ms, and the comparer then drops
            // repeats, so download progress passes only when percentInt changes; states are
            // delivered on the main thread, where LiveData.value may be set.
            compositeDisposable.add(
                stateMachine.observeState(it)
                    .subscribeOn(Schedulers.io())
                    .sample(200, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged(IssueStateComparer::isSameState)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { identifiedState ->
                        stateEvents.value = identifiedState
                        // Runs after stateEvents is set, so observers see the Cancelled state
                        // before the issue is removed.
                        onStateChanged(identifiedState)
                    }
            )
        }
    }

    private fun

            queryUnconsumedPurchase(unconsumedIssue: IssueState) {
        val id = unconsumedIssue.entity.getFirstAvailableName() ?: ""
        // Returns early while an earlier query's subscription is not yet disposed, so a second tap
        // does not start a parallel query.
        if (!unconsumedSubscription.isDisposed) return
        // A matching purchase gives Success with it, an error gives an error carrying a null
        // purchase, and completion without a match gives Success with a null purchase.
        unconsumedSubscription = productRepo
            .getPurchases()
            .flatMapMaybe(PendingPurchaseFinder(id))
            .subscribe(
                { purchase ->
                    purchaseResults.value =
                        SingleEvent(Resource(Success, unconsumedIssue to purchase))
                },
                {
                    purchaseResults.value =
                        SingleEvent(Resource.error(it, Pair(unconsumedIssue, null)))
                },
                {
                    purchaseResults.value =
                        SingleEvent(Resource(Success, Pair(unconsumedIssue, null)))
                }
            )
    }


    /**
     * Asks the download manager to delete the stored issue for its detail date, keeps the returned
     * subscription for onCleared, then posts a dismiss event.
     */
    private fun downloadAsset(downloadIssue: IssueState) {
        assetSubscription = assetRepo
            .deleteIssue(downloadIssue.detail.date)

        feedEvents.postDismiss()
    }


    private fun refreshServerStatus(refresh: Boolean) {
        // Disposes the earlier status request, so only the latest one updates the title, which may
        // be set to null.
        serverStatusSubscription.dispose()
        serverStatusSubscription = serverStatusRepo.getStatusPage(refresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = StatusErrorLogger::logError,
                onNext = { titleData.value = it.toNullable() }
            )
    }

    /**
     * Offline, only a Cancelled issue is handled. Online, Cancelled removes the issue,
     * NotDownloaded checks for an unconsumed purchase, DownloadFailed reports the error and resets
     * the state machine to the detail's base state, Downloading or Pending requests the download
     * again, and any other state posts a download event.
     */
    fun processIssue(issue: IssueState) {
        val state = issue.state
        if (offlineMode) {
            if (state == Cancelled) {
                downloadAsset(issue)
            }
        } else {
            when {
                state == Cancelled -> removeIssue(issue)
                state == NotDownloaded -> {
                    queryUnconsumedPurchase(issue)
                }
                state is DownloadFailed -> {
                    feedEvents.postError(state)
                    stateMachine.updateState(issue.title, IssueState.stateOf(issue.detail))
                }
                state is Downloading || state == Pending -> storeIssue(issue)
                else ->
                    feedEvents.postDownloadIssue(issue)
            }
        }
    }

    fun isOfflineMode() = offlineMode

    fun getHasSelectedMonth() = hasSelectedMonth

    fun getFeedEvents() = feedEvents.events

    fun purchaseIssue(activity: Activity, issue: IssueState, purchase: Purchase?) {
        val id = issue.entity.getFirstAvailableName() ?: ""
        // Without a known purchase, the billing flow is run and the purchase whose skus contain
        // the issue's first available name is picked; first throws when none match, and the error
        // ends in printError.
        val source = if (purchase == null) {
            productRepo.purchase(activity, issue)
                .map(PurchaseFinder(id))
        } else {
            Single.just(purchase)
        }

        if (!purchaseSubscription.isDisposed) return
        // Verifies the purchase, then fetches the feed again on the io scheduler, and requests the
        // download on the main thread only after both succeed.
        purchaseSubscription = source.flatMapCompletable {
            productRepo.verifyPurchase(issue, it)
        }
            .andThen(feedRepo.fetchFeed().subscribeOn(Schedulers.io()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    storeIssue(issue)
                },
                ::printError
            )
    }

    /**
     * Refreshes the server status, replaces any running feed fetch, resets the selection to the
     * whole feed and fetches it, logging errors.
     */
    fun load(refresh: Boolean = true) {
        refreshServerStatus(refresh)
        reloadSubscription.dispose()
        selectedYearMonth.value = null
        reloadSubscription = feedRepo
            .fetchFeed()
            .toMainThread()
            .subscribeBy(
                onError = { ErrorLogger.logError(it) }
            )
        feedRepo.fetchFeed()
    }

    fun setOfflineMode(enableOfflineMode: Boolean) {
        offlineMode = enableOfflineMode
    }

    fun selectYearMonth(yearMonth: YearMonth) {
        selectedYearMonth.value = yearMonth
    }

    /**
     * Hands the keys of the first and latest known issues to the month and year picker.
     */
    fun showIssueDates() {
        val startDate = issueDateRepo.getFirstIssueKeyString()
        val endDate = issueDateRepo.getLatestIssueKeyString()

        feedEvents.postMonthYearPicker(
            FirstAndLastIssueDate(
                firstDate = startDate,
                lastDate = endDate
            )
        )
    }

    override fun onCleared() {
        super.onCleared()
        reloadSubscription.dispose()
        unconsumedSubscription.dispose()
        purchaseSubscription.dispose()
        // dispose, unlike clear, leaves the composite unable to take new subscriptions, so nothing
        // re-subscribes after this point.
        compositeDisposable.dispose()
        assetSubscription.dispose()
        serverStatusSubscription.dispose()
    }

    /**
     * Requests the download each time, but records the issue as pending only when none is pending
     * yet.
     */
    fun storeIssue(issue: IssueState) {
        assetRepo.requestDownload(issue)
        if (pendingIssue == null) {
            pendingIssue = issue
        }
    }

    private fun printError(error: Throwable) {
        println(error)
    }

    /**
     * Each read builds a new mapped LiveData, so an observer should keep the one it gets. It is
     * true when any IssueState in the list is Cancelled, and false for an empty list.
     */
    val hasPendingIssues: LiveData<Boolean>
        get() = pendingIssueLists.map(
            PendingIssuePredicate::hasPendingIssue
        )

    private object PendingIssuePredicate {
        fun hasPendingIssue(issueList: List<FeedItem?>): Boolean {
            return issueList.any { it is IssueState && it.state == Cancelled }
        }

    }

    val stateEvents_: LiveData<IdentifiedState<String, DownloadState>>
        get() = stateEvents

    val stateLiveData_: LiveData<Resource<*>>
        get() = stateLiveData

    val issueList_: LiveData<PagedList<FeedItem>?>
        get() = issueList

    val purchaseResults_: LiveData<SingleEvent<Resource<Pair<IssueState, Purchase?>>>>
        get() = purchaseResults

    val title: LiveData<String>
        get() = titleData

    private object IssueStateComparer {
        // Downloading states count as the same when their progress is equal.
        fun isSameState(
            previousState: IdentifiedState<String, DownloadState>,
            currentState: IdentifiedState<String, DownloadState>
        ): Boolean {
            val previous = previousState.state
            val current = currentState.state
            // Other pairs of states count as the same only when the whole IdentifiedState values
            // are equal. Example: Downloading at 40 then Downloading at 40 is dropped, while
            // Downloading at 40 then at 41 passes.
            return if (previous is Downloading && current is Downloading) {
                previous.percentInt == current.percentInt
            } else previousState == currentState
        }
    }

    private class PurchaseFinder(private val expectedSku: String) :
        Function<List<Purchase>, Purchase> {
        /**
         * first throws NoSuchElementException when no purchase lists the expected sku, which fails
         * the whole purchase chain.
         */
        override fun apply(t: List<Purchase>) =
            t.first { purchase -> expectedSku in purchase.skus }
    }

    private class PendingPurchaseFinder(private val pendingSku: String) :
        Function<List<Purchase>, Maybe<Purchase>> {
        /**
         * A null from the callable completes the Maybe empty, which queryUnconsumedPurchase
         * reports as Success with a null purchase.
         */
        override fun apply(t: List<Purchase>) = Maybe.fromCallable {
            t.firstOrNull { purchase -> pendingSku in purchase.skus }
        }.cast(Purchase::class.java)

    }

    /**
     * Any insert, removal or change in a list only pokes issueTrigger, and the position and count
     * are ignored, because the merged stream always re-reads the whole current list.
     */
    inner class FeedDataObserver : PagedList.Callback() {

        private fun triggerRefresh() {
            issueTrigger.value = Unit
        }

        override fun onInserted(position: Int, count: Int) {
            triggerRefresh()
        }

        override fun onRemoved(position: Int, count: Int) {
            triggerRefresh()
        }

        override fun onChanged(position: Int, count: Int) {
            triggerRefresh()
        }
    }

    private object StatusErrorLogger {
        fun logError(it: Throwable) {
            Timber.d("Fetching Examplenews status failed : $it")
        }
    }

    private object ErrorLogger {
        fun logError(it: Throwable) {
            Timber.e(it)
        }
    }

    private object NonNullMonthPredicate {
        fun isMonthNonNull(yearMonth: YearMonth?): Boolean {
            return yearMonth != null
        }
    }

}
