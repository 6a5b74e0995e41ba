package pinch.nrcnext.ui.feed;

import app.tracking.AnalyticsTracker;
import pinch.nrcnext.ui.settings.SettingsPreferences;

/**
 * Holds static helpers for the feed fragment and keeps no state of its own.
 */
public final class FeedFragmentDispatch {
    /**
     * Nothing is shown here. The tracker is only passed to the fragment's setter.
     */
    public static void showArticle(NRCFeedFragment observer, AnalyticsTracker data) {
        observer.setAnalyticsTracker(data);
    }

    public static void bindSetting(NRCFeedFragment observer, SettingsPreferences manager) {
        observer.setSettingsManager(manager);
    }
}
