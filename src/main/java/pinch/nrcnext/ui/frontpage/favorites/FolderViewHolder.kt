/*
 * Shows the favourites folders as a horizontal, collapsible row inside the favourites list. The
 * folder adapter is supplied from outside and attached once at construction; bind only updates the
 * empty hint from the adapter's current count, so the folders themselves change through the
 * adapter, not through bind. Tapping either the label or the icon toggles the expandable layout,
 * and the expansion progress turns the icon.
 */
package pinch.nrcnext.ui.frontpage.favorites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.twipemobile.nrcnext.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.cards_list_item.*
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.ui.frontpage.favorites.folderlist.FolderItemDecoration
import pinch.nrcnext.ui.frontpage.favorites.folderlist.FolderListAdapter

class FolderViewHolder(
    override val containerView: View,
    private val folderAdapter: FolderListAdapter
) : ListItemViewHolder(containerView), LayoutContainer {

    companion object FACTORY {
        fun create(parent: ViewGroup, folderAdapter: FolderListAdapter): FolderViewHolder {
            return FolderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.cards_list_item, parent, false), folderAdapter
            )
        }
    }

    init {
        cardsRecyclerView.layoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        cardsRecyclerView.adapter = folderAdapter
        cardsRecyclerView.addItemDecoration(FolderItemDecoration())
        cardsRecyclerView.setHasFixedSize(true)
        (cardsRecyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        collapseExpandCardsTextView.text = itemView.context.getString(R.string.favourite_folders_label)

        collapseExpandIcon.setOnClickListener { toggleExpanded() }
        collapseExpandCardsTextView.setOnClickListener { toggleExpanded() }

        // A fraction from 0 to 1 becomes 0 to 180 degrees, so the icon is flipped when fully
        // expanded and at 90 degrees halfway.
        expandableLayout.setOnExpansionUpdateListener { expansionFraction, _ ->
            collapseExpandIcon.rotation = expansionFraction * 180
        }
    }

    override fun bind(readingListItem: ListItem) {
        // A count of one means only the add item is present, since FolderItemsMapper always puts
        // it first, so the hint shows when there are no folders.
        cardsEmptyHintTextView.setVisible(folderAdapter.itemCount == 1)
    }

    private fun toggleExpanded() {
        expandableLayout.toggle()
    }
}
