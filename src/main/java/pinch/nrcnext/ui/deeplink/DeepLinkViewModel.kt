/*
 * Classifies an incoming uri once, at construction, as an article link, a topic link or nothing,
 * and publishes the result as a single event through LiveData. Article detection runs a regular
 * expression over the whole uri string, and topic detection uses a uri matcher.
 */
package pinch.nrcnext.ui.deeplink

import android.content.UriMatcher
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.events.BaseViewModel
import app.events.SingleEvent

import java.util.regex.Pattern

import timber.log.Timber

class DeepLinkViewModel(private val deepLinkUri : Uri?) : BaseViewModel()
{
    private val result = MutableLiveData<SingleEvent<DeepLink>>()

    companion object
    {
        // Captures the articleId in group 1: (\d+)
        private val articlePattern : Pattern = Pattern.compile("^.*/nieuws/..../../../.*-a(\\d+).*")

        // Matches any authority whose path is /topic/ plus one segment, yielding code 1.
        private val uriMatcher : UriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            // Topic links start with /topic/
            addURI("*", "/topic/*", 1)
        }

        fun isArticleUri(uri : Uri) : Boolean
        {
            val matcher = articlePattern.matcher(uri.toString())
            return matcher.matches() && matcher.groupCount() == 1
        }

        // Returns null when the uri is not an article url
        fun parseArticleId(uri : Uri) : Long?
        {
            val urlString = uri.toString()
            val matcher = articlePattern.matcher(urlString)
            val isArticleUri = matcher.matches() && matcher.groupCount() == 1
            // Example: .../nieuws/abcd/ef/gh/title-a123 yields 123, while digits beyond the Long
            // range yield null.
            return if (isArticleUri) matcher.group(1).toLongOrNull() else null
        }
    }

    init
    {
        parseDeepLink()
    }

    fun getResult() : LiveData<SingleEvent<DeepLink>> = result

    private fun parseDeepLink()
    {
        // Article is tested before topic, so a url matching both becomes an article.
        val deeplink = when
        {
            deepLinkUri == null -> DeepLink.Empty
            isArticleUri(deepLinkUri) ->
            {
                DeepLink.Article(deepLinkUri.toString(), parseArticleId(deepLinkUri))
            }
            // A missing last segment gives an empty topic.
            uriMatcher.match(deepLinkUri) == 1 -> DeepLink.Topic(deepLinkUri.lastPathSegment ?: "")
            else ->
            {
                Timber.e("Couldn't match deepLink uri $deepLinkUri")
                DeepLink.Empty
            }
        }
        // setValue requires the main thread, so this model must be constructed there.
        result.setValue(SingleEvent(deeplink))
    }
}
