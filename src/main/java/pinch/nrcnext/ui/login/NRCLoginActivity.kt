/*
 * Signs a user in with email and password or through Google, then moves on to an optional next
 * activity. The login button and the password field's Done action build UserCredentials for
 * NRCLoginViewModel. The Google button first tries a silent sign-in, and the interactive flow's
 * result comes back through onActivityResult to the same view model. The view model's
 * authentication LiveData drives handleAuthentication, which switches the form between its busy,
 * failed and succeeded looks. On success the skip view is clicked in code, so success and skipping
 * share one exit path.
 */
package pinch.nrcnext.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.material.appbar.AppBarLayout
import com.twipemobile.nrcnext.R
import javax.inject.Inject
import app.tracking.AnalyticsTracker
import pinch.nrcnext.app.NRCApp
import app.config.AppConfig
import pinch.nrcnext.extensions.forcePortraitPhone
import pinch.nrcnext.extensions.setInvisible
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.extensions.asErrorMessage
import app.resource.Resource
import app.resource.Status
import pinch.nrcnext.model.user.UserCredentials
import pinch.nrcnext.network.ApiUrlProvider
import pinch.nrcnext.ui.webview.NRCWebViewActivity

class NRCLoginActivity : AppCompatActivity(R.layout.activity_login) {

    private val loginViewModel: NRCLoginViewModel
            by viewModels<NRCLoginViewModel>(factoryProducer = ::NRCLoginViewModelFactory)

    /**
     * Resolves the class name stored by createIntent through reflection, once, on first access. It
     * is null when the extra is absent. A null value hides the skip view, and then success or skip
     * only finishes this screen.
     */
    private val nextActivityClass: Class<*>? by lazy(LazyThreadSafetyMode.NONE) {
        intent
            .getStringExtra(EXTRA_NEXT_ACTIVITY_CLASS)
            ?.let { className ->
                Class.forName(className)
            }
    }

    /**
     * The non-thread-safe lazy is used because the shown code reads this only from lifecycle and
     * UI callbacks on the main thread.
     */
    private val googleSignInClient: GoogleSignInClient by lazy(LazyThreadSafetyMode.NONE) {
        GoogleSignIn.getClient(this, AppConfig.signInOptions)
    }

