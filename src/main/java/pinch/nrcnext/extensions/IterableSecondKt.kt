/*
 * Returns the second element by indexing lists directly and stepping an iterator otherwise; with
 * fewer than two elements, lists throw IndexOutOfBoundsException and other iterables throw
 * NoSuchElementException.
 */
package pinch.nrcnext.extensions

fun <T> Iterable<T>.second(): T =
    if (this is List) {
        this[1]
    } else {
        val iterator: Iterator<T> = iterator()
        if (!iterator.hasNext()) throw NoSuchElementException("Collection is empty.")
        iterator.next()
        if (!iterator.hasNext()) throw NoSuchElementException("Collection is empty.")
        iterator.next()
    }
