/*
 * File helpers for media folders: marking them with .nomedia, listing files recursively and sorted
 * by path, and reading image size without loading pixels.
 */
package pinch.nrcnext.extensions

import android.graphics.BitmapFactory
import android.graphics.Point
import java.io.File

fun File.createNoMediaFile(): Boolean = File(this, ".nomedia").createNewFile()

fun File.decodeImageDimensions(): Point = BitmapFactory.Options().apply { inJustDecodeBounds = true }.let {
    BitmapFactory.decodeFile(absolutePath, it)
    Point(it.outWidth, it.outHeight)
}

fun File.findFiles(filter: (File) -> Boolean): List<File> = walk().filter(filter).sorted().toList()

/**
 * For example, "page_12_3" splits into "page", "12" and "3", keeps the numeric parts and gives
 * 123; a name with no numeric part throws NumberFormatException.
 */
fun File.idFromName(): Int = nameWithoutExtension.split('_').filter { it.toIntOrNull() != null }.joinToString("").toInt()

fun File.isSpread(): Boolean {
    val point = decodeImageDimensions()
    return point.x > point.y
}
