package pinch.nrcnext.ui.frontpage.my_articles.options;

import app.repository.ArticleRepository;
import app.repository.FavoriteRepository;

/**
 * injectFavRepo sets the favourite repository and injectMyArticlesRepo the article repository.
 * Neither does more than the setter call.
 */
public final class MyArticlesOptionsDispatch {
    public static void injectFavRepo(MyArticlesViewModelFactory vm, FavoriteRepository repo) {
        vm.setFavRepo(repo);
    }

    public static void injectMyArticlesRepo(MyArticlesViewModelFactory vm, ArticleRepository repo) {
        vm.setMyArticlesRepo(repo);
    }
}
