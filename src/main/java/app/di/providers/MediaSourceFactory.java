/*
 * Turns a Context and an ExoTrackSelection.Factory into a TrackSelector via
 * PlayerModule.provideTrackSelector. The selection factory is the type CacheKeyFactory supplies,
 * and the TrackSelector is the type ExoPlayerFactory consumes, so the three player factories link
 * by type. The constructor and create() only store the providers; all resolving happens in get().
 */
package app.di.providers;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies TrackSelector through PlayerModule.provideTrackSelector, given a Context and the
 * ExoTrackSelection.Factory from cacheKeyProvider.
 */
public final class MediaSourceFactory implements Factory<TrackSelector> {
  private final Provider<Context> contextProvider;

  /**
   * Despite its name, this provides the ExoTrackSelection.Factory that arrives as
   * selectionFactory.
   */
  private final Provider<ExoTrackSelection.Factory> cacheKeyProvider;

  public MediaSourceFactory(Provider<Context> contextProvider,
      Provider<ExoTrackSelection.Factory> cacheKeyProvider) {
    this.contextProvider = contextProvider;
    this.cacheKeyProvider = cacheKeyProvider;
  }

  public static MediaSourceFactory create(Provider<Context> contextProvider,
      Provider<ExoTrackSelection.Factory> cacheKeyProvider) {
    return new MediaSourceFactory(contextProvider, cacheKeyProvider);
  }

  /**
   * Throws a NullPointerException when the module returns null.
   */
  public static TrackSelector provideMediaSource(Context context,
      ExoTrackSelection.Factory selectionFactory) {
    TrackSelector result = PlayerModule.INSTANCE.provideTrackSelector((context), (selectionFactory));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public TrackSelector get() {
    // The Context resolves before the ExoTrackSelection.Factory, on every call.
    return provideMediaSource(contextProvider.get(), cacheKeyProvider.get());
  }
}
