/*
 * Shows a bottom sheet with date, review-type and star-rating filters that read from and write to
 * the activity's SearchViewModel. Each control first restores the view model's stored selection
 * and then attaches a listener that reports changes back. Observing the selected category shows
 * the review and rating sections only for review results.
 */
package pinch.nrcnext.ui.search.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.activityViewModels
import com.gojuno.koptional.Optional
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.twipemobile.nrcnext.R
import kotlinx.android.synthetic.main.fragment_search_filters.*
import pinch.nrcnext.extensions.makeClearable
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.ui.search.SearchViewModel
import pinch.nrcnext.ui.search.SearchViewModelFactory
import pinch.nrcnext.ui.search.result.SearchCategory
import pinch.nrcnext.ui.search.result.SearchResultType

class NRCSearchFilterFragment : BottomSheetDialogFragment()
{
	/**
	 * Scoped to the activity, so this sheet shares one SearchViewModel with the search screen that
	 * opened it.
	 */
	private val viewModel by activityViewModels<SearchViewModel> { SearchViewModelFactory() }

	private fun handleSelectedCategoryChanged(category : Optional<SearchCategory>)
	{
		// An empty Optional gives a null type, which counts as "not a review" and hides the review
		// filters.
		val isReviewResult = category.toNullable()?.type == SearchResultType.Review
		reviewTypeFilterHeader.setVisible(isReviewResult)
		reviewTypeFilterRadioGroup.setVisible(isReviewResult)
		optionsRatingHeader.setVisible(isReviewResult)
		optionsRatingContainer.setVisible(isReviewResult)
	}

	private fun configureDateRangeFilter()
	{
		// The saved selection is restored before the listener is attached, so restoring does not
		// echo back into the view model.
		viewModel.dateFilterId?.let { dateRangeFilterRadioGroup.check(it) }
		dateRangeFilterRadioGroup.setOnCheckedChangeListener { _, checkedId -> viewModel.selectDateFilter(checkedId) }
		// Clearing the group reports null, which removes the date filter.
		dateRangeFilterRadioGroup.makeClearable { viewModel.selectDateFilter(null) }
	}

	private fun configureReviewTypeFilter()
	{
		viewModel.reviewTypeViewId?.let { reviewTypeFilterRadioGroup.check(it) }
		reviewTypeFilterRadioGroup.setOnCheckedChangeListener { _, checkedId ->
			viewModel.selectReviewType(checkedId)
		}
		reviewTypeFilterRadioGroup.makeClearable { viewModel.selectReviewType(null) }
	}

	private fun configureReviewRatingFilter()
	{
		// Each checkbox id stands for itself in the view model's rating set. Ticking adds the id
		// and unticking removes it.
		listOf(
			R.id.checkBoxFilter5Stars,
			R.id.checkBoxFilter4Stars,
			R.id.checkBoxFilter3Stars,
			R.id.checkBoxFilter2Stars,
			R.id.checkBoxFilter1Star
		)
			.forEach { viewId ->
				requireView().findViewById<CheckBox>(viewId).let { checkbox ->
					checkbox.isChecked = viewId in viewModel.ratingViewIds
					// isChecked is set before this listener is attached, so restoring state fires
					// nothing. The set's plus and minus make repeated ticks or unticks harmless.
					checkbox.setOnCheckedChangeListener { _, checked ->
						if (checked) viewModel.setRatingFilter(viewModel.ratingViewIds + viewId)
						else viewModel.setRatingFilter(viewModel.ratingViewIds - viewId)
					}
				}
			}
	}

	private fun observeViewModel()
	{
		// Bound to the view lifecycle, so updates stop when the view is destroyed, even if the
		// fragment remains.
		viewModel.getCategory().observe(viewLifecycleOwner, ::handleSelectedCategoryChanged)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		// The controls are set up before observing, so the first category update can hide sections
		// that are already configured.
		configureDateRangeFilter()
		configureReviewTypeFilter()
		configureReviewRatingFilter()
		observeViewModel()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
	{
		// attachToRoot is false because the dialog fragment attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_search_filters, container, false)
	}

	override fun onDestroyView()
	{
		super.onDestroyView()
	}

	companion object
}
