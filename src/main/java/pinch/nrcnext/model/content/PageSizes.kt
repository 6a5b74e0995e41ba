/*
 * Fixed page sizes; a spread is two portraits wide, giving 4552×3268.
 */
package pinch.nrcnext.model.content

import android.graphics.Point

object PageSizes {
	val portraitPageSize = Point(2276, 3268)
	val spreadPageSize = Point(portraitPageSize.x * 2, portraitPageSize.y)
}
