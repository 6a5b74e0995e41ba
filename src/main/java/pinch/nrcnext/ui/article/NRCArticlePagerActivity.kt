/*
 * Hosts a ViewPager2 of article pages for the ArticleTarget passed in the intent. ArticleViewModel
 * loads the list of targets; the first successful list fills the adapter and jumps to the start
 * target, and later lists only replace the adapter's content. The page callback and showArticles
 * share currentPosition, so paging is tracked by direction only once the start page has been set.
 * Opening through startArticle and finishing each use a push transition.
 */
package pinch.nrcnext.ui.article

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import app.resource.Resource
import app.resource.Status
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.enterPush
import pinch.nrcnext.extensions.exitPush
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.model.content.ArticleTarget
import timber.log.Timber

/**
 * Pages through the articles that belong with the start target (its issue, the news, the
 * favourites, ...), opening at the start target.
 */
class NRCArticlePagerActivity : AppCompatActivity() {

    /**
     * Read lazily from the intent when first used; a missing extra throws IllegalStateException
     * with "No article target".
     */
    private val target: ArticleTarget by lazy {
        checkNotNull(intent.getParcelableExtra<ArticleTarget>(EXTRA_TARGET)) { "No article target" }
    }

    private val viewModel: ArticleViewModel by viewModels { ArticleViewModelFactory(target) }

    private lateinit var adapter: ArticlePagerAdapter
    private lateinit var pager: ViewPager2

    /**
     * The page shown last; -1 until the start target has been selected, so that selecting it is
     * not counted as paging.
     */
    private var currentPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_pager)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        adapter = ArticlePagerAdapter(supportFragmentManager, lifecycle)
        pager = findViewById(R.id.articlePager)
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val previous = currentPosition
                // Any selection made while currentPosition is still -1 is ignored and does not
                // move it.
                if (previous < 0) return
                currentPosition = position
                // From page 3, selecting 4 tracks FORWARD and selecting 2 tracks BACKWARD;
                // selecting 3 again tracks nothing.
                if (position > previous) viewModel.trackPaging(Direction.FORWARD)
                else if (position < previous) viewModel.trackPaging(Direction.BACKWARD)
            }
        })

        viewModel.articles.observe(this) { showArticles(it) }
    }

    private fun showArticles(resource: Resource<List<ArticleTarget>>) {
        // The progress bar shows only while the status is Idle.
        findViewById<ProgressBar>(R.id.articleProgressBar).setVisible(resource.status == Status.Idle)
        when (val status = resource.status) {
            Status.Success -> {
                val articles = resource.data.orEmpty()
                adapter.articles = articles
                if (currentPosition < 0) {
                    // Both id and url must match; a target not in the list gives -1, which is
                    // coerced to the first page.
                    val start = articles.indexOfFirst { it.articleId == target.articleId && it.url == target.url }
                        .coerceAtLeast(0)
                    pager.setCurrentItem(start, false)
                    // Set only after setCurrentItem, so a selection callback raised by this jump
                    // still sees -1 and is not counted as paging.
                    currentPosition = start
                }
            }
            is Status.Error -> Timber.e(status.throwable)
            else -> Unit
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Up navigation and every other finish run exitPush after the activity has finished.
     */
    override fun finish() {
        super.finish()
        exitPush()
    }

    companion object {
        private const val EXTRA_TARGET = "article_target"

        /**
         * enterPush runs on the calling activity right after it starts the pager.
         */
        fun startArticle(activity: Activity, target: ArticleTarget) {
            activity.startActivity(
                Intent(activity, NRCArticlePagerActivity::class.java).putExtra(EXTRA_TARGET, target)
            )
            activity.enterPush()
        }
    }
}
