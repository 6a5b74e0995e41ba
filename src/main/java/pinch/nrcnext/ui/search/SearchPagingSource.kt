/*
 * Turns a position-based loading function into a positional paging source whose first item is the
 * category header. Results are fetched synchronously with blockingGet, and any failure yields an
 * empty page. The header shifts every list position by one: loadRange subtracts it again before
 * asking for data.
 */
package pinch.nrcnext.ui.search

import androidx.paging.PositionalDataSource
import io.reactivex.Single
import pinch.nrcnext.ui.search.result.SearchCategory
import pinch.nrcnext.ui.search.result.SearchItem

class SearchPagingSource(
    private val category: SearchCategory,
    private val getResultSingle: (position : Int) -> Single<out List<SearchItem>>
) : PositionalDataSource<SearchItem>() {
    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<SearchItem>) {
       val resultSingle = getResultSingle(0)
       try {
           val searchResults = resultSingle
               .blockingGet()
               .toMutableList()
           // The category header goes above the first page of results
           if (searchResults.isNotEmpty()) {
               // The header is added only when there are results, so an empty search produces an
               // empty list with no header.
               searchResults.add(0, category)
           }
           // No total count is given, so paging keeps calling loadRange until a page comes back
           // empty.
           callback.onResult(searchResults, 0)
       } catch (ignored : Exception) {
           // Any exception from the Single becomes an empty first page, which ends loading.
           callback.onResult(emptyList(), 0)
       }
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<SearchItem>) {
        // Position 0 is the header, so list position N maps to result position N-1. For example,
        // 20 results plus the header fill positions 0 to 20, and a load from 21 asks for 20.
        val resultSingle = getResultSingle(params.startPosition - 1)
        try {
            callback.onResult(
                resultSingle
                    .blockingGet()
            )
        } catch (ignored : Exception) {
            callback.onResult(emptyList())
        }
    }
}
