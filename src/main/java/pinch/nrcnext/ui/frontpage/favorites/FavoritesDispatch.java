package pinch.nrcnext.ui.frontpage.favorites;

import app.repository.FavoriteRepository;
import app.repository.SessionManager;
import app.tracking.AnalyticsTracker;

/**
 * Each helper makes a single setter call on the favorites view-model factory and checks nothing.
 */
public final class FavoritesDispatch {
    public static void bindArticle(FavoritesViewModelFactory vm, AnalyticsTracker tracker) {
        vm.setAnalyticsTracker(tracker);
    }

    /**
     * Sets the favourites repository. No folder is touched.
     */
    public static void bindFolder(FavoritesViewModelFactory vm, FavoriteRepository repo) {
        vm.setFavRepo(repo);
    }

    public static void bindNotice(FavoritesViewModelFactory vm, SessionManager repo) {
        vm.setUserRepository(repo);
    }
}
