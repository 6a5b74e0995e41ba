/*
 * Resolves three providers in the order ApiProvider, WeekDao, SessionManager and passes them to
 * the static provideLibraryRepository, which calls the module and checks for null. The factory
 * holds only those providers, so every get() obtains its repository through a new module call.
 */
package app.di.providers;

import app.repository.WeeksRepository;
import app.repository.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.room.dao.WeekDao;

/**
 * Supplies WeeksRepository via createWeeksRepository, from the ApiProvider, a WeekDao rather
 * than the whole database, and the SessionManager.
 */
public final class LibraryRepositoryFactory implements Factory<WeeksRepository> {
  /**
   * Supplies the ApiProvider, despite the name.
   */
  private final Provider<ApiProvider> userProvider;

  private final Provider<WeekDao> daoProvider;

  /**
   * Supplies the SessionManager, not settings.
   */
  private final Provider<SessionManager> settingsProvider;

  public LibraryRepositoryFactory(Provider<ApiProvider> userProvider, Provider<WeekDao> daoProvider,
      Provider<SessionManager> settingsProvider) {
    this.userProvider = userProvider;
    this.daoProvider = daoProvider;
    this.settingsProvider = settingsProvider;
  }

  public static LibraryRepositoryFactory create(Provider<ApiProvider> userProvider,
      Provider<WeekDao> daoProvider, Provider<SessionManager> settingsProvider) {
    return new LibraryRepositoryFactory(userProvider, daoProvider, settingsProvider);
  }

  /**
   * The arguments pass through unchanged; a null WeeksRepository from the module raises a
   * NullPointerException.
   */
  public static WeeksRepository provideLibraryRepository(ApiProvider api, WeekDao weekDao,
      SessionManager sessionManager) {
    WeeksRepository result = RepositoryProviders.INSTANCE.createWeeksRepository((api), (weekDao), (sessionManager));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public WeeksRepository get() {
    return provideLibraryRepository(userProvider.get(), daoProvider.get(), settingsProvider.get());
  }
}
