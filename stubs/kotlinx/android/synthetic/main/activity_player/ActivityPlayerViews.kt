// Stands in for the Kotlin Android Extensions synthetic accessors of layout activity_player (the plugin does not run with Kotlin 2): each view by its id, looked up in the activity.
package kotlinx.android.synthetic.main.activity_player

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.twipemobile.nrcnext.R
import pinch.nrcnext.ui.player.NRCPlayButton

/**
 * Each read runs findViewById afresh, where the plugin's accessors cache views per activity, so
 * repeated reads cost more here.
 */
val Activity.playerContainer: ConstraintLayout
    get() = findViewById(R.id.playerContainer)

val Activity.playerCloseButtonWrapper: FrameLayout
    get() = findViewById(R.id.playerCloseButtonWrapper)

val Activity.playerFooterContainer: LinearLayout
    get() = findViewById(R.id.playerFooterContainer)

val Activity.playerHeaderImage: ImageView
    get() = findViewById(R.id.playerHeaderImage)

val Activity.playerSeekBar: SeekBar
    get() = findViewById(R.id.playerSeekBar)

val Activity.playerProgressCurrent: TextView
    get() = findViewById(R.id.playerProgressCurrent)

val Activity.playerProgressTotal: TextView
    get() = findViewById(R.id.playerProgressTotal)

val Activity.playerCloseButton: ImageView
    get() = findViewById(R.id.playerCloseButton)

val Activity.playerPlayButton: NRCPlayButton
    get() = findViewById(R.id.playerPlayButton)

val Activity.playerForwardButton: ImageView
    get() = findViewById(R.id.playerForwardButton)

val Activity.playerRewindButton: ImageView
    get() = findViewById(R.id.playerRewindButton)

val Activity.playerOverflowButton: ImageView
    get() = findViewById(R.id.playerOverflowButton)

val Activity.playerInfoButton: ImageView
    get() = findViewById(R.id.playerInfoButton)

val Activity.playerDescription: TextView
    get() = findViewById(R.id.playerDescription)

val Activity.playerTitleText: TextView
    get() = findViewById(R.id.playerTitleText)

val Activity.playerSubtitleText: TextView
    get() = findViewById(R.id.playerSubtitleText)
