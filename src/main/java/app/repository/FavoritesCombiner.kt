package app.repository

import io.reactivex.functions.BiFunction
import pinch.nrcnext.model.content.FolderWithFavourites

class FavoritesCombiner : BiFunction<Boolean, List<FolderWithFavourites>, f.e.a.b<List<FolderWithFavourites>>> {
    override fun apply(
        loggedIn: Boolean,
        favoritesAndFolders: List<FolderWithFavourites>
    ): f.e.a.b<List<FolderWithFavourites>> {
        // The folder list is passed on only while logged in. Otherwise it is replaced by f.e.a.a.
        return when (loggedIn) {
            true -> f.e.a.d_2(favoritesAndFolders)
            else -> f.e.a.a
        }
    }
}
