/*
 * Builds a HistoryRepository from an ApiProvider, an ArticleDao and a SessionManager by delegating
 * to RepositoryProviders.createHistoryRepository. The constructor only stores the three providers,
 * and get() resolves them before the module call. The static provideHistoryRepository performs the
 * call and the null check, so it can also be called directly with ready objects.
 */
package app.di.providers;

import app.repository.HistoryRepository;
import app.repository.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.room.dao.ArticleDao;

/**
 * Supplies HistoryRepository via RepositoryProviders.createHistoryRepository.
 */
public final class HistoryRepositoryFactory implements Factory<HistoryRepository> {
  private final Provider<ApiProvider> apiProvider;

  private final Provider<ArticleDao> daoProvider;

  private final Provider<SessionManager> sessionProvider;

  public HistoryRepositoryFactory(Provider<ApiProvider> apiProvider,
      Provider<ArticleDao> daoProvider, Provider<SessionManager> sessionProvider) {
    this.apiProvider = apiProvider;
    this.daoProvider = daoProvider;
    this.sessionProvider = sessionProvider;
  }

  public static HistoryRepositoryFactory create(Provider<ApiProvider> apiProvider,
      Provider<ArticleDao> daoProvider, Provider<SessionManager> sessionProvider) {
    return new HistoryRepositoryFactory(apiProvider, daoProvider, sessionProvider);
  }

  public static HistoryRepository provideHistoryRepository(ApiProvider api, ArticleDao articleDao,
      SessionManager sessionManager) {
    HistoryRepository result = RepositoryProviders.INSTANCE.createHistoryRepository((api), (articleDao), (sessionManager));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public HistoryRepository get() {
    // Java evaluates these arguments left to right, so the API is resolved before the DAO and the
    // session; an exception from any provider aborts the call before the module runs.
    return provideHistoryRepository(apiProvider.get(), daoProvider.get(), sessionProvider.get());
  }
}
