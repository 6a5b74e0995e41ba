/*
 * Exercises the news tab, the article pager and the article options dialog under Robolectric, on
 * the backend that BackendJobsTest serves at url. newsTab hosts the news section pager in a plain
 * activity and waits for the first section's list. pagerAdapter, firstPage, tile and pageUrl dig
 * fragments and views out of that pager, the list and the article pages. Started activities are
 * taken from the activity's shadow and built with Robolectric. The favourite test checks both the
 * local repository and a backend sync, and the last test stops the backend and restarts it on its
 * old port to exercise the error and retry path.
 */
package pinch.nrcnext.ui.news

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.resource.Status
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.twipemobile.nrcnext.R
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.model.api.NRCFeedSection
import pinch.nrcnext.ui.BackendJobsTest
import pinch.nrcnext.ui.article.NRCArticlePagerActivity
import pinch.nrcnext.ui.base.DeviceType
import pinch.nrcnext.ui.fetchFeed
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity
import pinch.nrcnext.ui.io
import pinch.nrcnext.ui.launch
import pinch.nrcnext.ui.logIn
import pinch.nrcnext.ui.news.options.ArticleOptionsViewModel
import pinch.nrcnext.ui.news.options.FavoritesViewModelFactory
import pinch.nrcnext.ui.news.options.OptionsDialog
import pinch.nrcnext.ui.waitFor

