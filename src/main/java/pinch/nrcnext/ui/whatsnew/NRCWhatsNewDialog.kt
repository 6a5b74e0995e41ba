/*
 * Shows a single What's New page and records it as seen when the activity finishes. The page is
 * chosen by the enum name carried in the launching Intent. createIntent writes that name and the
 * lazy whatsNewPage reads it back with valueOf, so both sides use the same extra key.
 */
package pinch.nrcnext.ui.whatsnew

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.config.ViewIds
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.forcePortraitPhone
import pinch.nrcnext.glide.GlideApp

/**
 * Activity that shows the information of a What's New
 * page.
 *
 */
class NRCWhatsNewDialog : AppCompatActivity(R.layout.dialog_whats_new) {
    private val viewModel: NRCWhatsNewViewModel by viewModels { NRCWhatsNewViewModelFactory() }

    private val whatsNewPage by lazy(LazyThreadSafetyMode.NONE) {
        // Throws a NullPointerException if the extra is missing, and IllegalArgumentException if
        // the name matches no constant.
        NRCWhatsNewPage.valueOf(intent.getStringExtra(EXTRA_WHATS_NEW_PAGE)!!)
    }

    override fun finish() {
        // Runs on every call to finish, including the one from the OK button, before the activity
        // is torn down.
        viewModel.markPageSeen(whatsNewPage)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        forcePortraitPhone()
        super.onCreate(savedInstanceState)

        findViewById<TextView>(ViewIds.whatsNewTitle).setText(whatsNewPage.titleRes)
        findViewById<TextView>(ViewIds.whatsNewDescription).setText(whatsNewPage.descriptionRes)
        GlideApp.withFragmentActivity(this)
                .load(whatsNewPage.iconRes)
                .fitCenter()
                .into(findViewById<ImageView>(ViewIds.whatsNewIcon))

        findViewById<TextView>(ViewIds.okButton).setOnClickListener {
            finish()
        }
    }

    companion object {
        fun createIntent(context: Context, page: NRCWhatsNewPage): Intent {
            return Intent(context, NRCWhatsNewDialog::class.java).putExtra(EXTRA_WHATS_NEW_PAGE, page.name)
        }

        private const val EXTRA_WHATS_NEW_PAGE = "extra_whats_new_page"
    }
}
