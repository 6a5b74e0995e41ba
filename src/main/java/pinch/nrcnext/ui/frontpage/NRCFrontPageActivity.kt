package pinch.nrcnext.ui.frontpage

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import app.events.ViewEvent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.twipemobile.nrcnext.R
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.isTablet
import pinch.nrcnext.extensions.observeEvent
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.ui.deeplink.DeepLinkActivity
import pinch.nrcnext.ui.base.SheetMode
import pinch.nrcnext.ui.frontpage.favorites.favoriteedit.NRCFavoriteEditDialogFragment
import pinch.nrcnext.ui.frontpage.favorites.folderedit.FolderAction
import pinch.nrcnext.ui.frontpage.favorites.folderedit.NRCFolderCreateEditDialogFragment
import pinch.nrcnext.ui.frontpage.for_you.NRCForYouSectionFragment
import pinch.nrcnext.ui.frontpage.reader.NRCReaderFragmentV2
import pinch.nrcnext.ui.news.NRCNewsSectionPagerFragment
import pinch.nrcnext.ui.news.NewsCategory
import pinch.nrcnext.ui.news.options.FavoritesViewModel
import pinch.nrcnext.ui.news.options.FavoritesViewModelFactory
import pinch.nrcnext.ui.player.AudioPlayerViewModel
import pinch.nrcnext.ui.player.NRCMiniPlayerView
import pinch.nrcnext.ui.player.PlaybackState
import pinch.nrcnext.ui.player.PlayerActivity
import pinch.nrcnext.ui.player.PlayerViewModelFactory
import pinch.nrcnext.ui.player.showPlayerError
import pinch.nrcnext.ui.search.NRCSearchActivity
import pinch.nrcnext.ui.settings.NRCSettingsActivity
import pinch.nrcnext.view.favorite.FavoriteSnackbar
import pinch.nrcnext.view.favorite.NRCFavoriteSnackbarLayout

/**
 * The front page: one fragment per bottom-navigation tab in frontPageContainer, the podcast mini
 * player above the navigation, and the favourite snackbars posted by the tabs and dialogs.
 */
class NRCFrontPageActivity : AppCompatActivity(R.layout.activity_front_page) {

    private val startupFlagViewModel: StartupFlagViewModel by viewModels { FrontpageViewModelFactory() }

    /**
     * Activity-scoped: the tabs and the folder dialog post their favourite results through it.
     */
    private val favoritesViewModel: FavoritesViewModel by viewModels { FavoritesViewModelFactory() }

    // Shared with the player screen through the application-wide view model store
    private val audioPlayerViewModel: AudioPlayerViewModel by ViewModelLazy(
        AudioPlayerViewModel::class,
        storeProducer = { NRCApp.instance.viewModelStore },
        factoryProducer = { PlayerViewModelFactory() }
    )


    private val bottomNavigation: BottomNavigationView
        get() = findViewById(R.id.frontPageBottomNavigation)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bottomNavigation.setOnNavigationItemSelectedListener(ItemSelectedListener(::showTab))
        bottomNavigation.setOnNavigationItemReselectedListener(ItemReselectedListener {
            (supportFragmentManager.findFragmentById(R.id.frontPageContainer) as? ReadingListItem)?.scrollToStart()
        })

        // On the first front page of the process, a restored tab is not kept: the app starts on
        // the news tab when the start setting is on, otherwise on the paper tab. A later new front
        // page starts on the news tab.
        val startup = startupFlagViewModel.consumeStartupFlag()
        if (startup || savedInstanceState == null) {
            // A topic link (DeepLinkActivity) starts on the For you tab instead.
            val startTab = when {
                intent.hasExtra(DeepLinkActivity.EXTRA_FOR_YOU_TOPIC) -> R.id.menu_favorites
                startup && !startupFlagViewModel.isStartNewsEnabled() -> R.id.menu_reader
                else -> R.id.menu_news
            }
            bottomNavigation.selectedItemId = startTab
            showTab(bottomNavigation.menu.findItem(startTab))
        }
        findViewById<android.view.View>(R.id.searchButton).setOnClickListener { NRCSearchActivity.start(this) }

