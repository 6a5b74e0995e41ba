/*
 * Static helpers passing a search repository and a favourites repository to a
 * SearchViewModelFactory through its setters, one call each.
 */
package pinch.nrcnext.ui.search;

import app.repository.FavoriteRepository;
import app.repository.SearchRepository;

public final class SearchBindings {
    public static void bindSearchRepository(SearchViewModelFactory factory, SearchRepository repo) {
        factory.setSearchRepository(repo);
    }

    public static void injectFavoritesRepository(SearchViewModelFactory factory, FavoriteRepository repo) {
        factory.setFavoritesRepository(repo);
    }
}
