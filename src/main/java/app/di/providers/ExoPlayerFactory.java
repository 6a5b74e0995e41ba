/*
 * Resolves a Context and a TrackSelector on each get() and passes them to the static
 * provideExoPlayer. The TrackSelector it takes is the type MediaSourceFactory produces. The static
 * method can also be called directly with ready-made arguments.
 */
package app.di.providers;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SimpleExoPlayer from PlayerModule.provideExoPlayer, given a Context and the TrackSelector
 * from trackSelectorProvider.
 */
public final class ExoPlayerFactory implements Factory<SimpleExoPlayer> {
  private final Provider<Context> contextProvider;

  private final Provider<TrackSelector> trackSelectorProvider;

  public ExoPlayerFactory(Provider<Context> contextProvider,
      Provider<TrackSelector> trackSelectorProvider) {
    this.contextProvider = contextProvider;
    this.trackSelectorProvider = trackSelectorProvider;
  }

  /**
   * A null SimpleExoPlayer from the module turns into a NullPointerException rather than reaching
   * the injection site.
   */
  public static SimpleExoPlayer provideExoPlayer(Context context, TrackSelector trackSelector) {
    SimpleExoPlayer result = PlayerModule.INSTANCE.provideExoPlayer((context), (trackSelector));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public SimpleExoPlayer get() {
    // Each call goes through the module again; this factory keeps no reference to players it has
    // returned.
    return provideExoPlayer(contextProvider.get(), trackSelectorProvider.get());
  }
}
