/*
 * Supplies a SearchRepository from an ApiProvider and the NRCDatabase through
 * RepositoryProviders.createLibraryRepository. get() resolves the ApiProvider before the database
 * and hands both to the static provideUserRepository, which checks for null.
 */
package app.di.providers;

import app.repository.SearchRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.room.NRCDatabase;

public final class UserRepositoryFactory implements Factory<SearchRepository> {
  /**
   * Supplies the ApiProvider, despite the name.
   */
  private final Provider<ApiProvider> userProvider;

  private final Provider<NRCDatabase> databaseProvider;

  public UserRepositoryFactory(Provider<ApiProvider> userProvider,
      Provider<NRCDatabase> databaseProvider) {
    this.userProvider = userProvider;
    this.databaseProvider = databaseProvider;
  }

  public static UserRepositoryFactory create(Provider<ApiProvider> userProvider,
      Provider<NRCDatabase> databaseProvider) {
    return new UserRepositoryFactory(userProvider, databaseProvider);
  }

  /**
   * A null result from the module raises a NullPointerException; no instance is kept between
   * calls.
   */
  public static SearchRepository provideUserRepository(ApiProvider api, NRCDatabase database) {
    SearchRepository result = RepositoryProviders.INSTANCE.createLibraryRepository((api), (database));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public SearchRepository get() {
    return provideUserRepository(userProvider.get(), databaseProvider.get());
  }
}
