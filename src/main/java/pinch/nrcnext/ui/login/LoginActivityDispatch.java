package pinch.nrcnext.ui.login;

import app.tracking.AnalyticsTracker;

public final class LoginActivityDispatch {
    /**
     * No article is shown here. The tracker is only passed to the activity's setter.
     */
    public static void showLoginArticle(NRCLoginActivity activity, AnalyticsTracker tracker) {
        activity.setAnalyticsTracker(tracker);
    }
}
