/*
 * Exercises search through SearchViewModel directly and through NRCSearchActivity in Robolectric,
 * using the backend and wait helpers inherited from BackendJobsTest. The view-model tests start a
 * query, wait on the LiveData streams until they reach the expected state, and compare item ids
 * and header types against allWithDe. The screen tests type into searchField and wait for the
 * RecyclerView adapters to update. They cover the empty message, the header "more" links, the
 * category chips, and opening a result.
 */
package pinch.nrcnext.ui.search

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.resource.Status
import com.twipemobile.nrcnext.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pinch.nrcnext.model.content.ArticleTarget
import pinch.nrcnext.ui.BackendJobsTest
import pinch.nrcnext.ui.article.NRCArticlePagerActivity
import pinch.nrcnext.ui.await
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity
import pinch.nrcnext.ui.launch
import pinch.nrcnext.ui.search.category.CategoryAdapter
import pinch.nrcnext.ui.search.result.ArticleResult
import pinch.nrcnext.ui.search.result.ColumnResult
import pinch.nrcnext.ui.search.result.SearchAdapter
import pinch.nrcnext.ui.search.result.SearchCategory
import pinch.nrcnext.ui.search.result.SearchResultAdapter
import pinch.nrcnext.ui.search.result.SearchResultType
import pinch.nrcnext.ui.settle
import pinch.nrcnext.ui.waitFor

