package pinch.nrcnext.ui.frontpage.history.options;

import app.repository.FavoriteRepository;
import app.repository.HistoryRepository;

/**
 * injectFavRepo supplies the favourite repository and injectHistoryRepo the history repository;
 * each makes a single setter call.
 */
public final class HistoryOptionsDispatch {
    public static void injectFavRepo(HistoryOptionsViewModelFactory vm, FavoriteRepository repo) {
        vm.setFavRepo(repo);
    }

    public static void injectHistoryRepo(HistoryOptionsViewModelFactory vm, HistoryRepository repo) {
        vm.setHistoryRepo(repo);
    }
}
