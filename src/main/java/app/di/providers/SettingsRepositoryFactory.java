/*
 * Builds the ServerStatusRepository from a Context, an ApiProvider and SettingsPreferences through
 * RepositoryProviders.createSettingsRepository. get() resolves the three providers in that order
 * and forwards them to provideSettingsRepository, which rejects a null result. Unlike the other
 * repository factories that take an ApiProvider here, this one takes SettingsPreferences rather
 * than a SessionManager.
 */
package app.di.providers;

import android.content.Context;

import app.repository.ServerStatusRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.ui.settings.SettingsPreferences;

public final class SettingsRepositoryFactory implements Factory<ServerStatusRepository> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the ApiProvider, not a user object.
   */
  private final Provider<ApiProvider> userProvider;

  /**
   * Supplies the SettingsPreferences, the third module argument.
   */
  private final Provider<SettingsPreferences> settingsProvider;

  public SettingsRepositoryFactory(Provider<Context> contextProvider,
      Provider<ApiProvider> userProvider, Provider<SettingsPreferences> settingsProvider) {
    this.contextProvider = contextProvider;
    this.userProvider = userProvider;
    this.settingsProvider = settingsProvider;
  }

  public static SettingsRepositoryFactory create(Provider<Context> contextProvider,
      Provider<ApiProvider> userProvider, Provider<SettingsPreferences> settingsProvider) {
    return new SettingsRepositoryFactory(contextProvider, userProvider, settingsProvider);
  }

  /**
   * A null from the module raises a NullPointerException with the message below.
   */
  public static ServerStatusRepository provideSettingsRepository(Context context, ApiProvider api,
      SettingsPreferences settingsPreferences) {
    ServerStatusRepository result = RepositoryProviders.INSTANCE.createSettingsRepository((context), (api), (settingsPreferences));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public ServerStatusRepository get() {
    return provideSettingsRepository(contextProvider.get(), userProvider.get(), settingsProvider.get());
  }
}
