/*
 * Lists reader pages of four kinds, each with its own holder. getItemViewType maps the page's
 * class to a view type, onCreateViewHolder maps that type back to a holder factory, and
 * onBindViewHolder passes the page to bindPage. Holders release their resources when recycled or
 * when recycling fails. Stable ids come from the hash of the page id.
 */
package pinch.nrcnext.ui.frontpage.reader

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import pinch.nrcnext.model.content.DummyPage
import pinch.nrcnext.model.content.Page as NRCReaderPage
import pinch.nrcnext.model.content.ReaderSectionPage
import pinch.nrcnext.model.content.ReaderSinglePage
import pinch.nrcnext.model.content.ReaderSpreadPage
import pinch.nrcnext.ui.reader.NRCPageHalf

internal class ReaderPagesAdapter constructor(
    private val onPageTapped: (position: Int?, page: NRCReaderPage, half: NRCPageHalf) -> Unit
) :
    ListAdapter<NRCReaderPage, NRCBasePageViewHolder<in NRCReaderPage>>(PageDiffCallback) {
    init {
        // With stable ids, RecyclerView matches items across updates by getItemId instead of by
        // position.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: NRCBasePageViewHolder<in NRCReaderPage>, position: Int) {
        val item = getItem(position)
        holder.bindPage(item)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NRCBasePageViewHolder<NRCReaderPage> {
        return when(viewType){
            DATA_SECTION -> SectionPageViewHolder.create(parent, onPageTapped)
            DATA_SINGLE -> SinglePageViewHolder.create(parent, onPageTapped)
            DATA_SPREAD -> SpreadPageViewHolder.create(parent, onPageTapped)
            DATA_FILLER -> FillerPageViewHolder.createViewHolder(parent, onPageTapped, null)
            else -> throw IllegalArgumentException("Unsupported view type: $viewType")
        } as NRCBasePageViewHolder<NRCReaderPage>
    }

    override fun onFailedToRecycleView(holder: NRCBasePageViewHolder<in NRCReaderPage>): Boolean {
        holder.releaseResources()
        // Resources are freed first, whatever the base class then decides about reuse.
        return super.onFailedToRecycleView(holder)
    }

    override fun onViewRecycled(holder: NRCBasePageViewHolder<in NRCReaderPage>) {
        holder.releaseResources()
        super.onViewRecycled(holder)
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)

        return when (item) {
            is DummyPage -> {
                // Filler pages add their position to the hash, so fillers that share a page id
                // still get different ids; for example, hash 100 at positions 3 and 4 gives 103
                // and 104.
                item.page.id.hashCode().toLong() + position
            }
            else -> {
                (item.page.id.hashCode()).toLong()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is ReaderSectionPage -> DATA_SECTION
            is ReaderSinglePage -> DATA_SINGLE
            is ReaderSpreadPage -> DATA_SPREAD
            is DummyPage -> DATA_FILLER
            else -> throw IllegalArgumentException("Unsupported data item :: $item")
        }
    }

    companion object {
        private const val DATA_SECTION = 0
        private const val DATA_SINGLE = 1
        private const val DATA_SPREAD = 2
        private const val DATA_FILLER = 3
    }
}
