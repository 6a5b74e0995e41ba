package app.events

import i.a.e0.b
import i.a.e0.c

/**
 * Collects disposables so one clear call releases all of them together.
 */
internal class DisposableManager {

    private val compositeDisposable = b()

    fun add(disposable: c) = compositeDisposable.c(disposable)

    fun clear() = compositeDisposable.d()
}
