/*
 * A page covering two portraits side by side, so its size is the double-width spread size.
 */
package pinch.nrcnext.model.content

import android.graphics.Point
import java.io.File

data class ReaderSpreadPage(
	override val section: NRCSection,
	override val page: NRCPage,
	override val file: File?
) : Page {
	override val pageSize: Point
		get() = PageSizes.spreadPageSize

	override fun toString(): String =
		"NRCReaderSpreadPage(section=$section, page=$page, file=$file)"
}
