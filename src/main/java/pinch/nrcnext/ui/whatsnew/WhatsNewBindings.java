package pinch.nrcnext.ui.whatsnew;

import app.repository.WelcomeRepository;
import app.repository.WhatsNewRepository;

/**
 * Passes the what's-new factory's two repositories to its setters, one call each.
 */
public final class WhatsNewBindings {
    public static void bindWelcomeRepository(NRCWhatsNewViewModelFactory factory, WelcomeRepository repo) {
        factory.setWelcomeRepository(repo);
    }

    public static void bindWhatsNewRepository(NRCWhatsNewViewModelFactory factory, WhatsNewRepository repo) {
        factory.setWhatsNewRepository(repo);
    }
}
