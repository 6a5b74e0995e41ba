/*
 * Holds a filler page in the reader page list: it inflates a fixed layout, binds no data and frees
 * nothing when recycled. The constructor is private, so holders come only from createViewHolder.
 * getImageView returns whatever image view the factory was given, and ReaderPagesAdapter passes
 * null.
 */
package pinch.nrcnext.ui.frontpage.reader

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.twipemobile.nrcnext.R
import pinch.nrcnext.model.content.DummyPage
import pinch.nrcnext.ui.reader.NRCPageHalf

internal class FillerPageViewHolder private constructor(
    view: View,
    onPageTapped: (position: Int?, page: DummyPage, half: NRCPageHalf) -> Unit,
    private val imageView: ImageView?
) : NRCBasePageViewHolder<DummyPage>(view, onPageTapped) {

    companion object factory {
        fun createViewHolder(parent: ViewGroup, onPageTapped: (position: Int?, page: DummyPage, half: NRCPageHalf) -> Unit, imageView: ImageView?):FillerPageViewHolder {
            // attachToRoot is false because RecyclerView adds the item view itself.
            val layout = LayoutInflater.from(parent.context).inflate(R.layout.overview_filler_page_item, parent, false)
            return FillerPageViewHolder(layout, onPageTapped, imageView)
        }
    }

    override fun onBindPage(page: DummyPage) {
        // nothing to bind
    }

    override fun releaseResources() {
        // nothing to release
    }

    override fun getImageView() = imageView
}
