// Stands in for the Kotlin Android Extensions synthetic accessors of layout fragment_search_filters (the plugin does not run with Kotlin 2): each view by its id, looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_search_filters

import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.twipemobile.nrcnext.R

val Fragment.dateRangeFilterRadioGroup: RadioGroup
    get() = requireView().findViewById(R.id.dateRangeFilterRadioGroup)

val Fragment.reviewTypeFilterHeader: TextView
    get() = requireView().findViewById(R.id.reviewTypeFilterHeader)

val Fragment.reviewTypeFilterRadioGroup: RadioGroup
    get() = requireView().findViewById(R.id.reviewTypeFilterRadioGroup)

val Fragment.optionsRatingHeader: TextView
    get() = requireView().findViewById(R.id.optionsRatingHeader)

val Fragment.optionsRatingContainer: LinearLayout
    get() = requireView().findViewById(R.id.optionsRatingContainer)
