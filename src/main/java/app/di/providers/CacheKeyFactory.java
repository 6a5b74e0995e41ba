/*
 * Supplies an ExoTrackSelection.Factory with no inputs by calling
 * PlayerModule.provideTrackSelectorFactory. Because there are no providers to hold, create()
 * returns one shared factory instance.
 */
package app.di.providers;

import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheKeyFactory implements Factory<ExoTrackSelection.Factory> {
  @Override
  public ExoTrackSelection.Factory get() {
    return provideCacheKey();
  }

  public static CacheKeyFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExoTrackSelection.Factory provideCacheKey() {
    ExoTrackSelection.Factory result = PlayerModule.INSTANCE.provideTrackSelectorFactory();
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  /**
   * The JVM initializes INSTANCE on the first call to create(), once and thread-safely, without
   * explicit locking.
   */
  private static final class InstanceHolder {
    private static final CacheKeyFactory INSTANCE = new CacheKeyFactory();
  }
}
