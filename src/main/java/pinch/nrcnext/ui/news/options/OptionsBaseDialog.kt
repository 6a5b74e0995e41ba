/*
 * Shares the layout logic of the article options dialog, which shows as a bottom sheet on phones
 * and as a floating bubble with a pointing anchor on tablets. onViewCreated picks the mode and
 * registers a one-shot global layout listener. That listener sets the window attributes after the
 * view has been measured, using the source point and direction held in fragment arguments.
 * Subclasses supply setupObservers, and they supply setFavourite, which receives the wanted
 * favourite state when the checkbox is tapped.
 */
package pinch.nrcnext.ui.news.options

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import app.config.ViewIds
import app.ui.util.FragmentArgs.fragmentArgument
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.isTablet
import pinch.nrcnext.extensions.setVisible

abstract class OptionsBaseDialog : AppCompatDialogFragment() {

    /**
     * Source point that the floating dialog is centred on horizontally and placed against
     * vertically.
     */
    protected var sourceX by fragmentArgument<Int>()
    protected var sourceY by fragmentArgument<Int>()
    /**
     * True places the dialog below the source and shows the top anchor, while false places it
     * above and shows the bottom anchor.
     */
    protected var shouldDrawBelowSource by fragmentArgument<Boolean>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(requireContext(), R.style.ArticleOptionsDialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tablets get the bubble background and floating placement, while other devices drop the
        // container background and pin the window to the bottom.
        if (requireContext().isTablet()) {
            requireView().findViewById<LinearLayout>(ViewIds.articleOptionsContentContainer)
                .setBackgroundResource(R.drawable.bubble_body)
            layoutFloating()
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.articleOptionsContentContainer).background =
                null
            layoutBottomSheet()
        }

        // A tap on the root view dismisses the dialog.
        view.setOnClickListener { dismiss() }
        setupObservers()
        // The click does not flip the check itself. setFavourite gets the opposite of the current
        // checked state, so the box changes only if the subclass updates it.
        requireView().findViewById<CheckedTextView>(ViewIds.favouriteCheckBox).setOnClickListener {
            setFavourite(!requireView().findViewById<CheckedTextView>(ViewIds.favouriteCheckBox).isChecked)
        }
    }

    abstract fun setFavourite(favourite: Boolean)

    abstract fun setupObservers()

    protected fun layoutBottomSheet() {
        // Does nothing when the fragment has no view yet; otherwise the window is reconfigured on
        // the next layout pass.
        view?.let { it.viewTreeObserver.addOnGlobalLayoutListener(BottomLayoutListener(it, this)) }
    }

    protected fun layoutFloating() {
        view?.let { it.viewTreeObserver.addOnGlobalLayoutListener(DialogPositionListener(it, this)) }
    }

    class BottomLayoutListener(
        val view: View,
        val dialog: OptionsBaseDialog
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Stretches the window across the bottom at content height, then unregisters itself so
         * this runs only once.
         */
        override fun onGlobalLayout() {
            dialog.dialog?.window?.let {
                val params = it.attributes?.apply {
                    gravity = Gravity.BOTTOM
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                it.attributes = params
            }

            // Removing a listener through a dead observer throws, so the check guards against that
            // case.
            if (view.viewTreeObserver.isAlive) {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }

    class DialogPositionListener(
        val view: View,
        val dialog: OptionsBaseDialog
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Runs after measurement, so the real height and half width of the view are known. If the
         * view is gone, both values fall back to 0, which puts the window's corner at the source
         * point itself.
         */
        override fun onGlobalLayout() {
            val dialogHeight = dialog.view?.measuredHeight ?: 0
            val dialogCenterX = (dialog.view?.measuredWidth ?: 0) / 2

            dialog.positionDialog(
                dialogHeight,
                dialogCenterX
            )

            dialog.positionTriangle(
                dialogCenterX
            )

            if (view.viewTreeObserver.isAlive) {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }

    /**
     * Gravity START or TOP makes x and y offsets from the top-left. For example, sourceX 500 with
     * a view 400 wide gives x = 300, and drawing above with sourceY 900 and height 300 gives y =
     * 600.
     */
    private fun positionDialog(dialogHeight: Int, dialogCenterX: Int) {
        val window = dialog?.window
        window?.also {
            val params = it.attributes?.apply {
                gravity = Gravity.START or Gravity.TOP
                // X must be adjusted by center X, as it now starts on the edge.
                x = sourceX - dialogCenterX
                y = when {
                    shouldDrawBelowSource -> sourceY // below the source
                    else -> sourceY - dialogHeight // above the source
                }
            }
            it.attributes = params
        }
    }

    /**
     * Shows exactly one of the two anchor images, on the side facing the source. It shifts both
     * anchors when the dialog's right half would pass the visible frame's right edge.
     */
    private fun positionTriangle(dialogCenterX: Int) {
        val topAnchor = requireView().findViewById<ImageView>(ViewIds.topAnchorView)
        topAnchor.setVisible(shouldDrawBelowSource)
        val bottomAnchor = requireView().findViewById<ImageView>(ViewIds.bottomAnchorView)
        bottomAnchor.setVisible(shouldDrawBelowSource.not())
        val rect = Rect()
        // With no view the rect stays empty, so maxWidth is 0 and any positive sourceX triggers
        // the shift.
        view?.getWindowVisibleDisplayFrame(rect)
        val maxWidth = rect.right
        if (sourceX > maxWidth - dialogCenterX) {
            // Example: with maxWidth 1080, dialogCenterX 200 and sourceX 1000, 1000 exceeds 880.
            // Both anchors then move right by 200 - 80 = 120, the amount by which the dialog's
            // right edge at 1200 would pass 1080.
            val newTranslation = (dialogCenterX - (maxWidth - sourceX)).toFloat()
            bottomAnchor.translationX = newTranslation
            topAnchor.translationX = newTranslation
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment adds the returned view itself.
        return inflater.inflate(R.layout.dialog_article_options, container, false)
    }
}
