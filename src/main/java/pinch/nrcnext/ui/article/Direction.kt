/*
 * Two traversal directions, each built with a lowercase text label.
 */
package pinch.nrcnext.ui.article

enum class Direction(value: String)
{
    FORWARD("forward"),
    BACKWARD("backward");
}
