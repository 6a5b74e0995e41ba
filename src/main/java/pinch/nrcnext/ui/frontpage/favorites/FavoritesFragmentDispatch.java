package pinch.nrcnext.ui.frontpage.favorites;

import app.tracking.AnalyticsTracker;

public final class FavoritesFragmentDispatch {
    /**
     * No favorite is shown here. The tracker is only passed to the fragment's setter.
     */
    public static void showFavorite(NRCFavoritesFragment f, AnalyticsTracker vm) {
        f.setAnalyticsTracker(vm);
    }
}
