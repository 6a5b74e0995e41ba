/*
 * Drives the favourites list by turning each ListItem into a header, favourite or folder row with
 * its own view holder. ReadingListDiffCallbacks diffs the rows, and clicks go to the constructor
 * callbacks. The folder row hosts the shared FolderListAdapter. When folder items are submitted,
 * the row last reported as an EmptyItem is rebound so it shows them.
 */
package pinch.nrcnext.ui.frontpage.favorites

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.twipemobile.nrcnext.R
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.ui.frontpage.favorites.folderlist.ListItem as FolderItem
import pinch.nrcnext.ui.frontpage.favorites.folderlist.FolderListAdapter

class FavoritesAdapter(
    private val onFavoriteClicked: (FavoriteEntity) -> Unit,
    private val onEditFavoriteItemClicked: (FavoriteEntity) -> Unit,
    private val onDeleteSelectionClicked: () -> Unit,
    private val folderAdapter: FolderListAdapter,
) : ListAdapter<ListItem, ListItemViewHolder>(ReadingListDiffCallbacks.diffCallback) {

    override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) = holder.bind(getItem(position))

    /**
     * Position of the EmptyItem row as last seen by getItemViewType; it stays 0 until such a row
     * is queried.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        TYPE_HEADER -> HeaderViewHolder.FACTORY.create(parent, onDeleteSelectionClicked)
        TYPE_FAVORITE -> ReadingListViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.favorites_item, parent, false),
            // delegate onClick behaviour
            onFavoriteClicked,
            onEditFavoriteItemClicked
        )
        TYPE_FOLDER -> FolderViewHolder.FACTORY.create(parent, folderAdapter)
        else -> error("No view holders available for type: $viewType")
    }

    /**
     * The commit callback runs once the folder diff is applied and then rebinds the folder row;
     * passing null clears the folder list.
     */
    fun submitFolderItems(items: List<FolderItem>?) = folderAdapter.submitList(items) { notifyItemChanged(selectedPosition) }

    /**
     * No else branch is needed, because these three cases cover every ListItem.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is ListItem.HeaderItem -> TYPE_HEADER
        is ListItem.FavouriteItem -> TYPE_FAVORITE
        is ListItem.EmptyItem -> TYPE_FOLDER.also {
            // remembered so the folder row can be refreshed once new folder items are submitted
            selectedPosition = position
        }
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_FAVORITE = 1
        const val TYPE_FOLDER = 2
    }

}
