/*
 * Shows one folder card in the folder list. bind casts the row to FolderItem and keeps its folder.
 * It then sets the name, the article count, the text colors, the edit icon state, the shadow and a
 * gradient background, all chosen by the folder's filter state. The click listeners are set once
 * in init and read the stored folder only when a tap fires. A row of any other ListItem kind makes
 * the cast in bind throw. The FACTORY companion inflates the card layout without attaching it to
 * the parent.
 */
package pinch.nrcnext.ui.frontpage.favorites.folderlist

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.gigamole.library.ShadowLayout
import com.twipemobile.nrcnext.R
import kotlinx.android.extensions.LayoutContainer
import pinch.nrcnext.model.content.ActiveState
import pinch.nrcnext.model.content.FolderWithFavourites

class FolderViewHolder(
    override val containerView: View,
    onClick: (FolderWithFavourites) -> Unit,
    onEditClick: (FolderWithFavourites) -> Unit
) : BaseFolderViewHolder(containerView), LayoutContainer {
    /**
     * These colors are resolved from the item context on first use and then reused across later
     * binds.
     */
    private val unselectedBackgroundColor: Int by lazy {
        ContextCompat.getColor(itemView.context, R.color.folder_unselected_background)
    }

    private val whiteColor: Int by lazy {
        ContextCompat.getColor(itemView.context, R.color.white)
    }

    private val unselectedTitleColor: Int by lazy {
        ContextCompat.getColor(itemView.context, R.color.folder_unselected_title)
    }

    private val unselectedDescriptionColor: Int by lazy {
        ContextCompat.getColor(itemView.context, R.color.folder_unselected_description)
    }

    /**
     * Reading this before the first bind throws UninitializedPropertyAccessException, which
     * includes a tap that arrives too early.
     */
    private lateinit var folder: FolderWithFavourites

    init {
        itemView.setOnClickListener { onClick(folder) }
        itemView.findViewById<ImageView>(R.id.editFolderImageView).setOnClickListener { onEditClick(folder) }
    }

    override fun bind(row: ListItem) {
        folder = (row as ListItem.FolderItem).folder
        val folderEntity = folder.folderEntity

        itemView.findViewById<TextView>(R.id.folderNameTextView).text = folderEntity.name

        val shadowLayout = itemView.findViewById<ShadowLayout>(R.id.folderListItemShadow)
        // Only ACTIVE gets a shadow; UNFILTERED gets the same colors as ACTIVE but no shadow.
        shadowLayout.setIsShadowed(folder.filterState == ActiveState.ACTIVE)

        // Each branch yields two gradient stops, start then end.
        val colors = when (folder.filterState) {
            ActiveState.ACTIVE, ActiveState.UNFILTERED -> {
                itemView.findViewById<TextView>(R.id.folderNameTextView).setTextColor(whiteColor)
                itemView.findViewById<TextView>(R.id.articleCountTextView).setTextColor(whiteColor)
                itemView.findViewById<ImageView>(R.id.editFolderImageView).isActivated = true
                // A null end color falls back to the default shadow color here, not to the default
                // background end color used below.
                val endColor = folderEntity.endColor ?: ContextCompat.getColor(itemView.context, R.color.folder_default_shadow)
                // Shadow uses the end color at 60% opacity
                shadowLayout.setShadowColor(ColorUtils.setAlphaComponent(endColor, 153))
                // Start and end fall back to their own defaults independently, so one custom color
                // can pair with one default.
                intArrayOf(
                    folderEntity.startColor
                        ?: ContextCompat.getColor(itemView.context, R.color.folder_default_background_start),
                    folderEntity.endColor
                        ?: ContextCompat.getColor(itemView.context, R.color.folder_default_background_end)
                )
            }
            else -> {
                itemView.findViewById<TextView>(R.id.folderNameTextView).setTextColor(unselectedTitleColor)
                itemView.findViewById<TextView>(R.id.articleCountTextView).setTextColor(unselectedDescriptionColor)
                itemView.findViewById<ImageView>(R.id.editFolderImageView).isActivated = false

                // Giving both stops the same color produces a flat fill through the same gradient
                // drawable.
                intArrayOf(unselectedBackgroundColor, unselectedBackgroundColor)
            }
        }
        // If the current background is already a GradientDrawable, it is reused and changed in
        // place; any other type gives null from the as? cast, so a new one is made. The gradient
        // runs from bottom-left to top-right.
        itemView.findViewById<LinearLayout>(R.id.folderListItemContainer).background = (itemView.findViewById<LinearLayout>(R.id.folderListItemContainer).background as? GradientDrawable
            ?: GradientDrawable()).apply {
            orientation = GradientDrawable.Orientation.BL_TR
            this.colors = colors
            cornerRadius = itemView.resources.getDimension(R.dimen.folder_corner_radius)
        }

        val articleCount = folder.favourites.size
        // The count is passed twice, once to pick the plural form and once as the format argument,
        // so 1 and 3 can use different wording.
        val articleCountString = itemView.resources.getQuantityString(R.plurals.article_count, articleCount, articleCount)
        itemView.findViewById<TextView>(R.id.articleCountTextView).text = articleCountString
    }

    companion object FACTORY {
        fun create(
            parent: ViewGroup,
            onClick: (FolderWithFavourites) -> Unit,
            onEditClick: (FolderWithFavourites) -> Unit
        ): FolderViewHolder {
            // Passing parent supplies the layout params, and false leaves attaching the view to
            // RecyclerView.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_folder, parent, false)
            return FolderViewHolder(view, onClick, onEditClick)
        }
    }
}
