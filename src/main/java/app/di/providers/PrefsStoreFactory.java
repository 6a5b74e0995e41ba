/*
 * Builds a FavoriteRepository from an ApiProvider, an NRCDatabase and a SessionManager by calling
 * RepositoryProviders.createReadingRepository. get() resolves the three providers in order and
 * hands them to the static providePrefsStore, which performs the module call and turns a null
 * result into a NullPointerException.
 */
package app.di.providers;

import app.repository.FavoriteRepository;
import app.repository.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.room.NRCDatabase;

/**
 * Supplies FavoriteRepository via RepositoryProviders.createReadingRepository.
 */
public final class PrefsStoreFactory implements Factory<FavoriteRepository> {
  private final Provider<ApiProvider> apiProvider;

  private final Provider<NRCDatabase> databaseProvider;

  private final Provider<SessionManager> sessionProvider;

  public PrefsStoreFactory(Provider<ApiProvider> apiProvider,
      Provider<NRCDatabase> databaseProvider, Provider<SessionManager> sessionProvider) {
    this.apiProvider = apiProvider;
    this.databaseProvider = databaseProvider;
    this.sessionProvider = sessionProvider;
  }

  public static PrefsStoreFactory create(Provider<ApiProvider> apiProvider,
      Provider<NRCDatabase> databaseProvider, Provider<SessionManager> sessionProvider) {
    return new PrefsStoreFactory(apiProvider, databaseProvider, sessionProvider);
  }

  public static FavoriteRepository providePrefsStore(ApiProvider api, NRCDatabase database,
      SessionManager sessionManager) {
    FavoriteRepository result = RepositoryProviders.INSTANCE.createReadingRepository((api), (database), (sessionManager));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public FavoriteRepository get() {
    // Unlike HistoryRepositoryFactory, which is given an ArticleDao, this passes the whole
    // NRCDatabase, leaving any DAO lookup to the module; each call reaches the module again, since
    // nothing is cached here.
    return providePrefsStore(apiProvider.get(), databaseProvider.get(), sessionProvider.get());
  }
}