/** The news tab, the article pager and the article options, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class NewsJobsTest : BackendJobsTest() {
    private val app = RuntimeEnvironment.getApplication() as NRCApp

    /** The front page on its news tab, once the first section (net-binnen: 106, 104, 102, 101) is listed. */
    private fun newsTab(): Pair<AppCompatActivity, RecyclerView> {
        // The tab's fragment as NRCFrontPageActivity shows it (its media browser cannot bind under Robolectric).
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val pager = NRCNewsSectionPagerFragment.newInstance(NewsCategory.NEWS)
        // commitNow adds the fragment at once, so its view exists before the wait starts.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, pager).commitNow()
        var list: RecyclerView? = null
        waitFor("the first section's list") {
            list = pager.firstPage()?.findViewById(R.id.recyclerView)
            // Four articles in the first section, plus a laid-out first row, so tile(0) can be
            // read afterwards.
            list?.adapter?.itemCount == 4 && list?.findViewHolderForAdapterPosition(0) != null
        }
        return activity to list!!
    }

    /**
     * Null before the fragment has a view; the cast throws if the pager holds some other adapter
     * type.
     */
    private fun NRCNewsSectionPagerFragment.pagerAdapter() =
        view?.findViewById<ViewPager2>(R.id.newsSectionViewPager)?.adapter as NewsPagerAdapter?

    private fun NRCNewsSectionPagerFragment.firstPage() = pagerAdapter()?.findFragmentByPosition(0)?.view

    /**
     * Throws while the row at that position has no laid-out holder.
     */
    private fun RecyclerView.tile(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * ViewPager2's fragment adapter tags each page fragment "f" followed by its item id, which
     * here is taken to be the position; the shadow WebView gives the last URL that page loaded.
     */
    private fun FragmentActivity.pageUrl(position: Int): String? =
        supportFragmentManager.findFragmentByTag("f$position")?.view?.findViewById<WebView>(R.id.articleWebView)
            ?.let { shadowOf(it).lastLoadedUrl }

    @Test
    fun theNewsTabListsTheFirstSectionsArticles() {
        app.fetchFeed()
        val (_, list) = newsTab()

        assertEquals("Een roman over de zee, vijf ballen", list.tile(0).findViewById<TextView>(R.id.titleText).text.toString())
    }

    @Test
    fun tappingAnArticleOpensThePagerOnItAndSwipingShowsTheNext() {
        app.fetchFeed()
        val (activity, list) = newsTab()

        list.tile(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val articles = Robolectric.buildActivity(NRCArticlePagerActivity::class.java, intent).setup().get()
        val pager = articles.findViewById<ViewPager2>(R.id.articlePager)
        // The pager opens on the tapped first tile, whose page loads article 106.
        waitFor("the tapped article") { articles.pageUrl(pager.currentItem) == "${url}articles/106" }

        val next = pager.currentItem + 1
        pager.currentItem = next
        waitFor("the next article") { articles.pageUrl(next)?.startsWith("${url}articles/") == true }
        // The next page loads some other article URL, not the tapped article again.
        assertNotEquals("${url}articles/106", articles.pageUrl(next))
    }

    @Test
    fun aPageFollowsItsSectionWhenTheSectionsChange() {
        app.fetchFeed()
        val (activity, _) = newsTab()
        val pager = activity.supportFragmentManager.fragments.filterIsInstance<NRCNewsSectionPagerFragment>().single()

        // A refreshed feed without the first section (net-binnen): sport is now the first page
        pager.pagerAdapter()!!.setSections(listOf(NRCFeedSection("Sport", "sport", "${url}feeds/news/sport.json")))
        waitFor("sport's two articles on the first page") {
            pager.firstPage()?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 2
        }
    }

    /** The first tile's options dialog, opened as its options button does, once it shows the article. */
    private fun RecyclerView.openOptions(front: FragmentActivity): OptionsDialog {
        tile(0).findViewById<View>(R.id.optionsButton).performClick()
        var dialog: OptionsDialog? = null
        waitFor("the article in the options dialog") {
            dialog = front.supportFragmentManager.findFragmentByTag(OptionsDialog::class.java.name) as OptionsDialog?
            dialog?.view != null && ViewModelProvider(dialog!!)[ArticleOptionsViewModel::class.java].articleState.value?.data != null
        }
        return dialog!!
    }

    @Test
    fun theOptionsDialogAddsAFavouriteTheSnackbarsUndoRemovesItAndShareOffersTheArticle() {
        logIn()
        val favRepo = FavoritesViewModelFactory().favRepo
        val front = launch(NRCFrontPageActivity::class.java)
        // Choosing the news item in the bottom navigation puts the news section pager in the front
        // page's container.
        front.findViewById<BottomNavigationView>(R.id.frontPageBottomNavigation).selectedItemId = R.id.menu_news
        var list: RecyclerView? = null
        waitFor("the news tab's first section") {
            val tab = front.supportFragmentManager.findFragmentById(R.id.frontPageContainer)
            list = (tab as? NRCNewsSectionPagerFragment)?.firstPage()?.findViewById(R.id.recyclerView)
            list?.findViewHolderForAdapterPosition(0) != null
        }

        // Checking the favourite box saves article 106, the first tile, as a favourite.
        list!!.openOptions(front).requireView().findViewById<View>(R.id.favouriteCheckBox).performClick()
        waitFor("the favourite locally and on the backend") {
            // io runs the sync off the main thread; both the local flag and the backend must show
            // the favourite.
            favRepo.isFavorite(106).blockingFirst() && io { favRepo.syncAndGetFavoriteIds().blockingGet() }!!.contains(106L)
        }
        // The dialog's result is posted on the main looper after the save, so the snackbar comes a turn later.
        var undo: View? = null
        waitFor("the snackbar") { undo = front.findViewById<ViewGroup>(R.id.frontPageCoordinator).findViewById(R.id.action); undo != null }
        // The snackbar's action undoes the favourite, which must then disappear locally and from
        // the backend.
        undo!!.performClick()
        waitFor("the favourite removed locally and on the backend") {
            !favRepo.isFavorite(106).blockingFirst() && !io { favRepo.syncAndGetFavoriteIds().blockingGet() }!!.contains(106L)
        }

        // A second options dialog on the same tile; its share action starts a chooser.
        list!!.openOptions(front).requireView().findViewById<View>(R.id.actionShare).performClick()
        val chooser = shadowOf(front).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps an intent whose text is the article's URL.
        assertEquals("${url}articles/106", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aSectionThatFailsToLoadShowsItsErrorAndRetryLoadsIt() {
        app.fetchFeed()
        // The port is kept so the restarted backend answers at the same url.
        val port = URI(url).port
        backend.stop()
        // The finally block restarts the backend even when the error never comes, so later steps
        // and tests still have a server.
        val news = try {
            // Built while the backend is down, so its first fetch of the sport feed fails.
            NewsViewModelFactory2("${url}feeds/news/sport.json", DeviceType.PHONE).create(NewsViewModel2::class.java).also {
                waitFor("the error") { it.status.value is Status.Error }
            }
        } finally {
            backend.start(port)
        }

        // Once the backend is back, refresh must succeed and list sport's two articles.
        news.refresh()
        // The status reports the fetch; the stored rows reach items through the observed feed just after.
        waitFor("the section after retry") { news.status.value == Status.Success && news.items.value?.data?.portrait?.size == 2 }
    }
}
