package pinch.nrcnext.ui.feed

import android.content.ComponentName
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.config.ViewIds
import app.download.Cancelled
import app.download.DownloadState
import app.download.Downloaded
import app.download.Downloading
import app.download.IssueState
import app.download.NotDownloaded
import app.events.ViewEvent
import app.repository.SessionFeedDownloadTest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.twipemobile.nrcnext.R
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.audioplayer.PlayerStreamService
import pinch.nrcnext.extensions.getSafeExternalDir
import pinch.nrcnext.model.user.UserCredentials
import pinch.nrcnext.ui.BackendJobsTest
import pinch.nrcnext.ui.await
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity
import pinch.nrcnext.ui.settings.SettingsViewModelFactory
import pinch.nrcnext.view.NRCTriangleCornerView
import pinch.nrcnext.ui.waitFor

/** The issue feed on the app's own FeedViewModel and screens, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SessionFeedDownloadTest.ShadowFirebaseInstanceId::class, SessionFeedDownloadTest.ShadowFirebaseMessaging::class],
    instrumentedPackages = ["com.google.firebase.iid", "com.google.firebase.messaging"])
class FeedJobsTest : BackendJobsTest() {
    /**
     * The service is declared unbindable as the test instance is created, before any activity in
     * the test is built.
     */
    private val app = (RuntimeEnvironment.getApplication() as NRCApp).also {
        // Robolectric binds no service: the mini player's media browser is refused and stays stopped
        shadowOf(it).declareComponentUnbindable(ComponentName(it, PlayerStreamService::class.java))
    }
    private val factory by lazy { FeedViewModelFactory() }

    /**
     * Returns a getter for the latest value; the observer is never removed, so the LiveData stays
     * active and the getter keeps updating for the whole test.
     */
    private fun <T> observe(data: LiveData<T>): () -> T? {
        var latest: T? = null
        data.observeForever { latest = it }
        return { latest }
    }

    /** As the splash does: the feed first (it names the login URLs), then the login and the feed again. */
    private fun login(email: String, password: String) {
        // Each call blocks through Single.await, which subscribes on io and keeps the main looper
        // running until the reply arrives.
        app.feedRepository.fetchFeed().await()
        app.userRepository.loginWithCredentials(UserCredentials(email, password)).await()
        app.feedRepository.fetchFeed().await()
    }

    private fun feedOf(viewModel: FeedViewModel): () -> List<FeedItem> {
        val list = observe(viewModel.issueList_)
        waitFor("the feed") { list()?.size == 4 }
        // A paged list may hold nulls for rows not yet loaded, so those are dropped from what
        // callers see.
        return { list().orEmpty().filterNotNull() }
    }

    /**
     * first throws if no issue has that title, which fails the test there.
     */
    private fun List<FeedItem>.issue(date: String) = filterIsInstance<IssueState>().first { it.title == date }

    /**
     * The page files come from the reader metadata through a blocking io call; every page is
     * expected to have a file.
     */
    private fun pageFiles(date: String) =
        factory.metaDataRepo.getReaderData(date).subscribeOn(Schedulers.io()).blockingGet().pages.map { it.file!! }

    /** Downloads the issue as the feed does on Wi-Fi; returns the states the issue went through. */
    private fun download(viewModel: FeedViewModel, feed: () -> List<FeedItem>): List<DownloadState> {
        // Marks the storage at getSafeExternalDir as mounted in Robolectric's environment before
        // the download starts.
        ShadowEnvironment.setExternalStorageState(app.getSafeExternalDir(), Environment.MEDIA_MOUNTED)
        val states = CopyOnWriteArrayList<DownloadState>()
        // A CopyOnWriteArrayList, because the state machine may emit on another thread while the
        // test thread reads; the subscription stays open until the test ends.
        factory.stateMachine.observeState(DATE).subscribe { states += it.state }
        observe(viewModel.hasPendingIssues) // as the feed screen does; it starts the per-issue state updates
        val shown = observe(viewModel.stateEvents_)
        val event = observe(viewModel.getFeedEvents())
        // processIssue does not download by itself: it emits a DownloadIssue event, and the test
        // plays the screen's part by passing its issue state to storeIssue.
        viewModel.processIssue(feed().issue(DATE))
        val request = event()?.consume() as ViewEvent.DownloadIssue
        viewModel.storeIssue(request.issueState)
        // The wait ends only when both the state event and the listed issue read Cancelled; the
        // details show every state seen so far if it times out.
        waitFor("the issue on disk", { "$states, shown ${shown()?.state}, listed ${feed().issue(DATE).state}" }) { shown()?.state == Cancelled && feed().issue(DATE).state == Cancelled }
        return states
    }

    @Test
    fun theFeedListsTheIssuesNewestFirstGroupedByMonth() {
        login("abonnee@example.com", "geheim")
        val feed = feedOf(factory.create(FeedViewModel::class.java))

        // the newest month needs no header; each older month starts with one
        assertEquals(listOf("20210302", "20210301", "header 20210226", "20210226"),
            feed().map { if (it is HeaderItem) "header " + it.date else (it as IssueState).title })
        // Every listed issue reads Downloaded before any download; the delete test also waits for
        // that state after removal.
        assertTrue(feed().filterIsInstance<IssueState>().all { it.state == Downloaded })
    }

    @Test
    fun downloadingAnIssueShowsProgressAndEndsWithItsFilesOnDisk() {
        login("abonnee@example.com", "geheim")
        val viewModel = factory.create(FeedViewModel::class.java)
        val states = download(viewModel, feedOf(viewModel))

        // At least one Downloading state must appear, so the progress phase was reported and not
        // skipped.
        assertTrue(states.any { it is Downloading })
        assertTrue(pageFiles(DATE).all { it.exists() })
    }

    @Test
    fun deletingADownloadedIssueRemovesItsFiles() {
        login("abonnee@example.com", "geheim")
        val viewModel = factory.create(FeedViewModel::class.java)
        val feed = feedOf(viewModel)
        download(viewModel, feed)
        // The file paths are read before the delete, so the check looks at the same files that
        // were downloaded.
        val files = pageFiles(DATE)

        viewModel.setOfflineMode(true) // delete mode
        viewModel.processIssue(feed().issue(DATE))

        // The listed state returns to Downloaded, and only then are the files checked.
        waitFor("the issue deleted") { feed().issue(DATE).state == Downloaded }
        assertTrue(files.none { it.exists() })
    }

    /** The reader tab shows a reader without access the non-subscriber screen; its "buy paper" opens the feed. */
    private fun openFeed(): RecyclerView {
        login("lezer@example.com", "lezen123")
        // visible() attaches the window, without which isShown could never be true in the waits
        // below.
        val activity = Robolectric.buildActivity(NRCFrontPageActivity::class.java).setup().visible().get()
        activity.findViewById<BottomNavigationView>(R.id.frontPageBottomNavigation).selectedItemId = R.id.menu_reader
        waitFor("the non-subscriber screen") { activity.findViewById<View>(R.id.nonSubscriberBuyPaperButton)?.isShown == true }
        activity.findViewById<View>(R.id.nonSubscriberBuyPaperButton).performClick()
        waitFor("the feed screen") {
            // The wait ends once all four rows are counted and the first row is bound, since the
            // tests read that holder.
            activity.findViewById<RecyclerView>(R.id.recyclerView)?.let { it.adapter!!.itemCount == 4 && it.findViewHolderForAdapterPosition(0) != null } == true
        }
        return activity.findViewById(R.id.recyclerView)
    }

    @Test
    fun withoutAccessAnIssueShowsAPriceAndBuyingAnswersUnavailable() {
        val list = openFeed()
        val holder = list.findViewHolderForAdapterPosition(0)!!
        val price = holder.itemView.findViewById<NRCTriangleCornerView>(R.id.issuePriceTriangle)
        assertTrue(price.isShown && price.text.isNotEmpty())

        holder.itemView.performClick()

        // Robolectric offers no in-app billing, so the purchase is expected to fail with this
        // message; startsWith lets the dialog text go on after it.
        val unavailable = app.getString(R.string.in_app_purchases_unsupported_error)
        waitFor("the purchase error") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.startsWith(unavailable) == true
        }
        @Suppress("UNCHECKED_CAST")
        val items = (list.adapter as PagedListAdapter<FeedItem, *>).currentList!!
        // After the failed purchase the first issue must still read NotDownloaded in the adapter's
        // list.
        assertEquals(NotDownloaded, items.filterNotNull().issue(DATE).state)
    }

    @Test
    fun theMonthPickerJumpsToTheChosenMonth() {
        val list = openFeed()
        val feedViewModel = ViewModelProvider(list.context as NRCFrontPageActivity, factory)[FeedViewModel::class.java]
        val lists = CopyOnWriteArrayList<List<FeedItem?>>() // each list the feed is given, as first loaded
        // snapshot() freezes each paged list as first delivered, since the list itself changes as
        // more pages load.
        feedViewModel.issueList_.observeForever { it?.let { lists += it.snapshot() } }
        list.rootView.findViewById<View>(R.id.filterIcon).performClick()
        waitFor("the picker") { ShadowDialog.getLatestDialog()?.findViewById<NumberPicker>(R.id.monthPicker) != null }
        val picker = ShadowDialog.getLatestDialog()!!

        picker.findViewById<NumberPicker>(R.id.monthPicker).value = 1 // March, February
        picker.findViewById<View>(R.id.selectButton).performClick()

        // the list now starts at February's header; the newer month is loaded above it
        waitFor("a list from February", { lists }) { lists.any { (it.firstOrNull() as? HeaderItem)?.date == "20210226" } }
        // The selected filter icon marks a month filter as active.
        assertTrue(list.rootView.findViewById<View>(R.id.filterIcon).isSelected)
    }

    @Test
    fun theFeedShowsEachIssuesOwnDayTheServerStatusAndEveryMonthInThePicker() {
        val list = openFeed()
        val tile = list.findViewHolderForAdapterPosition(0)!!.itemView // 20210302, a Tuesday
        // The day and the day with month are shown in two views and joined with a space here; the
        // expected text is in English.
        assertEquals("Tuesday 2 Mar", "${tile.findViewById<TextView>(ViewIds.issueItemDay).text} ${tile.findViewById<TextView>(ViewIds.issueItemDayAndMonth).text}")
        // The server status view is loaded later, so its visibility is polled.
        waitFor("the server status") { list.rootView.findViewById<View>(R.id.statusWebView).isShown }

        list.rootView.findViewById<View>(R.id.filterIcon).performClick()

        waitFor("the picker") { ShadowDialog.getLatestDialog()?.findViewById<NumberPicker>(R.id.monthPicker) != null }
        // The picker's displayed values are one entry per month in the feed, newest first.
        assertEquals(listOf("March", "February"), ShadowDialog.getLatestDialog()!!.findViewById<NumberPicker>(R.id.monthPicker).displayedValues.toList())
    }

    @Test
    fun withTheMobileDataSettingOnADownloadOnMobileDataStartsWithoutTheQuestion() {
        login("abonnee@example.com", "geheim")
        // The setting is turned on first, then the active network is given a cellular transport
        // through the connectivity shadow, so the app sees mobile data.
        SettingsViewModelFactory().settingsManager.setMobileDataDownloadEnabled(true)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) })
        ShadowEnvironment.setExternalStorageState(app.getSafeExternalDir(), Environment.MEDIA_MOUNTED)
        val activity = Robolectric.buildActivity(NRCFrontPageActivity::class.java).setup().visible().get()
        activity.findViewById<BottomNavigationView>(R.id.frontPageBottomNavigation).selectedItemId = R.id.menu_reader
        // The feed button only exists once the reader tab has built its view, so it is waited for
        // before the click.
        waitFor("the reader tab") { activity.findViewById<View>(R.id.feedButton) != null }
        activity.findViewById<View>(R.id.feedButton).performClick()
        val issue = { activity.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(0) }
        waitFor("the feed screen") { issue() != null }

        issue()!!.itemView.performClick()

        // Any state other than the default means the state machine has recorded activity for the
        // issue, so the download started without any question being answered.
        waitFor("the download") { factory.stateMachine.stateOrDefault(DATE, Downloaded) != Downloaded }
        val question = app.getString(R.string.feed_download_mobile_data)
        // No dialog shown during the test may carry the mobile-data question.
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<TextView>(android.R.id.message)?.text == question })
    }

    /**
     * The issue that the download, delete and purchase tests act on; it is the newest, so it sits
     * at adapter position 0.
     */
    private val DATE = "20210302"
}
