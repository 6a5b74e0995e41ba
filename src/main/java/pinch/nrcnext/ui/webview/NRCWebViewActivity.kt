/*
 * Shows a URL in a WebView on a modal-style screen started through the companion launch, which
 * puts the URL and a toolbar flag into the intent and calls enterModal. finish pairs that with
 * exitModal. onCreate sets up the web view and either the app bar or a close button, depending on
 * the flag, and then loads the URL. Links tapped inside the page go through handleUrl. It hands a
 * link to another app only when some activity besides those that open a plain web link can take
 * it. Otherwise the WebView loads the link itself.
 */
package pinch.nrcnext.ui.webview

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.twipemobile.nrcnext.R

import app.config.AppConfig

import kotlinx.android.synthetic.main.activity_webview.*

import pinch.nrcnext.extensions.enterModal
import pinch.nrcnext.extensions.exitModal
import pinch.nrcnext.extensions.forcePortraitPhone
import pinch.nrcnext.extensions.setVisible

class NRCWebViewActivity : AppCompatActivity(R.layout.activity_webview) {

    /**
     * Read lazily from the launch intent; it is false when the extra is absent, although launch
     * itself defaults it to true.
     */
    private val shouldShowToolbar by lazy { intent.getBooleanExtra(SHOW_TOOLBAR_EXTRA, false) }
    /**
     * Runs on every call to finish, including the one from the close button, so exitModal always
     * follows the enterModal done in launch.
     */
    override fun finish() {
        super.finish()
        exitModal()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        forcePortraitPhone()
        super.onCreate(savedInstanceState)

        navButton.setImageResource(R.drawable.ic_close_black_24dp)
        navButton.setOnClickListener { onBackPressed() }

        initializeWebView()
        configureToolBarAndCloseButton()

        webviewBackground.setOnClickListener { onBackPressed() }

        // A missing, empty or blank URL ends onCreate with an exception instead of showing an
        // empty page.
        val targetUrl = intent.extras?.getString(TARGET_URL_EXTRA)
        if (!targetUrl.isNullOrBlank()) {
            webView.loadUrl(targetUrl)
        } else {
            throw IllegalArgumentException("Attempted to start Activity with Illegal url: ($targetUrl) during ${this}#onCreate")
        }
    }

    private fun configureToolBarAndCloseButton() {
        // Exactly one of the app bar and the close button is visible, as the two calls take
        // opposite values of the same flag.
        appBarLayout.setVisible(shouldShowToolbar)
        close_button.setVisible(shouldShowToolbar.not())
        close_button.setOnClickListener { finish() }
    }

    private fun initializeWebView() {
        with(webView) {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.userAgentString = AppConfig.userAgent

            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    // Returning true means another app was started and the WebView does not load
                    // the link; false lets the WebView load it in place.
                    return handleUrl(request.url)
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // The bar is hidden once a load reports 100, and nothing here shows it again,
                    // so later page loads in the same screen show no progress.
                    webProgressBar?.run {
                        progress = newProgress
                        if (newProgress == 100) {
                            setVisible(false)
                        }
                    }
                }
            }
        }
    }

    private fun handleUrl(uri: Uri): Boolean {
        // For example, a link with a custom scheme that resolves to an app activity not in the
        // browser list is started here, while an ordinary https link that only browsers resolve
        // returns false.
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (isNonBrowserIntentAvailable(intent)) {
            startActivity(intent)
            return true
        }
        return false
    }

    // True when some activity other than a plain web browser can handle the intent.
    private fun isNonBrowserIntentAvailable(intent: Intent): Boolean {
        val intentActivities = getActivitiesForIntent(intent)
        // Resolving a generic http link gives the set of browser activities to exclude.
        val browserActivities =
            getActivitiesForIntent(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse("http://www.google.com") })

        // Matching compares activity class names only; a link that resolves to nothing gives
        // false.
        return intentActivities.any { !browserActivities.contains(it) }
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which startActivity
     * needs for an implicit intent.
     */
    private fun getActivitiesForIntent(intent: Intent): List<String> =
        packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).map { it.activityInfo.name }

    companion object {
        private const val SHOW_TOOLBAR_EXTRA = "NRCWebViewActivity.showToolbar"
        private const val TARGET_URL_EXTRA = "NRCWebViewActivity.targetUrlExtra"

        fun launch(activity: Activity, targetUrl: String, showToolbar: Boolean = true) {
            activity.startActivity(
                Intent(activity, NRCWebViewActivity::class.java)
                    .putExtra(TARGET_URL_EXTRA, targetUrl)
                    .putExtra(SHOW_TOOLBAR_EXTRA, showToolbar)
            )
            // Called after startActivity, on the launching activity.
            activity.enterModal()
        }
    }
}
