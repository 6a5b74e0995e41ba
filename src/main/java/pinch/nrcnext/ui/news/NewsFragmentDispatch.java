package pinch.nrcnext.ui.news;

import app.tracking.AnalyticsTracker;

public final class NewsFragmentDispatch {
    /**
     * The tracker is only passed to the fragment's setter.
     */
    public static void injectAnalyticsTracker(NRCNewsFragment f, AnalyticsTracker vm) {
        f.setAnalyticsTracker(vm);
    }
}
