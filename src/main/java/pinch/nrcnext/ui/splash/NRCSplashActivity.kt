package pinch.nrcnext.ui.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.resource.Resource
import app.resource.Status
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.asErrorMessage
import pinch.nrcnext.extensions.forcePortraitPhone
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity
import pinch.nrcnext.ui.welcome.NRCWelcomeActivity

/**
 * The launcher: shows a spinner while SplashViewModel decides where to go, then opens the welcome
 * page or the front page and closes. When the required data is missing it offers a retry.
 */
class NRCSplashActivity : AppCompatActivity(R.layout.activity_splash) {

    /**
     * The screen size in pixels reaches WelcomeRepository.fetchWelcomeData(screenHeight, screenWidth).
     */
    private val splashViewModel: SplashViewModel by viewModels {
        val metrics = resources.displayMetrics
        SplashViewModelFactory(metrics.heightPixels, metrics.widthPixels)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        forcePortraitPhone()
        super.onCreate(savedInstanceState)

        findViewById<View>(R.id.splashRetryButton).setOnClickListener {
            splashViewModel.refreshSplashState()
        }

        splashViewModel.splashState.observe(this) { showState(it) }
    }

    private fun showState(state: Resource<SplashViewModel.SplashTarget>) {
        // Idle is the busy state: only the spinner shows.
        findViewById<View>(R.id.splashProgressBar).setVisible(state.status == Status.Idle)
        findViewById<View>(R.id.splashRetryViews).setVisible(state.data == SplashViewModel.SplashTarget.DATA_MISSING)

        when (state.data) {
            SplashViewModel.SplashTarget.SHOW_WELCOME -> navigateTo(NRCWelcomeActivity::class.java)
            SplashViewModel.SplashTarget.GOTO_FRONTPAGE -> navigateTo(NRCFrontPageActivity::class.java)
            SplashViewModel.SplashTarget.DATA_MISSING -> {
                val throwable = (state.status as? Status.Error)?.throwable
                findViewById<TextView>(R.id.splashErrorMessage).text = throwable?.asErrorMessage(this)
            }
            null -> Unit
        }
    }

    private fun navigateTo(activityClass: Class<*>) {
        startActivity(Intent(this, activityClass))
        finish()
    }
}