    /**
     * Set by injectDagger in onCreate, which runs before onResume first calls trackScreen.
     */
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    companion object {

        /**
         * Request code matched in onActivityResult to pick out the interactive Google sign-in
         * result.
         */
        private const val GOOGLE_SIGN_IN_CODE = 1337
        private const val EXTRA_NEXT_ACTIVITY_CLASS = "extra_next_activity_class"

        /**
         * Only the class name travels in the extra; nextActivityClass turns it back into a Class.
         * Passing null leaves the extra out entirely.
         */
        fun createIntent(
            context: Context,
            nextActivityClass: Class<out Activity>? = null
        ): Intent {
            return Intent(context, NRCLoginActivity::class.java).apply {
                if (nextActivityClass != null) {
                    putExtra(EXTRA_NEXT_ACTIVITY_CLASS, nextActivityClass.name)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are ignored. The Google task goes to the view model
        // unresolved, so a cancelled sign-in still arrives there as a failed task.
        if (requestCode == GOOGLE_SIGN_IN_CODE) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            loginViewModel.handleGoogleSignInResult(task)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        forcePortraitPhone()
        super.onCreate(savedInstanceState)

        injectDagger()

        // In a floating, dialog-style window the app bar is hidden. Full-screen, the nav button
        // becomes a close icon that backs out, and the toolbar shows the activity title.
        if (window.isFloating) {
            findViewById<AppBarLayout>(R.id.loginAppBar).setInvisible(true)
        } else {
            findViewById<ImageView>(R.id.navButton).apply {
                setImageResource(R.drawable.ic_close_black_24dp)
                setOnClickListener {
                    onBackPressed()
                }
            }
            findViewById<TextView>(R.id.toolbarTitle).text = title
        }

        // The observer is bound to this activity's lifecycle, so state changes are delivered only
        // while it is at least started.
        loginViewModel.authentication.observe(this@NRCLoginActivity) {
            handleAuthentication(it)
        }

        setupListeners()
    }

    override fun onPause() {
        super.onPause()
        stopTrackingScreen()
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    private fun injectDagger() {
        NRCApp.appComponent.inject(this)
    }

    private fun loginWithCredentials(credentials: UserCredentials) {
        loginViewModel.authenticate(credentials)
    }

    private fun launchGoogleSignIn() {
        val intent = googleSignInClient.signInIntent
        startActivityForResult(intent, GOOGLE_SIGN_IN_CODE)
    }

    /**
     * Maps each authentication state onto the form. Idle means a request is in flight, Error
     * restores the form with a message, and Success leaves through the skip handler.
     */
    private fun handleAuthentication(resource: Resource<Boolean>) {

        when (resource.status) {
            is Status.Error -> {
                val throwable = (resource.status as Status.Error).throwable

                // Compared by identity against the view model's singleton. Only that exact object
                // starts the interactive Google flow, and the form stays disabled and busy
                // meanwhile.
                if (throwable === NRCLoginViewModel.NRCSilentLoginException) {
                    launchGoogleSignIn()
                } else {
                    findViewById<EditText>(R.id.loginEmailEditText).also {
                        it.isEnabled = true
                    }
                    findViewById<EditText>(R.id.loginPasswordEditText).also {
                        it.isEnabled = true
                    }
                    findViewById<ProgressBar>(R.id.loginProgressBar).setVisible(false)
                    findViewById<Button>(R.id.loginButton).setInvisible(false)
                    findViewById<TextView>(R.id.loginErrorTextView)
                        .also {
                            // A cancelled Google sign-in (status 12501) shows no error
                            it.setVisible((throwable !is ApiException || throwable.statusCode != 12501))
                            // The message text is set even when the view stays hidden for a
                            // cancelled sign-in.
                            it.text = throwable.asErrorMessage(it.context)
                        }
                    // Skip is offered again after a failure only when a next activity was
                    // requested.
                    findViewById<TextView>(R.id.loginSkip).setVisible(nextActivityClass != null)
                }
            }
            Status.Success -> {
                findViewById<EditText>(R.id.loginEmailEditText).also {
                    it.isEnabled = true
                }
                findViewById<EditText>(R.id.loginPasswordEditText).also {
                    it.isEnabled = true
                }
                findViewById<Button>(R.id.loginButton).setInvisible(false)
                findViewById<TextView>(R.id.loginErrorTextView).setVisible(false)
                findViewById<ProgressBar>(R.id.loginProgressBar).setVisible(false)
                // Reuses the skip click handler, which starts the next activity if there is one
                // and then finishes.
                findViewById<TextView>(R.id.loginSkip).callOnClick()
            }
            // Inputs are locked and the button is swapped for the spinner, so no second request
            // starts while one is pending.
            Status.Idle -> {
                findViewById<EditText>(R.id.loginEmailEditText).also {
                    it.isEnabled = false
                }
                findViewById<EditText>(R.id.loginPasswordEditText).also {
                    it.isEnabled = false
                }
                findViewById<Button>(R.id.loginButton).setInvisible(true)
                findViewById<TextView>(R.id.loginErrorTextView).setVisible(false)
                findViewById<TextView>(R.id.loginSkip).setVisible(false)
                findViewById<ProgressBar>(R.id.loginProgressBar).setVisible(true)
            }
        }
    }

    private fun setupListeners() {
        val loginSkip = findViewById<TextView>(R.id.loginSkip)
        loginSkip.setVisible(nextActivityClass != null)

        // Calls finish() in every case, so this activity never stays on the back stack after
        // skipping or succeeding.
        loginSkip.setOnClickListener {
            val nextClass = nextActivityClass
            if (nextClass != null) {
                val intent = Intent(this, nextClass)
                startActivity(intent)
            }
            finish()
        }

        findViewById<TextView>(R.id.loginForgotPassword).setOnClickListener {
            NRCWebViewActivity.launch(this, ApiUrlProvider.getForgotPasswordUrl(this))
        }

        findViewById<Button>(R.id.loginButton)
            .setOnClickListener {
                // Field values are read at click time and passed as-is; this screen does no
                // validation.
                loginWithCredentials(
                    UserCredentials(
                        findViewById<EditText>(R.id.loginEmailEditText)
                            .text
                            .toString(),
                        findViewById<EditText>(R.id.loginPasswordEditText)
                            .text
                            .toString()
                    )
                )
            }

        findViewById<EditText>(R.id.loginPasswordEditText)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginWithCredentials(
                        UserCredentials(
                            findViewById<EditText>(R.id.loginEmailEditText)
                                .text
                                .toString(),
                            findViewById<EditText>(R.id.loginPasswordEditText)
                                .text
                                .toString()
                        )
                    )
                    // Returning true consumes the Done action so the keyboard does nothing more
                    // with it; any other action is not handled here.
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }

        findViewById<SignInButton>(R.id.googleSignInButton)
            .setOnClickListener {
                // Starts with the no-UI Google sign-in. If the view model reports
                // NRCSilentLoginException, handleAuthentication then launches the interactive
                // flow.
                loginViewModel.attemptSilentGoogleAuthenticate(googleSignInClient.silentSignIn())
            }
    }


    private fun stopTrackingScreen() {
        // Closes the view opened in trackScreen, keyed by the same title string.
        analyticsTracker.stopView(title.toString())
    }

    private fun trackScreen() {
        // The title is passed for both name arguments. This runs on every resume, paired with the
        // stop in onPause.
        analyticsTracker.startView(
            this,
            title.toString(),
            title.toString()
        )
    }
}
