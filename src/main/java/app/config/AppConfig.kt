/*
 * Holds app-wide settings in a singleton: the application set at startup, and sign-in options and
 * a user-agent string that are each built once, on first read.
 */
package app.config

import android.app.Application
import android.os.Build
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import pinch.nrcnext.extensions.isTablet

object AppConfig {

    /** The running application; NRCApp.onCreate sets it together with NRCApp.instance. */
    lateinit var application: Application

    val signInOptions: GoogleSignInOptions by lazy {
        GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .run {
                requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                requestEmail()
                build()
            }
    }

    /**
     * First access reads application, so it throws if application is still unassigned; the tablet
     * check runs only then.
     */
    val userAgent: String by lazy {
        Build.MODEL +
                " (compatible; ${if (application.isTablet()) "Tablet" else "Mobile"}" +
                "2.0) ${"nextProduction".capitalize()}, com.example.newsreader" +
                " 4.9.2 (432) / Android ${Build.VERSION.SDK_INT}"
    }
}
