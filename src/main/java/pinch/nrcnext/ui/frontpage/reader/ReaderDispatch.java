/*
 * Static helpers that each pass one collaborator to the reader view-model factory through one
 * matching setter. The class holds no state, and the helpers return nothing and check nothing, so
 * a null argument reaches the setter as given. No helper calls another, so the caller picks the
 * order, and repeating a call repeats the setter call.
 */
package pinch.nrcnext.ui.frontpage.reader;

import app.repository.IssueFeedRepository;
import app.repository.ServerStatusRepository;
import app.repository.WhatsNewRepository;
import app.content.extract.ContentRepository;
import app.content.extract.IssueDownloadManager;
import app.state.IssueStateMachine;
import app.tracking.AnalyticsTracker;
import pinch.nrcnext.autodownload.OpenIssueTracker;
import pinch.nrcnext.ui.settings.SettingsPreferences;

/**
 * Each helper hands one dependency to the reader view-model factory, and is named inject<Field>
 * after the field whose setter it calls.
 */
public final class ReaderDispatch {
    public static void injectAnalyticsTracker(ReaderViewModelFactory vm, AnalyticsTracker tracker) {
        vm.setAnalyticsTracker(tracker);
    }

    /**
     * The download manager is supplied as the factory's asset repository.
     */
    public static void injectAssetRepository(ReaderViewModelFactory vm, IssueDownloadManager repo) {
        vm.setAssetRepository(repo);
    }

    /**
     * The open-issue tracker is supplied as the auto-download provider.
     */
    public static void injectAutoDownloadProvider(ReaderViewModelFactory vm, OpenIssueTracker data) {
        vm.setAutoDownloadProvider(data);
    }

    public static void injectFeedRepository(ReaderViewModelFactory vm, IssueFeedRepository repo) {
        vm.setFeedRepository(repo);
    }

    /**
     * The content repository fills the factory's metadata repository field.
     */
    public static void injectMetaDataRepository(ReaderViewModelFactory vm, ContentRepository repo) {
        vm.setMetaDataRepository(repo);
    }

    /**
     * Sets the server status repository as the factory's status repository.
     */
    public static void injectNrcStatusRepository(ReaderViewModelFactory vm, ServerStatusRepository repo) {
        vm.setNrcStatusRepository(repo);
    }

    public static void injectSettingsManager(ReaderViewModelFactory vm, SettingsPreferences manager) {
        vm.setSettingsManager(manager);
    }

    /**
     * The issue state machine goes straight to the factory's state machine setter.
     */
    public static void injectStateMachine(ReaderViewModelFactory vm, IssueStateMachine sm) {
        vm.setStateMachine(sm);
    }

    /**
     * Sets the what's-new repository.
     */
    public static void injectWhatsNewRepository(ReaderViewModelFactory vm, WhatsNewRepository repo) {
        vm.setWhatsNewRepository(repo);
    }
}
