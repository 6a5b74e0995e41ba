/*
 * Runs a full-screen audio player screen whose views are bound to an AudioPlayerViewModel kept in
 * the application-wide ViewModel store, so playback state outlives this activity. onCreate
 * registers LiveData observers first and then wires insets, layout adjustment, the seek bar and
 * the buttons. User actions go to the view model as calls, and its LiveData streams push playback
 * state, media details, position, errors and the options-dialog flag back into the views. The
 * top-level showPlayerError turns those errors into dialog text.
 */
package pinch.nrcnext.ui.player

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelLazy
import app.ui.util.OptionsDialogPositioner
import com.twipemobile.nrcnext.R
import java.io.IOException
import kotlinx.android.synthetic.main.activity_player.*
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.audioplayer.AudioStreamException
import pinch.nrcnext.extensions.enterModal
import pinch.nrcnext.extensions.exitModal
import pinch.nrcnext.extensions.forcePortraitPhone
import pinch.nrcnext.extensions.formatDuration
import pinch.nrcnext.extensions.isTablet
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.extensions.showDialog
import pinch.nrcnext.extensions.asErrorMessage
import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.ui.news.options.OptionsDialog
import pinch.nrcnext.ui.news.options.OptionsDialogArguments

/**
 * Opened through start(), which pairs startActivity with enterModal; finish() makes the matching
 * exitModal call.
 */
class PlayerActivity : AppCompatActivity(R.layout.activity_player) {

