/*
 * Assembles the ApiProvider from a Moshi, an OkHttpClient and a deferred SettingsPreferences via
 * NetworkModule.provideApiProvider. get() resolves the Moshi and the client right away but only
 * wraps the settings provider, so SettingsPreferences is not created until the module or the
 * ApiProvider first asks for it.
 */
package app.di.providers;

import com.squareup.moshi.Moshi;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import pinch.nrcnext.ui.settings.SettingsPreferences;

/**
 * Supplies the ApiProvider from NetworkModule.provideApiProvider. SettingsPreferences is passed as a
 * Lazy.
 */
public final class NetworkClientFactory implements Factory<ApiProvider> {
  private final Provider<Moshi> moshiProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<SettingsPreferences> settingsProvider;

  public NetworkClientFactory(Provider<Moshi> moshiProvider, Provider<OkHttpClient> clientProvider,
      Provider<SettingsPreferences> settingsProvider) {
    this.moshiProvider = moshiProvider;
    this.clientProvider = clientProvider;
    this.settingsProvider = settingsProvider;
  }

  public static NetworkClientFactory create(Provider<Moshi> moshiProvider,
      Provider<OkHttpClient> clientProvider, Provider<SettingsPreferences> settingsProvider) {
    return new NetworkClientFactory(moshiProvider, clientProvider, settingsProvider);
  }

  public static ApiProvider provideNetworkClient(Moshi moshi, OkHttpClient client,
      Lazy<SettingsPreferences> settingsPreferences) {
    ApiProvider result = NetworkModule.INSTANCE.provideApiProvider((moshi), (client), (settingsPreferences));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public ApiProvider get() {
    // SettingsStoreFactory needs an ApiProvider eagerly to build SettingsPreferences, so wrapping
    // settingsProvider keeps this step of building an ApiProvider from requesting a
    // SettingsPreferences.
    return provideNetworkClient(moshiProvider.get(), clientProvider.get(), DoubleCheck.lazy(settingsProvider));
  }
}
