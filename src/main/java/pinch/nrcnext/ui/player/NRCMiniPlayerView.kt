/*
 * Draws a collapsible mini-player bar that inflates its own layout, forwards play and close taps
 * to caller-set lambdas, and mirrors a PlaybackState on the play button. Visibility runs on two
 * tracks: hide() and show() fade the child views and animate the bar's layout height, while
 * collapse() and expand() set both at once. setHeight is the only place that writes the height,
 * and it owns heightAnimator. isExpanded, which gates hide() and show(), is written there when a
 * height change finishes and is cleared directly by hide(). hide() defers the collapse through a
 * posted Runnable that show() cancels, so the two may be called in quick succession.
 */
package pinch.nrcnext.ui.player

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.twipemobile.nrcnext.R
import kotlinx.android.synthetic.main.mini_player_bar.view.*
import pinch.nrcnext.extensions.setVisible

class NRCMiniPlayerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked on a play-button tap; while it is null, the tap does nothing.
     */
    var playButtonClickListener: (() -> Unit)? = null
    var closeButtonClickListener: (() -> Unit)? = null

    /**
     * On the animated path this only becomes true when the animation ends, so it stays false for
     * the whole of an expand animation.
     */
    private var isExpanded: Boolean = false

    /**
     * Read from resources in pixels on first use; this is the target height for both show() and
     * expand().
     */
    private val miniPlayerHeight by lazy {
        resources.getDimensionPixelSize(R.dimen.miniplayer_height)
    }

    init {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the layout's children are added directly to this view, where
        // the synthetic accessors below find them.
        inflater.inflate(R.layout.mini_player_bar, this, true)


        setBackgroundResource(R.color.mineshaft)

        miniPlayerPlayButton.setOnClickListener {
            playButtonClickListener?.invoke()
        }
        miniPlayerCloseButton.setOnClickListener {
            closeButtonClickListener?.invoke()
        }
    }

    /**
     * The setter acts only on a change, so assigning the initial AUDIO_STOPPED leaves the button
     * as the layout drew it. Paused, stopped and ended all share the paused look.
     */
    var streamState: PlaybackState = PlaybackState.AUDIO_STOPPED
        set(value) {
            if (field != value) {
                field = value
                when (value) {
                    PlaybackState.AUDIO_PLAYING -> miniPlayerPlayButton.showPlaying()
                    PlaybackState.AUDIO_PAUSED -> miniPlayerPlayButton.showPaused()
                    PlaybackState.AUDIO_STOPPED -> miniPlayerPlayButton.showPaused()
                    PlaybackState.AUDIO_ENDED -> miniPlayerPlayButton.showPaused()
                    PlaybackState.LOADING -> miniPlayerPlayButton.showLoading()
                }
            }
        }

    /**
     * Kept so that a new height change, or hide(), can cancel the animation in flight.
     */
    private var heightAnimator: ValueAnimator? = null

    /**
     * When fading, each view first goes to alpha 0 over 100 ms, is then made visible, and fades
     * back to alpha 1 over another 100 ms.
     */
    private fun showViews(withFadeIn: Boolean = false) {
        if (withFadeIn) {
            miniPlayerProgressBar.animate().cancel()
            miniPlayerProgressBar.animate().setDuration(100).alpha(0f).withEndAction {
                miniPlayerProgressBar.setVisible(true)
                miniPlayerProgressBar.animate().setDuration(100).alpha(1f)
            }

            miniPlayerInfoContainer.animate().cancel()
            miniPlayerInfoContainer.animate().setDuration(100).alpha(0f).withEndAction {
                miniPlayerInfoContainer.setVisible(true)
                miniPlayerInfoContainer.animate().setDuration(100).alpha(1f)
            }

            miniPlayerPlayButton.animate().cancel()
            miniPlayerPlayButton.animate().setDuration(100).alpha(0f).withEndAction {
                miniPlayerPlayButton.setVisible(true)
                miniPlayerPlayButton.animate().setDuration(100).alpha(1f)
            }

            miniPlayerCloseButton.animate().cancel()
            miniPlayerCloseButton.animate().setDuration(100).alpha(0f).withEndAction {
                miniPlayerCloseButton.setVisible(true)
                miniPlayerCloseButton.animate().setDuration(100).alpha(1f)
            }
        } else {
            miniPlayerProgressBar.setVisible(true)
            miniPlayerCloseButton.setVisible(true)
            miniPlayerPlayButton.setVisible(true)
            miniPlayerInfoContainer.setVisible(true)
        }
    }

    /**
     * Mirrors showViews with the alpha targets swapped: each view runs a 100 ms step to alpha 1,
     * is set invisible at its end, then takes another 100 ms step to alpha 0.
     */
    private fun hideViews(withFadeOut: Boolean = false) {
        if (withFadeOut) {
            miniPlayerProgressBar.animate().cancel()
            miniPlayerProgressBar.animate().setDuration(100).alpha(1f).withEndAction {
                miniPlayerProgressBar.setVisible(false)
                miniPlayerProgressBar.animate().setDuration(100).alpha(0f)
            }

            miniPlayerInfoContainer.animate().cancel()
            miniPlayerInfoContainer.animate().setDuration(100).alpha(1f).withEndAction {
                miniPlayerInfoContainer.setVisible(false)
                miniPlayerInfoContainer.animate().setDuration(100).alpha(0f)
            }

            miniPlayerPlayButton.animate().cancel()
            miniPlayerPlayButton.animate().setDuration(100).alpha(1f).withEndAction {
                miniPlayerPlayButton.setVisible(false)
                miniPlayerPlayButton.animate().setDuration(100).alpha(0f)
            }

            miniPlayerCloseButton.animate().cancel()
            miniPlayerCloseButton.animate().setDuration(100).alpha(1f).withEndAction {
                miniPlayerCloseButton.setVisible(false)
                miniPlayerCloseButton.animate().setDuration(100).alpha(0f)
            }
        } else {
            miniPlayerProgressBar.setVisible(false)
            miniPlayerCloseButton.setVisible(false)
            miniPlayerPlayButton.setVisible(false)
            miniPlayerInfoContainer.setVisible(false)
        }
    }

    private fun setHeight(height: Int, animated: Boolean) {
        heightAnimator?.cancel()
        if (animated) {
            // Starts from the current laid-out height, so a reversal continues from where the bar
            // is. For example, hiding at 40 px into an expand animates 40 to 0.
            heightAnimator = ValueAnimator.ofInt(this.height, height)
            heightAnimator?.addUpdateListener { valueAnimator ->
                val v = valueAnimator.animatedValue as Int
                val layoutParams = layoutParams
                layoutParams.height = v
                // Reassigning layoutParams requests a new layout, so each frame resizes the bar.
                setLayoutParams(layoutParams)
            }
            heightAnimator?.addListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Android also calls onAnimationEnd after cancelling a running animation, so a
                    // cancelled animation still sets isExpanded from its own target.
                    isExpanded = height > 0
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

            })
            heightAnimator?.start()
        } else {
            val layoutParams = layoutParams
            layoutParams.height = height
            setLayoutParams(layoutParams)

            isExpanded = height > 0
        }
    }

    /**
     * Stored as one instance because removeCallbacks in show() only removes the same Runnable that
     * was posted.
     */
    private val collapseRunnable = Runnable { setHeight(0, animated = true) }

    // Fades the views first, then collapses the bar once the fade has finished.
    fun hide() {
        // isExpanded is cleared at once, so a show() right after (a switch of episodes) expands
        // the bar again.
        if (!isExpanded && heightAnimator?.isRunning != true) return
        // The cancel must come before isExpanded is cleared, because it fires onAnimationEnd,
        // which for an expanding animation would set isExpanded back to true.
        heightAnimator?.cancel()
        isExpanded = false

        hideViews(withFadeOut = true)
        // The 100 ms delay matches the first fade step in hideViews, so the bar starts shrinking
        // only once every view has reached alpha 1 and been set invisible.
        postDelayed(collapseRunnable, 100)
    }

    fun show() {
        // A collapse that hide() posted and that has not started yet is called off.
        removeCallbacks(collapseRunnable)
        // During an expand animation isExpanded is still false, so a second show() restarts the
        // height animation from the current height and fades the views again.
        if (isExpanded) return

        setHeight(miniPlayerHeight, animated = true)
        showViews(withFadeIn = true)
    }

    /**
     * Hides the views and sets the height to 0 at once, with no fade. setHeight still cancels any
     * running height animation.
     */
    fun collapse() {
        hideViews()
        setHeight(0, animated = false)
    }

    /**
     * The instant counterpart of show(): views become visible and the height jumps straight to
     * miniPlayerHeight.
     */
    fun expand() {
        showViews()
        setHeight(miniPlayerHeight, animated = false)
    }

    companion object

}
