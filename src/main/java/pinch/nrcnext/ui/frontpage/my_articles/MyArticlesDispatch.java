package pinch.nrcnext.ui.frontpage.my_articles;

import app.repository.ArticleRepository;
import app.repository.SessionManager;
import app.repository.TopicsRepository;

/**
 * Each helper passes one dependency to the my-articles factory. injectMyArticlesRepo supplies the
 * article repository as its my-articles repository.
 */
public final class MyArticlesDispatch {
    public static void injectMyArticlesRepo(MyArticlesViewModelFactory vm, ArticleRepository repo) {
        vm.setMyArticlesRepo(repo);
    }

    public static void injectTopicsRepo(MyArticlesViewModelFactory vm, TopicsRepository repo) {
        vm.setTopicsRepo(repo);
    }

    public static void injectUserRepository(MyArticlesViewModelFactory vm, SessionManager repo) {
        vm.setUserRepository(repo);
    }
}
