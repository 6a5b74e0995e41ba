/*
 * Static helpers that each take the feed view-model factory and one collaborator and pass that
 * collaborator to a single setter on the factory. The class keeps no state, and the helpers return
 * nothing and check nothing, so a null argument reaches the setter as given. No helper calls
 * another, so the caller decides the order, and calling one twice calls its setter twice.
 */
package pinch.nrcnext.ui.feed;

import app.repository.IssueFeedRepository;
import app.repository.PurchaseRepository;
import app.repository.ServerStatusRepository;
import app.repository.SessionManager;
import app.content.extract.ContentRepository;
import app.content.extract.IssueDownloadManager;
import app.feed.issues.IssueDateRepository;
import app.state.IssueStateMachine;

/**
 * Each helper hands one dependency to the feed view-model factory through a setter, and is named
 * inject<Field> after the field that setter sets.
 */
public final class FeedEventDispatch {
    /**
     * The download manager is supplied to the factory as its asset repository.
     */
    public static void injectAssetRepo(FeedViewModelFactory vm, IssueDownloadManager repo) {
        vm.setAssetRepo(repo);
    }

    public static void injectFeedRepo(FeedViewModelFactory vm, IssueFeedRepository repo) {
        vm.setFeedRepo(repo);
    }

    public static void injectIssueDateRepo(FeedViewModelFactory vm, IssueDateRepository repo) {
        vm.setIssueDateRepo(repo);
    }

    /**
     * The content repository is supplied under the metadata field name.
     */
    public static void injectMetaDataRepo(FeedViewModelFactory vm, ContentRepository repo) {
        vm.setMetaDataRepo(repo);
    }

    public static void injectProductRepo(FeedViewModelFactory vm, PurchaseRepository repo) {
        vm.setProductRepo(repo);
    }

    /**
     * Sets the server status repository.
     */
    public static void injectServerStatusRepo(FeedViewModelFactory vm, ServerStatusRepository repo) {
        vm.setServerStatusRepo(repo);
    }

    public static void injectStateMachine(FeedViewModelFactory vm, IssueStateMachine sm) {
        vm.setStateMachine(sm);
    }

    /**
     * The session manager fills the factory's user repository field.
     */
    public static void injectUserRepo(FeedViewModelFactory vm, SessionManager repo) {
        vm.setUserRepo(repo);
    }
}
