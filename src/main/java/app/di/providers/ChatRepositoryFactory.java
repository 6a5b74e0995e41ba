/*
 * Builds an ArticleRepository from an ApiProvider, the NRCDatabase and the SessionManager by
 * calling RepositoryProviders.createDownloadRepository. get() resolves the three providers in that
 * order, then the static provideChatRepository checks that the result is not null. No instance is
 * kept, so each get() asks the module again.
 */
package app.di.providers;

import app.repository.ArticleRepository;
import app.repository.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.room.NRCDatabase;

public final class ChatRepositoryFactory implements Factory<ArticleRepository> {
  private final Provider<ApiProvider> userProvider;

  private final Provider<NRCDatabase> databaseProvider;

  /**
   * Despite its name, this supplies the SessionManager; userProvider likewise supplies the
   * ApiProvider.
   */
  private final Provider<SessionManager> settingsProvider;

  public ChatRepositoryFactory(Provider<ApiProvider> userProvider,
      Provider<NRCDatabase> databaseProvider, Provider<SessionManager> settingsProvider) {
    this.userProvider = userProvider;
    this.databaseProvider = databaseProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ChatRepositoryFactory create(Provider<ApiProvider> userProvider,
      Provider<NRCDatabase> databaseProvider, Provider<SessionManager> settingsProvider) {
    return new ChatRepositoryFactory(userProvider, databaseProvider, settingsProvider);
  }

  /**
   * The arguments pass to the module unchanged; a null ArticleRepository raises a
   * NullPointerException with the message below.
   */
  public static ArticleRepository provideChatRepository(ApiProvider api, NRCDatabase database,
      SessionManager sessionManager) {
    ArticleRepository result = RepositoryProviders.INSTANCE.createDownloadRepository((api), (database), (sessionManager));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public ArticleRepository get() {
    return provideChatRepository(userProvider.get(), databaseProvider.get(), settingsProvider.get());
  }
}
