package app.di.providers;

import app.state.IssueStateMachine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the IssueStateMachine from ServiceProviders.provideIssueStateMachine, whatever the class
 * name says. Stateless, so create() hands out one shared instance.
 */
public final class AnalyticsTrackerFactory implements Factory<IssueStateMachine> {
  @Override
  public IssueStateMachine get() {
    return provideAnalyticsTracker();
  }

  public static AnalyticsTrackerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IssueStateMachine provideAnalyticsTracker() {
    IssueStateMachine result = ServiceProviders.INSTANCE.provideIssueStateMachine();
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  private static final class InstanceHolder {
    private static final AnalyticsTrackerFactory INSTANCE = new AnalyticsTrackerFactory();
  }
}
