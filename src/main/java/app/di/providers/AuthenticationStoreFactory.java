/*
 * Supplies the CredentialStore by passing a Context to ServiceProviders.provideUserAccountManager.
 * get() resolves the Context from contextProvider and forwards it to the static provideAuthStore.
 */
package app.di.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.storage.authentication.CredentialStore;

public final class AuthenticationStoreFactory implements Factory<CredentialStore> {
  private final Provider<Context> contextProvider;

  public AuthenticationStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static AuthenticationStoreFactory create(Provider<Context> contextProvider) {
    return new AuthenticationStoreFactory(contextProvider);
  }

  /**
   * Fails with a NullPointerException if the module hands back null, so a CredentialStore obtained
   * through this method is never null.
   */
  public static CredentialStore provideAuthStore(Context context) {
    CredentialStore result = ServiceProviders.INSTANCE.provideUserAccountManager((context));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public CredentialStore get() {
    return provideAuthStore(contextProvider.get());
  }
}
