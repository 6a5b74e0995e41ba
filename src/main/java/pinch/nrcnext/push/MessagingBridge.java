package pinch.nrcnext.push;

import pinch.nrcnext.autodownload.OpenIssueTracker;

/**
 * Hands dependencies to the messaging service.
 */
public final class MessagingBridge {

    /**
     * Passes the auto-download tracker to the messaging service.
     *
     * @param service the messaging service
     * @param tracker the open-issue auto-download tracker
     */
    public static void forwardAutoDownload(MessagingService service, OpenIssueTracker tracker) {
        // The tracker is passed on as given, with no null check here.
        service.setAutoDownloadProvider(tracker);
    }

    /**
     * Passes the token repository to the messaging service.
     *
     * @param service the messaging service
     * @param repository the token repository
     */
    public static void forwardMessage(MessagingService service, TokenRepository repository) {
        // The repository is passed on as given, with no null check here.
        service.setTokenRepository(repository);
    }
}
