/*
 * Lets Glide load topic images by choosing between the topic's medium and small image URLs,
 * whichever has a width closest to the requested width, and fetching it through the wrapped
 * GlideUrl stream loader. Instances come only from the nested factory because the constructor is
 * private.
 */
package pinch.nrcnext.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import java.io.InputStream
import kotlin.math.abs
import pinch.nrcnext.model.content.TopicWithSubscribedState

class PageUrlLoader private constructor(
        modelLoader: ModelLoader<GlideUrl, InputStream>
) : BaseGlideUrlLoader<TopicWithSubscribedState>(modelLoader) {

    override fun getUrl(
            model: TopicWithSubscribedState,
            width: Int,
            height: Int,
            options: Options
    ): String? {
        // A topic with neither URL yields null, so no URL is produced.
        val candidate = createCandidates(model)
                .takeIf {
                    it.isNotEmpty()
                }?: return null

        // Picks the candidate whose width is closest to the requested width
        return (candidate.run {
            // For example, widths 400 and 200 with a requested width of 250 give distances 150 and
            // 50, so the small URL wins; ties keep the medium one, which is listed first.
            if (none())
                null
            else
                reduce { first, second ->
                    if (abs(first.width - width) <= abs(second.width - width))
                        first
                    else
                        second
                }
        } ?: candidate.last())
                .url
    }

    /**
     * Medium comes before small, and a missing width or height defaults to 400 for medium and 200
     * for small, so a URL without sizes still takes part in the choice.
     */
    private fun createCandidates(model: TopicWithSubscribedState) : List<UrlWithSize> {
        val topic = model.topic

        return listOfNotNull(
                topic.imageMediumUrl?.let {
                    UrlWithSize(it, topic.imageMediumWidth?: 400, topic.imageMediumHeight?: 400)
                },
                topic.imageSmallUrl?.let {
                    UrlWithSize(it, topic.imageSmallWidth?: 200, topic.imageSmallHeight?: 200)
                }
        )
    }

    override fun handles(model: TopicWithSubscribedState): Boolean {
        return true
    }

    private companion object

    class PageUrlLoaderFactory : ModelLoaderFactory<TopicWithSubscribedState, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<
                TopicWithSubscribedState,
                InputStream
                > {
            return PageUrlLoader(multiFactory.build(GlideUrl::class.java, InputStream::class.java))
        }

        override fun teardown() { }

    }

    private data class UrlWithSize(val url: String, val width: Int, val height: Int)
}
