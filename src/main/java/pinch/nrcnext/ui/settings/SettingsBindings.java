/*
 * Lets an outside caller fill SettingsViewModelFactory's dependencies on a factory that already
 * exists, since every helper takes the factory as its first argument. The helpers hold no state
 * and check nothing; the factory keeps whatever each setter receives.
 */
package pinch.nrcnext.ui.settings;

import app.content.extract.ContentRepository;
import app.content.extract.IssueDownloadManager;
import app.repository.HistoryRepository;
import app.repository.IssueFeedRepository;
import app.repository.SessionManager;
import app.repository.WhatsNewRepository;
import app.state.IssueStateMachine;
import pinch.nrcnext.app.NRCDeviceId;

/**
 * Passes the settings dependencies to the factory, one setter call each.
 */
public final class SettingsBindings {
    /**
     * The preferences object goes to the setter named for a settings manager.
     */
    public static void injectSettingsManager(SettingsViewModelFactory factory, SettingsPreferences preferences) {
        factory.setSettingsManager(preferences);
    }

    /**
     * A SessionManager fills the user-repository slot.
     */
    public static void injectUserRepo(SettingsViewModelFactory factory, SessionManager repo) {
        factory.setUserRepo(repo);
    }

    public static void injectFeedRepo(SettingsViewModelFactory factory, IssueFeedRepository repo) {
        factory.setFeedRepo(repo);
    }

    public static void injectWhatsNewRepo(SettingsViewModelFactory factory, WhatsNewRepository repo) {
        factory.setWhatsNewRepo(repo);
    }

    public static void injectHistoryRepo(SettingsViewModelFactory factory, HistoryRepository repo) {
        factory.setHistoryRepo(repo);
    }

    /**
     * The bind and inject helpers differ only in name; each makes one setter call.
     */
    public static void bindDeviceId(SettingsViewModelFactory factory, NRCDeviceId deviceId) {
        factory.setDeviceId(deviceId);
    }

    public static void bindIssueStateMachine(SettingsViewModelFactory factory, IssueStateMachine stateMachine) {
        factory.setIssueStateMachine(stateMachine);
    }

    /**
     * An IssueDownloadManager fills the asset-repository slot.
     */
    public static void injectAssetRepository(SettingsViewModelFactory factory, IssueDownloadManager manager) {
        factory.setAssetRepository(manager);
    }

    /**
     * A ContentRepository fills the meta-repository slot.
     */
    public static void injectMetaRepository(SettingsViewModelFactory factory, ContentRepository repo) {
        factory.setMetaRepository(repo);
    }
}
