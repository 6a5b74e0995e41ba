/*
 * Shows reader pages as pager items with a single view type. Every holder is built with the click
 * listener, reader view model and page-half callback given to this adapter. Binding hands the page
 * at that position to the holder, and PageDiffCallback drives list diffing.
 */
package pinch.nrcnext.ui.frontpage.reader

import android.view.ViewGroup
import pinch.nrcnext.model.content.Page as NRCReaderPage
import pinch.nrcnext.ui.reader.NRCPageHalf
import pinch.nrcnext.ui.reader.NRCPageReaderView

class ReaderPagerAdapter internal constructor (
        private val onArticleClickListener: NRCPageReaderView.OnArticleClickListener,
        private val readerViewModel: FrontPageReaderViewModel,
        private val onPageHalfChanged:(half: NRCPageHalf) -> Unit
) : ReaderBaseAdapter<NRCReaderPage, NRCReaderPagerViewHolder>(PageDiffCallback) {

    override fun onBindViewHolder(viewHolder: NRCReaderPagerViewHolder, position: Int) {
        viewHolder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NRCReaderPagerViewHolder {
        return NRCReaderPagerViewHolder.create(parent, onArticleClickListener, readerViewModel, onPageHalfChanged)
    }
}
