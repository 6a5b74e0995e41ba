/*
 * A compound button that inflates its own layout into itself and switches between three visuals by
 * visibility: play icon, pause icon or loading spinner. After each show call exactly one of the
 * three children is visible. Construction ends in the paused visual. The light and dark styles
 * tint all three children with one colour from resources.
 */
package pinch.nrcnext.ui.player

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import app.config.ViewIds
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.setVisible

/**
 * A play/pause button with a loading state (layout play_button). While playing it shows the
 * pause icon, while paused the play icon, while loading a spinner.
 */
class NRCPlayButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val playIcon: ImageView
    private val pauseIcon: ImageView
    private val loader: ProgressBar

    init {
        // attachToRoot is true, so the inflated children sit under this FrameLayout and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.play_button, this, true)
        playIcon = findViewById(ViewIds.playButtonPlayIcon)
        pauseIcon = findViewById(ViewIds.playButtonPauseIcon)
        loader = findViewById(ViewIds.playButtonLoader)
        // Gives a defined starting visual whatever visibilities the layout itself declares.
        showPaused()
    }

    fun showPlaying() {
        playIcon.setVisible(false)
        pauseIcon.setVisible(true)
        loader.setVisible(false)
    }

    fun showPaused() {
        playIcon.setVisible(true)
        pauseIcon.setVisible(false)
        loader.setVisible(false)
    }

    fun showLoading() {
        playIcon.setVisible(false)
        pauseIcon.setVisible(false)
        loader.setVisible(true)
    }

    /**
     * Suits a dark background; applyDarkStyle is its counterpart with black.
     */
    fun applyLightStyle() {
        applyColor(ContextCompat.getColor(context, R.color.white))
    }

    fun applyDarkStyle() {
        applyColor(ContextCompat.getColor(context, R.color.black))
    }

    /**
     * One ColorStateList serves every state. The spinner takes it through its indeterminate tint
     * rather than an image tint.
     */
    private fun applyColor(color: Int) {
        val tint = ColorStateList.valueOf(color)
        playIcon.imageTintList = tint
        pauseIcon.imageTintList = tint
        loader.indeterminateTintList = tint
    }

}
