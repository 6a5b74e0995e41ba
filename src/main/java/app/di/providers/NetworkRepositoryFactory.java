/*
 * Builds the UserSessionStore from a Context and a Moshi instance through
 * RepositoryProviders.createSessionStorage. get() resolves the Context, then Moshi, and passes
 * them to provideNetworkRepository; the resulting type is one that AppRepositoryFactory takes as
 * input.
 */
package app.di.providers;

import android.content.Context;

import app.session.store.UserSessionStore;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkRepositoryFactory implements Factory<UserSessionStore> {
  private final Provider<Context> contextProvider;

  private final Provider<Moshi> moshiProvider;

  public NetworkRepositoryFactory(Provider<Context> contextProvider, Provider<Moshi> moshiProvider) {
    this.contextProvider = contextProvider;
    this.moshiProvider = moshiProvider;
  }

  public static NetworkRepositoryFactory create(Provider<Context> contextProvider,
      Provider<Moshi> moshiProvider) {
    return new NetworkRepositoryFactory(contextProvider, moshiProvider);
  }

  /**
   * Only the result is checked: a null store from the module raises a NullPointerException with
   * the message below.
   */
  public static UserSessionStore provideNetworkRepository(Context context, Moshi moshi) {
    UserSessionStore result = RepositoryProviders.INSTANCE.createSessionStorage((context), (moshi));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public UserSessionStore get() {
    return provideNetworkRepository(contextProvider.get(), moshiProvider.get());
  }
}
