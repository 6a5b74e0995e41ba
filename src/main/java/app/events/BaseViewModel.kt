package app.events

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.Disposable

/**
 * Base class with a default implementation of clearing disposables on ViewModel clear
 */
abstract class BaseViewModel : ViewModel() {

    private val disposables = DisposableManager()

    /**
     * Disposes subscriptions before super, so none outlive the cleared ViewModel.
     */
    override fun onCleared() {
        clearDisposables()
        super.onCleared()
    }

    /**
     * Everything added here is disposed together by clearDisposables or onCleared.
     */
    open fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    open fun clearDisposables() {
        disposables.clear()
    }
}
