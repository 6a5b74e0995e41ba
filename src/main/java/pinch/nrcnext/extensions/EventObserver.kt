/*
 * Hands an observed SingleEvent's consume() result to the handler, skipping a null event or a null
 * result.
 */
package pinch.nrcnext.extensions

import androidx.lifecycle.Observer
import app.events.SingleEvent

internal class EventObserver<T>(private val unhandledContentHandler: (T) -> Unit) : Observer<SingleEvent<out T>> {

    override fun onChanged(event: SingleEvent<out T>?) {
        event?.consume()?.let { unhandledContentHandler(it) }
    }
}
