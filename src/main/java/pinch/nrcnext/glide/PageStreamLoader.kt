/*
 * Lets Glide fetch search result images by picking, from the item's map of size keys to URLs, the
 * URL whose key is closest to the requested height. It passes that URL to the wrapped GlideUrl
 * stream loader, which the factory takes from Glide's registry.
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
import pinch.nrcnext.ui.search.result.SearchResultItem

/**
 * Loads a [SearchResultItem] through the image URL whose size key is closest to the requested
 * height.
 */
class PageStreamLoader(
        modelLoader: ModelLoader<GlideUrl, InputStream>
) : BaseGlideUrlLoader<SearchResultItem>(modelLoader) {
    override fun getUrl(
            model: SearchResultItem,
            width: Int,
            height: Int,
            options: Options
    ): String? {
        // A null or empty image map yields no URL. For example, keys 300 and 600 with height 500
        // give distances 200 and 100, so 600 wins; on a tie the earlier entry in map order is
        // kept.
        val entry = model.images?.let { images ->
            images.entries.run {
                if (none())
                    null
                else
                    reduce { p1, p2 ->
                        if (abs(p1.key - height) <= abs(p2.key - height))
                            p1
                        else
                            p2
                    }
            }
        }

        return entry?.value
    }

    override fun handles(model: SearchResultItem): Boolean = true

    class PageStreamLoaderFactory : ModelLoaderFactory<SearchResultItem, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<SearchResultItem, InputStream> {
            return PageStreamLoader(
                    multiFactory.build(GlideUrl::class.java, InputStream::class.java)
            )
        }

        override fun teardown() { }

    }
}
