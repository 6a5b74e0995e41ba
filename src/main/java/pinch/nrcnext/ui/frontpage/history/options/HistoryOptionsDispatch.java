package pinch.nrcnext.ui.frontpage.history.options;

import app.repository.FavoriteRepository;
import app.repository.HistoryRepository;

/**
 * bindFolder supplies the favourite repository and bindFilter the history repository; each makes a
 * single setter call.
 */
public final class HistoryOptionsDispatch {
    public static void bindFolder(HistoryOptionsViewModelFactory vm, FavoriteRepository repo) {
        vm.setFavRepo(repo);
    }

    public static void bindFilter(HistoryOptionsViewModelFactory vm, HistoryRepository repo) {
        vm.setHistoryRepo(repo);
    }
}
