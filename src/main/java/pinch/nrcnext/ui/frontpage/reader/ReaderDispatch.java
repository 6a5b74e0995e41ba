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
 * Each helper hands one dependency to the reader view-model factory. The names do not match the
 * setter they call, so choose a helper by its parameter type.
 */
public final class ReaderDispatch {
    public static void bindArticle(ReaderViewModelFactory vm, AnalyticsTracker tracker) {
        vm.setAnalyticsTracker(tracker);
    }

    public static void bindCategory(ReaderViewModelFactory vm, IssueDownloadManager repo) {
        vm.setAssetRepository(repo);
    }

    /**
     * The open-issue tracker becomes the factory's auto-download provider.
     */
    public static void bindDownload(ReaderViewModelFactory vm, OpenIssueTracker data) {
        vm.setAutoDownloadProvider(data);
    }

    public static void bindSection(ReaderViewModelFactory vm, IssueFeedRepository repo) {
        vm.setFeedRepository(repo);
    }

    public static void bindHeader(ReaderViewModelFactory vm, ContentRepository repo) {
        vm.setMetaDataRepository(repo);
    }

    /**
     * Sets the server status repository as the factory's status repository. No search is involved.
     */
    public static void bindSearch(ReaderViewModelFactory vm, ServerStatusRepository repo) {
        vm.setNrcStatusRepository(repo);
    }

    public static void bindSetting(ReaderViewModelFactory vm, SettingsPreferences manager) {
        vm.setSettingsManager(manager);
    }

    public static void bindPlayer(ReaderViewModelFactory vm, IssueStateMachine sm) {
        vm.setStateMachine(sm);
    }

    /**
     * Sets the what's-new repository. No theme is involved.
     */
    public static void bindTheme(ReaderViewModelFactory vm, WhatsNewRepository repo) {
        vm.setWhatsNewRepository(repo);
    }
}
