/*
 * Binds the preview of a two-page spread and tells which half was tapped. Two click views lie over
 * the preview image, and each reports its own half to onHalfTapped. The bitmap is loaded through
 * Glide into a target owned by the holder and cleared again in releaseResources.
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
import pinch.nrcnext.model.content.ReaderSpreadPage
import pinch.nrcnext.ui.reader.NRCPageHalf
import pinch.nrcnext.view.NRCAspectRatioImageView

class SpreadPageViewHolder private constructor(
    view: View,
    onPageTapped: (Int, ReaderSpreadPage, NRCPageHalf) -> Unit)
    : NRCBasePageViewHolder<ReaderSpreadPage>(view, onPageTapped) {

    /**
     * The left and right click views take the taps, so the image itself has no click listener
     * here.
     */
    private val leftHalfView: View = view.findViewById(ViewIds.leftHalfClickView)
    private val rightHalfView: View = view.findViewById(ViewIds.rightHalfClickView)
    private val previewImage: NRCAspectRatioImageView = view.findViewById(ViewIds.previewImage)
    /**
     * Uses the section_preview dimensions, not the main_section ones the single and section rows
     * use, so spread previews decode at their own size.
     */
    private val pageWidth: Int = view.resources.getDimensionPixelSize(R.dimen.section_preview_item_width)
    private val pageHeight: Int = view.resources.getDimensionPixelSize(R.dimen.section_preview_item_height)
    /**
     * Held for the holder's lifetime so that releaseResources clears exactly the target that
     * onBindPage loaded into.
     */
    private val previewTarget: PreviewBitmapTarget = PreviewBitmapTarget(previewImage)

    init {
        // A tap on the left view reports LEFT and one on the right view reports RIGHT.
        leftHalfView.setOnClickListener { onHalfTapped(NRCPageHalf.LEFT) }
        rightHalfView.setOnClickListener { onHalfTapped(NRCPageHalf.RIGHT) }
    }

    override fun releaseResources() {
        // Stops a running load and frees the bitmap before the row shows another spread.
        GlideApp.with(itemView.context).clear(previewTarget)
    }

    override fun onBindPage(page: ReaderSpreadPage) {
        // Shows the placeholder first, then fades the decoded preview in over 300 ms.
        GlideApp.with(itemView.context).createPreviewRequest(page)
            .placeholder(R.drawable.feed_cover_placeholder)
            .override(pageWidth, pageHeight)
            .transition(PagePreviewRequestBuilder.crossFade(300))
            .into(previewTarget)
    }

    override fun getImageView(): NRCAspectRatioImageView {
        return previewImage
    }

    companion object {
        fun create(parent:ViewGroup, onPageTapped: (Int, ReaderSpreadPage, NRCPageHalf) -> Unit)
            : SpreadPageViewHolder {
            // Inflated without attaching, as the RecyclerView adds the row to its parent.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.overview_spread_page_item, parent, false)

            return SpreadPageViewHolder(view, onPageTapped)
        }
    }
}
