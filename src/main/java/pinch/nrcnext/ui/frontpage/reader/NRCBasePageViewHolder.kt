/*
 * Base holder for reader pages: bindPage stores the page before calling the subclass hook.
 * onHalfTapped reports the holder's adapter position, that page and the tapped half to the
 * callback. Calling onHalfTapped before any bindPage throws, since page is lateinit.
 */
package pinch.nrcnext.ui.frontpage.reader

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import pinch.nrcnext.model.content.Page as NRCReaderPage
import pinch.nrcnext.ui.reader.NRCPageHalf

abstract class NRCBasePageViewHolder<T:NRCReaderPage> internal constructor(
    itemView: View,
    private val onPageTapped: (position: Int, page: T, half: NRCPageHalf) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private lateinit var page:T

    fun bindPage(page: T){
        this.page = page
        onBindPage(page)
    }

    protected abstract fun onBindPage(page: T)

    abstract fun releaseResources()

    protected fun onHalfTapped(half:NRCPageHalf){
        onPageTapped(adapterPosition, page, half)
    }

    abstract fun getImageView(): ImageView?
}
