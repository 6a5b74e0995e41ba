/*
 * Asks the view model for the next page on every scroll event.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class GridScrollListener(private val manager: GridLayoutManager,
    private val fragment: NRCMyArticlesFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // This runs on each scroll callback, so loadNextPage gets the last visible position many
        // times; it can be NO_POSITION (-1) when nothing is visible.
        fragment.viewModel.loadNextPage(manager.findLastVisibleItemPosition())
    }
}
