/*
 * Two static helpers give the login view-model factory its issue feed repository and, as its user
 * repository, the session manager, with one setter call each.
 */
package pinch.nrcnext.ui.login;

import app.repository.IssueFeedRepository;
import app.repository.SessionManager;

public final class LoginDispatch {
    public static void injectFeedRepo(NRCLoginViewModelFactory vm, IssueFeedRepository repo) {
        vm.setFeedRepo(repo);
    }

    public static void injectUserRepo(NRCLoginViewModelFactory vm, SessionManager repo) {
        vm.setUserRepo(repo);
    }

}
