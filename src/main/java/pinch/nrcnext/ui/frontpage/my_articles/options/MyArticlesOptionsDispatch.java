package pinch.nrcnext.ui.frontpage.my_articles.options;

import app.repository.ArticleRepository;
import app.repository.FavoriteRepository;

/**
 * bindFolder sets the favourite repository and bindFilter the article repository. Neither does
 * more than the setter call.
 */
public final class MyArticlesOptionsDispatch {
    public static void bindFolder(MyArticlesViewModelFactory vm, FavoriteRepository repo) {
        vm.setFavRepo(repo);
    }

    public static void bindFilter(MyArticlesViewModelFactory vm, ArticleRepository repo) {
        vm.setMyArticlesRepo(repo);
    }
}
