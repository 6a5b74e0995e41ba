/*
 * Wraps a Kotlin lambda as an RxJava Function so Rx operators accept it.
 */
package pinch.nrcnext.ui.login

import io.reactivex.functions.Function

class CallbackAdapter<T : Any, R>(private val function: (T) -> R) : Function<T, R> {

    override fun apply(t: T): R = function(t)

}
