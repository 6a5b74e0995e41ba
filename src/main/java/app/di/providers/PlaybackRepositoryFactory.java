/*
 * Produces a TopicsRepository from a Context, an ApiProvider, the NRCDatabase and the
 * SessionManager by way of RepositoryProviders.createSyncRepository. get() resolves the four
 * providers in parameter order and hands them to the static providePlaybackRepository, which
 * checks for null. Nothing is cached, so each get() goes through the module again.
 */
package app.di.providers;

import android.content.Context;

import app.repository.SessionManager;
import app.repository.TopicsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.room.NRCDatabase;

public final class PlaybackRepositoryFactory implements Factory<TopicsRepository> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the ApiProvider; settingsProvider below supplies the SessionManager.
   */
  private final Provider<ApiProvider> userProvider;

  private final Provider<NRCDatabase> databaseProvider;

  private final Provider<SessionManager> settingsProvider;

  public PlaybackRepositoryFactory(Provider<Context> contextProvider,
      Provider<ApiProvider> userProvider, Provider<NRCDatabase> databaseProvider,
      Provider<SessionManager> settingsProvider) {
    this.contextProvider = contextProvider;
    this.userProvider = userProvider;
    this.databaseProvider = databaseProvider;
    this.settingsProvider = settingsProvider;
  }

  public static PlaybackRepositoryFactory create(Provider<Context> contextProvider,
      Provider<ApiProvider> userProvider, Provider<NRCDatabase> databaseProvider,
      Provider<SessionManager> settingsProvider) {
    return new PlaybackRepositoryFactory(contextProvider, userProvider, databaseProvider, settingsProvider);
  }

  /**
   * A null TopicsRepository from the module raises a NullPointerException with the message below.
   */
  public static TopicsRepository providePlaybackRepository(Context context, ApiProvider api,
      NRCDatabase database, SessionManager sessionManager) {
    TopicsRepository result = RepositoryProviders.INSTANCE.createSyncRepository((context), (api), (database), (sessionManager));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public TopicsRepository get() {
    // The Context resolves first, then the ApiProvider, then the database, then the
    // SessionManager; if one throws, the later providers are not called.
    return providePlaybackRepository(contextProvider.get(), userProvider.get(), databaseProvider.get(), settingsProvider.get());
  }
}
