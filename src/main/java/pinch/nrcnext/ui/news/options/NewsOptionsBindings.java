/*
 * One static helper that passes a favourites repository to a FavoritesViewModelFactory through its
 * setter.
 */
package pinch.nrcnext.ui.news.options;

import app.repository.FavoriteRepository;

public final class NewsOptionsBindings {
    public static void injectFavRepo(FavoritesViewModelFactory factory, FavoriteRepository repo) {
        factory.setFavRepo(repo);
    }
}
