package pinch.nrcnext.ui.welcome;

import app.repository.WelcomeRepository;

public final class WelcomeBindings {
    /**
     * Passes the welcome repository to the factory's setter.
     */
    public static void injectWelcomeRepository(WelcomeViewModelFactory factory, WelcomeRepository repo) {
        factory.setWelcomeRepository(repo);
    }
}
