/*
 * Wraps the fragment's all-topic click handler as a no-argument function object.
 */
package pinch.nrcnext.ui.frontpage.my_articles

internal class AllTopicClickRef(private val fragment: NRCMyArticlesFragment) : () -> Unit {
    override fun invoke() {
        fragment.onAllTopicItemClicked()
    }
}
