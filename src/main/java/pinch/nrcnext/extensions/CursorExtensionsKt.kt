/*
 * Reads a string column by name, returning null when the stored value is SQL NULL.
 */
package pinch.nrcnext.extensions

import android.database.Cursor

fun Cursor.getString(columnName: String): String? {
    val columnIndex = getColumnIndex(columnName)
    return if (!isNull(columnIndex)) getString(columnIndex) else null
}
