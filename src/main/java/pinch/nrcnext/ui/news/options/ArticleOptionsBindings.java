/*
 * Static helpers that hand a news repository and a favourites repository to an
 * ArticleOptionsViewModelFactory through its setters, one call each.
 */
package pinch.nrcnext.ui.news.options;

import app.repository.FavoriteRepository;
import app.repository.NewsRepository;

public final class ArticleOptionsBindings {
    public static void injectNewsRepo(ArticleOptionsViewModelFactory factory, NewsRepository repo) {
        factory.setNewsRepo(repo);
    }

    public static void injectFavRepo(ArticleOptionsViewModelFactory factory, FavoriteRepository repo) {
        factory.setFavRepo(repo);
    }
}
