/*
 * Builds the ContentRepository from Moshi, the NRCDatabase and an IssueFeedRepository via
 * RepositoryProviders.createMetaDataRepository. get() resolves the providers in that order and
 * forwards them to the static provideRepository, which rejects a null result.
 */
package app.di.providers;

import app.repository.IssueFeedRepository;
import app.content.extract.ContentRepository;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.room.NRCDatabase;

public final class RepositoryFactory implements Factory<ContentRepository> {
  private final Provider<Moshi> moshiProvider;

  private final Provider<NRCDatabase> databaseProvider;

  /**
   * Supplies the IssueFeedRepository passed as the third module argument, not a cache object.
   */
  private final Provider<IssueFeedRepository> cacheProvider;

  public RepositoryFactory(Provider<Moshi> moshiProvider, Provider<NRCDatabase> databaseProvider,
      Provider<IssueFeedRepository> cacheProvider) {
    this.moshiProvider = moshiProvider;
    this.databaseProvider = databaseProvider;
    this.cacheProvider = cacheProvider;
  }

  public static RepositoryFactory create(Provider<Moshi> moshiProvider,
      Provider<NRCDatabase> databaseProvider, Provider<IssueFeedRepository> cacheProvider) {
    return new RepositoryFactory(moshiProvider, databaseProvider, cacheProvider);
  }

  /**
   * The static form lets callers build a ContentRepository from ready instances without providers;
   * a null from the module raises a NullPointerException.
   */
  public static ContentRepository provideRepository(Moshi moshi, NRCDatabase database,
      IssueFeedRepository issueFeedRepository) {
    ContentRepository result = RepositoryProviders.INSTANCE.createMetaDataRepository((moshi), (database), (issueFeedRepository));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public ContentRepository get() {
    // No instance is kept between calls.
    return provideRepository(moshiProvider.get(), databaseProvider.get(), cacheProvider.get());
  }
}
