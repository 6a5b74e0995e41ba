package app.di.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies f.f.a.b.y0 from PlayerModule.provideExoPlayer, given a Context and the f.f.a.b.l1.j_2
 * from trackSelectorProvider.
 */
public final class ExoPlayerFactory implements Factory<f.f.a.b.y0> {
  private final Provider<Context> contextProvider;

  private final Provider<f.f.a.b.l1.j_2> trackSelectorProvider;

  public ExoPlayerFactory(Provider<Context> contextProvider,
      Provider<f.f.a.b.l1.j_2> trackSelectorProvider) {
    this.contextProvider = contextProvider;
    this.trackSelectorProvider = trackSelectorProvider;
  }

  /**
   * Callable without a factory instance. A null from the module throws NullPointerException.
   */
  public static f.f.a.b.y0 provideExoPlayer(Context context, f.f.a.b.l1.j_2 trackSelector) {
    f.f.a.b.y0 result = PlayerModule.INSTANCE.provideExoPlayer((context), (trackSelector));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public f.f.a.b.y0 get() {
    return provideExoPlayer(contextProvider.get(), trackSelectorProvider.get());
  }
}
