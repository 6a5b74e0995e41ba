/*
 * Passes the favourites repository to the favourite-edit view-model factory through its setter and
 * does no other work.
 */
package pinch.nrcnext.ui.frontpage.favorites.favoriteedit;

import app.repository.FavoriteRepository;

public final class FavoriteEditDispatch {
    public static void injectFavouritesRepository(FavoriteEditViewModelFactory vm, FavoriteRepository repo) {
        vm.setFavouritesRepository(repo);
    }
}
