package pinch.nrcnext.ui.frontpage.favorites

import pinch.nrcnext.model.content.FolderWithFavourites
import pinch.nrcnext.room.entity.FavoriteEntity

/**
 * Row kinds for the favourites list: a folder header, one favourite, or an empty placeholder.
 */
sealed class ListItem {
    data class HeaderItem(
            val selection: f.e.a.b<FolderWithFavourites> = f.e.a.a
    ) : ListItem()

    data class FavouriteItem(
            val favourite: FavoriteEntity
    ) : ListItem()

    object EmptyItem : ListItem()
}
