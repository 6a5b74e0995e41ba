package pinch.nrcnext.ui.news.options;

import app.repository.FavoriteRepository;
import app.repository.NewsRepository;

public final class ArticleOptionsBindings {
    public static void bindNewsRepository(ArticleOptionsViewModelFactory factory, NewsRepository repo) {
        factory.setNewsRepo(repo);
    }

    public static void bindFavoriteRepository(ArticleOptionsViewModelFactory factory, FavoriteRepository repo) {
        factory.setFavRepo(repo);
    }
}
