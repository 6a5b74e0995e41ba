/*
 * Supplies the OkHttpClient from NetworkModule.provideOkHttpClient with no inputs; create() hands
 * out one shared factory held in InstanceHolder.
 */
package app.di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class HttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideHttpClient();
  }

  public static HttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Each call asks the module again and rejects a null client with a NullPointerException.
   */
  public static OkHttpClient provideHttpClient() {
    OkHttpClient result = NetworkModule.INSTANCE.provideOkHttpClient();
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  private static final class InstanceHolder {
    private static final HttpClientFactory INSTANCE = new HttpClientFactory();
  }
}
