// Stands in for the Kotlin Android Extensions synthetic accessors of layout activity_settings (the plugin does not run with Kotlin 2): each view by its id, looked up in the activity.
package kotlinx.android.synthetic.main.activity_settings

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.twipemobile.nrcnext.R

/**
 * Declared non-null, so reading a view whose id is not in the current layout throws at once, where
 * the plugin's platform-typed accessor yields null; each read also repeats findViewById instead of
 * using the plugin's per-activity cache.
 */
val Activity.navButton: ImageView
    get() = findViewById(R.id.navButton)

val Activity.toolbarTitle: TextView
    get() = findViewById(R.id.toolbarTitle)

val Activity.settingsLoginContainer: LinearLayout
    get() = findViewById(R.id.settingsLoginContainer)

val Activity.settingsLogoutContainer: LinearLayout
    get() = findViewById(R.id.settingsLogoutContainer)

val Activity.settingsLoggedInTitle: TextView
    get() = findViewById(R.id.settingsLoggedInTitle)

val Activity.settingsLoginButton: Button
    get() = findViewById(R.id.settingsLoginButton)

val Activity.settingsLogoutButton: Button
    get() = findViewById(R.id.settingsLogoutButton)

val Activity.settingsPushUrgentSwitch: SwitchCompat
    get() = findViewById(R.id.settingsPushUrgentSwitch)

val Activity.settingsPushBestOfSwitch: SwitchCompat
    get() = findViewById(R.id.settingsPushBestOfSwitch)

val Activity.settingsPushAvailabilityPaperSwitch: SwitchCompat
    get() = findViewById(R.id.settingsPushAvailabilityPaperSwitch)

val Activity.settingsStartPageSwitch: SwitchCompat
    get() = findViewById(R.id.settingsStartPageSwitch)

val Activity.settingsAppTextModeSwitch: SwitchCompat
    get() = findViewById(R.id.settingsAppTextModeSwitch)

val Activity.settingsMobileDataDownloadSwitch: SwitchCompat
    get() = findViewById(R.id.settingsMobileDataDownloadSwitch)

val Activity.settingsReportProblem: TextView
    get() = findViewById(R.id.settingsReportProblem)

val Activity.settingsPrivacyStatement: TextView
    get() = findViewById(R.id.settingsPrivacyStatement)

val Activity.settingsTextSize: TextView
    get() = findViewById(R.id.settingsTextSize)

val Activity.settingsOpenSourceLicenses: TextView
    get() = findViewById(R.id.settingsOpenSourceLicenses)

val Activity.settingsWhatsNew: TextView
    get() = findViewById(R.id.settingsWhatsNew)

val Activity.settingsAutoDeleteInterval: TextView
    get() = findViewById(R.id.settingsAutoDeleteInterval)

val Activity.settingsAutoDeleteSpinner: Spinner
    get() = findViewById(R.id.settingsAutoDeleteSpinner)

val Activity.settingsTopicsInterval: TextView
    get() = findViewById(R.id.settingsTopicsInterval)

val Activity.settingsTopicsSpinner: Spinner
    get() = findViewById(R.id.settingsTopicsSpinner)

val Activity.settingsHistoryInterval: TextView
    get() = findViewById(R.id.settingsHistoryInterval)

val Activity.settingsHistorySpinner: Spinner
    get() = findViewById(R.id.settingsHistorySpinner)

val Activity.settingsHistoryDelete: TextView
    get() = findViewById(R.id.settingsHistoryDelete)

val Activity.settingsPublicationSelectionContainer: LinearLayout
    get() = findViewById(R.id.settingsPublicationSelectionContainer)
