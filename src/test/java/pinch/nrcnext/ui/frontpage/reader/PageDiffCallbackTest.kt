package pinch.nrcnext.ui.frontpage.reader

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pinch.nrcnext.model.content.NRCPage
import pinch.nrcnext.model.content.NRCSection
import pinch.nrcnext.model.content.ReaderSinglePage

/**
 * The reader lists tell pages apart by page id: the same page with a new label is a change of
 * content, another page of the same size is another item.
 */
@RunWith(RobolectricTestRunner::class)
class PageDiffCallbackTest {
    private val section = NRCSection("1_a", "Binnenland", emptyList(), false, null)

    private fun page(id: String, label: Int) = ReaderSinglePage(section, NRCPage(id, label, emptyList(), emptyList()), null)

    @Test
    fun pagesAreIdentifiedByTheirId() {
        assertTrue(PageDiffCallback.areItemsTheSame(page("p1", 1), page("p1", 2)))
        assertFalse(PageDiffCallback.areContentsTheSame(page("p1", 1), page("p1", 2)))
        assertFalse(PageDiffCallback.areItemsTheSame(page("p1", 1), page("p2", 1)))
    }
}
