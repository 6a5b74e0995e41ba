package app.di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Has no dependencies, so one shared instance serves all callers.
 */
public final class CacheKeyFactory implements Factory<f.f.a.b.l1.g_2.b> {
  @Override
  public f.f.a.b.l1.g_2.b get() {
    return provideCacheKey();
  }

  public static CacheKeyFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static f.f.a.b.l1.g_2.b provideCacheKey() {
    f.f.a.b.l1.g_2.b result = PlayerModule.INSTANCE.provideTrackSelectorFactory();
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  /**
   * The holder class defers creating INSTANCE until create() first touches it. JVM class
   * initialization makes that thread-safe.
   */
  private static final class InstanceHolder {
    private static final CacheKeyFactory INSTANCE = new CacheKeyFactory();
  }
}
