/*
 * Feeds a RecyclerView a mixed list of headers, single articles and multi-article rows, with
 * ListAdapter diffing each submitted list against the last. Every item maps to a view type number:
 * 0 for a header, 1 for a large article, 2 for a default article and 3 for a multi row.
 * onCreateViewHolder turns that number into a layout and a holder, and onBindViewHolder casts the
 * item back to the matching type. Diffing and stable ids both rest on the item's title.
 * getNextItemType and hasOptionsAt answer position queries from outside the adapter.
 */
package pinch.nrcnext.ui.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.twipemobile.nrcnext.R

class NewsAdapter(
    private val onArticleClicked: (NRCArticleListItem) -> Unit,
    private val onOptionsClicked: (NRCArticleListItem, View) -> Unit
) : ListAdapter<NewsListItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    init {
        setHasStableIds(true)
    }

    /**
     * Returns null at the last position; e.g. with 5 items, position 4 gives null and position 3
     * gives the type of item 4.
     */
    fun getNextItemType(currentPosition: Int): Int? {
        val nextPosition = currentPosition + 1
        return if (nextPosition < itemCount) getItemViewType(nextPosition) else null
    }

    /**
     * True when the article, or any article in a multi row, has a theme. Headers always give
     * false.
     */
    fun hasOptionsAt(currentPosition: Int) = when (val item = getItem(currentPosition)) {
        is NRCArticleListItem -> item.theme != null
        is NRCMultiArticleListItem -> item.items.any { it.theme != null }
        else -> false
    }

    fun submitItems(list: List<NewsListItem>?) {
        // A null list is submitted as an empty one, which clears the adapter.
        submitList(list.orEmpty())
    }

    /**
     * The id is the title's 32-bit hash widened to Long, so items with equal titles get equal ids.
     */
    override fun getItemId(position: Int) = getItem(position).title.hashCode().toLong()

    /**
     * This when has no else branch, so NewsListItem must be sealed, and these three subtypes cover
     * every case.
     */
    override fun getItemViewType(position: Int) =
        when (getItem(position)) {
            is NRCNewsHeaderListItem -> 0
            is NRCArticleListItem -> if ((getItem(position) as NRCArticleListItem).isLarge) 1 else 2
            is NRCMultiArticleListItem -> 3
        }

    /**
     * Dispatch goes by holder class rather than view type, because NewsViewHolder serves both type
     * 1 and type 2.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (holder) {
        is MonthHeaderViewHolder -> holder.bind(getItem(position) as NRCNewsHeaderListItem)
        is NewsViewHolder -> holder.bind(getItem(position) as NRCArticleListItem)
        is MultiArticleViewHolder -> holder.bind(getItem(position) as NRCMultiArticleListItem)
        else -> throw IllegalStateException()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            0 -> MonthHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.news_header_item, parent, false))
            1 -> NewsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.news_item_large, parent, false), onArticleClicked, onOptionsClicked)
            2 -> NewsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.news_item_default, parent, false), onArticleClicked, onOptionsClicked)
            3 -> MultiArticleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.news_item_multi, parent, false), onArticleClicked, onOptionsClicked)
            else -> throw IllegalArgumentException("Unsupported viewType $viewType")
        }

    companion object {
        /**
         * Items match by title. Contents compare by data-class equality. If two items share a
         * title but differ in type, as? yields null, so their contents count as changed.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<NewsListItem>() {
            override fun areItemsTheSame(
                oldItem: NewsListItem,
                newItem: NewsListItem
            ): Boolean {
                return oldItem.title == newItem.title
            }

            override fun areContentsTheSame(
                oldItem: NewsListItem,
                newItem: NewsListItem
            ): Boolean {
                return when (oldItem) {
                    is NRCNewsHeaderListItem -> newItem as? NRCNewsHeaderListItem == oldItem
                    is NRCArticleListItem -> newItem as? NRCArticleListItem == oldItem
                    is NRCMultiArticleListItem -> newItem as? NRCMultiArticleListItem == oldItem
                }
            }
        }
    }
}
