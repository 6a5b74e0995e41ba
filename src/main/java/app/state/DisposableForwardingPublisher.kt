/*
 * Forwards identified states into a StateMachine through a PublishSubject that is subscribed at
 * construction. Each forward call updates the machine synchronously until dispose, after which
 * forwarded states are dropped.
 */
package app.state

import io.reactivex.subjects.PublishSubject

data class DisposableForwardingPublisher<IdentifierType, StateType>(
    private val stateMachine: StateMachine<IdentifierType, StateType>
) {
    private val innerSubject = PublishSubject.create<IdentifiedState<IdentifierType, StateType>>()

    private val subscription = innerSubject.subscribe {
        stateMachine.updateState(it.identifier, it.state)
    }

    val isDisposed: Boolean
        get() = subscription.isDisposed

    fun dispose() {
        subscription.dispose()
    }

    fun forward(identifier: IdentifierType, state: StateType) {
        innerSubject.onNext(IdentifiedState(identifier, state))
    }

}
