/*
 * Shows and edits the app's settings screen by binding each switch and spinner to a
 * SettingsViewModel in both directions. User input goes to a view model setter, and the view
 * model's LiveData values flow back to set each control's state. The user session decides whether
 * the login or logout block is shown and whether the push switches can be used. The other rows
 * open system settings, the licenses screen, the privacy page, a problem-report e-mail or the
 * what's-new screen. Screen analytics starts on resume and stops on pause.
 */
package pinch.nrcnext.ui.settings

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.AdapterView
import android.widget.SimpleAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.observe

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.twipemobile.nrcnext.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_settings.*

import app.tracking.AnalyticsTracker
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.enterPush
import pinch.nrcnext.extensions.exitPush
import pinch.nrcnext.extensions.forcePortraitPhone
import pinch.nrcnext.extensions.handleAction
import pinch.nrcnext.extensions.showDialog
import pinch.nrcnext.extensions.sendEmail
import pinch.nrcnext.extensions.asErrorMessage
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.extensions.observeEvent
import pinch.nrcnext.model.api.NRCUserSession
import pinch.nrcnext.network.ApiUrlProvider
import pinch.nrcnext.ui.login.NRCLoginActivity
import pinch.nrcnext.ui.whatsnew.NRCWhatsNewActivity
import app.resource.Status

