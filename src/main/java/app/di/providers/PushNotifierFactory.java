/*
 * Produces a TokenRepository from an ApiProvider and a TokenStore by calling
 * PushModule.providePushManager; get() resolves the API first, then the token store, and the
 * static providePushNotifier adds the null check.
 */
package app.di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.push.TokenRepository;
import pinch.nrcnext.push.TokenStore;

/**
 * Supplies TokenRepository via PushModule.providePushManager.
 */
public final class PushNotifierFactory implements Factory<TokenRepository> {
  private final Provider<ApiProvider> apiProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  public PushNotifierFactory(Provider<ApiProvider> apiProvider,
      Provider<TokenStore> tokenStoreProvider) {
    this.apiProvider = apiProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  public static PushNotifierFactory create(Provider<ApiProvider> apiProvider,
      Provider<TokenStore> tokenStoreProvider) {
    return new PushNotifierFactory(apiProvider, tokenStoreProvider);
  }

  public static TokenRepository providePushNotifier(ApiProvider api, TokenStore tokenStore) {
    TokenRepository result = PushModule.INSTANCE.providePushManager((api), (tokenStore));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public TokenRepository get() {
    // Both dependencies are resolved eagerly, so any failure while building the ApiProvider
    // surfaces before a TokenStore is requested.
    return providePushNotifier(apiProvider.get(), tokenStoreProvider.get());
  }
}
