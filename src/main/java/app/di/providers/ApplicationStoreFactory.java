/*
 * Supplies the IssueDateRepository by passing a Context to
 * RepositoryProviders.createIssueDateRepository. get() resolves the Context and calls the static
 * provideStore, which can also be called directly with a Context.
 */
package app.di.providers;

import android.content.Context;

import app.feed.issues.IssueDateRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationStoreFactory implements Factory<IssueDateRepository> {
  private final Provider<Context> contextProvider;

  public ApplicationStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ApplicationStoreFactory create(Provider<Context> contextProvider) {
    return new ApplicationStoreFactory(contextProvider);
  }

  /**
   * A null from the module becomes a NullPointerException carrying the message below, instead of a
   * null repository reaching the injection site.
   */
  public static IssueDateRepository provideStore(Context context) {
    IssueDateRepository result = RepositoryProviders.INSTANCE.createIssueDateRepository((context));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public IssueDateRepository get() {
    return provideStore(contextProvider.get());
  }
}
