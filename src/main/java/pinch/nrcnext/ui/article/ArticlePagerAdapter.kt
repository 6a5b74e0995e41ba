/*
 * Feeds a ViewPager2 with one article fragment per ArticleTarget in articles. Replacing the list
 * triggers a full refresh through a delegated property observer, so getItemCount and
 * createFragment always read the current list. Attaching to a RecyclerView applies
 * enforceSingleScrollDirection before the base setup, and detaching undoes it with
 * releaseSingleScrollDirection.
 */
package pinch.nrcnext.ui.article

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import pinch.nrcnext.extensions.enforceSingleScrollDirection
import pinch.nrcnext.extensions.getFragmentAtPositionWithFragmentManager
import pinch.nrcnext.extensions.releaseSingleScrollDirection
import pinch.nrcnext.model.content.ArticleTarget

class ArticlePagerAdapter
constructor(
    private val fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    // Every assignment, even of an equal list, calls notifyDataSetChanged through
    // ArticleListObserver, so changes must be made by assigning a new list.
    internal var articles: List<ArticleTarget> by ArticleListObserver(emptyList())

    override fun createFragment(position: Int): Fragment {
        // The pager only asks for positions below getItemCount, which is articles.size, so the
        // index stays in range.
        return NRCArticleFragment.newInstance(articles[position])
    }

    internal fun getFragmentAt(position: Int): Fragment? =
        getFragmentAtPositionWithFragmentManager(fragmentManager, position)

    override fun getItemCount(): Int = articles.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.enforceSingleScrollDirection()
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.releaseSingleScrollDirection()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private inner class ArticleListObserver(
        initialValue: List<ArticleTarget>
    ) : ObservableProperty<List<ArticleTarget>>(initialValue) {

        override fun afterChange(
            property: KProperty<*>,
            oldValue: List<ArticleTarget>,
            newValue: List<ArticleTarget>
        ) {
            notifyDataSetChanged()
        }
    }
}