    init {
        // Runs in the constructor, so vector resources are enabled before super.onCreate inflates
        // the layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    // Shared with the application-wide view model store
    private val audioPlayerViewModel: AudioPlayerViewModel by ViewModelLazy(
        AudioPlayerViewModel::class,
        storeProducer = {
            NRCApp.instance.viewModelStore
        },
        factoryProducer = {
            PlayerViewModelFactory()
        }
    )

    /**
     * super.finish() runs first, then exitModal undoes the enterModal made by start().
     */
    override fun finish() {
        super.finish()
        exitModal()
    }

    /**
     * Called after observeViewModel from onCreate. It ends by asking the view model to hide info,
     * so the screen opens in the controls state rather than the description state.
     */
    private fun loadLayout() {

        // Every system window inset becomes a margin on the close button wrapper, which keeps it
        // clear of the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(playerCloseButtonWrapper) { _, insets ->
            (playerCloseButtonWrapper.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.setMargins(
                    insets.systemWindowInsetLeft,
                    insets.systemWindowInsetTop,
                    insets.systemWindowInsetRight,
                    insets.systemWindowInsetBottom
                )
            }
            // The insets are returned unconsumed, so dispatch goes on and the footer listener
            // below still receives them.
            insets
        }

        ViewCompat.setOnApplyWindowInsetsListener(playerFooterContainer) { _, insets ->
            (playerFooterContainer.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.setMargins(
                    insets.systemWindowInsetLeft,
                    insets.systemWindowInsetTop,
                    insets.systemWindowInsetRight,
                    insets.systemWindowInsetBottom
                )
            }
            insets
        }

        // Waits for the first layout pass, because the branch below needs the header image's
        // measured width and height.
        playerHeaderImage.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                // Removed straight away because applying a ConstraintSet triggers another layout,
                // which would otherwise rerun this listener.
                playerHeaderImage.viewTreeObserver.removeOnGlobalLayoutListener(this)

                if (this@PlayerActivity.isTablet()) {
                    setTabletLayout()
                } else {
                    // Only on phones: for example, a 1080x1200 header restacks the layout from the
                    // top down, while a 1080x600 header keeps the XML layout.
                    if (playerHeaderImage.height >= playerHeaderImage.width) {
                        scalePlayButtonMargin()
                    }
                }
            }
        })

        // Seek bar values are milliseconds, and labels show whole seconds by integer division.
        // With max 185000 and progress 65500, the current label gets 65 and the remaining label
        // gets "-" plus 119 (from 119500).
        playerSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar != null) {
                    // The seek is requested with the released position before the seeking flag is
                    // cleared.
                    audioPlayerViewModel.seekTo(seekBar.progress.toLong())
                    audioPlayerViewModel.userSeeking(false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                audioPlayerViewModel.userSeeking(true)
            }

            // fromUser is ignored, so the labels follow both drags and the progress set by the
            // position() observer.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                playerProgressCurrent.text = (progress / 1000).formatDuration()

                val remaining = (playerSeekBar.max - progress)
                playerProgressTotal.text = "-" + (remaining / 1000).formatDuration()
            }
        })

        playerCloseButton.setOnClickListener {
            onBackPressed()
        }

        playerPlayButton.setOnClickListener {
            audioPlayerViewModel.play()
        }

        playerForwardButton.setOnClickListener {
            audioPlayerViewModel.seekForward()
        }

        playerRewindButton.setOnClickListener {
            audioPlayerViewModel.seekBackward()
        }

        playerOverflowButton.setOnClickListener {
            // Only flips the flag; the newsFlag observer opens the dialog.
            audioPlayerViewModel.toggleNewsFlag()
        }

        playerInfoButton.setOnClickListener { audioPlayerViewModel.toggleInfo() }

        // Lets the description TextView scroll its own text without a ScrollView.
        playerDescription.movementMethod = ScrollingMovementMethod()

        audioPlayerViewModel.hideInfo()
    }

    private fun observeViewModel() {
        // Paused, stopped and ended all show the paused icon, and any other state leaves the
        // button unchanged.
        audioPlayerViewModel.playbackState().observe(this) {
            when (it) {
                PlaybackState.AUDIO_PLAYING -> {
                    playerPlayButton.showPlaying()
                }
                PlaybackState.AUDIO_PAUSED -> {
                    playerPlayButton.showPaused()
                }
                PlaybackState.AUDIO_STOPPED -> {
                    playerPlayButton.showPaused()
                }
                PlaybackState.AUDIO_ENDED -> {
                    playerPlayButton.showPaused()
                }
                PlaybackState.LOADING -> {
                    playerPlayButton.showLoading()
                }
                else -> {
                    // Ignore
                }
            }
        }

        // With null media, title, subtitle and description are set to null text. The seek bar max
        // changes only when a duration exists, and the duration() observer can overwrite it later.
        audioPlayerViewModel.currentMedia().observe(this) {
            playerTitleText.text = it?.title
            playerSubtitleText.text = it?.seriesTitle
            it?.duration?.toLong()?.let { duration ->
                playerSeekBar.max = duration.toInt()
            }

            GlideApp.with(this)
                    .load(it?.image)
                    .into(playerHeaderImage)

            playerDescription.text = it?.description
        }

        // The seek bar works in Int, so the Long position is truncated to Int.
        audioPlayerViewModel.position().observe(this) {
            playerSeekBar.progress = it.toInt()
        }

        audioPlayerViewModel.duration().observe(this) {
            playerSeekBar.max = it.toInt()
        }

        // When false, the seek bar and both skip buttons are disabled together.
        audioPlayerViewModel.showProgress().observe(this) {
            playerSeekBar.isEnabled = it
            playerForwardButton.isEnabled = it
            playerRewindButton.isEnabled = it
        }

        // The activated state of the info button decides which of the two mutually exclusive
        // panels is visible.
        audioPlayerViewModel.infoActive().observe(this) {
            playerInfoButton.isActivated = it
            if (playerInfoButton.isActivated) {
                showDescription()
            } else {
                showPlayerControls()
            }
        }

        // The pair holds the media and whether the dialog should show. Both must hold before
        // anything is opened.
        audioPlayerViewModel.newsFlag().observe(this) { mediaFlag ->
            val media = mediaFlag.first
            val shouldShow = mediaFlag.second
            if (media != null && shouldShow) {
                val dialogFragment =
                    OptionsDialog.newInstance(OptionsDialogArguments(media.articleId, media.sectionLabel, media.isFavorite, OptionsDialogPositioner.computeOptionsPosition(playerOverflowButton)))
                dialogFragment.show(supportFragmentManager, OptionsDialog::class.java.name)
                // Toggles again after showing, so the stored flag flips back. A new observer on
                // this app-scoped view model then gets the flipped value instead of the one that
                // opened this dialog.
                audioPlayerViewModel.toggleNewsFlag()
            }
        }

        // Each error is an event: consume() yields the exception once, and a null result shows
        // nothing.
        audioPlayerViewModel.errors().observe(this) { it.consume()?.let(this::showPlayerError) }

        // After 5000 ms the title and subtitle are pinned to their current pixel size instead of
        // their layout rules, and then selected. Selection is what lets a marquee ellipsize run on
        // a TextView.
        playerContainer.postDelayed({
            with(playerTitleText) {
                val layoutParams: ViewGroup.LayoutParams = this.layoutParams
                layoutParams.width = this.width
                layoutParams.height = this.height
                this.layoutParams = layoutParams
            }
            with(playerSubtitleText) {
                val layoutParams: ViewGroup.LayoutParams = this.layoutParams
                layoutParams.width = this.width
                layoutParams.height = this.height
                this.layoutParams = layoutParams
            }

            playerTitleText.isSelected = true
            playerSubtitleText.isSelected = true
        }, 5000)
    }

    /**
     * Phone layout for a tall header. It forces the image to a 1:1 ratio and replaces bottom
     * anchors with a top-down chain: image, seek bar, progress labels and title, subtitle, then
     * play button.
     */
    private fun scalePlayButtonMargin() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(playerContainer)
        constraintSet.clear(R.id.playerHeaderImage, ConstraintSet.BOTTOM)
        constraintSet.setDimensionRatio(R.id.playerHeaderImage, "1")
        constraintSet.clear(R.id.playerSeekBar, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.playerSeekBar, ConstraintSet.TOP, R.id.playerHeaderImage, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.playerProgressCurrent, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.playerProgressCurrent, ConstraintSet.TOP, R.id.playerSeekBar, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.playerProgressTotal, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.playerProgressTotal, ConstraintSet.TOP, R.id.playerSeekBar, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.playerTitleText, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.playerTitleText, ConstraintSet.TOP, R.id.playerSeekBar, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.playerSubtitleText, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.playerSubtitleText, ConstraintSet.TOP, R.id.playerTitleText, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.playerPlayButton, ConstraintSet.TOP, R.id.playerSubtitleText, ConstraintSet.BOTTOM)
        constraintSet.applyTo(playerContainer)
    }

    /**
     * Tablet variant of the same chain, but the image ends at the middle guideline instead of
     * taking a square ratio, and the seek bar starts below that guideline.
     */
    private fun setTabletLayout() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(playerContainer)
        constraintSet.connect(R.id.playerHeaderImage, ConstraintSet.BOTTOM, R.id.playerMiddleGuideline, ConstraintSet.TOP)
        constraintSet.clear(R.id.playerSeekBar, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.playerSeekBar, ConstraintSet.TOP, R.id.playerMiddleGuideline, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.playerProgressCurrent, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.playerProgressCurrent, ConstraintSet.TOP, R.id.playerSeekBar, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.playerProgressTotal, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.playerProgressTotal, ConstraintSet.TOP, R.id.playerSeekBar, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.playerTitleText, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.playerTitleText, ConstraintSet.TOP, R.id.playerSeekBar, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.playerSubtitleText, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.playerSubtitleText, ConstraintSet.TOP, R.id.playerTitleText, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.playerPlayButton, ConstraintSet.TOP, R.id.playerSubtitleText, ConstraintSet.BOTTOM)
        constraintSet.applyTo(playerContainer)
    }



    /**
     * The inverse of showDescription: the three playback buttons and the description are never
     * visible at the same time.
     */
    private fun showPlayerControls() {
        playerPlayButton.setVisible(true)
        playerForwardButton.setVisible(true)
        playerRewindButton.setVisible(true)
        playerDescription.setVisible(false)
    }

    private fun showDescription() {
        playerDescription.setVisible(true)
        playerPlayButton.setVisible(false)
        playerForwardButton.setVisible(false)
        playerRewindButton.setVisible(false)
    }

    /**
     * forcePortraitPhone runs before super.onCreate. The synthetic view references only work after
     * super.onCreate, because the layout given to the AppCompatActivity constructor is inflated
     * there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        forcePortraitPhone()
        super.onCreate(savedInstanceState)
        observeViewModel()
        loadLayout()
    }

    companion object {
        /**
         * Starts the player from any activity and applies enterModal to the caller, which finish()
         * later undoes with exitModal.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, PlayerActivity::class.java))
            activity.enterModal()
        }
    }
}

/** Shows an error of AudioPlayerViewModel.errors(), here and on the front page that hosts the mini player. */
fun Activity.showPlayerError(exception: Throwable) = showDialog(when (exception) {
    is AudioStreamException -> getString(R.string.something_went_wrong_podcast)
    is IOException -> exception.asErrorMessage(this)
    else -> getString(R.string.something_went_wrong)
})
