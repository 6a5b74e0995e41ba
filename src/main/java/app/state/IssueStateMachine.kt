/*
 * Looks up download states by string key: stateFromEntity keys by the entity's date and falls back
 * to IssueState.stateOf when nothing was emitted.
 */
package app.state

import app.download.DownloadState
import app.download.IssueState
import pinch.nrcnext.room.entity.FeedEntity

class IssueStateMachine : StateMachine<String, DownloadState>() {

    fun stateFromEntity(entity: FeedEntity): DownloadState =
        currentState(entity.date) ?: IssueState.stateOf(entity)

    fun stateOrDefault(issueId: String, defaultState: DownloadState): DownloadState =
        currentState(issueId) ?: defaultState

}
