package pinch.nrcnext.ui.all_topics;

import app.tracking.AnalyticsTracker;

public final class AllTopicsFragmentBindings {
  /**
   * This only stores the tracker on the fragment.
   */
  public static void injectAnalyticsTracker(NRCAllTopicsFragment fragment,
      AnalyticsTracker tracker) {
    fragment.setAnalyticsTracker(tracker);
  }
}
