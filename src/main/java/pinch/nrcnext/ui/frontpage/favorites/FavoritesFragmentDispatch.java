package pinch.nrcnext.ui.frontpage.favorites;

import app.tracking.AnalyticsTracker;

public final class FavoritesFragmentDispatch {
    /**
     * The tracker is only passed to the fragment's setter.
     */
    public static void injectAnalyticsTracker(NRCFavoritesFragment f, AnalyticsTracker vm) {
        f.setAnalyticsTracker(vm);
    }
}
