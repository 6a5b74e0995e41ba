/*
 * Shows a login form for readers without a subscription and runs email/password and Google sign-in
 * through a login view model, reflecting its authentication state on the form. Clicks and the
 * keyboard Go action pass credentials or a Google silent sign-in task to the view model. Its
 * authentication LiveData comes back to handleLoginStateChanged, which toggles the fields, button,
 * spinner and error text. A silent-login failure starts the interactive Google sign-in, whose
 * result returns through onActivityResult under request code 1337.
 */
package pinch.nrcnext.ui.nonsubscriber

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.twipemobile.nrcnext.R
import app.config.AppConfig
import pinch.nrcnext.extensions.setInvisible
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.extensions.asErrorMessage
import app.resource.Resource as NRCResource
import app.resource.Status
import pinch.nrcnext.model.user.UserCredentials
import pinch.nrcnext.network.ApiUrlProvider
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity
import pinch.nrcnext.ui.login.NRCLoginViewModel
import pinch.nrcnext.ui.login.NRCLoginViewModelFactory
import pinch.nrcnext.ui.webview.NRCWebViewActivity

class NRCNonSubscriberFragment : Fragment(R.layout.nonsubscriber_fragment) {

    /**
     * Built lazily because requireContext only works once the fragment is attached; NONE adds no
     * locking, so this must only be touched from one thread.
     */
    private val googleSignInClient by lazy(LazyThreadSafetyMode.NONE) {
        GoogleSignIn.getClient(
            requireContext(),
            AppConfig.signInOptions
        )
    }

    private val loginViewModel: NRCLoginViewModel by viewModels { NRCLoginViewModelFactory() }

    private fun authenticate() {
        val userCredentials = UserCredentials(
            requireView().findViewById<EditText>(R.id.nonSubscriberEmail).text?.toString()
                .orEmpty().trim(),
            requireView().findViewById<EditText>(R.id.nonSubscriberPassword).text?.toString()
                .orEmpty().trim()
        )

        loginViewModel.authenticate(userCredentials)
    }

    private fun doNonSilentGoogleLogin() {
        val signInIntent = googleSignInClient.signInIntent
        // The request code 1337 must match the check in onActivityResult, or the interactive
        // sign-in result is dropped.
        startActivityForResult(signInIntent, 1337)
    }

    private fun handleLoginStateChanged(resource: NRCResource<Boolean>?) {
        // A null value from the LiveData leaves the form unchanged.
        if (null == resource) return

        when (val status = resource.status) {
            is Status.Error -> {
                val throwable = status.throwable

                // This is an identity check, so only that exact exception object starts the
                // interactive Google flow. Any other error re-enables the form and shows a
                // message.
                if (throwable === NRCLoginViewModel.NRCSilentLoginException) {
                    doNonSilentGoogleLogin()
                } else {
                    requireView().findViewById<EditText>(R.id.nonSubscriberEmail)?.isEnabled = true
                    requireView().findViewById<EditText>(R.id.nonSubscriberPassword)?.isEnabled = true
                    requireView().findViewById<Button>(R.id.nonSubscriberLoginButton)?.setVisible(true)
                    requireView().findViewById<ProgressBar>(R.id.loginProgressBar)?.setVisible(false)
                    requireView().findViewById<TextView>(R.id.nonSubscriberError)?.apply {
                        text = throwable.asErrorMessage(context)
                        // no error shown when the user cancelled the Google sign-in (status 12501)
                        setVisible(throwable !is ApiException || throwable.statusCode != 12501)
                    }
                }
            }
            Status.Success -> {
                requireView().findViewById<EditText>(R.id.nonSubscriberEmail)?.isEnabled = true
                requireView().findViewById<EditText>(R.id.nonSubscriberPassword)?.isEnabled = true
                requireView().findViewById<Button>(R.id.nonSubscriberLoginButton)?.setVisible(true)
                requireView().findViewById<TextView>(R.id.nonSubscriberError)?.apply {
                    visibility = View.GONE
                }
                requireView().findViewById<ProgressBar>(R.id.loginProgressBar)?.setVisible(false)
            }
            // Idle is shown as a request in progress until Success or Error arrives: the inputs
            // are locked, the button is hidden through setInvisible and the spinner is shown.
            Status.Idle -> {
                requireView().findViewById<EditText>(R.id.nonSubscriberEmail)?.isEnabled = false
                requireView().findViewById<EditText>(R.id.nonSubscriberPassword)?.isEnabled = false
                requireView().findViewById<Button>(R.id.nonSubscriberLoginButton)?.setInvisible(true)
                requireView().findViewById<TextView>(R.id.nonSubscriberError)?.apply {
                    visibility = View.GONE
                }
                requireView().findViewById<ProgressBar>(R.id.loginProgressBar)?.setVisible(true)
            }
        }
    }

    private fun setLayout() {
        // Only IME_ACTION_GO submits the form. Returning false for other actions leaves them to
        // the system's default handling.
        requireView().findViewById<EditText>(R.id.nonSubscriberPassword)?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                authenticate()
                return@setOnEditorActionListener true
            }
            false
        }

        requireView().findViewById<Button>(R.id.nonSubscriberLoginButton)?.setOnClickListener {
            authenticate()
        }

        requireView().findViewById<SignInButton>(R.id.googleSignInButton)?.setOnClickListener {
            // The Google button tries a silent sign-in first. If the view model answers with
            // NRCSilentLoginException, handleLoginStateChanged falls back to
            // doNonSilentGoogleLogin.
            val silentSignInTask = googleSignInClient.silentSignIn()
            loginViewModel.attemptSilentGoogleAuthenticate(silentSignInTask)
        }

        // The safe cast makes this a no-op when the host is not an NRCFrontPageActivity.
        requireView().findViewById<Button>(R.id.nonSubscriberBuyPaperButton)?.setOnClickListener {
            (activity as? NRCFrontPageActivity)?.openBuyPaper()
        }

        requireView().findViewById<Button>(R.id.nonSubscriberSubscriptionButton)?.setOnClickListener {
            NRCWebViewActivity.launch(requireActivity(), ApiUrlProvider.getSubscriptionOptionsUrl(it.context))
        }

        requireView().findViewById<TextView>(R.id.nonSubscriberForgotPassword)?.setOnClickListener {
            NRCWebViewActivity.launch(requireActivity(), ApiUrlProvider.getForgotPasswordUrl(it.context))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setLayout()

        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed and their
        // requireView calls run only while a view exists.
        loginViewModel.authentication.observe(
            viewLifecycleOwner,
            Observer { resource -> handleLoginStateChanged(resource) })
        // The login form is hidden while the user is logged in and shown otherwise.
        loginViewModel.isUserLoggedIn.observe(viewLifecycleOwner,
            Observer { loggedIn ->
                requireView().findViewById<LinearLayout>(R.id.nonSubscriberLoginForm)?.setVisible(!loggedIn)
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1337) {
            // The Task is forwarded even when sign-in failed or was cancelled. Its exception
            // reaches handleLoginStateChanged as an Error, where status 12501 suppresses the
            // message.
            val signInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data)
            loginViewModel.handleGoogleSignInResult(signInAccountTask)
        }
    }
}
