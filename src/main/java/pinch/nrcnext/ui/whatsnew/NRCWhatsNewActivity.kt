/*
 * Shows every What's New page in a swipeable ViewPager over a background image, with a toolbar
 * back button. On creation it reads the view model's welcome data for the background and uses a
 * bundled placeholder when that data is null. It then builds one pager view per page from the
 * enum's resources. Opening goes through start, which pairs enterPush with the exitPush in finish.
 */
package pinch.nrcnext.ui.whatsnew

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.config.ViewIds
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.enterPush
import pinch.nrcnext.extensions.exitPush
import pinch.nrcnext.extensions.forcePortraitPhone
import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.model.api.NRCWelcomeData

/**
 * Activity that shows all What's New pages in a row.
 *
 */
class NRCWhatsNewActivity : AppCompatActivity(R.layout.activity_whats_new) {
    /**
     * Resolved lazily by the viewModels delegate, so the factory and view model are first built
     * when onCreate reads welcomeData.
     */
    private val viewModel: NRCWhatsNewViewModel by viewModels { NRCWhatsNewViewModelFactory() }

    override fun finish() {
        super.finish()
        exitPush()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, which is where the layout passed to the constructor gets
        // inflated.
        forcePortraitPhone()
        super.onCreate(savedInstanceState)

        // These lookups only work after super.onCreate, because the constructor's layout is set
        // during that call.
        findViewById<ImageView>(ViewIds.navButton).setImageResource(R.drawable.ic_arrow_back_black_24dp)
        findViewById<ImageView>(ViewIds.navButton).setOnClickListener { onBackPressed() }
        findViewById<TextView>(ViewIds.toolbarTitle).text = title

        // welcomeData is a getter that queries the repository on each read; it is read once here.
        loadBackground(viewModel.welcomeData)
        setupPager(viewModel.pages)
    }

    /**
     * Both branches load into the same background view. Only the source differs: the remote
     * imageUrl when data exists, and welcome_placeholder when it is null.
     */
    private fun loadBackground(data: NRCWelcomeData?) {
        if (data != null) {
            GlideApp.withFragmentActivity(this)
                    .load(data.imageUrl)
                    .into(findViewById(ViewIds.whatsNewBackground))
        } else {
            GlideApp.withFragmentActivity(this)
                    .load(R.drawable.welcome_placeholder)
                    .into(findViewById(ViewIds.whatsNewBackground))
        }
    }

    /**
     * Items appear in array order, which for the view model's pages is the enum's declaration
     * order.
     */
    private fun setupPager(pages: Array<NRCWhatsNewPage>) {
        val pager: ViewPager = findViewById(ViewIds.whatsNewPager)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size

            // instantiateItem returns the inflated view itself as the page key, so plain equality
            // matches a key to its view.
            override fun isViewFromObject(view: View, obj: Any): Boolean = obj == view

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Inflated with attachToRoot false and added explicitly below, because the pager
                // expects instantiateItem to add the view to the container itself.
                val view = layoutInflater.inflate(R.layout.whats_new_item, container, false)

                val page = pages[position]
                view.findViewById<TextView>(R.id.whatsNewTitle).setText(page.titleRes)
                view.findViewById<TextView>(R.id.whatsNewDescription).setText(page.descriptionRes)

                GlideApp.withFragmentActivity(this@NRCWhatsNewActivity)
                        .load(page.iconRes)
                        .fitCenter()
                        .into(view.findViewById(R.id.whatsNewIcon))

                container.addView(view)

                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // The cast holds only because instantiateItem returns the view as its key.
                container.removeView(obj as View)
            }
        }
    }

    companion object {
        /**
         * enterPush is called on the launching activity right after startActivity, matching the
         * exitPush this activity calls in finish.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, NRCWhatsNewActivity::class.java))
            activity.enterPush()
        }
    }
}
