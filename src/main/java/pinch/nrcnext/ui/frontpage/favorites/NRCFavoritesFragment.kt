/*
 * Shows the user's saved favourites and their folders in one grid, and keeps progress, refresh,
 * empty and error views in step with loading. The view model's LiveData streams feed the adapter
 * and `setUiState`, and its one-shot events open a login dialog or the folder editor on the host
 * activity. The adapter and the insert observer live as long as the fragment, but the RecyclerView
 * and its listeners are rebuilt in each `onViewCreated`. So the observer must be unregistered in
 * `onDestroyView`. Click callbacks either go through the view model or call `NRCFrontPageActivity`
 * directly, so the host must be that activity.
 */
package pinch.nrcnext.ui.frontpage.favorites

import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.twipemobile.nrcnext.R
import app.config.ViewIds
import app.tracking.AnalyticsTracker
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.isTablet
import pinch.nrcnext.extensions.observeEvent
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.extensions.showDialog
import pinch.nrcnext.extensions.smoothScrollToStart
import pinch.nrcnext.model.content.ArticleTarget
import pinch.nrcnext.model.content.FolderWithFavourites
import app.resource.Resource
import app.resource.Status
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.ui.article.NRCArticlePagerActivity
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity
import pinch.nrcnext.ui.frontpage.ReadingListItem
import pinch.nrcnext.ui.frontpage.favorites.folderedit.FolderAction
import pinch.nrcnext.ui.frontpage.favorites.folderlist.FolderListAdapter
import pinch.nrcnext.ui.frontpage.favorites.folderlist.ListItem as FolderListItem
import pinch.nrcnext.ui.frontpage.for_you.ForYouDividerDecoration
import pinch.nrcnext.ui.news.HorizontalDivider
import pinch.nrcnext.view.scroll.NRCRecyclerView

