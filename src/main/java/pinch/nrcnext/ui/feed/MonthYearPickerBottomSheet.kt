/*
 * Lets the user pick a year and month between two issue dates, then passes the choice to the
 * activity-scoped FeedViewModel and closes. Years are listed newest first, so index 0 is the
 * latest year and the last index is the oldest. The month wheel is rebuilt for the edge years to
 * show only months inside the range, always newest first. A selection is turned back into a month
 * by subtracting the wheel index from the list's top month. Both dates must be set through
 * newInstance before the view is created.
 */
package pinch.nrcnext.ui.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.ui.util.FragmentArgs.fragmentArgument
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.twipemobile.nrcnext.R
import kotlinx.android.synthetic.main.bottomsheet_year_month_picker.*
import java.text.DateFormatSymbols
import java.util.Calendar

class MonthYearPickerBottomSheet : BottomSheetDialogFragment() {
    /**
     * Scoped to the host activity, so the selection reaches the same instance that other screens
     * of that activity obtain.
     */
    private val feedViewModel: FeedViewModel by activityViewModels { FeedViewModelFactory() }
    private var oldestIssue by fragmentArgument<Calendar>()
    private var latestIssue by fragmentArgument<Calendar>()

    private var oldestYear: Int = 0
    private var latestYear: Int = 0
    private var totalYears: Int = 0
    /**
     * Never reassigned: the latest year always sits at index 0 because years are listed newest
     * first.
     */
    private var latestYearIndex: Int = 0
    private var oldestYearIndex: Int = 0

    private fun getMonthsForYear(year: Int): Array<String> {
        return when (year) {
            // With a single year both indexes are 0 and this branch wins; e.g. issues from April
            // to September give September down to April.
            oldestYearIndex -> getMonthsPretty(if (totalYears == 0) latestIssue.get(Calendar.MONTH) else 11, oldestIssue.get(Calendar.MONTH))
            latestYearIndex -> getMonthsPretty(latestIssue.get(Calendar.MONTH), 0)
            else -> getMonthsPretty(11, 0)
        }
    }

    // Months are listed newest first
    private fun getMonthsPretty(monthsFrom: Int, monthsTo: Int): Array<String> {
        return (monthsFrom downTo monthsTo).map {
            getMonthPretty(it)
        }.toTypedArray()
    }

    private fun getMonthPretty(month: Int) : String = DateFormatSymbols.getInstance().months[month].toString()

    private fun getSelectedMonth() = if (isLatestYearSelected()) getSelectedMonthLatestYear() else getSelectedMonthDefault()

    /**
     * Lists for the latest year start at its last month; e.g. a March latest issue with index 2
     * gives 0, January.
     */
    private fun getSelectedMonthLatestYear() = latestIssue.get(Calendar.MONTH) - monthPicker.value

    /**
     * Every other list starts at December, including the oldest year's list when it is not also
     * the latest year.
     */
    private fun getSelectedMonthDefault() = 11 - monthPicker.value

    private fun isLatestYearSelected() = yearPicker.value == latestYearIndex

    /**
     * Parses the label itself, so the year follows the strings built by getYearsToDisplay.
     */
    private fun getSelectedYear() : Int = yearPicker.displayedValues[yearPicker.value].toInt()

    /**
     * e.g. 2018 to 2021 gives 2021, 2020, 2019, 2018.
     */
    private fun getYearsToDisplay(): Array<String>  = (0..totalYears).map{ (latestYear - it).toString() }.toTypedArray()

    private fun onYearChanged(oldValue: Int, newValue: Int) {
        if(shouldUpdateMonths(oldValue, newValue))
            updateMonthPicker(getMonthsForYear(newValue))
    }

    /**
     * Middle years all show the same twelve months, so the list changes only when leaving or
     * entering an edge year.
     */
    private fun shouldUpdateMonths(oldValue: Int, newValue: Int): Boolean {
        return (oldValue == oldestYearIndex) || (oldValue == latestYearIndex) || (newValue == oldestYearIndex) || (newValue == latestYearIndex)
    }

    private fun updateMonthPicker(months: Array<String>) = with(monthPicker) {
        // Cleared first so the new range is never paired with the old labels array, which may be
        // shorter.
        displayedValues = null
        minValue = 0
        maxValue = months.size - 1
        displayedValues = months
        // Only full years wrap, so partial lists stop at the ends of the range.
        wrapSelectorWheel = months.size == 12
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet fully expanded rather than at its collapsed peek height.
        val behavior = BottomSheetBehavior.from(requireView().parent as View)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        oldestYear = oldestIssue.get(Calendar.YEAR)
        latestYear = latestIssue.get(Calendar.YEAR)
        totalYears = latestYear - oldestYear
        oldestYearIndex = totalYears

        with(yearPicker) {
            minValue = 0
            maxValue = totalYears
            displayedValues = getYearsToDisplay()
            wrapSelectorWheel = false
        }
        // yearPicker starts at index 0, so the first month list is the latest year's.
        updateMonthPicker(getMonthsForYear(yearPicker.value))


        yearPicker.setOnValueChangedListener { _, oldValue, newValue ->
            onYearChanged(oldValue, newValue)
        }

        selectButton.setOnClickListener {
            // Calendar months are zero-based; the value passed on runs from 1 to 12.
            val month = getSelectedMonth() + 1
            feedViewModel.selectYearMonth(YearMonth(getSelectedYear(), month))
            dismiss()
        }

        cancelButton.setOnClickListener { dismiss() }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.bottomsheet_year_month_picker, container)
        return root
    }

    companion object {
       /**
        * Both dates must be set here before the fragment is shown, since onViewCreated reads them.
        */
       fun newInstance(firstDate: Calendar, lastDate: Calendar) : MonthYearPickerBottomSheet {
           val monthYearPicker = MonthYearPickerBottomSheet()
            with(monthYearPicker) {
               oldestIssue = firstDate
               latestIssue = lastDate
           }
           return monthYearPicker
       }
    }
}
