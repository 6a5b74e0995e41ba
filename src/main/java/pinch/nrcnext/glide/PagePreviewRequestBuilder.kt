/*
 * Builds Glide transition options for page previews: a duration becomes a drawable cross-fade
 * factory, which PageBitmapTransition wraps so it can animate the preview bitmap inside a
 * PageFilePreviewSize.
 */
package pinch.nrcnext.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.TransitionFactory
import pinch.nrcnext.model.content.PageFilePreviewSize

/**
 * Cross-fade transition options for [PageFilePreviewSize], built on a [TransitionFactory] of [Drawable]s.
 */
class PagePreviewRequestBuilder
    : TransitionOptions<PagePreviewRequestBuilder, PageFilePreviewSize>() {

    companion object {
        /**
         * Shorthand that starts from a fresh builder, for use without an existing instance.
         */
        fun crossFade(duration: Int): PagePreviewRequestBuilder {
            return PagePreviewRequestBuilder().crossFade(duration)
        }
    }

    fun crossFade(duration: Int): PagePreviewRequestBuilder {
        return crossFadeWithBuilder(DrawableCrossFadeFactory.Builder(duration))
    }

    fun crossFadeWithBuilder(
            builder: DrawableCrossFadeFactory.Builder
    ): PagePreviewRequestBuilder {
        return withTransitionFactory(builder.build())
    }

    // Any drawable transition factory may be passed here, not only a cross-fade.
    fun withTransitionFactory(drawableCrossFadeFactory: TransitionFactory<Drawable>): PagePreviewRequestBuilder {
        return transition(PageBitmapTransition(drawableCrossFadeFactory))
    }

}
