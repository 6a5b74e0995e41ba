/*
 * Builds a new SearchPagingSource for one search category each time paging asks for a data source,
 * passing along the page-loading function unchanged.
 */
package pinch.nrcnext.ui.search

import androidx.paging.DataSource
import io.reactivex.Single
import pinch.nrcnext.ui.search.result.SearchCategory
import pinch.nrcnext.ui.search.result.SearchItem

class SearchDataSourceFactory(
    private val category: SearchCategory,
    private val getResultSingle: (position: Int) -> Single<out List<SearchItem>>
) : DataSource.Factory<Int, SearchItem>() {
    override fun create() : DataSource<Int, SearchItem> {
        return SearchPagingSource(category, getResultSingle)
    }
}
