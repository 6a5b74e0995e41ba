/*
 * Hosts the horizontal strip of topic cards as one row of the outer list, under a header that
 * expands and collapses. All wiring happens once in init: the inner RecyclerView gets a horizontal
 * layout manager, the shared TopicsAdapter, a FolderItemDecoration and a fixed size. The empty
 * hint is hidden and the header label is set. Content changes arrive through the TopicsAdapter
 * rather than through bind.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.config.ViewIds
import com.twipemobile.nrcnext.R
import kotlinx.android.extensions.LayoutContainer
import net.cachapa.expandablelayout.ExpandableLayout
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.ui.frontpage.favorites.folderlist.FolderItemDecoration
import pinch.nrcnext.ui.frontpage.my_articles.topics.TopicsAdapter

class TopicsViewHolder(override val containerView: View, topicsAdapter: TopicsAdapter)
    : MyArticleViewHolder<MyArticleItem.SpacerListItem>(containerView), LayoutContainer {

    companion object TopicsViewHolderFactory {

        fun create(parent: ViewGroup, topicsAdapter: TopicsAdapter): TopicsViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cards_list_item, parent, false)
            return TopicsViewHolder(view, topicsAdapter)
        }

    }

    init {
        containerView.findViewById<RecyclerView>(ViewIds.cardsRecyclerView).layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        containerView.findViewById<RecyclerView>(ViewIds.cardsRecyclerView).adapter = topicsAdapter
        containerView.findViewById<RecyclerView>(ViewIds.cardsRecyclerView).addItemDecoration(FolderItemDecoration())
        containerView.findViewById<RecyclerView>(ViewIds.cardsRecyclerView).setHasFixedSize(true)
        containerView.findViewById<TextView>(ViewIds.cardsEmptyHintTextView).setVisible(false)
        containerView.findViewById<CheckedTextView>(ViewIds.collapseExpandCardsTextView).text = itemView.context.getString(R.string.my_articles_topics_label)
        // The arrow icon and the label both toggle the same expandable layout.
        containerView.findViewById<ImageView>(ViewIds.collapseExpandIcon).setOnClickListener { toggleExpansion() }
        containerView.findViewById<CheckedTextView>(ViewIds.collapseExpandCardsTextView).setOnClickListener { toggleExpansion() }
        // The arrow's rotation follows the expansion fraction: 0° when collapsed, 90° halfway and
        // 180° when fully expanded.
        containerView.findViewById<ExpandableLayout>(ViewIds.expandableLayout).setOnExpansionUpdateListener { fraction, _ ->
            containerView.findViewById<ImageView>(ViewIds.collapseExpandIcon).rotation = 180 * fraction
        }

        // With change animations off, a card that is rebound updates in place instead of
        // cross-fading. The safe cast skips this step when the animator is not a
        // SimpleItemAnimator.
        val cardsRecyclerViewItemAnimator = containerView.findViewById<RecyclerView>(ViewIds.cardsRecyclerView).itemAnimator
        (cardsRecyclerViewItemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
    }

    private fun toggleExpansion() {
        containerView.findViewById<ExpandableLayout>(ViewIds.expandableLayout).toggle()
    }

    override fun bind(selected: Boolean, article: MyArticleItem.SpacerListItem) {
        // Nothing to do here
    }

}