class NRCSettingsActivity :
    AppCompatActivity(R.layout.activity_settings) {

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Built by SettingsViewModelFactory and kept across configuration changes by the viewModels
     * delegate.
     */
    private val settingsViewModel: SettingsViewModel by viewModels {
        SettingsViewModelFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        forcePortraitPhone()
        // The layout id passed to AppCompatActivity is inflated here, so the synthetic view
        // references below only work after this call.
        super.onCreate(savedInstanceState)
        // Must run before onResume, which reads the lateinit analyticsTracker.
        injectDagger()
        navButton.setImageResource(R.drawable.ic_arrow_back_black_24dp)
        navButton.setOnClickListener { onBackPressed() }
        toolbarTitle.text = title
        // LiveData also delivers the current session once this activity is started, so the login
        // state is set on first display.
        settingsViewModel.userSession.observe(this) { setUserLoginState(it) }
        setLayout()
    }

    override fun finish() {
        super.finish()
        exitPush()
    }

    private fun setUserLoginState(userSession: Optional<NRCUserSession>) {
        // A logged-out session arrives as a None Optional; only Some counts as logged in.
        val userLoggedIn = userSession is Some
        settingsLoginContainer.setVisible(!userLoggedIn)
        settingsLogoutContainer.setVisible(userLoggedIn)
        if (userLoggedIn) {
            settingsLoggedInTitle.text = userSession.toNullable()?.user?.email
        }
        // The three push switches can only be toggled while a user is logged in.
        setPushSettingsEnabled(userLoggedIn)
    }

    private fun setPushSettingsEnabled(enabled: Boolean) {
        settingsPushUrgentSwitch.isEnabled = enabled
        settingsPushBestOfSwitch.isEnabled = enabled
        settingsPushAvailabilityPaperSwitch.isEnabled = enabled
    }

    private fun setLayout() {
        settingsLoginButton.setOnClickListener {
            startActivity(NRCLoginActivity.createIntent(this))
        }
        settingsLogoutButton.setOnClickListener {
            // logOut runs only from the dialog's positive button; cancelling just dismisses it.
            showErrorDialog(DialogInterface.OnClickListener { _, _ -> settingsViewModel.logOut() })
        }
        configurePublicationSelection()
        settingsReportProblem.setOnClickListener {
            reportProblem()
        }
        settingsPrivacyStatement.setOnClickListener {
            openPrivacyStatement()
        }
        // isPressed is true only during a touch, so the observer's own isChecked updates below
        // fire this listener without writing back to the view model.
        settingsStartPageSwitch.setOnCheckedChangeListener { buttonView, isOfflineMode ->
            if (buttonView.isPressed) settingsViewModel.setOfflineMode(isOfflineMode)
        }
        settingsViewModel.offlineMode.observe(this) { offlineMode -> settingsStartPageSwitch.isChecked = offlineMode }
        settingsAppTextModeSwitch.setOnCheckedChangeListener { buttonView, isDataSaverEnabled ->
            if (buttonView.isPressed) {
                settingsViewModel.setDataSaver(isDataSaverEnabled)
            }
        }
        settingsViewModel.dataSaver.observe(this) { settingsAppTextModeSwitch.isChecked = it }
        // This switch drives the analytics setting, not a download setting.
        settingsMobileDataDownloadSwitch.setOnCheckedChangeListener { buttonView, enableAnalytics ->
            if (buttonView.isPressed) {
                settingsViewModel.setAnalytics(enableAnalytics)
            }
        }
        settingsViewModel.analytics.observe(this) {
            settingsMobileDataDownloadSwitch.isChecked = it
        }
        settingsTextSize.setOnClickListener {
            showDialog(
                title = getString(R.string.settings_text_size),
                message = getString(R.string.settings_text_size_message),
                positiveText = getString(R.string.settings_to_settings),
                positiveAction = { _, _ -> openDisplaySettings() },
                negativeText = getString(R.string.ok)
            )
        }
        settingsOpenSourceLicenses.setOnClickListener { openOpenSourceLicenses() }
        settingsWhatsNew.setOnClickListener { Toast.makeText(this, "TODO", Toast.LENGTH_SHORT).show() }
        // Tapping the whole row opens the spinner's dropdown.
        settingsAutoDeleteInterval.setOnClickListener { settingsAutoDeleteSpinner.performClick() }
        settingsAutoDeleteSpinner.apply {
            val autoDeleteValues = AutoDeleteOption.values()
            adapter = createSpinnerItemsAdapter(context, autoDeleteValues)
            // The spinner's first layout and the observer's setSelection below also call this
            // listener, with the stored option. Only a user's choice differs from it, so only that
            // reaches setAutoDelete, as the switches' isPressed check does.
            onItemSelectedListener = createOptionItemSelectedListener {
                if (autoDeleteValues[it] != settingsViewModel.autoDeleteSetting.value) settingsViewModel.setAutoDelete(autoDeleteValues[it])
            }
        }

        settingsViewModel.autoDeleteSetting.observe(this) {
            // Index lookup works because the adapter was built from the same values() array, so
            // position n in the spinner is values()[n].
            settingsAutoDeleteSpinner.setSelection(
                AutoDeleteOption.values().indexOf(it)
            )
        }

        settingsWhatsNew.setOnClickListener { NRCWhatsNewActivity.start(this) }

        configurePushToggles()

        // Same row-opens-spinner pattern as the auto-delete setting.
        settingsTopicsInterval.setOnClickListener { settingsTopicsSpinner.performClick() }
        settingsTopicsSpinner.apply {
            val topicsInterval = TopicSetting.values()
            adapter = createSpinnerItemsAdapter(context, topicsInterval)
            onItemSelectedListener = createOptionItemSelectedListener { index -> settingsViewModel.setTopicSetting(topicsInterval[index]) }
        }
        settingsViewModel.topicSetting.observe(this) {
            settingsTopicsSpinner.setSelection(TopicSetting.values().indexOf(it))
        }

        settingsHistoryInterval.setOnClickListener { settingsHistorySpinner.performClick() }
        settingsHistorySpinner.apply {
            val historynterval = HistoryRetention.values()
            adapter = createSpinnerItemsAdapter(context, historynterval)
            onItemSelectedListener = createOptionItemSelectedListener { index ->
                settingsViewModel.setHistorySetting(historynterval[index])
            }
        }
        settingsViewModel.historySetting.observe(this) {
            settingsHistorySpinner.setSelection(
                HistoryRetention.values().indexOf(it)
            )
        }

        // History is only cleared after the user confirms; the outcome arrives through
        // removeHistoryState.
        settingsHistoryDelete.setOnClickListener {
            showDialog(
                title = getString(R.string.settings_history_delete_title),
                message = getString(R.string.settings_history_delete_description),
                positiveText = getString(R.string.yes),
                positiveAction = { _, _ -> settingsViewModel.clearHistory() },
                negativeText = getString(R.string.no)
            )
        }
        // Success maps to a fixed message and Error to the throwable's message; any other status
        // returns without a toast.
        settingsViewModel.removeHistoryState.observeEvent(this) {
            val message = when (it.status) {
                is Status.Success -> {
                    getString(R.string.settings_history_delete_success)
                }
                is Status.Error -> {
                    (it.status as Status.Error).throwable.asErrorMessage(this)
                }
                else -> return@observeEvent
            }

            // An empty error text shows no toast.
            if (message.isNotEmpty()) Toast.makeText(
                this@NRCSettingsActivity,
                message,
                Toast.LENGTH_LONG
            ).show()
        }


    }

    /**
     * Turns an option array into spinner rows shown by their label resource. Each option is
     * wrapped in a one-entry map under the key "data", which SimpleAdapter binds to text1 in
     * spinner_item. For three options this gives three rows, each labelled
     * getString(option.labelRes).
     */
    private fun <T : LabelledOption> createSpinnerItemsAdapter(context: Context, enums: Array<T>): SpinnerAdapter {
        val data = enums.map { mapOf("data" to it) }
        return SimpleAdapter(
            context,
            data,
            R.layout.spinner_item,
            arrayOf("data"),
            intArrayOf(android.R.id.text1)
        ).apply {
            // Replaces SimpleAdapter's default binding, which would show the option's toString;
            // returning true marks the view as bound.
            viewBinder = SimpleAdapter.ViewBinder { view, data, _ ->
                (view as TextView).text = getString((data as T).labelRes)
                true
            }
        }
    }

    /**
     * Passes only the selected position to the callback, which indexes its own option array with
     * it.
     */
    private fun createOptionItemSelectedListener(onOptionSelected: (Int) -> Unit) =
        object : AdapterView.OnItemSelectedListener {
            // A spinner with items keeps a selection, so nothing needs handling here.
            override fun onNothingSelected(parent: AdapterView<*>) {
                // No-op
            }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                onOptionSelected(position)
            }
        }

    private fun configurePublicationSelection() {
        // The publication selection block is always hidden.
        settingsPublicationSelectionContainer.setVisible(false)
    }

    private fun injectDagger() {
        NRCApp.appComponent.inject(this)
    }

    private fun openDisplaySettings() {
        handleAction(Settings.ACTION_DISPLAY_SETTINGS)
    }

    private fun openOpenSourceLicenses() {
        // The title must be set before the licenses activity starts so that it shows there.
        OssLicensesMenuActivity.setActivityTitle(getString(R.string.open_source_licenses))
        val intent = Intent(this, OssLicensesMenuActivity::class.java)
        startActivity(intent)
    }

    private fun openPrivacyStatement() {
        (Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrlProvider.getPrivacyUrl(this)))
            .also { startActivity(it) })
    }

    /**
     * Builds a prefilled problem-report e-mail and hands it to sendEmail.
     */
    private fun reportProblem() {
        val recipient = getString(R.string.report_problem_email)
        val subject = getString(R.string.report_problem_subject)
        val message = buildString {
            // The three leading blank lines leave room at the top for the user's own text above
            // the diagnostics.
            append("\n")
            append("\n")
            append("\n")
            append("- Platform: Android\n")
            append("- App-versie: ")
            append(getString(R.string.app_name))
            append(" - 4.9.2 (432)\n")
            append("- Apparaat: ")
            append(SettingsPreferences.getDeviceName())
            append("\n")
            append("- Android-versie: ")
            append(SettingsPreferences.getOsVersion())
            append("\n")
            append("- E-mail: ")
            // Falls back to a fixed string when there is no session or no e-mail.
            append(settingsViewModel.userSession.value?.toNullable()?.user?.email ?: "n.v.t.")
            append("\n")
            append("- Ingelogd: ")
            // The logged-in flag is read from the same session value as the e-mail line above.
            append(if (settingsViewModel.userSession.value?.toNullable() != null) "ja" else "nee")
            append("\n")
            append("- ID: ")
            append(settingsViewModel.deviceIdValue)
        }
        this.sendEmail(recipient, subject, message)
    }

    private fun configurePushToggles() {
        // Each push switch uses the same isPressed guard as the other switches, so only a user's
        // tap calls the setter.
        settingsPushUrgentSwitch.setOnCheckedChangeListener { buttonView, checked ->
            if (buttonView.isPressed) {
                settingsViewModel.setPushBreakingNews(checked)
            }
        }
        settingsViewModel.pushNotifications.observe(this) { settingsPushUrgentSwitch.isChecked = it }
        settingsPushBestOfSwitch.setOnCheckedChangeListener { buttonView, checked ->
            if (buttonView.isPressed) {
                settingsViewModel.setPushHighlights(checked)
            }
        }
        settingsViewModel.pushHighlights.observe(this) { settingsPushBestOfSwitch.isChecked = it }
        settingsPushAvailabilityPaperSwitch.setOnCheckedChangeListener { buttonView, checked ->
            if (buttonView.isPressed) {
                settingsViewModel.setPushPublication(checked)
            }
        }
        settingsViewModel.pushPublication.observe(this) { settingsPushAvailabilityPaperSwitch.isChecked = it }
    }

    /**
     * Despite its name, shows the logout confirmation; okListener runs on the logout button and
     * the cancel button has no listener, so it only closes the dialog.
     */
    private fun showErrorDialog(okListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this, R.style.AppTheme_Dialog).run {
            setMessage(R.string.really_logout)
            setPositiveButton(R.string.logout, okListener)
            setNegativeButton(R.string.cancel, null)
            show()
        }
    }

    companion object {
        /**
         * Opens this screen from another activity; enterPush goes with the exitPush call in
         * finish.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, NRCSettingsActivity::class.java)
            activity.startActivity(intent)
            activity.enterPush()
        }
    }

    private fun stopTrackingScreen() {
        // Stops the view that trackScreen started, using the same title as the key.
        analyticsTracker.stopView(title.toString())
    }

    private fun trackScreen() {
        // The title is passed both as screen name and as second label.
        analyticsTracker.startView(this, title.toString(), title.toString())
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so tracking covers only the time the screen is in the foreground.
        stopTrackingScreen()
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }
}
