/*
 * Binds the preview image of a single page in the overview and passes taps on it on. Rows come
 * from create, which inflates the single-page layout. onBindPage loads the preview through Glide
 * into a target held by the holder, and releaseResources clears that target when the row is no
 * longer needed.
 */
package pinch.nrcnext.ui.frontpage.reader

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config.ViewIds
import com.twipemobile.nrcnext.R
import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.glide.PagePreviewRequestBuilder
import pinch.nrcnext.glide.PreviewBitmapTarget
import pinch.nrcnext.glide.createPreviewRequest
import pinch.nrcnext.model.content.ReaderSinglePage
import pinch.nrcnext.ui.reader.NRCPageHalf
import pinch.nrcnext.view.NRCAspectRatioImageView

class SinglePageViewHolder private constructor(
    view: View,
    onPageTapped: (Int, ReaderSinglePage, NRCPageHalf) -> Unit)
    : NRCBasePageViewHolder<ReaderSinglePage>(view, onPageTapped), View.OnClickListener {

    private val previewImage: NRCAspectRatioImageView = view.findViewById(ViewIds.previewImage)
    /**
     * One target lives as long as the holder, so each rebind replaces the previous request and
     * release can clear whatever is loading.
     */
    private val previewTarget: PreviewBitmapTarget = PreviewBitmapTarget(previewImage)

    /**
     * Uses the same preview size as the section page rows, so both kinds of page decode to equal
     * dimensions.
     */
    private val pageWidth: Int =
        view.resources.getDimensionPixelSize(R.dimen.main_section_preview_item_width)
    private val pageHeight: Int =
        view.resources.getDimensionPixelSize(R.dimen.main_section_preview_item_height)

    init {
        previewImage.setOnClickListener(this)
    }

    /**
     * Cancels an unfinished load and releases the shown bitmap, leaving the view free for another
     * page.
     */
    override fun releaseResources() {
        GlideApp.with(itemView.context).clear(previewTarget)
    }

    override fun onBindPage(page: ReaderSinglePage) {
        // The placeholder stays until the bitmap is ready, and the image then fades in over 300
        // ms.
        GlideApp.with(itemView.context).createPreviewRequest(page)
            .placeholder(R.drawable.feed_cover_placeholder)
            .override(pageWidth, pageHeight)
            .transition(PagePreviewRequestBuilder.crossFade(300))
            .into(previewTarget)
    }

    override fun getImageView(): NRCAspectRatioImageView {
        return previewImage
    }

    override fun onClick(v: View) {
        // A single page has no halves, so any tap on the image is reported as SINGLE.
        onHalfTapped(NRCPageHalf.SINGLE)
    }

    companion object {
        fun create(parent:ViewGroup, onPageTapped: (Int, ReaderSinglePage, NRCPageHalf) -> Unit)
        : SinglePageViewHolder {
            // The parent is passed only for layout parameters; the view is not attached to it
            // here.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.overview_single_page_item, parent, false)
            return SinglePageViewHolder(view, onPageTapped)
        }
    }
}