/** Search by query, categories, paging, date filter, opening a result. */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest : BackendJobsTest() {
    companion object {
        /** Every stand-in article mentions "de"; newest first. */
        private val allWithDe = listOf(106L, 105L, 104L, 103L, 102L, 101L, 206L, 205L, 204L, 203L, 202L, 201L)
    }

    /**
     * Built on first use. JUnit makes a new test instance for each test, so every test gets a
     * fresh view model.
     */
    private val viewModel by lazy { SearchViewModelFactory().create(SearchViewModel::class.java) }
    /**
     * Skips loading and empty emissions: it waits for a Success value with data and returns that
     * data.
     */
    private fun answered() = viewModel.getSearchItems().await { it.status == Status.Success && !it.data.isNullOrEmpty() }.data!!

    @Test
    fun aQueryListsMatchingArticlesUnderTheirCategoryHeaders() {
        viewModel.search("een")

        // Headers become their type and results their id, so one list checks both the grouping and
        // the order. For example, 102 shows up twice, once under Article and once under Column.
        val shown = answered().map { if (it is SearchCategory) it.type else it.id }
        assertEquals(listOf(SearchResultType.Article, 106L, 103L, 102L, SearchResultType.Column, 102L, SearchResultType.Review, 106L), shown)
    }

    @Test
    fun choosingACategoryPagesThroughAllItsResultsWithoutSkippingOne() {
        viewModel.search("de")
        // Waits for the category list to fill, then picks its Article entry.
        val articles = viewModel.getCategoryItems().await { !it.data.isNullOrEmpty() }.data!!.first { it.type == SearchResultType.Article }

        viewModel.selectCategory(articles)

        // Both conditions are needed: the list must belong to the selected category, and it must
        // hold more than the lone header.
        val pages = viewModel.getPagedItems().await { viewModel.getCategory().value?.toNullable() == articles && it.size > 1 }
        var seen = 0
        // Asks for the items around the last position until a round adds nothing. Every id must
        // come back in order, so a page that skipped an offset would show up as a gap in the ids.
        while (seen != pages.size) {
            seen = pages.size
            pages.loadAround(seen - 1)
            // Gives the page load started by loadAround time to land before the size is compared
            // again.
            settle(500)
        }
        assertEquals(SearchResultType.Article, (pages.first() as SearchCategory).type)
        // Drops the header, then expects all twelve ids, newest first.
        assertEquals(allWithDe, pages.drop(1).map { it.id })
    }

    @Test
    fun theDateFilterNarrowsTheResults() {
        viewModel.search("de")
        // Without a filter, the first answer holds the ten newest article results.
        assertEquals(allWithDe.take(10), answered().filterIsInstance<ArticleResult>().map { it.id })

        viewModel.selectDateFilter(R.id.minDateOptionLastWeek)

        // The disappearance of 206 shows that the filtered answer has replaced the unfiltered one.
        // Only 106 to 101 should remain.
        val lastWeek = viewModel.getSearchItems().await { it.status == Status.Success && it.data.orEmpty().none { item -> item.id == 206L } }
        assertEquals(allWithDe.take(6), lastWeek.data.orEmpty().filterIsInstance<ArticleResult>().map { it.id })
    }

    @Test
    fun aQueryWithNoMatchShowsTheEmptyMessageOnTheScreenOpenedFromTheFrontPage() {
        val frontPage = launch(NRCFrontPageActivity::class.java)
        frontPage.findViewById<View>(R.id.searchButton).performClick()
        // Builds the search screen from the intent the front page actually started, so this test
        // also covers the front-page entry point.
        val opened = shadowOf(frontPage).nextStartedActivity
        val search = Robolectric.buildActivity(NRCSearchActivity::class.java, opened).setup().get()
        val results = search.findViewById<RecyclerView>(R.id.contentRecyclerView)
        val empty = search.findViewById<View>(R.id.emptyListTextView)

        // A matching query first makes the empty message disappear. Without this step, the final
        // wait could pass on the screen's initial state.
        search.findViewById<EditText>(R.id.searchField).setText("dijken")
        waitFor { (results.adapter?.itemCount ?: 0) > 0 && empty.visibility != View.VISIBLE }
        search.findViewById<EditText>(R.id.searchField).setText("zeppelin")

        waitFor { results.adapter?.itemCount == 0 && empty.visibility == View.VISIBLE }
    }

    @Test
    fun onlyACategoryHeaderOffersMoreAndItsMorePagesTheCategory() {
        val search = Robolectric.buildActivity(NRCSearchActivity::class.java).setup().get()
        val results = search.findViewById<RecyclerView>(R.id.contentRecyclerView)
        // Position 0 holds the first header. The result is null until its view holder is laid out.
        fun headerMore() = results.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.moreTextView)
        fun firstHeader() = ((results.adapter as? SearchAdapter)?.currentList?.firstOrNull() as? SearchCategory)?.type
        val field = search.findViewById<EditText>(R.id.searchField)
        field.setText("een")
        // Both conditions are needed, because the "more" view can exist before its visibility is
        // set.
        waitFor { firstHeader() == SearchResultType.Article && headerMore()?.visibility == View.VISIBLE }
        headerMore()!!.performClick()
        // Tapping "more" swaps the list over to a SearchResultAdapter for that category.
        waitFor { results.adapter is SearchResultAdapter && results.adapter!!.itemCount > 1 }
        // A chip of the strip pages its category too.
        val strip = search.findViewById<RecyclerView>(R.id.categoriesRecyclerView)
        fun chips() = (strip.adapter as CategoryAdapter).currentList.map { it.type }
        // Looks up the chip by its category type instead of assuming a fixed position in the
        // strip.
        strip.findViewHolderForAdapterPosition(chips().indexOf(SearchResultType.Column))!!.itemView.performClick()
        // Index 0 is the category header, so the first result sits at index 1.
        waitFor { (results.adapter as? SearchResultAdapter)?.currentList?.getOrNull(1) is ColumnResult }

        field.setText("") // the popular searches, "een" among them
        waitFor { firstHeader() == SearchResultType.Suggestion && headerMore() != null }
        assertEquals(View.GONE, headerMore()!!.visibility)
        // Suggestions have neither a "more" link nor a chip.
        assertFalse(SearchResultType.Suggestion in chips())
    }

    @Test
    fun aResultOpensItsArticle() {
        val search = Robolectric.buildActivity(NRCSearchActivity::class.java).setup().get()
        val results = search.findViewById<RecyclerView>(R.id.contentRecyclerView)
        search.findViewById<EditText>(R.id.searchField).setText("dijken")
        // Index 1 is the first result under the header. The wait also requires its view holder, so
        // the click below has a view to hit.
        waitFor { (results.adapter as? SearchAdapter)?.currentList?.getOrNull(1)?.id == 105L && results.findViewHolderForAdapterPosition(1) != null }

        results.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val started = shadowOf(search).nextStartedActivity
        assertEquals(NRCArticlePagerActivity::class.java.name, started.component?.className)
        // The started intent carries an ArticleTarget whose url is built from the backend url plus
        // the article id.
        assertEquals("${url}articles/105", started.getParcelableExtra<ArticleTarget>("article_target")?.url)
    }
}
