/*
 * Builds an OkHttpClient from a base OkHttpClient and a SessionManager by delegating to
 * NetworkModule.provideAuthenticatedClient, then checks the result for null. get() resolves the
 * base client immediately but only wraps the session provider, so a SessionManager is fetched only
 * when the module or the built client asks for it.
 */
package app.di.providers;

import app.repository.SessionManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Supplies the OkHttpClient with the session cookie interceptor, built by
 * NetworkModule.provideAuthenticatedClient. The SessionManager is passed on as a Lazy.
 */
public final class AuthenticatedClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<SessionManager> sessionProvider;

  public AuthenticatedClientFactory(Provider<OkHttpClient> clientProvider,
      Provider<SessionManager> sessionProvider) {
    this.clientProvider = clientProvider;
    this.sessionProvider = sessionProvider;
  }

  public static AuthenticatedClientFactory create(Provider<OkHttpClient> clientProvider,
      Provider<SessionManager> sessionProvider) {
    return new AuthenticatedClientFactory(clientProvider, sessionProvider);
  }

  public static OkHttpClient provideAuthenticatedClient(OkHttpClient client,
      Lazy<SessionManager> sessionManager) {
    OkHttpClient result = NetworkModule.INSTANCE.provideAuthenticatedClient((client), (sessionManager));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public OkHttpClient get() {
    // DoubleCheck.lazy does not call sessionProvider.get() here; the first Lazy.get() does, and
    // later calls return that same SessionManager.
    return provideAuthenticatedClient(clientProvider.get(), DoubleCheck.lazy(sessionProvider));
  }
}
