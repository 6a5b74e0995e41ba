package pinch.nrcnext.ui.frontpage.reader

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import app.config.ViewIds
import com.twipemobile.nrcnext.R
import pinch.nrcnext.model.content.Page
import pinch.nrcnext.ui.reader.NRCPageHalf
import pinch.nrcnext.ui.reader.NRCPageReaderView

/**
 * One zoomable page in the reader's pager. While attached it follows the view model's page-half
 * navigation for its own page, and it reports the half in focus to onPageHalfChanged.
 */
class NRCReaderPagerViewHolder private constructor(
    view: View,
    onArticleClickListener: NRCPageReaderView.OnArticleClickListener,
    private val readerViewModel: FrontPageReaderViewModel,
    onPageHalfChanged: (NRCPageHalf) -> Unit
) : LifecycleViewHolder(view) {

    private val pageView: NRCPageReaderView = view.findViewById(ViewIds.pageView)

    init {
        pageView.onArticleClickListener = onArticleClickListener
        pageView.onPageFocusChanged = onPageHalfChanged
        readerViewModel.getPageHalf().observe(this) { (page, half) ->
            if (page.page.id == pageView.page?.page?.id) {
                pageView.navigateToPageHalf(half)
            }
        }
    }

    fun bind(page: Page) {
        pageView.initialisePage(page)
        // A navigation to this page that came before the bind is applied once the image is ready
        readerViewModel.getPageHalf().value
            ?.takeIf { it.first.page.id == page.page.id }
            ?.let { pageView.navigateToPageHalf(it.second) }
    }

    override fun onDetach() {
        super.onDetach()
        pageView.recycle()
    }

    override fun onAttach() {
        super.onAttach()
        // A holder detached and attached again without a new bind gets its page back
        pageView.page?.let { if (!pageView.hasImage()) pageView.initialisePage(it) }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onArticleClickListener: NRCPageReaderView.OnArticleClickListener,
            readerViewModel: FrontPageReaderViewModel,
            onPageHalfChanged: (NRCPageHalf) -> Unit
        ): NRCReaderPagerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.reader_pager_item, parent, false)
            // Its observer on the view model, which outlives the fragment's view, goes with that view
            return NRCReaderPagerViewHolder(view, onArticleClickListener, readerViewModel, onPageHalfChanged)
                .apply { destroyWith(parent.findFragment<Fragment>().viewLifecycleOwner) }
        }
    }
}
