/*
 * Wraps a PodcastDao in a PodcastRepository via RepositoryProviders.createPodcastRepository. get()
 * pulls the DAO from daoProvider and passes it to provideDao, which guards against a null result.
 */
package app.di.providers;

import app.repository.PodcastRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.room.dao.PodcastDao;

public final class DaoProviderFactory implements Factory<PodcastRepository> {
  private final Provider<PodcastDao> daoProvider;

  public DaoProviderFactory(Provider<PodcastDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  public static DaoProviderFactory create(Provider<PodcastDao> daoProvider) {
    return new DaoProviderFactory(daoProvider);
  }

  /**
   * The repository is built from the DAO alone, not the whole database; a null return from the
   * module raises a NullPointerException.
   */
  public static PodcastRepository provideDao(PodcastDao podcastDao) {
    PodcastRepository result = RepositoryProviders.INSTANCE.createPodcastRepository((podcastDao));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public PodcastRepository get() {
    return provideDao(daoProvider.get());
  }
}
