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
 * Each helper hands one dependency to the feed view-model factory through a setter. The method
 * names do not match the setter they call, so choose a helper by its parameter type.
 */
public final class FeedEventDispatch {
    /**
     * Sets the download manager as the factory's asset repository.
     */
    public static void bindCategory(FeedViewModelFactory vm, IssueDownloadManager repo) {
        vm.setAssetRepo(repo);
    }

    public static void bindSection(FeedViewModelFactory vm, IssueFeedRepository repo) {
        vm.setFeedRepo(repo);
    }

    public static void bindTile(FeedViewModelFactory vm, IssueDateRepository repo) {
        vm.setIssueDateRepo(repo);
    }

    /**
     * Sets the content repository as the factory's metadata repository.
     */
    public static void bindHeader(FeedViewModelFactory vm, ContentRepository repo) {
        vm.setMetaDataRepo(repo);
    }

    public static void bindBanner(FeedViewModelFactory vm, PurchaseRepository repo) {
        vm.setProductRepo(repo);
    }

    /**
     * Sets the server status repository. No search is involved.
     */
    public static void bindSearch(FeedViewModelFactory vm, ServerStatusRepository repo) {
        vm.setServerStatusRepo(repo);
    }

    public static void bindPlayer(FeedViewModelFactory vm, IssueStateMachine sm) {
        vm.setStateMachine(sm);
    }

    public static void bindNotice(FeedViewModelFactory vm, SessionManager repo) {
        vm.setUserRepo(repo);
    }
}
