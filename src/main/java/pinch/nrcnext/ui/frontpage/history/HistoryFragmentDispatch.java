package pinch.nrcnext.ui.frontpage.history;

import app.tracking.AnalyticsTracker;

public final class HistoryFragmentDispatch {
    /**
     * No article is opened here. The tracker is only passed to the fragment's setter.
     */
    public static void showHistoryArticle(NRCHistoryFragment f, AnalyticsTracker vm) {
        f.setAnalyticsTracker(vm);
    }

}
