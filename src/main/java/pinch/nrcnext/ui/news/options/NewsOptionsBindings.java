package pinch.nrcnext.ui.news.options;

import app.repository.FavoriteRepository;

public final class NewsOptionsBindings {
    public static void bindFavoriteRepository(FavoritesViewModelFactory factory, FavoriteRepository repo) {
        factory.setFavRepo(repo);
    }
}
