/*
 * Keeps one BehaviorSubject per identifier holding its latest state, plus one forwarding publisher
 * per identifier that feeds updates into it. States come in through updateState or a forwarder and
 * are read with observeState or currentState. Each map is guarded by synchronizing on itself.
 */
package app.state

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

abstract class StateMachine<IdentifierType, StateType> {

    private val machines = hashMapOf<IdentifierType, DisposableForwardingPublisher<IdentifierType, StateType>>()

    private val stateSubjects =
        hashMapOf<IdentifierType, BehaviorSubject<IdentifiedState<IdentifierType, StateType>>>()

    private fun stateSubjectFor(
        identifier: IdentifierType
    ): BehaviorSubject<IdentifiedState<IdentifierType, StateType>> {

        synchronized(stateSubjects) {
            // Created lazily, so observing before any update gives a subject with no value, and
            // later subscribers receive the latest state first.
            return stateSubjects.getOrPut(identifier, { BehaviorSubject.create() })
        }

    }

    private fun emitState(identifier: IdentifierType, state: StateType) {

        stateSubjectFor(identifier).onNext(
            IdentifiedState(
                identifier = identifier,
                state = state
            )
        )

    }

    fun disposeForwarder(identifier: IdentifierType) {

        synchronized(machines) {
            // The disposed publisher stays in the map, so getForwarder returns it again unless
            // reset is true.
            machines[identifier]?.dispose()
        }

    }

    /** Returns the current state for the given identifier */
    protected fun currentState(identifier: IdentifierType): StateType? {

        synchronized(stateSubjects) {
            // Null when the identifier was never observed or updated; unlike stateSubjectFor, this
            // creates no subject.
            return stateSubjects[identifier]?.value?.state
        }

    }

    fun getForwarder(
        identifier: IdentifierType,
        reset: Boolean
    ): DisposableForwardingPublisher<IdentifierType, StateType> {

        synchronized(machines) {

            val forwardingPublisher = machines.getOrPut(identifier) {

                DisposableForwardingPublisher(
                    stateMachine = this
                )
            }

            // With reset false, a disposed publisher is returned as is and its forwards are
            // dropped.
            return if (forwardingPublisher.isDisposed && reset) {

                DisposableForwardingPublisher(
                    stateMachine = this
                ).also {
                    machines[identifier] = it
                }

            } else {

                forwardingPublisher
            }
        }

    }

    fun observeState(identifier: IdentifierType): Observable<IdentifiedState<IdentifierType, StateType>> {

        // hide stops callers from casting back to the subject to emit.
        return stateSubjectFor(identifier).hide()
    }

    fun updateState(identifier: IdentifierType, state: StateType) {
        emitState(identifier, state)
    }

}
