/*
 * Creates an NRCFileApi from a Retrofit by calling NetworkModule.provideFileApi; get() resolves
 * the Retrofit and hands it to the static provideFileApi, which adds the null check.
 */
package app.di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import pinch.nrcnext.network.NRCFileApi;

/**
 * Supplies NRCFileApi, created by NetworkModule.provideFileApi from the Retrofit it is given.
 */
public final class FileApiFactory implements Factory<NRCFileApi> {
  private final Provider<Retrofit> retrofitProvider;

  public FileApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static FileApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new FileApiFactory(retrofitProvider);
  }

  public static NRCFileApi provideFileApi(Retrofit retrofit) {
    NRCFileApi result = NetworkModule.INSTANCE.provideFileApi((retrofit));
    // A null NRCFileApi stops here with a NullPointerException carrying this message.
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public NRCFileApi get() {
    // Nothing is kept between calls, so every get() reaches the module again.
    return provideFileApi(retrofitProvider.get());
  }
}
