package pinch.nrcnext.ui.frontpage.my_articles;

import app.tracking.AnalyticsTracker;

public final class MyArticlesFragmentDispatch {
    /**
     * The tracker is only passed to the fragment's setter.
     */
    public static void injectAnalyticsTracker(NRCMyArticlesFragment observer, AnalyticsTracker data) {
        observer.setAnalyticsTracker(data);
    }
}
