/*
 * Shows the preview of one section page in the overview list and reports taps on it. create
 * inflates the item layout and builds the holder. onBindPage starts a Glide load into a target
 * wrapping the preview image, and releaseResources clears that same target.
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
import pinch.nrcnext.model.content.ReaderSectionPage
import pinch.nrcnext.ui.reader.NRCPageHalf
import pinch.nrcnext.view.NRCAspectRatioImageView

class SectionPageViewHolder private constructor(
    view: View,
    onPageTapped: (Int, ReaderSectionPage, NRCPageHalf) -> Unit)
    : NRCBasePageViewHolder<ReaderSectionPage>(view, onPageTapped), View.OnClickListener {

    private val previewImage: NRCAspectRatioImageView = view.findViewById(ViewIds.previewImage)
    /**
     * Kept as a field so that bind and release act on one target; a new load into it replaces the
     * request from the earlier bind.
     */
    private val previewTarget: PreviewBitmapTarget = PreviewBitmapTarget(previewImage)

    /**
     * Passed to override, so the bitmap is decoded at this pixel size rather than at the image's
     * full size.
     */
    private val pageWidth: Int = view.resources.getDimensionPixelSize(R.dimen.main_section_preview_item_width)
    private val pageHeight: Int = view.resources.getDimensionPixelSize(R.dimen.main_section_preview_item_height)

    init {
        previewImage.setOnClickListener(this)
    }

    /**
     * Clearing the target cancels a running load and frees its bitmap before the holder is reused.
     */
    override fun releaseResources() {
        GlideApp.with(itemView.context).clear(previewTarget)
    }

    override fun onBindPage(page: ReaderSectionPage) {
        // Shows the placeholder until the preview arrives, then cross-fades in over 300 ms.
        GlideApp.with(itemView.context).createPreviewRequest(page)
            .placeholder(R.drawable.feed_cover_placeholder)
            .override(pageWidth, pageHeight)
            .transition(PagePreviewRequestBuilder.crossFade(300))
            .into(previewTarget)
    }

    override fun getImageView(): NRCAspectRatioImageView {
        return previewImage
    }

    /**
     * The whole image is one tap target, so the tap is reported as the SINGLE half.
     */
    override fun onClick(v: View) {
        onHalfTapped(NRCPageHalf.SINGLE)
    }

    companion object {
        /**
         * Inflates with attachToRoot false, because the RecyclerView adds the row itself.
         */
        fun create(parent:ViewGroup, onPageTapped: (Int, ReaderSectionPage, NRCPageHalf) -> Unit): SectionPageViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.overview_section_page_item, parent, false)
            return SectionPageViewHolder(view, onPageTapped)
        }
    }
}
