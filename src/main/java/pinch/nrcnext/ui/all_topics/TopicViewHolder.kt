/*
 * Renders one topic row in a RecyclerView. bind sets the name and loads the image, then applyState
 * styles the text, follow button, gradient overlay and check mark from the subscription state;
 * refreshState runs only applyState. The topic last passed to applyState is stored, so both click
 * listeners, set once in init, report the current state rather than the one from the first bind.
 */
package pinch.nrcnext.ui.all_topics

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.twipemobile.nrcnext.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.list_topics_item.view.*
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.model.content.TopicWithSubscribedState

class TopicViewHolder(
    override val containerView: View,
    private val onFollowButtonClick: (TopicWithSubscribedState) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Reassigned on every bind or refresh and read by the click listeners.
     */
    private lateinit var topic: TopicWithSubscribedState

    /**
     * Each color is resolved from resources once per holder, on first use, and reused for every
     * later row bound to this holder.
     */
    private val transparentColor by lazy {
        ContextCompat.getColor(itemView.context, android.R.color.transparent)
    }
    private val blackColor by lazy {
        ContextCompat.getColor(itemView.context, R.color.black)
    }
    private val subscribedButtonRes by lazy {
        R.drawable.follow_subscribed_topic_button
    }
    private val whiteColor by lazy {
        ContextCompat.getColor(itemView.context, R.color.white)
    }
    private val unsubscribedButtonRes by lazy {
        R.drawable.follow_unsubscribed_topic_button
    }
    private val unfollowTextColor by lazy {
        ContextCompat.getColor(itemView.context, R.color.black)
    }
    private val selectedBackgroundColor by lazy {
        ContextCompat.getColor(itemView.context, R.color.background_topic_item_selected)
    }

    init {

        // Taps anywhere on the row and taps on the follow button both pass the currently stored
        // topic to the same callback.
        itemView.setOnClickListener { onFollowButtonClick(topic) }
        itemView.followButton.setOnClickListener { onFollowButtonClick(topic) }
    }

    fun bind(topic: TopicWithSubscribedState) {
        itemView.topicNameTextView.text = topic.topic.name
        // The whole topic object, not a URL, is handed to Glide as the model; the placeholder
        // shows until the 300 ms cross-fade brings in the loaded image.
        GlideApp.with(itemView.context).load(topic)
            .placeholder(R.drawable.image_placeholder)
            .centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade(300))
            .into(itemView.topicImageView)
        applyState(topic)
    }

    /**
     * Unlike bind, this leaves the name and image untouched, so a state change does not restart
     * the image load or bring back the placeholder.
     */
    fun refreshState(topic: TopicWithSubscribedState) {
        applyState(topic)
    }

    private fun applyState(topic: TopicWithSubscribedState) {
        this.topic = topic
        val gradientColors: IntArray
        if (topic.isSubscribed) {
            itemView.topicNameTextView.setTextColor(blackColor)
            itemView.followButton.setTextColor(whiteColor)
            itemView.followButton.setBackgroundResource(subscribedButtonRes)
            itemView.followButton.setText(R.string.follow_state_following)
            gradientColors = intArrayOf(selectedBackgroundColor, selectedBackgroundColor)
        } else {
            // Unsubscribed rows use the topic's own text color, falling back to black when it is
            // null.
            itemView.topicNameTextView.setTextColor(topic.topic.textColor ?: blackColor)

            itemView.followButton.setTextColor(unfollowTextColor)
            itemView.followButton.setBackgroundResource(unsubscribedButtonRes)
            itemView.followButton.setText(R.string.follow_state_follow)

            // Top-to-bottom gradient from transparent to the topic's overlay color, or black when
            // that is null.
            gradientColors = intArrayOf(
                transparentColor,
                topic.topic.overlayColor ?: ContextCompat.getColor(itemView.context, R.color.black)
            )
        }

        // Subscribed rows are fully opaque; otherwise overlayOpacity scales 0..1 to 0..255, e.g.
        // 0.4 gives 102, and a null alpha gives 0, hiding the gradient.
        val alpha = if (topic.isSubscribed) 255f else (255 * (topic.topic.overlayOpacity ?: 0.0f))
        val gradientView = itemView.gradientView
        // Reuses the view's current GradientDrawable when it has one, so a recycled row mutates
        // its drawable instead of getting a new one on each bind.
        val gradientDrawable =
            gradientView.background as? GradientDrawable ?: GradientDrawable()
        itemView.gradientView.run {
            // In this block, this.alpha is the drawable's 0..255 alpha while the bare alpha is the
            // float computed above; background resolves to gradientView's background, since the
            // drawable has no such property.
            gradientDrawable.run {
                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                colors = gradientColors
                cornerRadius = itemView.resources.getDimension(R.dimen.folder_corner_radius)
                this.alpha = alpha.toInt()
                background = this
            }
        }
        // The check mark is shown only for subscribed topics.
        itemView.checkImageView.setVisible(topic.isSubscribed)
    }

    companion object Factory {

        /**
         * Inflates without attaching to the parent, since RecyclerView attaches the view itself.
         */
        fun create(parent: ViewGroup, onClick: (TopicWithSubscribedState) -> Unit): TopicViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.list_topics_item, parent, false)
            return TopicViewHolder(view, onClick)
        }
    }
}
