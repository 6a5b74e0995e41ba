/*
 * Static helpers that hand an NRCApp its feed, content, token and session dependencies, each by
 * forwarding the argument to one setter. Nothing here checks for null or enforces an order of
 * calls; the setters alone decide how such values are handled.
 */
package pinch.nrcnext.app;

import app.repository.IssueFeedRepository;
import app.repository.SessionManager;
import app.content.extract.ContentRepository;
import pinch.nrcnext.push.TokenRepository;

public final class NRCAppHelper {

    public static void injectFeedRepository(NRCApp nrcApp, IssueFeedRepository repository) {
        nrcApp.setFeedRepository(repository);
    }

    public static void injectMetaDataRepository(NRCApp nrcApp, ContentRepository repository) {
        nrcApp.setMetaDataRepository(repository);
    }

    public static void injectTokenRepository(NRCApp nrcApp, TokenRepository repository) {
        nrcApp.setTokenRepository(repository);
    }

    public static void injectUserRepository(NRCApp nrcApp, SessionManager repository) {
        nrcApp.setUserRepository(repository);
    }
}
