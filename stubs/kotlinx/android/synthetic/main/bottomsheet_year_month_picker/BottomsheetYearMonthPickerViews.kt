// Stands in for the Kotlin Android Extensions synthetic accessors of layout bottomsheet_year_month_picker (the plugin does not run with Kotlin 2): each view by its id, looked up in the fragment's view.
package kotlinx.android.synthetic.main.bottomsheet_year_month_picker

import android.widget.Button
import android.widget.NumberPicker
import androidx.fragment.app.Fragment
import com.twipemobile.nrcnext.R

val Fragment.yearPicker: NumberPicker
    get() = requireView().findViewById(R.id.yearPicker)

val Fragment.monthPicker: NumberPicker
    get() = requireView().findViewById(R.id.monthPicker)

val Fragment.selectButton: Button
    get() = requireView().findViewById(R.id.selectButton)

val Fragment.cancelButton: Button
    get() = requireView().findViewById(R.id.cancelButton)
