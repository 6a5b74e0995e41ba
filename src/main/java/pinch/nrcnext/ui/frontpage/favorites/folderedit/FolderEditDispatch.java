/*
 * Hands the favourites repository to the folder-edit view-model factory through one setter call
 * and does nothing else.
 */
package pinch.nrcnext.ui.frontpage.favorites.folderedit;

import app.repository.FavoriteRepository;

public final class FolderEditDispatch {
    public static void injectFavouritesRepository(FolderEditViewModelFactory vm, FavoriteRepository repo) {
        vm.setFavouritesRepository(repo);
    }
}
