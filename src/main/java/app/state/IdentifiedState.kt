/*
 * Pairs a state with its identifier for StateMachine streams.
 */
package app.state

data class IdentifiedState<IdentifierType, StateType>(
    val identifier: IdentifierType,
    val state: StateType
) {
    override fun toString(): String = "State(id=$identifier, state=$state)"
}
