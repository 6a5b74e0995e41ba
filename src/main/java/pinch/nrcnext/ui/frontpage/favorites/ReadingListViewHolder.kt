/*
 * Shows one saved favourite. bindItem fills the title, section label, optional teaser and a
 * Glide-loaded thumbnail, and it stores the entity so row and edit-button clicks can report it to
 * the adapter's callbacks. Views missing from the inflated layout stay null.
 */
package pinch.nrcnext.ui.frontpage.favorites

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.flexbox.FlexboxLayout
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.setInvisible
import pinch.nrcnext.extensions.setTextOrHide
import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.view.NRCAspectRatioImageView

class ReadingListViewHolder(
    itemView: View,
    private val onFavoriteClicked: (FavoriteEntity) -> Unit,
    private val onEditFavoriteItemClicked: (FavoriteEntity) -> Unit,
) : ListItemViewHolder(itemView), View.OnClickListener {

    /**
     * Null until the first bind, so clicks before then are ignored.
     */
    private var currentItem: FavoriteEntity? = null

    private val titleText: TextView = itemView.findViewById(R.id.titleText)
    private val labelText: TextView = itemView.findViewById(R.id.sectionLabel)
    private val teaserText: TextView? = itemView.findViewById(R.id.teaserText)

    private val outlinedTagView: FlexboxLayout? = itemView.findViewById(R.id.tagContainer)
    /**
     * Assigned in the init block below, which must stay after outlinedTagView's initializer
     * because Kotlin runs initializers and init blocks in declaration order.
     */
    private val solidTagView: LinearLayout?

    private val thumbImage: NRCAspectRatioImageView = itemView.findViewById(R.id.thumbImage)
    private val editButton: View = itemView.findViewById(R.id.editButton)

    init {
        itemView.setOnClickListener(this)
        editButton.setOnClickListener {
            currentItem?.let { onEditFavoriteItemClicked(it) }
        }
    }

    /**
     * The adapter creates this holder only for TYPE_FAVORITE, so the cast holds; any other item
     * would throw ClassCastException.
     */
    override fun bind(listItem: ListItem) = bindItem((listItem as ListItem.FavouriteItem).favourite)

    override fun onClick(view: View) {
        currentItem?.let { onFavoriteClicked(it) }
    }

    fun bindItem(item: FavoriteEntity) {
        // Stored first so later clicks report this entity rather than the one previously bound to
        // the recycled holder.
        currentItem = item

        titleText.text = item.title
        labelText.setTextOrHide(item.section)
        teaserText?.text = item.articleAbstract

        thumbImage.setInvisible(item.imageUrl.isNullOrBlank())
        // Null, empty and whitespace-only URLs skip loading; otherwise Glide shows the placeholder
        // and then crossfades in the centre-cropped image over 300 ms.
        if (!item.imageUrl.isNullOrBlank()) {
            GlideApp.with(itemView.context)
                .load(item.imageUrl)
                .placeholder(R.drawable.image_placeholder)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(thumbImage)
        }
    }

    init {
        // the alternative tag container is only looked up when the outlined one is missing
        solidTagView = if (outlinedTagView == null) itemView.findViewById<LinearLayout>(R.id.altTagContainer) else null
    }
}
