package pinch.nrcnext.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import dagger.Lazy
import java.io.InputStream
import okhttp3.OkHttpClient
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.model.content.PageFilePreviewSize
import pinch.nrcnext.model.content.TopicWithSubscribedState
import pinch.nrcnext.ui.search.result.SearchResultItem

/**
 * The app's Glide module, wrapped by com.bumptech.glide.GeneratedAppGlideModuleImpl. Page previews,
 * topic images and search result images get their own loaders; URLs load through the app's
 * OkHttpClient.
 */
@GlideModule
class NRCGlideModule : AppGlideModule() {

    // Set by NRCGlideModuleHelper when the component injects this module.
    lateinit var registryFactory: Lazy<OkHttpClient>

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        NRCApp.appComponent.inject(this)

        registry.register(Bitmap::class.java, PageFilePreviewSize::class.java, PageFilePreviewTranscoder(glide.bitmapPool))
        registry.append(TopicWithSubscribedState::class.java, InputStream::class.java, PageUrlLoader.PageUrlLoaderFactory())
        registry.append(SearchResultItem::class.java, InputStream::class.java, PageStreamLoader.PageStreamLoaderFactory())
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(registryFactory.get()))
    }
}
