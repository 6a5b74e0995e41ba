package pinch.nrcnext.ui.frontpage.reader

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.content.extract.ContentRepository
import app.content.extract.IssueDownloadManager
import app.download.Cancelled
import app.download.DownloadFailed
import app.download.IssueState
import app.events.BaseViewModel
import app.events.ReaderEvents
import app.events.SingleEvent
import app.events.ViewEvent
import app.repository.IssueFeedRepository
import app.repository.ServerStatusRepository
import app.repository.WhatsNewRepository
import app.resource.Resource
import app.state.IssueStateMachine
import app.tracking.AnalyticsTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.autodownload.OpenIssueTracker
import pinch.nrcnext.extensions.toMainSectionId
import pinch.nrcnext.model.content.Page
import pinch.nrcnext.model.content.PageList
import pinch.nrcnext.model.content.ReaderSectionPage
import pinch.nrcnext.ui.frontpage.reader.section.SelectableSection
import pinch.nrcnext.ui.reader.NRCPageHalf
import pinch.nrcnext.ui.settings.SettingsPreferences
import pinch.nrcnext.ui.whatsnew.NRCWhatsNewPage
import timber.log.Timber

/**
 * The reader's state: which issue is shown (the date the feed publishes, else the latest issue on
 * disk), its pages and sections, and the navigation between pager, overview and section list.
 * Navigation reaches the view as one-time events (ToIssuePagePosition, ToIssuePagePositionHalf,
 * ShowSectionSelection, ConfirmDownloadIssue).
 */
class FrontPageReaderViewModel(
    private val feedRepository: IssueFeedRepository,
    private val contentRepository: ContentRepository,
    private val downloadManager: IssueDownloadManager,
    private val whatsNewRepository: WhatsNewRepository,
    private val serverStatusRepository: ServerStatusRepository,
    private val settings: SettingsPreferences,
    private val analyticsTracker: AnalyticsTracker,
    private val stateMachine: IssueStateMachine,
    private val openIssueTracker: OpenIssueTracker
) : BaseViewModel() {

    private val readerEvents = ReaderEvents()

    private val readerData = MutableLiveData<Resource<PageList>>(Resource.empty())
    private val sections = MutableLiveData<List<SelectableSection>>(emptyList())
    private val pageHalf = MutableLiveData<Pair<Page, NRCPageHalf>>()
    private val whatsNewPage = MutableLiveData<SingleEvent<NRCWhatsNewPage>>()

    /**
     * The date of the issue shown, or null while none is.
     */
    var issueDate: String? = null
        private set

    private var pageList: PageList? = null

    private var loadSubscription = Disposables.disposed()
    private var latestSubscription = Disposables.disposed()
    private var stateSubscription = Disposables.disposed()

    init {
        addDisposable(
            contentRepository.dateChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { date ->
                    val value = date.toNullable()
                    if (value != null) loadIssue(value) else showLatestIssue()
                }
        )
        addDisposable(
            whatsNewRepository.observeWhatsNew()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = Timber::e,
                    onSuccess = { page -> page.toNullable()?.let { whatsNewPage.value = SingleEvent(it.page) } }
                )
        )
    }

    fun getReaderEvents(): LiveData<SingleEvent<ViewEvent>> = readerEvents.events

    /**
     * Idle while loading; Success with the issue's pages; Error when they cannot be read.
     */
    fun getReaderData(): LiveData<Resource<PageList>> = readerData

    fun getSections(): LiveData<List<SelectableSection>> = sections

    /**
     * The page half the pager should show; the pager holder bound to that page follows it.
     */
    fun getPageHalf(): LiveData<Pair<Page, NRCPageHalf>> = pageHalf

    /**
     * An unseen what's-new page, delivered once.
     */
    fun getWhatsNewPage(): LiveData<SingleEvent<NRCWhatsNewPage>> = whatsNewPage

    /**
     * Shows the latest issue that is on disk; one that is not yet asks to be downloaded.
     */
    private fun showLatestIssue() {
        latestSubscription.dispose()
        latestSubscription = feedRepository.observeLatestIssue()
            .firstElement()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = ::showError) { latest ->
                val issue = latest.toNullable() ?: return@subscribeBy
                // Cancelled is the state of an issue whose files are on disk
                if (issue.state == Cancelled) loadIssue(issue.title) else readerEvents.postConfirmDownloadIssue(issue)
            }
    }

    private fun loadIssue(date: String) {
        loadSubscription.dispose()
        readerData.value = Resource.empty()
        loadSubscription = contentRepository.getReaderData(date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = ::showError) { pages ->
                issueDate = date
                pageList = pages
                sections.value = pages.pages
                    .filterIsInstance<ReaderSectionPage>()
                    .map { SelectableSection(it.section.id, it.section.name) }
                readerData.value = Resource.success(pages)
                downloadManager.notifyIssueOpened(date)
                openIssueTracker.setIssueOpened()
                if (pages.pages.isNotEmpty()) onPageSelected(0)
            }
    }

    private fun showError(error: Throwable) {
        Timber.e(error)
        readerData.value = Resource.error(error)
    }

    /**
     * Starts the download the view confirmed and shows the issue once its files are on disk.
     */
    fun downloadIssue(issue: IssueState) {
        readerData.value = Resource.empty()
        stateSubscription.dispose()
        stateSubscription = stateMachine.observeState(issue.title)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val state = it.state
                when {
                    state == Cancelled -> {
                        stateSubscription.dispose()
                        loadIssue(issue.title)
                    }
                    state is DownloadFailed -> {
                        stateSubscription.dispose()
                        showError(state.throwable)
                    }
                }
            }
        downloadManager.requestDownload(issue)
    }

    /**
     * Loads the shown issue again, or the latest one when none is shown.
     */
    fun retry() {
        val date = issueDate
        if (date != null) loadIssue(date) else showLatestIssue()
    }

    /**
     * The pager settled on a page: the overview follows it and the section list marks its section.
     */
    fun onPageSelected(position: Int) {
        val pages = pageList ?: return
        if (position !in pages.pages.indices) return
        readerEvents.postToIssuePagePosition(pages.spacedIndexOf(position))
        val page = pages.getPage(position)
        val mainSectionId = page.section.id.toMainSectionId()
        sections.value
            ?.firstOrNull { it.id.toMainSectionId() == mainSectionId }
            ?.let(readerEvents::postSectionSelection)
    }

    /**
     * A page in the overview was tapped: the pager goes to it and shows the tapped half.
     */
    fun onPageTapped(page: Page, half: NRCPageHalf) {
        val pages = pageList ?: return
        val index = pages.indexOfPage(page)
        if (index < 0) return
        navigateTo(index, pages.getPage(index), half)
    }

    fun onSectionSelected(section: SelectableSection) {
        val pages = pageList ?: return
        val (index, half) = pages.locateSection(section)
        navigateTo(index, pages.getPage(index), half)
    }

    private fun navigateTo(index: Int, page: Page, half: NRCPageHalf) {
        pageHalf.value = page to half
        readerEvents.postToIssuePagePositionHalf(index, page, half)
    }

    override fun onCleared() {
        super.onCleared()
        loadSubscription.dispose()
        latestSubscription.dispose()
        stateSubscription.dispose()
    }
}
