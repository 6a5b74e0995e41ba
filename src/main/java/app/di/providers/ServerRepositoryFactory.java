/*
 * Supplies a WelcomeRepository by passing a Context, an ApiProvider and the SessionManager to
 * RepositoryProviders.createOfflineRepository. get() resolves the three providers in that order
 * and calls the static provideServerRepository, which guards against null. Each get() goes back
 * through the module, since no result is stored.
 */
package app.di.providers;

import android.content.Context;

import app.repository.SessionManager;
import app.repository.WelcomeRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServerRepositoryFactory implements Factory<WelcomeRepository> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the ApiProvider; settingsProvider supplies the SessionManager.
   */
  private final Provider<ApiProvider> userProvider;

  private final Provider<SessionManager> settingsProvider;

  public ServerRepositoryFactory(Provider<Context> contextProvider,
      Provider<ApiProvider> userProvider, Provider<SessionManager> settingsProvider) {
    this.contextProvider = contextProvider;
    this.userProvider = userProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ServerRepositoryFactory create(Provider<Context> contextProvider,
      Provider<ApiProvider> userProvider, Provider<SessionManager> settingsProvider) {
    return new ServerRepositoryFactory(contextProvider, userProvider, settingsProvider);
  }

  /**
   * A null WelcomeRepository from the module raises a NullPointerException with the message below.
   */
  public static WelcomeRepository provideServerRepository(Context context, ApiProvider api,
      SessionManager sessionManager) {
    WelcomeRepository result = RepositoryProviders.INSTANCE.createOfflineRepository((context), (api), (sessionManager));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public WelcomeRepository get() {
    return provideServerRepository(contextProvider.get(), userProvider.get(), settingsProvider.get());
  }
}
