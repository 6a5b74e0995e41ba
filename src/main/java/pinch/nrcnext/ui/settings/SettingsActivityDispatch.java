/*
 * One static helper that gives an NRCSettingsActivity its analytics tracker through the activity's
 * setter.
 */
package pinch.nrcnext.ui.settings;

import app.tracking.AnalyticsTracker;

public final class SettingsActivityDispatch {
    public static void injectAnalyticsTracker(NRCSettingsActivity activity, AnalyticsTracker tracker) {
        activity.setAnalyticsTracker(tracker);
    }
}
