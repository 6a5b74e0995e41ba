/*
 * Passes the issue feed repository to the news view-model factory's setter.
 */
package pinch.nrcnext.ui.news;

import app.repository.IssueFeedRepository;

public final class NewsDispatch {
    public static void injectFeedRepository(NewsViewModelFactory vm, IssueFeedRepository repo) {
        vm.setFeedRepository(repo);
    }
}
