/*
 * Shows a loaded page in NRCPageReaderView. The decoded preview appears at once as a cached bitmap
 * while the view loads the full page file itself, and if the preview load fails, only the full
 * file is set.
 */
package pinch.nrcnext.glide

import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import pinch.nrcnext.model.content.Page
import pinch.nrcnext.model.content.PageFilePreviewSize
import pinch.nrcnext.ui.reader.NRCPageReaderView

class SubsamplingScaleImageViewTarget(
        private val page: Page,
        view: NRCPageReaderView
) : CustomViewTarget<NRCPageReaderView, PageFilePreviewSize>(view) {

    private val fullImageSource = ImageSource.uri(Uri.fromFile(page.file))

    override fun onLoadFailed(drawable: Drawable?) {
        view.setImage(fullImageSource)
    }

    override fun onResourceReady(
            resource: PageFilePreviewSize,
            transition: Transition<in PageFilePreviewSize>?
    ) {
        // Falls back to the page size when the decoded dimensions are unusable
        val fullSize = resource.fullSize
                .takeIf { it.x > 0 && it.y > 0 }
                ?: page.pageSize

        // Giving the full source explicit dimensions lets the small preview stand in at full-image
        // scale. For example, a decoded size of 0x1500 fails the check above, so page.pageSize is
        // used.
        view.setImage(
                fullImageSource.dimensions(fullSize.x, fullSize.y),
                ImageSource.cachedBitmap(resource.preview)
        )
    }

    override fun onResourceCleared(drawable: Drawable?) { /* do nothing */ }

}
