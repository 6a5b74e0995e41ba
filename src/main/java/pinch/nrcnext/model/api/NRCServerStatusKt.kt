/*
 * A server status has a displayable message only when its status is "publish" and its message is
 * non-null.
 */
package pinch.nrcnext.model.api

fun NRCServerStatus.hasStatusMessage(): Boolean {
    return status == "publish" && message != null
}
