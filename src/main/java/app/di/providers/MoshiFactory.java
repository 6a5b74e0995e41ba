/*
 * Supplies a Moshi built by NetworkModule.provideMoshi, which needs no inputs; get() just forwards
 * to the static provideMoshi.
 */
package app.di.providers;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Moshi from NetworkModule.provideMoshi. Stateless, so create() hands out one shared
 * instance.
 */
public final class MoshiFactory implements Factory<Moshi> {
  @Override
  public Moshi get() {
    return provideMoshi();
  }

  public static MoshiFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Moshi provideMoshi() {
    Moshi result = NetworkModule.INSTANCE.provideMoshi();
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  /**
   * Holding INSTANCE in a nested class defers creating the shared factory until create() first
   * touches it.
   */
  private static final class InstanceHolder {
    private static final MoshiFactory INSTANCE = new MoshiFactory();
  }
}
