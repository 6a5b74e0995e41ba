/*
 * Builds a NewsRepository from an ApiProvider, the NRCDatabase, the SessionManager and a
 * PodcastRepository via RepositoryProviders.createPodcastSyncRepository. The PodcastRepository
 * input is the type DaoProviderFactory returns. get() resolves the four providers in parameter
 * order and calls provideSyncRepository, which checks for null.
 */
package app.di.providers;

import app.repository.NewsRepository;
import app.repository.PodcastRepository;
import app.repository.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.room.NRCDatabase;

public final class SyncRepositoryFactory implements Factory<NewsRepository> {
  private final Provider<ApiProvider> userProvider;

  private final Provider<NRCDatabase> databaseProvider;

  /**
   * Supplies the SessionManager; userProvider above supplies the ApiProvider.
   */
  private final Provider<SessionManager> settingsProvider;

  /**
   * Supplies the PodcastRepository, not a cache.
   */
  private final Provider<PodcastRepository> cacheProvider;

  public SyncRepositoryFactory(Provider<ApiProvider> userProvider,
      Provider<NRCDatabase> databaseProvider, Provider<SessionManager> settingsProvider,
      Provider<PodcastRepository> cacheProvider) {
    this.userProvider = userProvider;
    this.databaseProvider = databaseProvider;
    this.settingsProvider = settingsProvider;
    this.cacheProvider = cacheProvider;
  }

  public static SyncRepositoryFactory create(Provider<ApiProvider> userProvider,
      Provider<NRCDatabase> databaseProvider, Provider<SessionManager> settingsProvider,
      Provider<PodcastRepository> cacheProvider) {
    return new SyncRepositoryFactory(userProvider, databaseProvider, settingsProvider, cacheProvider);
  }

  /**
   * Passes its four arguments straight to the module; a null NewsRepository raises a
   * NullPointerException.
   */
  public static NewsRepository provideSyncRepository(ApiProvider api, NRCDatabase database,
      SessionManager sessionManager, PodcastRepository podcastRepository) {
    NewsRepository result = RepositoryProviders.INSTANCE.createPodcastSyncRepository((api), (database), (sessionManager), (podcastRepository));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public NewsRepository get() {
    // An exception from any provider stops resolution there, before the module is called.
    return provideSyncRepository(userProvider.get(), databaseProvider.get(), settingsProvider.get(), cacheProvider.get());
  }
}
