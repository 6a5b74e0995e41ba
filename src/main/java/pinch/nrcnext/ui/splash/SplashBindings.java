/*
 * Lets an outside caller supply SplashViewModelFactory's welcome, issue-feed and session
 * dependencies after the factory has been created; each helper takes the factory and one value.
 */
package pinch.nrcnext.ui.splash;

import app.repository.IssueFeedRepository;
import app.repository.SessionManager;
import app.repository.WelcomeRepository;

/**
 * Passes the splash factory's three dependencies to its setters, one call each.
 */
public final class SplashBindings {
    public static void injectWelcomeRepository(SplashViewModelFactory factory, WelcomeRepository repo) {
        factory.setWelcomeRepository(repo);
    }

    public static void injectFeedRepository(SplashViewModelFactory factory, IssueFeedRepository repo) {
        factory.setFeedRepository(repo);
    }

    /**
     * A SessionManager goes to the setter named for a user repository; this helper is named bind
     * rather than inject but makes the same kind of call.
     */
    public static void bindUserRepository(SplashViewModelFactory factory, SessionManager repo) {
        factory.setUserRepository(repo);
    }
}
