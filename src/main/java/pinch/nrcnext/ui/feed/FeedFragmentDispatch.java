package pinch.nrcnext.ui.feed;

import app.tracking.AnalyticsTracker;

/**
 * Holds one static helper for the feed fragment and keeps no state of its own.
 */
public final class FeedFragmentDispatch {
    /**
     * Nothing is shown here. The tracker is only passed to the fragment's setter.
     */
    public static void showArticle(NRCFeedFragment observer, AnalyticsTracker data) {
        observer.setAnalyticsTracker(data);
    }
}
