/*
 * Hands out a one-shot flag: consume returns true on its first call and false on every later call.
 */
package pinch.nrcnext.ui.frontpage

class StartupFlagHolder {
    private var startupPending = true

    fun consume(): Boolean {
        val wasPending = startupPending
        startupPending = false
        return wasPending
    }
}
