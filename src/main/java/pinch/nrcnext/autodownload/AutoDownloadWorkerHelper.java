/*
 * Static helpers that give an AutoDownloadWorker its download manager, issue feed and issue state
 * machine by calling one setter each. No checks or ordering are applied here, and a repeated call
 * just passes a new value to the same setter.
 */
package pinch.nrcnext.autodownload;

import app.repository.IssueFeedRepository;
import app.content.extract.IssueDownloadManager;
import app.state.IssueStateMachine;

public final class AutoDownloadWorkerHelper {

    public static void bindIssueDownloadManager(AutoDownloadWorker autoDownloadWorker, IssueDownloadManager manager) {
        autoDownloadWorker.setAssetRepository(manager);
    }

    public static void bindIssueFeedRepository(AutoDownloadWorker autoDownloadWorker, IssueFeedRepository repository) {
        autoDownloadWorker.setFeedRepository(repository);
    }

    public static void bindIssueStateMachine(AutoDownloadWorker autoDownloadWorker, IssueStateMachine repository) {
        autoDownloadWorker.setStateMachine(repository);
    }
}
