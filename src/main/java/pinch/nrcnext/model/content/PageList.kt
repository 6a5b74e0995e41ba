/*
 * Holds the ordered reader pages plus a copy with DummyPage spacers. It maps indices between the
 * two lists by page id and finds which page and half hold a given section.
 */
package pinch.nrcnext.model.content

import pinch.nrcnext.ui.frontpage.reader.section.SelectableSection
import pinch.nrcnext.ui.reader.NRCPageHalf

class PageList(val pages: List<Page>) {
	// Every section page except the first one is preceded by a DummyPage spacer
	val pagesWithSpacers: List<Page> = pages
		.filterIsInstance<ReaderSectionPage>()
		.let { pages.indices }.fold(mutableListOf<Page>()) { list, i ->
			val page = pages[i]
			// For example, [single, section, spread, section] becomes [single, dummy, section,
			// spread, dummy, section].
			if (page is ReaderSectionPage && i > 0) {
				list.add(DummyPage)
			}

			list.add(page)
			list
		}
		.toList()

	fun getPage(i: Int): Page {
		return pages[i]
	}

	fun indexOfPage(item: Page): Int {
		return pages.indexOfFirst { it.page.id == item.page.id }
	}

	/**
	 * In that example, index 3 maps to 5.
	 */
	fun spacedIndexOf(index: Int): Int {
		val page = getPage(index)

		return pagesWithSpacers.indexOfFirst { it.page.id == page.page.id }
	}

	/**
	 * Returns an index into pages, not the spaced list; a name with no match gives -1, and the
	 * lookup below then throws IndexOutOfBoundsException.
	 */
	fun locateSection(section: SelectableSection): Pair<Int, NRCPageHalf> {
		val sortedSections = pages.map { it.section }

		val sectionIndex = sortedSections.indexOfFirst { it.name.equals(section.name, ignoreCase = true) }

		val sectionSpread = sortedSections[sectionIndex]

		val rightHalfSelected = sectionSpread
			.sections
			?.indexOfFirst { it.name.equals(section.name, ignoreCase = true) }
			.let {
				// RIGHT is chosen only for a combined section where the name is not the first
				// sub-section, which includes null sections or no match (-1).
				sectionSpread.isCombinedSection && (it == null || it != 0)
			}

		return sectionIndex to if (rightHalfSelected) {
			NRCPageHalf.RIGHT
		} else {
			NRCPageHalf.LEFT
		}
	}
}
