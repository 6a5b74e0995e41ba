/*
 * Feeds the Context from contextProvider into the static provideDataSource on each get(), which
 * delegates to the player module and checks the result.
 */
package app.di.providers;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies DefaultDataSourceFactory from PlayerModule.provideDataSourceFactory, built from the Context alone.
 */
public final class HttpDataSourceFactory implements Factory<DefaultDataSourceFactory> {
  private final Provider<Context> contextProvider;

  public HttpDataSourceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static HttpDataSourceFactory create(Provider<Context> contextProvider) {
    return new HttpDataSourceFactory(contextProvider);
  }

  /**
   * Can be called directly with a Context; a null DefaultDataSourceFactory from the module raises
   * a NullPointerException with the message below.
   */
  public static DefaultDataSourceFactory provideDataSource(Context context) {
    DefaultDataSourceFactory result = PlayerModule.INSTANCE.provideDataSourceFactory((context));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public DefaultDataSourceFactory get() {
    // No result is stored, so each call yields whatever the module builds for the Context resolved
    // at that moment.
    return provideDataSource(contextProvider.get());
  }
}
