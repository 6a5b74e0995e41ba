/*
 * Shows the shared options popup for one of the user's articles, with the share option hidden. A
 * fragment-scoped view model built from the article id and starting favourite state drives the
 * favourite check box. setFavourite forwards the user's choice to toggleFavourite. When a result
 * arrives on favorites, it is posted to the activity-scoped FavoritesViewModel as an add or a
 * remove, and the popup closes.
 */
package pinch.nrcnext.ui.frontpage.my_articles.options

import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.config.ViewIds
import app.ui.util.FragmentArgs.fragmentArgument
import pinch.nrcnext.extensions.observeEvent
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.ui.news.options.DialogPositioning
import pinch.nrcnext.ui.news.options.FavoritesViewModel
import pinch.nrcnext.ui.news.options.FavoritesViewModelFactory
import pinch.nrcnext.ui.news.options.OptionsBaseDialog

/**
 * Options of one of "my articles": favourite on/off. The result goes to the activity-scoped
 * FavoritesViewModel, where the host shows the undo snackbar.
 */
class MyArticleOptionsDialog : OptionsBaseDialog() {

    private var articleId by fragmentArgument<Long>()
    private var initialFavourite by fragmentArgument<Boolean>()

    /**
     * Lazy, so the arguments newInstance stored are read on first access, not at construction.
     */
    private val viewModel: MyArticlesViewModel by viewModels {
        MyArticlesViewModelFactory(articleId, initialFavourite)
    }

    /**
     * Activity scope lets the host keep the posted result after this popup is dismissed.
     */
    private val dialogOptionsViewModel: FavoritesViewModel by activityViewModels { FavoritesViewModelFactory() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sharing is offered for news articles only.
        requireView().findViewById<View>(ViewIds.actionShare).setVisible(false)
        requireView().findViewById<View>(ViewIds.dividerShare).setVisible(false)
    }

    override fun setupObservers() {
        // The check box reflects the view model's favourite value, not its own toggled state.
        viewModel.favourite.observe(viewLifecycleOwner) { isFavourite ->
            requireView().findViewById<CheckedTextView>(ViewIds.favouriteCheckBox).isChecked = isFavourite
        }
        viewModel.favorites.observeEvent(viewLifecycleOwner) { result ->
            if (result.isFavorite) dialogOptionsViewModel.postAddFavorite(result.favEntity)
            else dialogOptionsViewModel.postRemoveFavorite(result.favEntity)
            // Closes after every result, whether add or remove.
            dismiss()
        }
    }

    override fun setFavourite(favourite: Boolean) {
        viewModel.toggleFavourite(favourite)
    }

    companion object {
        fun newInstance(articleId: Long, isFavourite: Boolean, positioning: DialogPositioning) =
            MyArticleOptionsDialog().apply {
                this.articleId = articleId
                initialFavourite = isFavourite
                sourceX = positioning.sourceX
                sourceY = positioning.sourceY
                shouldDrawBelowSource = positioning.shouldDrawBelowSource
            }
    }
}
