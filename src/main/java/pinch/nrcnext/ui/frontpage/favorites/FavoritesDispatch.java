/*
 * Static helpers that each pass one collaborator to the favourites view-model factory through one
 * setter, storing and checking nothing.
 */
package pinch.nrcnext.ui.frontpage.favorites;

import app.repository.FavoriteRepository;
import app.repository.SessionManager;
import app.tracking.AnalyticsTracker;

public final class FavoritesDispatch {
    public static void injectAnalyticsTracker(FavoritesViewModelFactory vm, AnalyticsTracker tracker) {
        vm.setAnalyticsTracker(tracker);
    }

    /**
     * Sets the favourites repository.
     */
    public static void injectFavRepo(FavoritesViewModelFactory vm, FavoriteRepository repo) {
        vm.setFavRepo(repo);
    }

    /**
     * The session manager fills the factory's user repository field.
     */
    public static void injectUserRepository(FavoritesViewModelFactory vm, SessionManager repo) {
        vm.setUserRepository(repo);
    }
}
