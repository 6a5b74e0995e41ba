/*
 * Status has three cases: Idle, Success, and Error wrapping the throwable.
 */
package app.resource

/**
 * Loading status of a [Resource].
 */
sealed class Status {
    object Idle : Status()
    object Success : Status()
    data class Error(val throwable: Throwable) : Status() {
        override fun toString(): String =
            "ERROR(error=$throwable)"
    }
}
