/*
 * Binds one article item to a news tile row in a RecyclerView and passes taps to the two callbacks
 * given to the constructor. Views are looked up once, at construction. The nullable ones may be
 * absent from some tile layouts, and bind skips them when they are missing. The click listeners
 * set in init read currentItem, so they act on whatever bind last stored. Each bind loads the
 * thumbnail, sets the tile style from the item's theme, and then either shows and styles the
 * podcast controls or hides them all.
 */
package pinch.nrcnext.ui.news

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.enlargeTouchAreaBy
import pinch.nrcnext.extensions.formatDuration
import pinch.nrcnext.extensions.isTablet
import pinch.nrcnext.extensions.setTextOrHide
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.ui.player.NRCPlayButton
import pinch.nrcnext.ui.player.PlaybackState
import pinch.nrcnext.view.NRCTriangleCornerView
import pinch.nrcnext.view.newstile.NewsTileView
import pinch.nrcnext.view.newstile.TileStyle

class NewsViewHolder(
        itemView: View,
        private val onArticleClicked: (NRCArticleListItem) -> Unit,
        private val onOptionsClicked: (NRCArticleListItem, View) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Nullable because some tile layouts lack this view; findViewById then returns null and bind
     * skips it.
     */
    private val thumbImage: ImageView? = itemView.findViewById(R.id.thumbImage)
    private val sectionLabel: TextView = itemView.findViewById(R.id.sectionLabel)
    private val titleText: TextView = itemView.findViewById(R.id.titleText)
    private val teaserText: TextView? = itemView.findViewById(R.id.teaserText)
    private val optionsButton: ImageView = itemView.findViewById(R.id.optionsButton)

    private val podcastPlayButton: NRCPlayButton = itemView.findViewById(R.id.newsItemPodcastPlayButton)
    private val podcastDuration: TextView = itemView.findViewById(R.id.newsItemPodcastDuration)
    /**
     * The podcast container, icon and corner are nullable for the same reason, so every use goes
     * through a safe call.
     */
    private val podcastContainer: LinearLayout? = itemView.findViewById(R.id.newsItemPodcastContainer)
    private val podcastIcon: ImageView? = itemView.findViewById(R.id.newsItemPodcastIcon)
    private val podcastIconCorner: NRCTriangleCornerView? = itemView.findViewById(R.id.newsItemPodcastIconCorner)

    /**
     * Lazy, so the dimension is only read the first time a podcast tile on a tablet needs its
     * bottom padding.
     */
    private val spacing: Int by lazy {
        itemView.context.resources.getDimensionPixelSize(R.dimen.spacing_default)
    }

    init {
        itemView.setOnClickListener {
            // currentItem is null until bind has run, so a tap before the first bind does nothing.
            currentItem?.apply { onArticleClicked(this) }
        }

        // Enlarges the options button's tap area by the default spacing, the same dimension the
        // lazy spacing field reads.
        optionsButton.enlargeTouchAreaBy(itemView.resources.getDimensionPixelSize(R.dimen.spacing_default))

        optionsButton.setOnClickListener {
            currentItem?.apply { onOptionsClicked(this, it) }
        }
    }

    /**
     * Declared after init, but the listeners only read it when tapped, which happens after
     * construction has finished.
     */
    private var currentItem: NRCArticleListItem? = null

    fun bind(item: NRCArticleListItem) {
        currentItem = item

        // Tiles without a thumbnail view skip this; otherwise Glide shows a placeholder, crops to
        // fill and cross-fades over 300 ms.
        thumbImage?.let {
            GlideApp.with(itemView.context)
                    .load(item.image)
                    .placeholder(R.drawable.image_placeholder)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into(it)
        }
        sectionLabel.setTextOrHide(item.label)
        titleText.text = item.headline
        teaserText?.let{ it.text = item.teaser }

        (itemView as NewsTileView).state = TileStyle[item.theme]

        // Both branches set the visibility of every podcast view, because a recycled holder keeps
        // whatever the previous item set.
        if(item.hasPodcast) {
            if (itemView.context.isTablet()) {
                // On tablets, podcast tiles give the options button bottom padding, and the else
                // branch resets it to zero.
                optionsButton.setPadding(0,0,0,spacing)
            }
            podcastContainer?.setVisible(true)
            podcastPlayButton.setVisible(true)
            podcastDuration.setVisible(true)
            podcastIcon?.setVisible(true)
            podcastIconCorner?.setVisible(true)

            // Cleared first so an item without a duration does not show the previous item's text.
            // The duration is in milliseconds, so 90500 becomes 90 seconds before formatting.
            podcastDuration.text = ""
            item.podcastDuration?.apply {
                val seconds:Int = (this /1000).toInt()
                podcastDuration.text = seconds.formatDuration()
            }

            // URGENT and LIVE tiles get the light play button and a white icon. HIGHLIGHT and
            // every other style get the dark button and a black icon. In each case the corner
            // color matches that tile's background color.
            when((itemView as NewsTileView).state) {
                TileStyle.URGENT -> {
                    podcastPlayButton.applyLightStyle()
                    podcastIconCorner?.setColor(ContextCompat.getColor(itemView.context, R.color.background_news_tile_urgent))
                    podcastIcon?.setColorFilter(ContextCompat.getColor(itemView.context, R.color.white), PorterDuff.Mode.SRC_ATOP)
                }
                TileStyle.LIVE -> {
                    podcastPlayButton.applyLightStyle()
                    podcastIconCorner?.setColor(ContextCompat.getColor(itemView.context, R.color.background_news_tile_live))
                    podcastIcon?.setColorFilter(ContextCompat.getColor(itemView.context, R.color.white), PorterDuff.Mode.SRC_ATOP)
                }
                TileStyle.HIGHLIGHT -> {
                    podcastPlayButton.applyDarkStyle()
                    podcastIconCorner?.setColor(ContextCompat.getColor(itemView.context, R.color.background_news_tile_highlight))
                    podcastIcon?.setColorFilter(ContextCompat.getColor(itemView.context, R.color.black), PorterDuff.Mode.SRC_ATOP)
                }
                else -> {
                    podcastPlayButton.applyDarkStyle()
                    podcastIconCorner?.setColor(ContextCompat.getColor(itemView.context, R.color.background_news_tile_default))
                    podcastIcon?.setColorFilter(ContextCompat.getColor(itemView.context, R.color.black), PorterDuff.Mode.SRC_ATOP)
                }
            }

            // Only the playing and loading states have their own look; paused, stopped and ended
            // all show the paused button.
            when(item.audioState) {
                PlaybackState.AUDIO_PLAYING -> {
                    podcastPlayButton.showPlaying()
                }
                PlaybackState.AUDIO_PAUSED -> {
                    podcastPlayButton.showPaused()
                }
                PlaybackState.AUDIO_STOPPED -> {
                    podcastPlayButton.showPaused()
                }
                PlaybackState.AUDIO_ENDED -> {
                    podcastPlayButton.showPaused()
                }
                PlaybackState.LOADING -> {
                    podcastPlayButton.showLoading()
                }
            }

        } else {
            // Clears the bottom padding a podcast item may have set on this recycled tablet row.
            if (itemView.context.isTablet()) {
                optionsButton.setPadding(0, 0, 0, 0)
            }
            podcastContainer?.setVisible(false)
            podcastPlayButton.setVisible(false)
            podcastDuration.setVisible(false)
            podcastIcon?.setVisible(false)
            podcastIconCorner?.setVisible(false)
        }
    }
}
