/*
 * Checks that SearchPagingSource, a PositionalDataSource, puts the category header at the start of
 * its first page without counting that header as a backend result. The lambda records each offset
 * it is asked for and answers with eight suggestions whose ids start at that offset. That makes a
 * skipped or repeated result visible in the ids.
 */
package pinch.nrcnext.ui.search

import androidx.paging.PositionalDataSource
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import pinch.nrcnext.ui.search.result.SearchCategory
import pinch.nrcnext.ui.search.result.SearchItem
import pinch.nrcnext.ui.search.result.SearchResultType
import pinch.nrcnext.ui.search.result.SearchSuggestion

class SearchPagingSourceTest {

    @Test
    fun theHeaderOnTheFirstPageIsNotCountedInTheOffsetOfTheNextPage() {
        val requestedOffsets = mutableListOf<Int>()
        // For offset 8, for example, the lambda returns ids 8 to 15.
        val source = SearchPagingSource(SearchCategory(0L, SearchResultType.Article)) { offset ->
            requestedOffsets += offset
            Single.just((offset until offset + 8).map { SearchSuggestion(it.toLong(), "resultaat $it") })
        }

        val firstPage = mutableListOf<SearchItem>()
        // The params ask for start position 0, a load size of 8, a page size of 8, and no
        // placeholders.
        source.loadInitial(
            PositionalDataSource.LoadInitialParams(0, 8, 8, false),
            object : PositionalDataSource.LoadInitialCallback<SearchItem>() {
                override fun onResult(data: List<SearchItem>, position: Int, totalCount: Int) = Unit
                // Only the two-argument onResult collects items; the totalCount variant is
                // ignored.
                override fun onResult(data: List<SearchItem>, position: Int) { firstPage += data }
            }
        )
        // Header plus results 0..7: the next page starts at list position 9.
        assertEquals(9, firstPage.size)
        val nextPage = mutableListOf<SearchItem>()
        // The range starts at list position 9, which the source must translate to backend offset
        // 8.
        source.loadRange(
            PositionalDataSource.LoadRangeParams(firstPage.size, 8),
            object : PositionalDataSource.LoadRangeCallback<SearchItem>() {
                override fun onResult(data: List<SearchItem>) { nextPage += data }
            }
        )

        // Result 8 follows result 7; none is skipped.
        assertEquals(listOf(0, 8), requestedOffsets)
        assertEquals(8L, nextPage.first().id)
    }
}
