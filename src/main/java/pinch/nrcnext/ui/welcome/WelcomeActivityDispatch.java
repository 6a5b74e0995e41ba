package pinch.nrcnext.ui.welcome;

import app.tracking.AnalyticsTracker;

public final class WelcomeActivityDispatch {
    /**
     * Passes the tracker to the activity's setter.
     */
    public static void injectAnalyticsTracker(NRCWelcomeActivity activity, AnalyticsTracker tracker) {
        activity.setAnalyticsTracker(tracker);
    }
}
