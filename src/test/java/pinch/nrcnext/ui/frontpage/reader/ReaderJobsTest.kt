/*
 * Drives the reader tab of the front page under Robolectric, after downloading the latest issue
 * from the backend that BackendJobsTest runs. openReader chains the download, building the visible
 * front page, choosing the reader tab and waiting for three pager pages. It then stores the pager
 * and its page list in fields that the tests read. Gestures are built as raw MotionEvents by
 * touch, tap and pinch and dispatched through the activity, as a touch screen would send them,
 * with downTime tying the events of one gesture together. startedIntents drains the activity's
 * recorded starts to check article and what's-new launches.
 */
package pinch.nrcnext.ui.frontpage.reader

import android.app.Activity
import android.content.Intent
import android.content.ComponentName
import android.graphics.PointF
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.download.Cancelled
import app.download.Downloaded
import app.repository.SessionFeedDownloadTest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.twipemobile.nrcnext.R
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import java.time.Duration
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.audioplayer.PlayerStreamService
import pinch.nrcnext.extensions.getSafeExternalDir
import pinch.nrcnext.model.content.ArticleTarget
import pinch.nrcnext.model.content.DummyPage
import pinch.nrcnext.model.content.Page
import pinch.nrcnext.model.user.UserCredentials
import pinch.nrcnext.ui.BackendJobsTest
import pinch.nrcnext.ui.await
import pinch.nrcnext.ui.article.NRCArticlePagerActivity
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity
import pinch.nrcnext.ui.frontpage.reader.section.SelectableSection
import pinch.nrcnext.ui.reader.NRCPageReaderView
import pinch.nrcnext.ui.whatsnew.NRCWhatsNewDialog
import pinch.nrcnext.ui.waitFor

