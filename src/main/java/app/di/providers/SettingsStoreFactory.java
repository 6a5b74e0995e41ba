/*
 * Creates SettingsPreferences from a Context, an ApiProvider and a deferred IssueFeedRepository
 * via ServiceProviders.provideSettingsManager. get() resolves the Context and the API immediately
 * and wraps only the feed provider, so no IssueFeedRepository is requested while the settings
 * object is built unless the module calls get() on the handle.
 */
package app.di.providers;

import android.content.Context;

import app.repository.IssueFeedRepository;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pinch.nrcnext.ui.settings.SettingsPreferences;

/**
 * Supplies SettingsPreferences via ServiceProviders.provideSettingsManager. IssueFeedRepository is
 * passed as a Lazy.
 */
public final class SettingsStoreFactory implements Factory<SettingsPreferences> {
  private final Provider<Context> contextProvider;

  private final Provider<ApiProvider> apiProvider;

  private final Provider<IssueFeedRepository> feedProvider;

  public SettingsStoreFactory(Provider<Context> contextProvider, Provider<ApiProvider> apiProvider,
      Provider<IssueFeedRepository> feedProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.feedProvider = feedProvider;
  }

  public static SettingsStoreFactory create(Provider<Context> contextProvider,
      Provider<ApiProvider> apiProvider, Provider<IssueFeedRepository> feedProvider) {
    return new SettingsStoreFactory(contextProvider, apiProvider, feedProvider);
  }

  public static SettingsPreferences provideSettingsStore(Context context, ApiProvider api,
      Lazy<IssueFeedRepository> feedRepository) {
    SettingsPreferences result = ServiceProviders.INSTANCE.provideSettingsManager((context), (api), (feedRepository));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public SettingsPreferences get() {
    // PreferencesFactory resolves SettingsPreferences eagerly to build an IssueFeedRepository, so
    // resolving feedProvider directly here could ask for a SettingsPreferences again
    // mid-construction; DoubleCheck.lazy defers that to a later Lazy.get().
    return provideSettingsStore(contextProvider.get(), apiProvider.get(), DoubleCheck.lazy(feedProvider));
  }
}
