package pinch.nrcnext.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import app.ui.util.FragmentArgs.fragmentArgument
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.twipemobile.nrcnext.R

/**
 * A dialog shown either floating in the middle of the screen or as a bottom sheet, as [mode]
 * says. Subclasses give the highest the content may grow.
 */
abstract class NRCBaseBottomOrFloatingDialogFragment : AppCompatDialogFragment() {

    abstract val maxHeight: Int

    /**
     * Kept in the arguments, so the presentation survives re-creation. Set before the dialog is
     * shown.
     */
    var mode: SheetMode by fragmentArgument(SheetMode.BOTTOM_SHEET)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (mode) {
            SheetMode.FLOATING -> setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog)
            SheetMode.BOTTOM_SHEET -> setStyle(STYLE_NORMAL, R.style.AppTheme_BottomSheetDialog)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = when (mode) {
        SheetMode.FLOATING -> AppCompatDialog(requireContext(), theme)
        SheetMode.BOTTOM_SHEET -> BottomSheetDialog(requireContext(), theme)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        when (mode) {
            SheetMode.FLOATING -> {
                val height = window.decorView.height
                window.setLayout(
                    resources.getDimensionPixelSize(R.dimen.floating_dialog_width),
                    if (height > maxHeight) maxHeight else ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            SheetMode.BOTTOM_SHEET -> {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                (dialog as BottomSheetDialog).behavior.apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                    skipCollapsed = true
                }
            }
        }
    }
}
