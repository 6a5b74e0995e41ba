// Stand-in for workDataOf of work-runtime-ktx 2.3 (not served): builds a Data from key/value pairs.
package androidx.work

/**
 * Puts every pair into a [Data.Builder]; [Data.Builder.put] rejects value types Data can't hold.
 */
fun workDataOf(vararg pairs: Pair<String, Any?>): Data {
    val dataBuilder = Data.Builder()
    for (pair in pairs) {
        dataBuilder.put(pair.first, pair.second)
    }
    return dataBuilder.build()
}
