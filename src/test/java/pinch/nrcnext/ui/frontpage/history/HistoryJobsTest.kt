/*
 * Exercises the weekly reading history under Robolectric, on the backend that BackendJobsTest
 * runs. readArticles opens both ids in the article pager and waits until the repository's first
 * page on the backend holds them. A fresh WeeksHistoryViewModel is then polled through the cards,
 * weeks and load state LiveData. The options test goes through HistoryOptionsViewModel and
 * confirms the favourite both in its flag and in a backend sync. The logged-out test expects an
 * empty, successful history with no error state.
 */
package pinch.nrcnext.ui.frontpage.history

import android.app.Activity
import app.resource.Status
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.model.content.ActiveState
import pinch.nrcnext.model.content.ArticleTarget
import pinch.nrcnext.model.content.WeekType
import pinch.nrcnext.ui.BackendJobsTest
import pinch.nrcnext.ui.article.NRCArticlePagerActivity
import pinch.nrcnext.ui.frontpage.history.options.HistoryOptionsViewModel
import pinch.nrcnext.ui.frontpage.history.options.HistoryOptionsViewModelFactory
import pinch.nrcnext.ui.logIn
import pinch.nrcnext.ui.settle
import pinch.nrcnext.ui.waitFor

/** The reading history by week, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class HistoryJobsTest : BackendJobsTest() {
    private val app = RuntimeEnvironment.getApplication() as NRCApp
    /**
     * Both ids are read by every test that calls readArticles, and the assertions compare against
     * this list.
     */
    private val read = listOf(101L, 102L)

    /** Opens each article in the article pager; its page adds it to the history when shown. */
    private fun readArticles() {
        // Any activity can start the pager (the front page's media browser cannot bind under Robolectric).
        val front = Robolectric.buildActivity(Activity::class.java).setup().get()
        // startArticle records an intent on the bare activity; the pager is then built and set up
        // from that intent, as if the system had started it.
        read.forEach { id ->
            NRCArticlePagerActivity.startArticle(front, ArticleTarget.fromUrl("${url}articles/$id", id))
            Robolectric.buildActivity(NRCArticlePagerActivity::class.java, shadowOf(front).nextStartedActivity).setup()
        }
        val historyRepo = HistoryViewModelFactory().historyRepo
        waitFor("the history on the backend") {
            // Polls page 0 of the repository's history until it holds both read ids; the blocking
            // call runs on the io scheduler.
            historyRepo.loadHistory(0).subscribeOn(Schedulers.io()).blockingGet().map { it.articleId }.containsAll(read)
        }
    }

    private fun history() = HistoryViewModelFactory().create(WeeksHistoryViewModel::class.java)
    /**
     * Only HistoryListItem rows are kept; the list is empty until the cards have loaded.
     */
    private fun WeeksHistoryViewModel.articleIds() = getCards().value?.data.orEmpty()
        .filterIsInstance<NRCHistoryItem.HistoryListItem>().map { it.article.articleEntity.articleId }
    private fun WeeksHistoryViewModel.weeks() = getWeeks().value?.data.orEmpty()

    @Test
    fun afterReadingTwoArticlesTheHistoryListsThemUnderThisWeek() {
        app.logIn()
        readArticles()

        val history = history()
        waitFor("the history") { history.articleIds().containsAll(read) && history.weeks().isNotEmpty() }
        // single() throws unless exactly one week is listed, so both reads must fall in the same
        // week, counted as two.
        val week = history.weeks().single()
        assertEquals(WeekType.THIS_WEEK, week.weekType)
        assertEquals(2, week.weeksEntity.count)
    }

    @Test
    fun anEmptyLaterPageKeepsTheArticlesShown() {
        app.logIn()
        readArticles()
        val history = history()
        waitFor("the history") { history.articleIds().containsAll(read) && history.getLoadState().value == Status.Success }
        settle(1000) // the first page's writes have reached the list

        history.loadNextPage(49) // the end of the list asks for page 50, which the backend leaves empty
        waitFor("page 50") { history.getLoadState().value == Status.Success }
        // The articles of the first page stay listed after the next page's load succeeds.
        assertTrue(history.articleIds().containsAll(read))
    }

    @Test
    fun selectingAWeekShowsOnlyItsArticles() {
        app.logIn()
        readArticles()
        val history = history()
        waitFor("the weeks") { history.weeks().isNotEmpty() && history.articleIds().isNotEmpty() }

        history.selectWeek(history.weeks().single())
        waitFor("the week's articles") {
            // The selected week must turn ACTIVE, and the loaded articles must be exactly the read
            // set, in any order.
            history.weeks().single().filterState == ActiveState.ACTIVE && history.getLoadState().value == Status.Success &&
                history.articleIds().toSet() == read.toSet()
        }
    }

    @Test
    fun theOptionsDialogFavouritesAHistoryItem() {
        app.logIn()
        readArticles()
        val history = history()
        waitFor("the history") { history.articleIds().contains(102L) }

        val factory = HistoryOptionsViewModelFactory(102L, false)
        val options = factory.create(HistoryOptionsViewModel::class.java)
        // Keeps favouriteFlag observed for the rest of the test, so its value is read from an
        // active LiveData at the end.
        options.favouriteFlag.observeForever { }
        // The item must have loaded before the toggle, so the toggle acts on the loaded history
        // item.
        waitFor("the history item") { options.state.value?.status == Status.Success }
        options.toggleFavourite(true)

        waitFor("the favourite on the backend") {
            options.favouriteEvent.value != null && factory.favRepo.syncAndGetFavoriteIds().blockingGet()!!.contains(102L)
        }
        waitFor("the item shown as favourite") { options.favouriteFlag.value == true }
    }

    @Test
    fun aLoggedOutUserSeesNoHistoryAndNoError() {
        val history = history()
        waitFor("the empty history") { history.getCards().value?.status == Status.Success }

        assertTrue(history.articleIds().isEmpty())
        // Neither the load state nor the weeks' status may report an error for a user without a
        // login.
        assertFalse(history.getLoadState().value is Status.Error || history.getWeeks().value?.status is Status.Error)
    }
}
