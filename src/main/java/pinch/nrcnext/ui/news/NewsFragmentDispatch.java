package pinch.nrcnext.ui.news;

import app.tracking.AnalyticsTracker;

public final class NewsFragmentDispatch {
    /**
     * No article is shown here. The tracker is only passed to the fragment's setter.
     */
    public static void showNewsArticle(NRCNewsFragment f, AnalyticsTracker vm) {
        f.setAnalyticsTracker(vm);
    }
}
