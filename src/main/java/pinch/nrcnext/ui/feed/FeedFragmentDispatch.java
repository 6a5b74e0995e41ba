package pinch.nrcnext.ui.feed;

import app.tracking.AnalyticsTracker;
import pinch.nrcnext.ui.settings.SettingsPreferences;

/**
 * Holds static helpers for the feed fragment and keeps no state of its own.
 */
public final class FeedFragmentDispatch {
    /**
     * The tracker is only passed to the fragment's setter.
     */
    public static void injectAnalyticsTracker(NRCFeedFragment observer, AnalyticsTracker data) {
        observer.setAnalyticsTracker(data);
    }

    public static void injectSettingsManager(NRCFeedFragment observer, SettingsPreferences manager) {
        observer.setSettingsManager(manager);
    }
}
