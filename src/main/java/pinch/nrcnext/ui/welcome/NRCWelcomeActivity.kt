package pinch.nrcnext.ui.welcome

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.resource.Resource
import app.resource.Status
import app.tracking.AnalyticsTracker
import com.twipemobile.nrcnext.R
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.forcePortraitPhone
import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.model.api.NRCWelcomeData
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity
import pinch.nrcnext.ui.login.NRCLoginActivity

/**
 * The welcome page shown once to a user who is not logged in: the image and caption from the
 * backend, a login button and a skip link. Both lead to the front page.
 */
class NRCWelcomeActivity : AppCompatActivity(R.layout.activity_welcome) {

    private val welcomeViewModel: WelcomeViewModel by viewModels { WelcomeViewModelFactory() }

    lateinit var analyticsTracker: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        forcePortraitPhone()
        super.onCreate(savedInstanceState)

        // Sets analyticsTracker, which onResume uses.
        NRCApp.appComponent.inject(this)

        welcomeViewModel.getState().observe(this) { showState(it) }
        if (savedInstanceState == null) {
            // The application context keeps the activity out of the view model's Glide request.
            welcomeViewModel.loadSplashImage(applicationContext)
        }

        findViewById<View>(R.id.welcomeLoginButton).setOnClickListener {
            startActivity(NRCLoginActivity.createIntent(this, NRCFrontPageActivity::class.java))
            finish()
        }

        findViewById<View>(R.id.welcomeSkipButton).setOnClickListener {
            welcomeViewModel.refresh()
            startActivity(Intent(this, NRCFrontPageActivity::class.java))
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        analyticsTracker.startView(this, title.toString(), title.toString())
    }

    override fun onPause() {
        super.onPause()
        analyticsTracker.stopView(title.toString())
    }

    private fun showState(state: Resource<NRCWelcomeData?>) {
        val image = findViewById<ImageView>(R.id.welcomeBackgroundImage)
        when (state.status) {
            // The view model has already loaded the image into Glide's cache.
            Status.Success -> state.data?.let { data ->
                GlideApp.with(this).loadUriString(data.imageUrl).into(image)
                findViewById<TextView>(R.id.welcomeCaption).text = data.caption
            }
            is Status.Error -> image.setImageResource(R.drawable.welcome_placeholder)
            Status.Idle -> Unit
        }
    }
}