class NRCFavoritesFragment :
    Fragment(R.layout.fragment_favorites),
    ReadingListItem {

    /**
     * Set by `NRCApp.appComponent.inject` in `onCreate`, which runs before `onResume` and
     * `onPause` first read it.
     */
    lateinit var analyticsTracker: AnalyticsTracker

    private val favoritesViewModel by viewModels<FavoritesViewModel> { FavoritesViewModelFactory() }

    /**
     * Built on first access without locking, which relies on every access coming from the main
     * thread. It is shared with `favoritesAdapter`, which gets it as `folderAdapter`.
     */
    private val folderAdapter by lazy(LazyThreadSafetyMode.NONE) {
        FolderListAdapter(
            onAddClicked = ::onAddFolderClicked,
            onFolderClicked = ::onFolderClicked,
            onFolderEditClicked = ::onFolderEditClicked
        )
    }

    /**
     * Lives as long as the fragment, not the view, so its data survives a view rebuild. Each new
     * RecyclerView takes it again in `setupRecyclerView`.
     */
    private val favoritesAdapter by lazy(LazyThreadSafetyMode.NONE) {
        FavoritesAdapter(
            onFavoriteClicked = ::navigateToArticle,
            onEditFavoriteItemClicked = ::openFolderOptions,
            onDeleteSelectionClicked = ::deselectFolder,
            folderAdapter = folderAdapter
        )
    }

    /**
     * Jumps the list to the top when rows are added at position 0, so new items at the start are
     * seen. It calls `requireView`, so it must not stay registered once the view is gone.
     */
    private val scrollToStartWhenInsertedAtStartObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            if (positionStart == 0) {
                requireView().findViewById<NRCRecyclerView>(ViewIds.favoritesList).scrollToPosition(0)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        stopTrackingScreen()
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener {
            favoritesViewModel.refreshFavourites()
        }

        favoritesViewModel.listItems.observe(viewLifecycleOwner) { resource ->
            handleFavouritesChanged(resource)
        }

        favoritesViewModel.folders.observe(viewLifecycleOwner) { resource ->
            handleFoldersChanged(resource)
        }

        // Reads the latest `listItems` value here, so a status change alone can still update the
        // views.
        favoritesViewModel.status.observe(viewLifecycleOwner) { status ->
            setUiState(status, favoritesViewModel.listItems.value)
        }

        favoritesViewModel.loginPrompts.observeEvent(viewLifecycleOwner) {
            requireActivity().showDialog(
                getString(R.string.login_required_for_feature_text)
            )
        }

        // The folder editor opens the same way from here and from `onFolderEditClicked`. There the
        // edit action is built locally instead of coming through the view model.
        favoritesViewModel.folderEditEvents.observeEvent(viewLifecycleOwner) { action ->
            (requireActivity() as NRCFrontPageActivity).openFolderEdit(action)
        }
    }

    override fun scrollToStart() {
        requireView().findViewById<NRCRecyclerView>(ViewIds.favoritesList).smoothScrollToStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        NRCApp.appComponent.inject(this)
    }

    override fun onDestroyView() {
        // Undoes the registration made in `setupRecyclerView`. Without it, the adapter would keep
        // observers from old views, which would add up on each rebuild and call `requireView`
        // after the view is destroyed.
        favoritesAdapter.unregisterAdapterDataObserver(scrollToStartWhenInsertedAtStartObserver)
        super.onDestroyView()
    }

    private fun deselectFolder() {
        favoritesViewModel.clearSelection()
    }

    private fun handleFavouritesChanged(resource: Resource<List<ListItem>>?) {
        // Non-success resources are ignored, so the previously submitted list stays on screen
        // while loading or after an error.
        if (resource?.status == Status.Success) {
            favoritesAdapter.submitList(resource.data)

            setUiState(favoritesViewModel.status.value, resource)
        }
    }

    private fun handleFoldersChanged(resource: Resource<List<FolderListItem>>?) {
        if (resource?.status == Status.Success) {
            favoritesAdapter.submitFolderItems(resource.data)
        }
        // Runs for every folder update, not just success, and passes the folder resource's own
        // status as the status argument.
        setUiState(resource?.status, favoritesViewModel.listItems.value)
    }

    private fun navigateToArticle(article: FavoriteEntity) {
        NRCArticlePagerActivity.startArticle(
            requireActivity(),
            ArticleTarget.fromFavourite(article)
        )
    }

    private fun onAddFolderClicked() {
        // A null folder is passed for the add button, in contrast to `onFolderEditClicked`, which
        // always passes an existing folder.
        favoritesViewModel.editFolder(null)
    }

    private fun onFolderClicked(folder: FolderWithFavourites) {
        favoritesViewModel.selectFolder(folder)
    }

    private fun onFolderEditClicked(folder: FolderWithFavourites) {
        val action = FolderAction.Edit(folderWithFavourites = folder)
        (requireActivity() as NRCFrontPageActivity).openFolderEdit(action)
    }

    private fun openFolderOptions(favorite: FavoriteEntity) {
        (requireActivity() as NRCFrontPageActivity).openFolderOptions(favorite)
    }

    private fun setUiState(status: Status?, resource: Resource<List<ListItem>>?) {
        // Refreshing and progress split the Idle status by the list's own status. With status Idle
        // and list Success, only the swipe spinner shows; with both Idle, only the progress bar
        // shows. A null resource also counts as "not Idle" and gives the spinner.
        val showRefreshing = status == Status.Idle && resource?.status != Status.Idle
        val showProgress = status == Status.Idle && !showRefreshing
        // The empty message is suppressed while the progress bar or an error shows, even if the
        // data is already an empty list.
        val showEmpty = !showProgress && status !is Status.Error && resource?.data?.isEmpty() == true
        // Empty and error are exclusive and both need an empty list. With status Error and data
        // `[]`, showEmpty is false and showError is true. With status Success and `[]`, only the
        // empty message shows. Error with non-empty data shows neither.
        val showError = !showEmpty && status is Status.Error && resource?.data?.isEmpty() == true

        requireView().findViewById<ProgressBar>(ViewIds.favoritesProgressBar).setVisible(showProgress)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = showRefreshing
        // The text is set even when the error view stays hidden; a non-error status sets it to
        // null.
        requireView().findViewById<TextView>(ViewIds.favoritesErrorMessage).text =
            (status as? Status.Error)?.throwable?.message
        requireView().findViewById<TextView>(ViewIds.favoritesErrorMessage).setVisible(showError)
        requireView().findViewById<TextView>(ViewIds.favoritesEmptyMessage).setVisible(showEmpty)
    }

    private fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<NRCRecyclerView>(ViewIds.favoritesList)

        // The column count is a resource, so it can vary by configuration.
        val spanCount = recyclerView.resources.getInteger(R.integer.favorites_columns)
        val layoutManager = GridLayoutManager(requireContext(), spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The view types are 0 and 2 for full-width rows and 1 for single cells. With
                    // `favorites_columns` = 2, type-1 items fill two per row. Any other type
                    // throws.
                    return when (val viewType = favoritesAdapter.getItemViewType(position)) {
                        0 -> spanCount
                        2 -> spanCount
                        1 -> 1
                        else -> throw IllegalStateException("Unknown item view type: $viewType")
                    }
                }
            }
        }

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = favoritesAdapter
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.apply {
            // Turns off the change cross-fade so rows that are only updated do not flicker.
            supportsChangeAnimations = false
        }
        // This tells RecyclerView that content changes do not alter its own size.
        recyclerView.setHasFixedSize(true)

        // Add decorations
        val isTablet = requireContext().isTablet()
        val horizontalMargin = recyclerView.resources.getDimensionPixelSize(R.dimen.news_article_horizontal_spacing)
        val horizontalMarginHalf = recyclerView.resources.getDimensionPixelSize(R.dimen.news_article_horizontal_spacing_half)

        recyclerView.addItemDecoration(
            HorizontalDivider(
                divider = AppCompatResources.getDrawable(requireContext(), R.drawable.news_article_divider)
                    ?: throw Resources.NotFoundException(
                        "Drawable resource ID " + Integer.toHexString(R.drawable.news_article_divider)
                    ),
                rect = { position ->
                    when (favoritesAdapter.getItemViewType(position)) {
                        1 -> {
                            // With 16px full spacing, a phone insets each type-1 cell 16px on both
                            // sides. A tablet uses the half value.
                            val margin = if (isTablet) horizontalMarginHalf else horizontalMargin
                            Rect(margin, 0, margin, 0)
                        }
                        else -> throw IllegalStateException("Unknown item at position: $position")
                    }
                },
                applyWhen = { position ->
                    favoritesAdapter.getItemViewType(position) == 1
                }
            )
        )

        // One empty Rect is created once and returned for every position, so this decoration gets
        // no per-item offsets.
        val bounds = Rect()
        recyclerView.addItemDecoration(
            ForYouDividerDecoration(
                divider = AppCompatResources.getDrawable(requireContext(), R.drawable.news_article_divider)
                    ?: throw Resources.NotFoundException(
                        "Drawable resource ID " + Integer.toHexString(R.drawable.news_article_divider)
                    ),
                rect = { bounds },
                applyWhen = { position ->
                    favoritesAdapter.getItemViewType(position) == 2
                }
            )
        )

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This runs on every scroll step, so `loadMoreFavourites` gets the index over and
                // over and must handle repeats. It is -1 when no item is visible.
                val lastVisibleIndex = layoutManager.findLastVisibleItemPosition()
                favoritesViewModel.loadMoreFavourites(lastVisibleIndex)
            }
        })

        favoritesAdapter.registerAdapterDataObserver(scrollToStartWhenInsertedAtStartObserver)
    }

    private fun stopTrackingScreen() {
        // Must use the same screen key as `trackScreen`, which opens the view that this call
        // closes.
        analyticsTracker.stopView("https://www.newspaper.example/mijn-account/leeslijst/")
    }

    private fun trackScreen() {
        // The title is resolved on each resume, so it follows the current locale.
        val title = getString(R.string.my_favourites_title)
        analyticsTracker.startView(
            requireActivity(),
            "https://www.newspaper.example/mijn-account/leeslijst/",
            title
        )
    }

    companion object {
        fun newInstance(): NRCFavoritesFragment {
            return NRCFavoritesFragment()
        }
    }
}
