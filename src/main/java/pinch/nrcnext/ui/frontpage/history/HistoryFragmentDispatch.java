package pinch.nrcnext.ui.frontpage.history;

import app.tracking.AnalyticsTracker;

public final class HistoryFragmentDispatch {
    /**
     * The tracker is only passed to the fragment's setter.
     */
    public static void injectAnalyticsTracker(NRCHistoryFragment f, AnalyticsTracker vm) {
        f.setAnalyticsTracker(vm);
    }

}
