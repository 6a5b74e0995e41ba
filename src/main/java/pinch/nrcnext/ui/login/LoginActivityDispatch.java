package pinch.nrcnext.ui.login;

import app.tracking.AnalyticsTracker;

public final class LoginActivityDispatch {
    /**
     * The tracker is only passed to the activity's setter.
     */
    public static void injectAnalyticsTracker(NRCLoginActivity activity, AnalyticsTracker tracker) {
        activity.setAnalyticsTracker(tracker);
    }
}
