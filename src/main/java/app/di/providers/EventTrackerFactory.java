/*
 * Creates the AnalyticsTracker from a FirebaseAnalytics instance and a Context through
 * AnalyticsModule.provideAnalyticsTracker. The FirebaseAnalytics it consumes is the type
 * AnalyticsFactory returns. get() resolves the analytics provider first, then the Context, and
 * passes both to the static provideEventTracker.
 */
package app.di.providers;

import android.content.Context;

import app.tracking.AnalyticsTracker;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventTrackerFactory implements Factory<AnalyticsTracker> {
  private final Provider<FirebaseAnalytics> analyticsProvider;

  private final Provider<Context> contextProvider;

  public EventTrackerFactory(Provider<FirebaseAnalytics> analyticsProvider,
      Provider<Context> contextProvider) {
    this.analyticsProvider = analyticsProvider;
    this.contextProvider = contextProvider;
  }

  public static EventTrackerFactory create(Provider<FirebaseAnalytics> analyticsProvider,
      Provider<Context> contextProvider) {
    return new EventTrackerFactory(analyticsProvider, contextProvider);
  }

  /**
   * Neither argument is checked here; only the returned tracker is, and a null from the module
   * raises a NullPointerException.
   */
  public static AnalyticsTracker provideEventTracker(FirebaseAnalytics analytics, Context context) {
    AnalyticsTracker result = AnalyticsModule.INSTANCE.provideAnalyticsTracker((analytics), (context));
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  @Override
  public AnalyticsTracker get() {
    return provideEventTracker(analyticsProvider.get(), contextProvider.get());
  }
}
