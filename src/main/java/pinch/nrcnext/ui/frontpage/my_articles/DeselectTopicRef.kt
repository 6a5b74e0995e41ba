/*
 * Function object that calls the fragment's deselectTopic when invoked without arguments.
 */
package pinch.nrcnext.ui.frontpage.my_articles

@Suppress("NOTHING_TO_INLINE")
internal class DeselectTopicRef(private val fragment: NRCMyArticlesFragment) : () -> Unit {
    override fun invoke() {
        fragment.deselectTopic()
    }
}