/** The reader tab with an issue downloaded from the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SessionFeedDownloadTest.ShadowFirebaseInstanceId::class, SessionFeedDownloadTest.ShadowFirebaseMessaging::class],
    instrumentedPackages = ["com.google.firebase.iid", "com.google.firebase.messaging"])
class ReaderJobsTest : BackendJobsTest() {
    companion object {
        /**
         * The issue key shared by the download state lookups, observeIssue and the expected
         * article target.
         */
        private const val DATE = "20210302"
    }

    private val app = (RuntimeEnvironment.getApplication() as NRCApp).also {
        // Robolectric binds no service: the mini player's media browser is refused and stays stopped
        shadowOf(it).declareComponentUnbindable(ComponentName(it, PlayerStreamService::class.java))
    }

    /** A subscriber with the latest issue downloaded. */
    private fun downloadLatestIssue() {
        // The feed is fetched once before login and again after it, so the issue observed below
        // comes from the feed fetched after login.
        app.feedRepository.fetchFeed().await()
        app.userRepository.loginWithCredentials(UserCredentials("abonnee@example.com", "geheim")).await()
        app.feedRepository.fetchFeed().await()
        val factory = ReaderViewModelFactory()
        // The app's external directory is reported as mounted before the download is requested, so
        // the download finds its storage mounted.
        ShadowEnvironment.setExternalStorageState(app.getSafeExternalDir(), Environment.MEDIA_MOUNTED)
        factory.assetRepository.requestDownload(factory.feedRepository.observeIssue(DATE).subscribeOn(Schedulers.io()).blockingFirst())
        waitFor("the download", { factory.stateMachine.stateOrDefault(DATE, Downloaded) }) { factory.stateMachine.stateOrDefault(DATE, Downloaded) == Cancelled }
    }

    /**
     * Set by openReaderTab and used by the recreate test.
     */
    private lateinit var controller: ActivityController<NRCFrontPageActivity>

    private fun openReaderTab(): NRCFrontPageActivity {
        // visible() attaches the window, so views get laid out and the isShown checks in the tests
        // can become true.
        controller = Robolectric.buildActivity(NRCFrontPageActivity::class.java).setup().visible()
        val activity = controller.get()
        activity.findViewById<BottomNavigationView>(R.id.frontPageBottomNavigation).selectedItemId = R.id.menu_reader
        waitFor("the reader tab") { activity.findViewById<View>(R.id.readerPager) != null }
        return activity
    }

    /**
     * Null while the item at that position has no laid-out holder.
     */
    private fun RecyclerView.holderAt(position: Int): RecyclerView.ViewHolder? = findViewHolderForAdapterPosition(position)

    /**
     * A ViewPager2 keeps its pages in an internal RecyclerView, its only child, so page holders
     * are found through that child.
     */
    private fun ViewPager2.pageViewAt(position: Int) =
        (getChildAt(0) as RecyclerView).holderAt(position)?.itemView?.findViewById<NRCPageReaderView>(R.id.pageView)

    /**
     * Assumes the adapter is a ListAdapter; the item type named by the caller is not checked at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> RecyclerView.items() = (adapter as ListAdapter<T, *>).currentList

    private lateinit var pager: ViewPager2
    private lateinit var pages: List<Page>

    private fun openReader(): NRCFrontPageActivity {
        downloadLatestIssue()
        val activity = openReaderTab()
        pager = activity.findViewById(R.id.readerPager)
        // Three items and a bound first page; pages then holds the adapter's current list, in
        // pager order.
        waitFor("the issue's pages") { pager.adapter?.itemCount == 3 && pager.pageViewAt(0)?.page != null }
        pages = (pager.getChildAt(0) as RecyclerView).items()
        return activity
    }

    /**
     * nextStartedActivity removes each intent it returns, so every call sees only the starts made
     * since the last call; the sequence ends at the first null.
     */
    private fun startedIntents(activity: NRCFrontPageActivity): List<Intent> =
        generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    @Test
    fun theReaderShowsTheFirstPageAndSwipingMovesToTheNext() {
        openReader()
        assertEquals(0, pager.currentItem)
        assertEquals(pages[0].page.id, pager.pageViewAt(0)!!.page!!.page.id)

        pager.beginFakeDrag()
        // A negative offset drags leftward, toward the next page, by 60% of the pager's width.
        pager.fakeDragBy(-pager.width * 0.6f)
        pager.endFakeDrag()

        waitFor("the second page") { pager.currentItem == 1 && pager.pageViewAt(1)?.page?.page?.id == pages[1].page.id }
    }

    @Test
    fun aRecreatedReaderLetsGoOfItsOldPageHolders() {
        openReader()
        val holder = (pager.getChildAt(0) as RecyclerView).holderAt(0) as LifecycleViewHolder

        controller.recreate()
        // Recreating destroys the old activity, and a holder made for it must follow it to
        // DESTROYED rather than outlive it.
        assertEquals(Lifecycle.State.DESTROYED, holder.lifecycle.currentState)
    }

    /**
     * Robolectric's VelocityTracker keeps its movements through clear(), and the pool hands a tracker
     * from these touches to the next test (a fake drag there then flings back): the next test gets new ones.
     */
    @After
    fun dropPooledVelocityTrackers() = repeat(2) { VelocityTracker.obtain() }

    /**
     * Set on each ACTION_DOWN and reused by the later events, so every event of one gesture
     * carries the same down time.
     */
    private var downTime = 0L

    /** Sends [action] with one finger per point, in window coordinates, to the activity as a touch screen would. */
    private fun Activity.touch(action: Int, vararg points: PointF) {
        // Advancing the paused main looper by 50 ms before each event spaces the gesture out in
        // time and runs work queued by the previous event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis()
        // Pointer ids follow the order of the points, so a finger keeps its id across events as
        // long as callers pass the points in the same order.
        val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].x; y = points[it].y; pressure = 1f; size = 1f } }
        // Event time is now and down time is the stored one; the remaining arguments give no meta
        // or button state, a precision of 1, device 0, no edge flags, a touch screen source and no
        // flags.
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, points.size, properties, coords,
            0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
        dispatchTouchEvent(event)
    }

    /**
     * The view's window position plus half its size; a 400 by 800 view at (0, 100) gives (200,
     * 500).
     */
    private fun View.centre() = IntArray(2).also(::getLocationInWindow).let { PointF(it[0] + width / 2f, it[1] + height / 2f) }

    private fun Activity.tap(at: PointF) {
        touch(MotionEvent.ACTION_DOWN, at)
        touch(MotionEvent.ACTION_UP, at)
    }

    /** Two fingers on the view's diagonal move from [from] to [to] of its length apart. */
    private fun Activity.pinch(view: View, from: Float, to: Float) {
        val c = view.centre()
        // apart is a fraction of the view's diagonal, split evenly around the centre: with apart
        // 0.8, a 400 by 800 view puts the fingers 160 px and 320 px from the centre, one on each
        // side.
        fun fingers(apart: Float) = arrayOf(PointF(c.x - apart * view.width / 2, c.y - apart * view.height / 2),
            PointF(c.x + apart * view.width / 2, c.y + apart * view.height / 2))
        touch(MotionEvent.ACTION_DOWN, fingers(from)[0])
        // Index 1 shifted into the action marks the second finger as the one going down, after the
        // first went down alone.
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *fingers(from))
        // Twenty evenly spaced steps from from to to; pinching from 0.8 to 0.1, step 10 sets the
        // fingers 0.8 + (0.1 - 0.8) * 10 / 20 = 0.45 apart.
        for (step in 1..20) touch(MotionEvent.ACTION_MOVE, *fingers(from + (to - from) * step / 20))
        touch(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *fingers(to))
        touch(MotionEvent.ACTION_UP, fingers(to)[0])
    }

    @Test
    fun aPinchOnAPageOpensTheOverviewOfAllPagesAndTappingOneMovesThePager() {
        val activity = openReader()
        val overview = activity.findViewById<RecyclerView>(R.id.readerRecyclerView)
        val listed = overview.items<Page>()
        // The overview and the pager list the same pages in the same order once DummyPage entries
        // are dropped from the overview's list.
        assertEquals(pages.map { it.page.id }, listed.filter { it !is DummyPage }.map { it.page.id })
        // The tap below needs a laid-out holder for the overview's last entry and a ready first
        // page.
        waitFor("the page and its overview") { pager.pageViewAt(0)!!.isReady && overview.holderAt(listed.lastIndex) != null }

        // Fingers closing from 80% to 10% of the diagonal must swap the pager for the overview.
        activity.pinch(pager, from = 0.8f, to = 0.1f)
        waitFor("the overview") { overview.isShown && !pager.isShown }

        // Taps the centre of the last entry's image; the pager must then be shown again on the
        // last page.
        activity.tap((overview.holderAt(listed.lastIndex) as NRCBasePageViewHolder<*>).getImageView()!!.centre())
        waitFor("the pager on the last page") { pager.currentItem == pages.lastIndex && pager.isShown }
    }

    @Test
    fun choosingASectionJumpsToItsFirstPage() {
        val activity = openReader()
        activity.findViewById<View>(R.id.toolbarContent).performClick()
        val sections = activity.findViewById<RecyclerView>(R.id.sectionsRecyclerView)
        val chosen = sections.items<SelectableSection>().last()
        // The pager index of the first page whose section name matches the chosen section,
        // ignoring case; it must be past 0 so the jump is visible from the first page.
        val firstPage = pages.indexOfFirst { it.section.name.equals(chosen.name, ignoreCase = true) }
        assertTrue(firstPage > 0)

        waitFor("the section list") { sections.holderAt(sections.adapter!!.itemCount - 1) != null }
        // Clicks the last row, which is the section chosen above.
        sections.holderAt(sections.adapter!!.itemCount - 1)!!.itemView.performClick()

        waitFor("the section's first page") { pager.currentItem == firstPage }
    }

    @Test
    fun tappingAnArticleOnAPageOpensThatArticle() {
        val activity = openReader()
        val pageView = pager.pageViewAt(0)!!
        waitFor("the page") { pageView.isReady }
        val page = pageView.page!!
        // The last frame of the first page; single() below requires that frame to have exactly one
        // region.
        val frame = page.page.frames.last()
        // the middle of the frame's region (left, top, right, bottom in percent of the page)
        val region = frame.regions.single().coordinates
        // The region's midpoint as a fraction of the page, times the source size: a left of 10 and
        // a right of 50 give (10 + 50) / 200 = 0.3 of sWidth, then mapped to view coordinates.
        val inView = pageView.sourceToViewCoord((region[0] + region[2]) / 200 * pageView.sWidth, (region[1] + region[3]) / 200 * pageView.sHeight)!!
        // The view's window position is added because touch expects window coordinates.
        val origin = IntArray(2).also(pageView::getLocationInWindow)
        activity.tap(PointF(origin[0] + inView.x, origin[1] + inView.y))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a tap counts once no second one follows

        // Exactly one article pager start is expected among the recorded intents.
        val article = startedIntents(activity).single { it.component?.className == NRCArticlePagerActivity::class.java.name }
        assertEquals(ArticleTarget.fromIssue(DATE, page, frame), article.getParcelableExtra<ArticleTarget>("article_target"))
    }

    @Test
    fun spreadingTwoFingersZoomsIntoAPage() {
        val activity = openReader()
        val pageView = pager.pageViewAt(0)!!
        waitFor("the page") { pageView.isReady }
        val before = pageView.scale

        activity.pinch(pager, from = 0.1f, to = 0.9f)

        // More than double the starting scale; the pager still being shown means the spread zoomed
        // the page instead of opening the overview.
        assertTrue("${pageView.scale} after $before", pageView.scale > before * 2)
        assertTrue(pager.isShown)
    }

    @Test
    fun anUnseenWhatsNewPageIsShownOnce() {
        // a fresh install's pages are due from the next whole second (the query's "now" has no milliseconds)
        app.feedRepository.fetchFeed().await()
        Thread.sleep(1_000)
        val first = openReader()
        // Opening the reader once must start the what's-new dialog exactly once.
        val shown = startedIntents(first).filter { it.component?.className == NRCWhatsNewDialog::class.java.name }
        assertEquals(1, shown.size)

        val dialog = Robolectric.buildActivity(NRCWhatsNewDialog::class.java, shown[0]).setup().get()
        dialog.findViewById<View>(R.id.okButton).performClick()
        val repository = ReaderViewModelFactory().whatsNewRepository
        // Confirming the dialog marks the page seen; the wait ends once the repository reports no
        // unseen page.
        waitFor("the page marked seen") { repository.observeWhatsNew().blockingGet().toNullable() == null }

        // A second front page over the same data, whose own recorded starts must include no
        // what's-new dialog.
        val second = openReaderTab()
        waitFor("the reader again") { second.findViewById<ViewPager2>(R.id.readerPager).adapter?.itemCount == 3 }
        assertTrue(startedIntents(second).none { it.component?.className == NRCWhatsNewDialog::class.java.name })
    }

    @Test
    fun aUserWithoutAccessSeesTheNonSubscriberScreenAndCanLogInFromIt() {
        app.feedRepository.fetchFeed().await() // logged out: the latest issue is locked
        val activity = openReaderTab()
        // Logged out, the reader tab shows the login form instead of pages.
        waitFor("the non-subscriber screen") { activity.findViewById<View>(R.id.nonSubscriberLoginForm)?.isShown == true }

        activity.findViewById<EditText>(R.id.nonSubscriberEmail).setText("abonnee@example.com")
        activity.findViewById<EditText>(R.id.nonSubscriberPassword).setText("geheim")
        activity.findViewById<View>(R.id.nonSubscriberLoginButton).performClick()

        // The login started by the button must succeed and hide the form.
        waitFor("the login") { app.userRepository.isLoggedIn() && !activity.findViewById<View>(R.id.nonSubscriberLoginForm).isShown }
    }
}
