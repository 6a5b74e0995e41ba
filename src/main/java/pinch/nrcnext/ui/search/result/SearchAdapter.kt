/*
 * RecyclerView adapter for the search list. It keeps the item list, diffed by SearchItemDiff, and
 * hands view typing, holder creation and binding to a SearchViewHolderFactory.
 */
package pinch.nrcnext.ui.search.result

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter

class SearchAdapter(
    private val onItemClicked: (SearchItem) -> Unit,
    private val onMoreClicked: (SearchItem, View) -> Unit
) : ListAdapter<SearchItem, ContainerViewHolder>(SearchItemDiff.DIFF_CALLBACK) {
    private val delegate = SearchViewHolderFactory()

    override fun onBindViewHolder(holder: ContainerViewHolder, position: Int) {
        val item = getItem(position)
        delegate.bind(holder, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContainerViewHolder {
        return delegate.create(parent, viewType, onItemClicked, onMoreClicked)
    }

    /**
     * The view type is the row's layout resource id, which create maps back to a holder class.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return delegate.getViewType(item)
    }
}
