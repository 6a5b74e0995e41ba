/*
 * Adapts a Kotlin function to RxJava's Consumer, passing each value to it unchanged.
 */
package app.repository

import io.reactivex.functions.Consumer

internal class LambdaConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        function.invoke(t)
    }
}