        findViewById<android.view.View>(R.id.settingsButton).setOnClickListener { NRCSettingsActivity.start(this) }
        favoritesViewModel.getStatus().observeEvent(this, ::showFavoriteStatus)
        setupMiniPlayer()
    }

    /**
     * Called by NRCNonSubscriberFragment: the paper is bought in the issue feed of the reader tab.
     */
    fun openBuyPaper() {
        bottomNavigation.selectedItemId = R.id.menu_reader
        supportFragmentManager.executePendingTransactions()
        (supportFragmentManager.findFragmentById(R.id.frontPageContainer) as? NRCReaderFragmentV2)?.openFeed()
    }

    /**
     * Create, rename or delete a favourites folder: floating on a tablet, a bottom sheet on a
     * phone.
     */
    fun openFolderEdit(action: FolderAction) {
        val mode = if (isTablet()) SheetMode.FLOATING else SheetMode.BOTTOM_SHEET
        NRCFolderCreateEditDialogFragment.newInstance(action, mode)
            .show(supportFragmentManager, NRCFolderCreateEditDialogFragment::class.java.name)
    }

    /**
     * Move a favourite to folders: floating on a tablet, a bottom sheet on a phone.
     */
    fun openFolderOptions(favorite: FavoriteEntity) {
        val mode = if (isTablet()) SheetMode.FLOATING else SheetMode.BOTTOM_SHEET
        NRCFavoriteEditDialogFragment.newInstance(favorite.key, mode)
            .show(supportFragmentManager, NRCFavoriteEditDialogFragment::class.java.name)
    }

    /**
     * Shows the tab's fragment unless it is already shown; the fragment is tagged with the tab's
     * position in the menu.
     */
    private fun showTab(item: MenuItem): Boolean {
        val tag = TAB_TAG + bottomNavigation.menu.indexOfMenuItem(item)
        if (supportFragmentManager.findFragmentById(R.id.frontPageContainer)?.tag == tag) {
            return true
        }
        val fragment = createTab(item.itemId) ?: return false
        supportFragmentManager.beginTransaction()
            .replace(R.id.frontPageContainer, fragment, tag)
            .commit()
        return true
    }

    private fun createTab(itemId: Int): Fragment? = when (itemId) {
        R.id.menu_news -> NRCNewsSectionPagerFragment.newInstance(NewsCategory.NEWS)
        R.id.menu_reader -> NRCReaderFragmentV2()
        R.id.menu_podcasts -> NRCNewsSectionPagerFragment.newInstance(NewsCategory.PODCASTS)
        R.id.menu_favorites -> NRCForYouSectionFragment.newInstance(
            intent.getLongExtra(DeepLinkActivity.EXTRA_FOR_YOU_TOPIC, -1L).takeIf { it != -1L }
        )
        else -> null
    }

    /**
     * Each snackbar offers to undo the change it reports.
     */
    private fun showFavoriteStatus(event: ViewEvent) {
        val coordinator = findViewById<android.view.View>(R.id.frontPageCoordinator)
        val snackbar = when (event) {
            is ViewEvent.ShowFavoriteAdded ->
                FavoriteSnackbar.makeFromResource(coordinator, R.string.favorite_added, NRCFavoriteSnackbarLayout.Mode.ADDED)
                    .setActionTextRes(R.string.favorite_undo) { favoritesViewModel.removeFavorite(event.favorite) }
            is ViewEvent.ShowFavoriteRemoved ->
                FavoriteSnackbar.makeFromResource(coordinator, R.string.favorite_removed, NRCFavoriteSnackbarLayout.Mode.REMOVED)
                    .setActionTextRes(R.string.favorite_undo) { favoritesViewModel.addFavorite(event.favorite) }
            is ViewEvent.ShowFavoriteFolderRemoved ->
                FavoriteSnackbar.makeFromResource(coordinator, R.string.favorite_folder_removed, NRCFavoriteSnackbarLayout.Mode.REMOVED)
                    .setActionTextRes(R.string.favorite_undo) { favoritesViewModel.addFavoritesToFolder(event.folder) }
            is ViewEvent.ShowTopicRemoved ->
                FavoriteSnackbar.makeFromResource(coordinator, R.string.topic_removed, NRCFavoriteSnackbarLayout.Mode.REMOVED)
            else -> return
        }
        snackbar.setProgressDuration(SNACKBAR_DURATION_MILLIS).show()
    }

    private fun setupMiniPlayer() {
        val miniPlayer = findViewById<NRCMiniPlayerView>(R.id.frontPageMiniPlayer)
        miniPlayer.playButtonClickListener = { audioPlayerViewModel.play() }
        miniPlayer.closeButtonClickListener = { audioPlayerViewModel.stop() }
        miniPlayer.setOnClickListener { PlayerActivity.start(this) }
        audioPlayerViewModel.currentMedia().observe(this) { episode ->
            miniPlayer.findViewById<TextView>(R.id.miniPlayerTitle).text = episode?.title
            miniPlayer.findViewById<TextView>(R.id.miniPlayerSubtitle).text = episode?.seriesTitle
        }
        audioPlayerViewModel.playbackState().observe(this) { state ->
            miniPlayer.streamState = state
            if (state == PlaybackState.AUDIO_STOPPED) miniPlayer.hide() else miniPlayer.show()
        }
        // A failed play on a tile is shown here at once; consumed, it is not shown again in the full player.
        audioPlayerViewModel.errors().observe(this) { it.consume()?.let(this::showPlayerError) }
    }

    private companion object {
        private const val TAB_TAG = "front_page_tab_"
        private const val SNACKBAR_DURATION_MILLIS = 5000L
    }
}
