package pinch.nrcnext.ui.deeplink

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import pinch.nrcnext.extensions.observeEvent
import pinch.nrcnext.model.content.ArticleTarget
import pinch.nrcnext.ui.article.NRCArticlePagerActivity
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity

/**
 * Opens a link from a notification or from outside the app (intent.data): an article in the
 * article pager, a topic on the front page's For you tab, anything else as a normal start. It
 * shows nothing itself and finishes at once.
 */
class DeepLinkActivity : AppCompatActivity() {

    private val viewModel: DeepLinkViewModel by viewModels { DeepLinkViewModelFactory(intent.data) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.getResult().observeEvent(this, ::open)
    }

    private fun open(deepLink: DeepLink) {
        when (deepLink) {
            is DeepLink.Article ->
                NRCArticlePagerActivity.startArticle(this, ArticleTarget.fromUrl(deepLink.url, deepLink.articleId))
            is DeepLink.Topic -> startActivity(
                Intent(this, NRCFrontPageActivity::class.java).apply {
                    deepLink.topic.toLongOrNull()?.let { putExtra(EXTRA_FOR_YOU_TOPIC, it) }
                }
            )
            DeepLink.Empty -> packageManager.getLaunchIntentForPackage(packageName)?.let(::startActivity)
        }
        finish()
    }

    companion object {
        /**
         * The topic id (Long) the front page opens its For you tab on.
         */
        const val EXTRA_FOR_YOU_TOPIC = "extra_for_you_topic"
    }
}
