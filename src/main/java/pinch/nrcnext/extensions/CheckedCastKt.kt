/*
 * Casts a non-null object to this class; Class.cast throws ClassCastException when the types
 * differ.
 */
package pinch.nrcnext.extensions

fun <T : Any> Class<T>.checkedCast(obj: Any): T =
    cast(obj) ?: throw ClassCastException("Failed while casting cast obj $obj to $this")
