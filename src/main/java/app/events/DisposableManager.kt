/*
 * Wraps one CompositeDisposable; clear disposes everything added but leaves the container reusable
 * for later add calls.
 */
package app.events

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

internal class DisposableManager {

    private val compositeDisposable = CompositeDisposable()

    fun add(disposable: Disposable) = compositeDisposable.add(disposable)

    fun clear() = compositeDisposable.clear()
}
