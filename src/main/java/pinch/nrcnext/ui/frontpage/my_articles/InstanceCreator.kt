/*
 * Singleton function object that builds a new MyArticlesViewModelFactory on every call.
 */
package pinch.nrcnext.ui.frontpage.my_articles

@Suppress("NOTHING_TO_INLINE")
internal object InstanceCreator : () -> MyArticlesViewModelFactory {
    override fun invoke(): MyArticlesViewModelFactory {
        return MyArticlesViewModelFactory()
    }
}
