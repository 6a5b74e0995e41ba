/*
 * A placeholder Page with no file, a 0×0 size and fixed dummy section and page ids, used by
 * PageList as a spacer.
 */
package pinch.nrcnext.model.content

import android.graphics.Point
import java.io.File

object DummyPage : Page {
	override val file: File? = null
	override val pageSize = Point()
	override val section: NRCSection = NRCSection("dummy_section_id", "dummy_section_name", emptyList(), false, emptyList())
	override val page: NRCPage = NRCPage("dummy_page_id", 0, emptyList(), emptyList())
}
