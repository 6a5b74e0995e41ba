package pinch.nrcnext.ui.frontpage.my_articles;

import app.tracking.AnalyticsTracker;

public final class MyArticlesFragmentDispatch {
    /**
     * No article is shown here. The tracker is only passed to the fragment's setter.
     */
    public static void showMyArticle(NRCMyArticlesFragment observer, AnalyticsTracker data) {
        observer.setAnalyticsTracker(data);
    }
}
