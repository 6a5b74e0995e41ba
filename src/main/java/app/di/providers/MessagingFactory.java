/*
 * Turns a Context into a TokenStore by calling PushModule.provideTokenStore; get() fetches the
 * Context and delegates to the static provideMessaging, which rejects a null result.
 */
package app.di.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.push.TokenStore;

/**
 * Supplies TokenStore via PushModule.provideTokenStore. It needs only a Context.
 */
public final class MessagingFactory implements Factory<TokenStore> {
  private final Provider<Context> contextProvider;

  public MessagingFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MessagingFactory create(Provider<Context> contextProvider) {
    return new MessagingFactory(contextProvider);
  }

  public static TokenStore provideMessaging(Context context) {
    TokenStore result = PushModule.INSTANCE.provideTokenStore((context));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public TokenStore get() {
    // Each call reaches PushModule again; no TokenStore instance is kept in this factory.
    return provideMessaging(contextProvider.get());
  }
}
