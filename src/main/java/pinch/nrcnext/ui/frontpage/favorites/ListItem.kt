/*
 * Models the rows of the favourites list: a header holding an optional folder selection (None by
 * default), one row per favourite, and a single empty-state row.
 */
package pinch.nrcnext.ui.frontpage.favorites

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import pinch.nrcnext.model.content.FolderWithFavourites
import pinch.nrcnext.room.entity.FavoriteEntity

sealed class ListItem {
    data class HeaderItem(
            val selection: Optional<FolderWithFavourites> = None
    ) : ListItem()

    data class FavouriteItem(
            val favourite: FavoriteEntity
    ) : ListItem()

    object EmptyItem : ListItem()
}
