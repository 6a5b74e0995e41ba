/*
 * Passes the news repository to the NewsViewModelFactory2 setter and does nothing else.
 */
package pinch.nrcnext.ui.news;

import app.repository.NewsRepository;

public final class NewsSubDispatch {
    public static void injectNewsRepo(NewsViewModelFactory2 vm, NewsRepository repo) {
        vm.setNewsRepo(repo);
    }
}
