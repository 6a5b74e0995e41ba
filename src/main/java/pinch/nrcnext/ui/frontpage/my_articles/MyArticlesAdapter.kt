/*
 * Feeds the mixed "my articles" list into a RecyclerView: getItemViewType maps each item to a
 * number, onCreateViewHolder builds the matching holder and onBindViewHolder hands the item to it.
 * The header, the article rows and the topics strip all extend MyArticleViewHolder, so each holder
 * is cast to the common type. Topic updates go to the separate TopicsAdapter, after which the
 * outer row holding the strip is marked changed at the position last recorded by getItemViewType.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.twipemobile.nrcnext.R
import pinch.nrcnext.ui.base.DeviceType
import pinch.nrcnext.ui.frontpage.my_articles.topics.ListItem
import pinch.nrcnext.ui.frontpage.my_articles.topics.TopicsAdapter

class MyArticlesAdapter(private val onItemClicked: (MyArticleItem) -> Unit,
                        private val onOptionsClicked: (MyArticleItem.MyArticleListItem, View) -> Unit,
                        private val onDeleteSelectionClicked: () -> Unit,
                        private val topicsAdapter: TopicsAdapter,
                        private val mode: DeviceType
) : ListAdapter<MyArticleItem, MyArticleViewHolder<in MyArticleItem>>(callback) {

    /**
     * Position of the spacer item that hosts the topics strip. It is set only as a side effect of
     * getItemViewType, so it stays 0 until that spacer's type has been requested.
     */
    private var topicsPosition = 0

    override fun onBindViewHolder(holder: MyArticleViewHolder<in MyArticleItem>, position: Int) {
        // Only the item at position 0 is passed as selected.
        val selected = position == 0
        holder.bind(selected, getItem(position) as MyArticleItem)
    }

    /**
     * These type numbers must match getItemViewType: 0 header, 1 large phone row, 2 default phone
     * row, 3 tablet grid cell, 4 topics strip.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyArticleViewHolder<MyArticleItem> = when (viewType) {
        0 -> HeaderViewHolder.create(parent, onDeleteSelectionClicked) as MyArticleViewHolder<MyArticleItem>
        1 -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.my_articles_item_large, parent, false)
            ArticleViewHolder(view, onItemClicked, onOptionsClicked) as MyArticleViewHolder<MyArticleItem>
        }
        2 -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.my_articles_item_default, parent, false)
            ArticleViewHolder(view, onItemClicked, onOptionsClicked) as MyArticleViewHolder<MyArticleItem>
        }
        3 -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.my_article_grid_item, parent, false)
            ArticleGridViewHolder(view, onItemClicked, onOptionsClicked) as MyArticleViewHolder<MyArticleItem>
        }
        4 -> TopicsViewHolder.create(parent, topicsAdapter) as MyArticleViewHolder<MyArticleItem>
        else -> error("No view holders available for type: $viewType")

    }

    fun submitTopics(list: List<ListItem>) {
        // The Runnable runs once the inner list is committed, and it then marks the spacer row
        // changed in this outer adapter.
        topicsAdapter.submitList(list, Runnable {
            notifyItemChanged(topicsPosition)
        })
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is MyArticleItem.SpacerListItem -> {
                topicsPosition = position
                4
            }

            is MyArticleItem.MyArticleHeaderItem -> 0
            is MyArticleItem.MyArticleListItem ->
                if (mode == DeviceType.TABLET) {
                    3
                } else {
                    // On phones, isLarge chooses the large row (1) over the default row (2),
                    // whereas tablets always get type 3 above.
                    if (item.isLarge) 1 else 2
                }

            else -> error("Unknown item view type for position: $position")
        }
    }

    companion object
}
