/*
 * Builds an IssueDownloadManager from nine inputs by forwarding them, in order, to
 * RepositoryProviders.createAssetRepository. The constructor and create() only store providers.
 * get() resolves every one of them, from ApiProvider through ContentRepository, and passes the
 * values to the static provideTopicsRepository, which makes the module call and throws if the
 * result is null.
 */
package app.di.providers;

import android.content.Context;

import app.article.render.ArticleHtmlStore;
import app.content.extract.ContentRepository;
import app.content.extract.IssueDownloadManager;
import app.repository.IssueFeedRepository;
import app.repository.SessionManager;
import app.state.IssueStateMachine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.network.NRCFileApi;
import pinch.nrcnext.room.NRCDatabase;

/**
 * Supplies IssueDownloadManager, not a topics repository, via RepositoryProviders.createAssetRepository.
 * All nine dependencies are resolved eagerly.
 */
public final class TopicsRepositoryFactory implements Factory<IssueDownloadManager> {
  private final Provider<ApiProvider> apiProvider;

  private final Provider<NRCFileApi> fileApiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<NRCDatabase> databaseProvider;

  private final Provider<ArticleHtmlStore> storageProvider;

  private final Provider<IssueStateMachine> stateMachineProvider;

  /**
   * IssueFeedRepository is needed eagerly here, while PreferencesFactory takes
   * IssueDownloadManager only as a Lazy; if both were resolved eagerly, building either one would
   * request the other before it existed.
   */
  private final Provider<IssueFeedRepository> feedProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<ContentRepository> contentProvider;

  public TopicsRepositoryFactory(Provider<ApiProvider> apiProvider,
      Provider<NRCFileApi> fileApiProvider, Provider<Context> contextProvider,
      Provider<NRCDatabase> databaseProvider, Provider<ArticleHtmlStore> storageProvider,
      Provider<IssueStateMachine> stateMachineProvider, Provider<IssueFeedRepository> feedProvider,
      Provider<SessionManager> sessionProvider, Provider<ContentRepository> contentProvider) {
    this.apiProvider = apiProvider;
    this.fileApiProvider = fileApiProvider;
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
    this.storageProvider = storageProvider;
    this.stateMachineProvider = stateMachineProvider;
    this.feedProvider = feedProvider;
    this.sessionProvider = sessionProvider;
    this.contentProvider = contentProvider;
  }

  public static TopicsRepositoryFactory create(Provider<ApiProvider> apiProvider,
      Provider<NRCFileApi> fileApiProvider, Provider<Context> contextProvider,
      Provider<NRCDatabase> databaseProvider, Provider<ArticleHtmlStore> storageProvider,
      Provider<IssueStateMachine> stateMachineProvider, Provider<IssueFeedRepository> feedProvider,
      Provider<SessionManager> sessionProvider, Provider<ContentRepository> contentProvider) {
    // create() builds a new factory on every call, unlike the shared-instance factories that take
    // no inputs; each instance keeps exactly the providers it was given.
    return new TopicsRepositoryFactory(apiProvider, fileApiProvider, contextProvider, databaseProvider, storageProvider, stateMachineProvider, feedProvider, sessionProvider, contentProvider);
  }

  public static IssueDownloadManager provideTopicsRepository(ApiProvider api, NRCFileApi fileApi,
      Context context, NRCDatabase database, ArticleHtmlStore htmlStore,
      IssueStateMachine issueStateMachine, IssueFeedRepository feedRepository,
      SessionManager sessionManager, ContentRepository contentRepository) {
    IssueDownloadManager result = RepositoryProviders.INSTANCE.createAssetRepository((api), (fileApi), (context), (database), (htmlStore), (issueStateMachine), (feedRepository), (sessionManager), (contentRepository));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public IssueDownloadManager get() {
    // Arguments are evaluated left to right, so the nine providers are called in the declared
    // order; the first provider that throws stops the rest, and no IssueDownloadManager is built.
    return provideTopicsRepository(apiProvider.get(), fileApiProvider.get(), contextProvider.get(), databaseProvider.get(), storageProvider.get(), stateMachineProvider.get(), feedProvider.get(), sessionProvider.get(), contentProvider.get());
  }
}
