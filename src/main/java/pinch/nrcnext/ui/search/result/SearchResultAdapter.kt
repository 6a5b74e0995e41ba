/*
 * Pages SearchItem results into a RecyclerView. It forwards view-type lookup, holder creation and
 * binding to one SearchViewHolderFactory, passing the item and more-button callbacks to each
 * created holder.
 */
package pinch.nrcnext.ui.search.result

import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter

class SearchResultAdapter(
    private val onItemClicked: (item: SearchItem) -> Unit,
    private val onMoreClicked: (item: SearchItem, icon: View) -> Unit
) : PagedListAdapter<SearchItem, ContainerViewHolder>(SearchItemDiff.DIFF_CALLBACK) {

    private val delegate = SearchViewHolderFactory()

    override fun onBindViewHolder(holder: ContainerViewHolder, position: Int) {
        // requireNotNull turns a null item into an IllegalArgumentException instead of passing
        // null to the factory.
        delegate.bind(holder, requireNotNull(getItem(position)) { "We don't use placeholders, so item cannot be null" })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContainerViewHolder {
        return delegate.create(parent, viewType, onItemClicked, onMoreClicked)
    }

    override fun getItemViewType(position: Int): Int {
        // The value returned here is the viewType later passed to onCreateViewHolder.
        return delegate.getViewType(getItem(position))
    }
}
