// Stands in for the Kotlin Android Extensions synthetic accessors of layout dialog_create_edit_folder (the plugin does not run with Kotlin 2): each view by its id, looked up in the fragment's view.
package kotlinx.android.synthetic.main.dialog_create_edit_folder

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.twipemobile.nrcnext.R

val Fragment.submitButton: Button
    get() = requireView().findViewById(R.id.submitButton)

val Fragment.dialogTitle: TextView
    get() = requireView().findViewById(R.id.dialogTitle)

val Fragment.folderNameEditText: EditText
    get() = requireView().findViewById(R.id.folderNameEditText)

val Fragment.deleteTextView: TextView
    get() = requireView().findViewById(R.id.deleteTextView)

val Fragment.dividerDelete: View
    get() = requireView().findViewById(R.id.dividerDelete)

val Fragment.characterCountTextView: TextView
    get() = requireView().findViewById(R.id.characterCountTextView)
