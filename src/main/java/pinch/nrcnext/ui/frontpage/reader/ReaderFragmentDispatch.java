package pinch.nrcnext.ui.frontpage.reader;

import app.tracking.AnalyticsTracker;

public final class ReaderFragmentDispatch {
    /**
     * The tracker is only passed to the fragment's setter.
     */
    public static void injectAnalyticsTracker(NRCReaderFragmentV2 observer, AnalyticsTracker data) {
        observer.setAnalyticsTracker(data);
    }
}
