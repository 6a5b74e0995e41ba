/*
 * Shows the collapsible row at the top of the history list, which holds the weeks as a horizontal
 * list fed by the WeekListAdapter it is given. The row is set up once in init. bind does nothing
 * for the PlaceholderItem, so the content comes from the adapter alone, and create inflates the
 * cards_list_item layout for this holder.
 */
package pinch.nrcnext.ui.frontpage.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.twipemobile.nrcnext.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.cards_list_item.*
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.ui.frontpage.favorites.folderlist.FolderItemDecoration
import pinch.nrcnext.ui.frontpage.history.weeks.WeekListAdapter

class WeeksViewHolder(override val containerView: View, weeksAdapter: WeekListAdapter) : NRCHistoryViewHolder<NRCHistoryItem.PlaceholderItem>(containerView), LayoutContainer {
    init {
        cardsRecyclerView.run {
            // The weeks scroll sideways. setHasFixedSize tells the RecyclerView that its own size
            // doesn't change with the adapter's contents.
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            adapter = weeksAdapter

            addItemDecoration(FolderItemDecoration())
            setHasFixedSize(true)

            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }

        // The empty hint is always hidden here
        cardsEmptyHintTextView.setVisible(false)

        collapseExpandCardsTextView.text = itemView.context.getString(R.string.history_weeklist_label)
        // Both the arrow and the label toggle the expandable layout, so a tap on either opens or
        // closes the weeks.
        collapseExpandIcon.setOnClickListener {
            toggleExpansion()
        }
        collapseExpandCardsTextView.setOnClickListener {
            toggleExpansion()
        }

        // The arrow's rotation is expansion times 180, so an expansion of 0.5 turns it to 90
        // degrees.
        expandableLayout.setOnExpansionUpdateListener { expansion, _ ->
            collapseExpandIcon.rotation = expansion * 180
        }
    }

    private fun toggleExpansion() {
        expandableLayout.toggle()
    }

    override fun bind(item: NRCHistoryItem.PlaceholderItem) {

    }

    companion object {
        fun create(parent: ViewGroup, weeksAdapter: WeekListAdapter): WeeksViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cards_list_item, parent, false)
            return WeeksViewHolder(view, weeksAdapter)
        }
    }
}
