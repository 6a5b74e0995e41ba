package app.repository

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.functions.BiFunction
import pinch.nrcnext.model.content.FolderWithFavourites

class FavoritesCombiner : BiFunction<Boolean, List<FolderWithFavourites>, Optional<List<FolderWithFavourites>>> {
    override fun apply(
        loggedIn: Boolean,
        favoritesAndFolders: List<FolderWithFavourites>
    ): Optional<List<FolderWithFavourites>> {
        // The folder list is passed on only while logged in. Otherwise it is replaced by None.
        return when (loggedIn) {
            true -> Some(favoritesAndFolders)
            else -> None
        }
    }
}
