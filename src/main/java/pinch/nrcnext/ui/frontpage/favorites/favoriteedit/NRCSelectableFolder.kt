/*
 * Pairs a folder with whether the favourite's article is filed in it.
 */
package pinch.nrcnext.ui.frontpage.favorites.favoriteedit

import pinch.nrcnext.model.content.FolderWithFavourites

data class NRCSelectableFolder(
        val folder: FolderWithFavourites,
        val selected: Boolean
)
