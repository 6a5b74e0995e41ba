/*
 * Base holder for My articles rows; each subclass binds one row type plus a large-layout flag.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class MyArticleViewHolder<in T : MyArticleItem>(view: View) :
    RecyclerView.ViewHolder(view) {

    abstract fun bind(isLarge: Boolean, item: T)

}
