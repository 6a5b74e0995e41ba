package app.di.providers;

import android.content.Context;

import com.google.android.exoplayer2.upstream.r_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies r_2 from PlayerModule.provideDataSourceFactory, built from the Context alone.
 */
public final class HttpDataSourceFactory implements Factory<r_2> {
  private final Provider<Context> contextProvider;

  public HttpDataSourceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static HttpDataSourceFactory create(Provider<Context> contextProvider) {
    return new HttpDataSourceFactory(contextProvider);
  }

  public static r_2 provideDataSource(Context context) {
    r_2 result = PlayerModule.INSTANCE.provideDataSourceFactory((context));
    // A null from the module method throws NullPointerException with this message.
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public r_2 get() {
    return provideDataSource(contextProvider.get());
  }
}
