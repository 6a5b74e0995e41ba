/*
 * Static helpers that give the history view-model factory its history repository, session manager
 * and weeks repository, one setter call each, in whatever order the caller picks.
 */
package pinch.nrcnext.ui.frontpage.history;

import app.repository.HistoryRepository;
import app.repository.SessionManager;
import app.repository.WeeksRepository;

public final class HistoryDispatch {
    public static void injectHistoryRepo(HistoryViewModelFactory vm, HistoryRepository repo) {
        vm.setHistoryRepo(repo);
    }

    public static void injectUserRepository(HistoryViewModelFactory vm, SessionManager repo) {
        vm.setUserRepository(repo);
    }

    /**
     * Sets the weeks repository.
     */
    public static void injectWeeksRepo(HistoryViewModelFactory vm, WeeksRepository repo) {
        vm.setWeeksRepo(repo);
    }
}
