/*
 * Fills the shared parts of a search result row (headline, image, label, authors and date) from a
 * SearchResultItem, and leaves view lookup to subclasses through findView. ReviewResultViewHolder
 * binds its own rating first and then calls this bind.
 */
package pinch.nrcnext.ui.search.result

import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.setVisible
import java.text.SimpleDateFormat
import java.util.Locale

abstract class ResultViewHolder(view: View) : ContainerViewHolder(view) {

    /**
     * The pattern gives the abbreviated weekday, a two-digit day, the full month name and a
     * four-digit year, in the device's default locale.
     */
    private val dateFormat = SimpleDateFormat("EE dd MMMM yyyy", Locale.getDefault())

    override fun bind(item: SearchItem) {
        // Anything that is not a result item is rejected, because the fields read below exist only
        // on SearchResultItem.
        if (item !is SearchResultItem) {
            throw IllegalArgumentException("NRCResultViewHolder should only get instances of NRCSearchItem passed")
        }

        (findView(R.id.headlineTextView) as TextView).text = item.title

        // The whole item is passed as the Glide model, and the placeholder shows until the loaded
        // image cross-fades in over 300 ms.
        Glide.with(itemView.context)
            .load(item)
            .placeholder(R.drawable.image_placeholder)
            .centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade(300))
            .into(findView(R.id.imageView) as ImageView)

        (findView(R.id.labelTextView) as TextView).text = item.label
        (findView(R.id.authorTextView) as TextView).text = item.authors.joinToString()
        (findView(R.id.dateTextView) as TextView).text = dateFormat.format(item.date)

        (findView(R.id.labelTextView) as TextView).setVisible(item.label.isNotBlank())
        (findView(R.id.authorTextView) as TextView).setVisible(item.authors.isNotEmpty())
        // joinToString uses ", ", so two authors read "A, B". The label hides when blank, and the
        // author line, divider and spacer hide when the list is empty. The divider and spacer use
        // safe calls, so a layout may leave them out.
        findView(R.id.authorDateDivider)?.setVisible(item.authors.isNotEmpty())
        (findView(R.id.authorDateDividerSpacer) as Space?)?.setVisible(item.authors.isNotEmpty())
    }

    // Looks up a view inside the item layout, caching the result per id.
    abstract fun findView(id: Int): View?
}
