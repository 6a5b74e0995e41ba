/*
 * Drives the history screen: it merges the stored history with the list of weeks into list items,
 * marks which week is selected, and loads history pages from the repository, optionally limited to
 * one week. folderSelection is the shared state: selectWeek, clearFolderSelection, reloadHistory
 * and the login observer write to it, while the week states, the header and a fresh page-0 load
 * react to it. Results reach the UI through the cards, weeks and loadState LiveData. Page loads
 * mostly report only a status, and the card items are written to cards in observeWeeksAndHistory.
 */
package pinch.nrcnext.ui.frontpage.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.resource.Resource
import app.resource.Status
import app.repository.HistoryRepository
import app.repository.SessionManager
import app.repository.WeeksRepository
import app.events.BaseViewModel
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Function
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.model.content.ActiveState
import pinch.nrcnext.model.content.WeeksWithFilterState as NRCWeeksWithFilterState
import pinch.nrcnext.ui.frontpage.history.NRCHistoryItem as HistoryListItem

/**
 * ViewModel responsible for keeping track of all the weeks that are represented by the history list
 */
class WeeksHistoryViewModel(
    private val historyRepo: HistoryRepository,
    private val weeksRepo: WeeksRepository,
    private val userRepository: SessionManager
) : BaseViewModel() {

    private val cards = MutableLiveData<Resource<List<HistoryListItem>>>()
    private val weeks = MutableLiveData<Resource<List<NRCWeeksWithFilterState>>>()

    /**
     * Both start out disposed, so the first dispose() in loadHistoryPage, reloadHistory or
     * onCleared has nothing to cancel.
     */
    private var historyDisposable: Disposable = Disposables.disposed()
    private var weeksDisposable: Disposable = Disposables.disposed()

    /**
     * Holds the selected week, or None for no filter. It has no value until the first onNext, so
     * readers must allow for null.
     */
    private val folderSelection = BehaviorProcessor.create<Optional<NRCWeeksWithFilterState>>()

    private val loadState = MutableLiveData<Status>()

    /**
     * combineLatest in observeWeekStates waits for the first emission of folderSelection, so the
     * weeks LiveData stays unset until something calls onNext, such as the login observer.
     */
    init {
        observeUserLogin()
        observeWeeksAndHistory()
        observeWeekStates()
        observeFolderSelection()
    }

    fun getCards(): LiveData<Resource<List<HistoryListItem>>> = cards
    fun getLoadState(): LiveData<Status> = loadState
    fun getWeeks(): LiveData<Resource<List<NRCWeeksWithFilterState>>> = weeks

    /**
     * Tapping the week that is ACTIVE clears the filter. A week in any other state becomes the
     * selection, which observeFolderSelection then loads.
     */
    fun selectWeek(week: NRCWeeksWithFilterState) = folderSelection.onNext(when (week.filterState) {
        ActiveState.ACTIVE -> None // An active week is deselected
        else -> Some(week) // If a week is not yet active or not filtered, activate it
    })

    /**
     * These two subscriptions are kept outside addDisposable, so they are disposed here before
     * super.onCleared().
     */
    override fun onCleared() {
        historyDisposable.dispose()
        weeksDisposable.dispose()
        super.onCleared()
    }

    fun clearFolderSelection() = folderSelection.onNext(None)

    /**
     * Loads the next page when [page] + 1 is a multiple of 50
     */
    fun loadNextPage(page: Int) {
        // Example: page 49 gives 50 % 50 == 0, so page 50 is requested with the current week
        // filter. Page 48 loads nothing, and -1 passes the modulo test but fails the range check.
        val isNextRequestTimeForNewItems = (page + 1) % 50 == 0
        val startIsInValidRange = page >= 0

        if (isNextRequestTimeForNewItems && startIsInValidRange) {
            // The value is null before any selection and None after the filter is cleared, and
            // both lead to an unfiltered load.
            val folderState = folderSelection.value
            loadHistoryPage(page + 1, folderState?.toNullable())
        }
    }

    private fun loadHistoryPage(page: Int, week: NRCWeeksWithFilterState?) {
        loadState.value = Status.Idle
        // Cancels a page load that is still running, so a slower earlier request can't overwrite
        // loadState after a newer one.
        weeksDisposable.dispose()
        // The API filters by from/to in epoch seconds: the week's first day and the 7 days after it.
        val from = week?.weeksEntity?.day?.div(1000)?.toInt()
        // Example: a day of 604800000 gives from 604800 and to 604800 + 604799 = 1209599. Without
        // a week, both bounds are null.
        weeksDisposable = historyRepo.loadHistory(page, from, from?.plus(7 * 24 * 3600 - 1))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    loadState.value = Status.Error(it)
                },
                onSuccess = {
                    loadState.value = Status.Success

                    // Without any content, an empty list is shown
                    if (page == 0 && it.isEmpty()) {
                        // Non-empty results are not written to cards here. Cards otherwise change
                        // only in observeWeeksAndHistory and observeFolderSelection.
                        cards.value = Resource(Status.Success, emptyList())
                    }
                })
    }

    fun reloadHistory() {
        loadState.value = Status.Idle
        // Emitting None drops any week filter and also reaches observeFolderSelection. The zip
        // waits for both the first history page and the weeks before it reports Success, and a
        // failure in either reports Error.
        folderSelection.onNext(None)
        historyDisposable.dispose()
        historyDisposable = historyRepo.loadHistory(0)
            .zipWith(weeksRepo.loadHistoryWeeks())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    loadState.value = Status.Error(it)
                },
                onSuccess = {
                    loadState.value = Status.Success
                }
            )
    }

    private fun observeUserLogin() {
        // distinctUntilChanged lets only the first value and later changes in login state trigger
        // a reload or a wipe, never a repeat of the same state.
        addDisposable(
            userRepository.observeLoggedIn()
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isUserLoggedIn ->
                    folderSelection.onNext(None)

                    if (isUserLoggedIn) {
                        reloadHistory()
                    } else {
                        // On logout, after the selection is reset, the locally kept history and
                        // the cached weeks are dropped.
                        historyRepo.deleteLocalHistory()
                        weeksRepo.clearCache()
                    }
                }
        )
    }

    /**
     * Combines the history with the weeks into the items of the history list
     */
    private fun observeWeeksAndHistory() {
        // combineLatest emits only once both the history and the weeks have emitted, and after
        // that on every change to either.
        addDisposable(
            Flowables.combineLatest(
                historyRepo.observeHistory(),
                weeksRepo.observeWeeks().map(ListOrEmptyExtractor)
            )
                .subscribeOn(Schedulers.io())
                .map { (cards, weeks) ->
                    // We only want the header in case there is at least one week
                    val headerItems = when (weeks.isNotEmpty()) {
                        // The selection is read when history or weeks emit. A new selection alone
                        // does not refresh this header. ?: None covers the time before the first
                        // selection.
                        true -> listOf(HistoryListItem.PlaceholderItem, HistoryListItem.HistoryHeaderItem(folderSelection.value ?: None))
                        else -> emptyList()
                    }

                    // Example: 2 weeks and 3 cards give the placeholder, the header and 3 history
                    // items. No weeks and 3 cards give just the 3 history items.
                    headerItems + cards.map { HistoryListItem.HistoryListItem(it) }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        cards.value = Resource.error(it)
                    },
                    onNext = { items ->
                        cards.value = Resource(Status.Success, items)
                    }
                )
        )
    }

    /**
     * Maps a None weeks value to an empty list, so the combination still emits and the header is
     * left out.
     */
    private object ListOrEmptyExtractor : Function<Optional<List<NRCWeeksWithFilterState>>, List<NRCWeeksWithFilterState>> {
        override fun apply(input: Optional<List<NRCWeeksWithFilterState>>): List<NRCWeeksWithFilterState> = input.toNullable() ?: emptyList()
    }

    /**
     * Does the same for observeWeekStates, so a None weeks value yields an empty week list instead
     * of stopping the combination.
     */
    private object WeeksOrEmptyExtractor : Function<Optional<List<NRCWeeksWithFilterState>>, List<NRCWeeksWithFilterState>> {
        override fun apply(input: Optional<List<NRCWeeksWithFilterState>>): List<NRCWeeksWithFilterState> = input.toNullable() ?: emptyList()
    }

    /**
     * Example: for week days A, B and C with selection B, the result is NOT_ACTIVE, ACTIVE,
     * NOT_ACTIVE. With None, all three are UNFILTERED. Weeks are matched by weeksEntity.day, not
     * by object identity.
     */
    private object WeekSelectionMapper : Function<Pair<List<NRCWeeksWithFilterState>, Optional<NRCWeeksWithFilterState>>, Resource<List<NRCWeeksWithFilterState>>> {
        override fun apply(input: Pair<List<NRCWeeksWithFilterState>, Optional<NRCWeeksWithFilterState>>): Resource<List<NRCWeeksWithFilterState>> {
            val (weeks, selection) = input
            val weekOrNull = selection.toNullable()
            val hasSelection = weekOrNull != null

            return Resource(Status.Success, weeks.map { week ->
                week.copy(filterState = when {
                    // If no week is selected, all weeks are UNFILTERED
                    !hasSelection -> ActiveState.UNFILTERED
                    // When a week is selected, a week is active when it matches the
                    // currently selected one
                    week.weeksEntity.day == weekOrNull?.weeksEntity?.day -> ActiveState.ACTIVE
                    // And all other weeks aren't active
                    else -> ActiveState.NOT_ACTIVE
                })
            })
        }
    }

    private fun observeWeekStates() {
        addDisposable(
            weeksRepo.observeWeeks().map(WeeksOrEmptyExtractor)
                .combineLatest(folderSelection)
                .subscribeOn(Schedulers.io())
                .map(WeekSelectionMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    weeks.value = it
                }, {
                    // After onError the stream has ended, so later changes to the weeks or the
                    // selection no longer update weeks.
                    weeks.value = Resource(Status.Error(it))
                })
        )
    }

    private fun observeFolderSelection() {
        addDisposable(
            folderSelection
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A selection change while logged out is ignored. When logged in, the old
                    // cards are cleared first, and page 0 is loaded for the selected week, or
                    // unfiltered for None.
                    if (userRepository.isLoggedIn()) {
                        cards.value = Resource.empty()
                        loadHistoryPage(0, it.toNullable())
                    }
                }
        )
    }
}
