/*
 * The dialog is built only through newInstance, which copies the article id, label, initial
 * favourite flag and positioning into the fragment before it is shown. A fragment-scoped
 * ArticleOptionsViewModel owns the article and the favourite toggle. A shared view model receives
 * the outcome. Checking the box starts a toggle. Each result that comes back is forwarded and then
 * closes the dialog. Sharing reads the article already loaded in articleState.
 */
package pinch.nrcnext.ui.news.options

import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.config.ViewIds
import app.ui.util.FragmentArgs.fragmentArgument
import pinch.nrcnext.extensions.observeEvent
import pinch.nrcnext.extensions.shareArticle

/**
 * Options of one news article: favourite on/off and share. The favourite result goes to the
 * activity-scoped FavoritesViewModel, where the host shows the undo snackbar.
 */
class OptionsDialog : OptionsBaseDialog() {

    /**
     * Set only by newInstance; the view model factory below reads all three on first access of
     * viewModel.
     */
    private var articleId by fragmentArgument<Long>()
    private var label by fragmentArgument<String>()
    private var initialFavourite by fragmentArgument<Boolean>()

    /**
     * Fragment-scoped and created lazily, so the arguments above are already in place when the
     * factory runs.
     */
    private val viewModel: ArticleOptionsViewModel by viewModels {
        ArticleOptionsViewModelFactory(articleId, label, initialFavourite)
    }

    /**
     * Activity-scoped, so this dialog and its host get the same instance, and the posted add or
     * remove outlives dismiss().
     */
    private val dialogOptionsViewModel: FavoritesViewModel by activityViewModels { FavoritesViewModelFactory() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(ViewIds.actionShare).setOnClickListener { shareArticle() }
    }

    override fun setupObservers() {
        viewModel.isFavourite.observe(viewLifecycleOwner) { isFavourite ->
            requireView().findViewById<CheckedTextView>(ViewIds.favouriteCheckBox).isChecked = isFavourite
        }
        // One result per toggle: result.isFavorite picks add or remove, both carrying favEntity,
        // and the dialog closes only after posting.
        viewModel.favouriteResult.observeEvent(viewLifecycleOwner) { result ->
            if (result.isFavorite) dialogOptionsViewModel.postAddFavorite(result.favEntity)
            else dialogOptionsViewModel.postRemoveFavorite(result.favEntity)
            dismiss()
        }
    }

    /**
     * Only starts the toggle; the checkbox is updated from isFavourite and the dialog closes when
     * favouriteResult reports back.
     */
    override fun setFavourite(favourite: Boolean) {
        viewModel.toggleFavourite(favourite)
    }

    /**
     * Shares once the article has loaded; before that there is no url to share.
     */
    private fun shareArticle() {
        // With no loaded article the share tap does nothing and the dialog stays open.
        viewModel.articleState.value?.data?.newsEntity?.let { article ->
            requireContext().shareArticle(article.headline, article.fullUrl)
            dismiss()
        }
    }

    companion object {
        /**
         * sourceX, sourceY and shouldDrawBelowSource are base-dialog properties taken from the
         * argument's dialogPositioning.
         */
        fun newInstance(arguments: OptionsDialogArguments) = OptionsDialog().apply {
            articleId = arguments.articleId
            label = arguments.label
            initialFavourite = arguments.isFavourite
            sourceX = arguments.dialogPositioning.sourceX
            sourceY = arguments.dialogPositioning.sourceY
            shouldDrawBelowSource = arguments.dialogPositioning.shouldDrawBelowSource
        }
    }
}
