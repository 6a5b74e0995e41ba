package app.di.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies f.f.a.b.l1.j_2 through PlayerModule.provideTrackSelector, given a Context and the
 * f.f.a.b.l1.g_2.b from cacheKeyProvider.
 */
public final class MediaSourceFactory implements Factory<f.f.a.b.l1.j_2> {
  private final Provider<Context> contextProvider;

  private final Provider<f.f.a.b.l1.g_2.b> cacheKeyProvider;

  public MediaSourceFactory(Provider<Context> contextProvider,
      Provider<f.f.a.b.l1.g_2.b> cacheKeyProvider) {
    this.contextProvider = contextProvider;
    this.cacheKeyProvider = cacheKeyProvider;
  }

  public static MediaSourceFactory create(Provider<Context> contextProvider,
      Provider<f.f.a.b.l1.g_2.b> cacheKeyProvider) {
    return new MediaSourceFactory(contextProvider, cacheKeyProvider);
  }

  /**
   * Static entry point. A null from provideTrackSelector throws NullPointerException here rather
   * than later.
   */
  public static f.f.a.b.l1.j_2 provideMediaSource(Context context,
      f.f.a.b.l1.g_2.b selectionFactory) {
    f.f.a.b.l1.j_2 result = PlayerModule.INSTANCE.provideTrackSelector((context), (selectionFactory));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public f.f.a.b.l1.j_2 get() {
    // The Context resolves before the f.f.a.b.l1.g_2.b, on every call.
    return provideMediaSource(contextProvider.get(), cacheKeyProvider.get());
  }
}
