package pinch.nrcnext.ui.settings;

import app.tracking.AnalyticsTracker;

public final class SettingsActivityDispatch {
    public static void bindNetworkMonitor(NRCSettingsActivity activity, AnalyticsTracker tracker) {
        activity.setAnalyticsTracker(tracker);
    }
}
