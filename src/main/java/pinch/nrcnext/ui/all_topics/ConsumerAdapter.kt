/*
 * Adapts a Kotlin function to RxJava's Consumer by forwarding each value to it.
 */
package pinch.nrcnext.ui.all_topics

import io.reactivex.functions.Consumer

internal class ConsumerAdapter<T>(
        private val listener: (T) -> Unit)
    : Consumer<T> {

    override fun accept(t: T) = listener(t)

}
