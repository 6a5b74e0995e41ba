// Stands in for the Kotlin Android Extensions synthetic accessors of layout activity_webview (the plugin does not run with Kotlin 2): each view by its id, looked up in the activity.
package kotlinx.android.synthetic.main.activity_webview

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import com.google.android.material.appbar.AppBarLayout
import com.twipemobile.nrcnext.R

val Activity.navButton: ImageView
    get() = findViewById(R.id.navButton)

val Activity.webviewBackground: View
    get() = findViewById(R.id.webviewBackground)

val Activity.appBarLayout: AppBarLayout
    get() = findViewById(R.id.appBarLayout)

val Activity.close_button: ImageView
    get() = findViewById(R.id.close_button)

val Activity.webView: WebView
    get() = findViewById(R.id.webView)

val Activity.webProgressBar: ProgressBar
    get() = findViewById(R.id.webProgressBar)
