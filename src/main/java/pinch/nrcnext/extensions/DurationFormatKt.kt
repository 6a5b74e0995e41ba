/*
 * Turns a count of seconds into clock text; for example, 3725 gives "1:02:05" and 125 gives
 * "2:05", since hours appear only when non-zero.
 */
package pinch.nrcnext.extensions

fun Int.formatDuration(): String {
    val hours = this / 3600
    val minutes = this % 3600 / 60
    val seconds = this % 60

    return if (hours > 0) {
        "$hours:${String.format("%02d", minutes)}:${String.format("%02d", seconds)}"
    } else "$minutes:${String.format("%02d", seconds)}"
}
