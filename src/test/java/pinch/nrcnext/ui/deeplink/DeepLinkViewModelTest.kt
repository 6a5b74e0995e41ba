/*
 * Checks both halves of deep linking. First, the manifest's intent filters, queried through the
 * package manager with MATCH_DEFAULT_ONLY, must send article and topic links to DeepLinkActivity
 * and leave account pages to nothing. Second, DeepLinkViewModel must parse an article link into
 * its number id, a topic link into its id, and anything else, including null, into DeepLink.Empty.
 */
package pinch.nrcnext.ui.deeplink

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeepLinkViewModelTest {

    /**
     * consume() reads the view model's one-shot result; a null link is passed on as a null Uri.
     */
    private fun parse(link: String?) = DeepLinkViewModel(link?.let(Uri::parse)).getResult().value?.consume()

    private fun handlers(link: String) = RuntimeEnvironment.getApplication().packageManager
        .queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse(link)), PackageManager.MATCH_DEFAULT_ONLY)
        .map { it.activityInfo.name }

    @Test
    fun articleAndTopicLinksReachTheActivityAndParseOthersStartNormally() {
        val article = "https://www.newspaper.example/nieuws/2020/03/14/kabinet-valt-a3993400"
        val topic = "https://newspaper.example/topic/42"
        assertEquals(listOf("pinch.nrcnext.ui.deeplink.DeepLinkActivity"), handlers(article))
        assertEquals(listOf("pinch.nrcnext.ui.deeplink.DeepLinkActivity"), handlers(topic))
        assertEquals(emptyList<String>(), handlers("https://www.newspaper.example/mijn-account/leeslijst/"))

        // The expected id is the number that ends the link's last path segment.
        assertEquals(DeepLink.Article(article, 3993400L), parse(article))
        assertEquals(DeepLink.Topic("42"), parse(topic))
        assertEquals(DeepLink.Empty, parse("https://www.newspaper.example/nieuws/kabinet"))
        assertEquals(DeepLink.Empty, parse(null))
    }
}
