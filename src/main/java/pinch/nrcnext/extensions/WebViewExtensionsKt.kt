package pinch.nrcnext.extensions

import android.webkit.WebView

/**
 * Loads html that refers to local resources in the assets files, using
 * [WebView.loadDataWithBaseURL] with "file:///android_asset/" as the base.
 */
fun WebView.loadHtmlWithLocalAssets(html: String) {
    // Relative paths in the html resolve inside the app's assets folder.
    loadDataWithBaseURL(
        /* baseUrl = */ "file:///android_asset/",
        /* data = */ html,
        /* mimeType = */ "text/html",
        /* encoding = */ "UTF-8",
        /* historyUrl = */ null,
    )
}
