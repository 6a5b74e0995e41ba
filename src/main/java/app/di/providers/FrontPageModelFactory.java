/*
 * Provides a StartupFlagHolder from ServiceProviders.provideFrontPageViewModel, which takes no
 * arguments, so get() simply forwards to the static provideFrontPageModel.
 */
package app.di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import pinch.nrcnext.ui.frontpage.StartupFlagHolder;

/**
 * Supplies StartupFlagHolder from ServiceProviders.provideFrontPageViewModel. Stateless, so create()
 * hands out one shared instance.
 */
public final class FrontPageModelFactory implements Factory<StartupFlagHolder> {
  @Override
  public StartupFlagHolder get() {
    return provideFrontPageModel();
  }

  public static FrontPageModelFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StartupFlagHolder provideFrontPageModel() {
    StartupFlagHolder result = ServiceProviders.INSTANCE.provideFrontPageViewModel();
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  /**
   * The holder class is loaded only when create() first reads INSTANCE, so the shared factory is
   * built on first use and only once, with the JVM's class initialisation making that thread-safe.
   */
  private static final class InstanceHolder {
    private static final FrontPageModelFactory INSTANCE = new FrontPageModelFactory();
  }
}
