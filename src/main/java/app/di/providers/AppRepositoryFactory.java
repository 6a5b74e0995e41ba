/*
 * Assembles the SessionManager from seven dependencies by passing them to
 * RepositoryProviders.createUserRepository. get() resolves six providers eagerly, in
 * constructor-parameter order, and wraps the seventh in a Lazy. It then delegates to the static
 * provideAppRepository, which rejects a null result. No result is stored here, so every get() asks
 * the module for a SessionManager again.
 */
package app.di.providers;

import android.content.Context;

import app.repository.SessionManager;
import app.content.extract.IssueDownloadManager;
import app.session.store.UserSessionStore;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.push.TokenRepository;
import pinch.nrcnext.storage.authentication.CredentialStore;
import pinch.nrcnext.ui.settings.SettingsPreferences;

public final class AppRepositoryFactory implements Factory<SessionManager> {
  private final Provider<Context> contextProvider;

  /**
   * The field names do not follow the types: userProvider yields the ApiProvider, authProvider the
   * CredentialStore, networkProvider the UserSessionStore, pushProvider the TokenRepository and
   * apiProvider the IssueDownloadManager.
   */
  private final Provider<ApiProvider> userProvider;

  private final Provider<CredentialStore> authProvider;

  private final Provider<SettingsPreferences> settingsProvider;

  private final Provider<UserSessionStore> networkProvider;

  private final Provider<TokenRepository> pushProvider;

  private final Provider<IssueDownloadManager> apiProvider;

  public AppRepositoryFactory(Provider<Context> contextProvider, Provider<ApiProvider> userProvider,
      Provider<CredentialStore> authProvider, Provider<SettingsPreferences> settingsProvider,
      Provider<UserSessionStore> networkProvider, Provider<TokenRepository> pushProvider,
      Provider<IssueDownloadManager> apiProvider) {
    this.contextProvider = contextProvider;
    this.userProvider = userProvider;
    this.authProvider = authProvider;
    this.settingsProvider = settingsProvider;
    this.networkProvider = networkProvider;
    this.pushProvider = pushProvider;
    this.apiProvider = apiProvider;
  }

  public static AppRepositoryFactory create(Provider<Context> contextProvider,
      Provider<ApiProvider> userProvider, Provider<CredentialStore> authProvider,
      Provider<SettingsPreferences> settingsProvider, Provider<UserSessionStore> networkProvider,
      Provider<TokenRepository> pushProvider, Provider<IssueDownloadManager> apiProvider) {
    return new AppRepositoryFactory(contextProvider, userProvider, authProvider, settingsProvider, networkProvider, pushProvider, apiProvider);
  }

  /**
   * Takes the IssueDownloadManager as a Lazy, so its creation is left to whoever holds it; a null
   * SessionManager from the module raises a NullPointerException here.
   */
  public static SessionManager provideAppRepository(Context context, ApiProvider api,
      CredentialStore credentialStore, SettingsPreferences settingsPreferences,
      UserSessionStore userSessionStore, TokenRepository tokenRepository,
      Lazy<IssueDownloadManager> issueDownloadManager) {
    SessionManager result = RepositoryProviders.INSTANCE.createUserRepository((context), (api), (credentialStore), (settingsPreferences), (userSessionStore), (tokenRepository), (issueDownloadManager));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public SessionManager get() {
    // DoubleCheck.lazy wraps apiProvider so the IssueDownloadManager is created only when the
    // SessionManager first calls get() on it, and that Lazy returns the same instance on later
    // calls; each get() of this factory makes a new Lazy.
    return provideAppRepository(contextProvider.get(), userProvider.get(), authProvider.get(), settingsProvider.get(), networkProvider.get(), pushProvider.get(), DoubleCheck.lazy(apiProvider));
  }
}
