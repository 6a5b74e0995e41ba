package app.inject

import android.content.Context
import app.di.providers.AnalyticsModule
import app.di.providers.DatabaseModule
import app.di.providers.NetworkModule
import app.di.providers.PlayerModule
import app.di.providers.PushModule
import app.di.providers.RepositoryProviders
import app.di.providers.StorageModule
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.audioplayer.PlayerStreamService
import pinch.nrcnext.autodownload.AutoDownloadWorker
import pinch.nrcnext.glide.NRCGlideModule
import pinch.nrcnext.push.MessagingService
import pinch.nrcnext.ui.all_topics.NRCAllTopicsFragment
import pinch.nrcnext.ui.all_topics.TopicsViewModelFactory
import pinch.nrcnext.ui.all_topics.TopicsViewModelFactory2
import pinch.nrcnext.ui.article.ArticleViewModelFactory
import pinch.nrcnext.ui.article.ArticleViewModelFactory2
import pinch.nrcnext.ui.deeplink.DeepLinkViewModelFactory
import pinch.nrcnext.ui.feed.FeedViewModelFactory
import pinch.nrcnext.ui.feed.NRCFeedFragment
import pinch.nrcnext.ui.frontpage.FrontpageViewModelFactory
import pinch.nrcnext.ui.frontpage.favorites.FavoritesViewModelFactory
import pinch.nrcnext.ui.frontpage.favorites.NRCFavoritesFragment
import pinch.nrcnext.ui.frontpage.favorites.favoriteedit.FavoriteEditViewModelFactory
import pinch.nrcnext.ui.frontpage.favorites.folderedit.FolderEditViewModelFactory
import pinch.nrcnext.ui.frontpage.for_you.topic.TopicViewModelFactory
import pinch.nrcnext.ui.frontpage.history.HistoryViewModelFactory
import pinch.nrcnext.ui.frontpage.history.NRCHistoryFragment
import pinch.nrcnext.ui.frontpage.history.options.HistoryOptionsViewModelFactory
import pinch.nrcnext.ui.frontpage.my_articles.MyArticlesViewModelFactory
import pinch.nrcnext.ui.frontpage.my_articles.NRCMyArticlesFragment
import pinch.nrcnext.ui.frontpage.reader.NRCReaderFragmentV2
import pinch.nrcnext.ui.frontpage.reader.ReaderViewModelFactory
import pinch.nrcnext.ui.login.NRCLoginActivity
import pinch.nrcnext.ui.login.NRCLoginViewModelFactory
import pinch.nrcnext.ui.news.NRCNewsFragment
import pinch.nrcnext.ui.news.NewsViewModelFactory
import pinch.nrcnext.ui.news.NewsViewModelFactory2
import pinch.nrcnext.ui.news.options.ArticleOptionsViewModelFactory
import pinch.nrcnext.ui.player.PlayerViewModelFactory
import pinch.nrcnext.ui.search.SearchViewModelFactory
import pinch.nrcnext.ui.settings.NRCSettingsActivity
import pinch.nrcnext.ui.settings.SettingsViewModelFactory
import pinch.nrcnext.ui.splash.SplashViewModelFactory
import pinch.nrcnext.ui.welcome.NRCWelcomeActivity
import pinch.nrcnext.ui.welcome.WelcomeViewModelFactory
import pinch.nrcnext.ui.whatsnew.NRCWhatsNewViewModelFactory

/**
 * Entry points that give already-created objects their dependencies. None returns a value, so each
 * target must exist before its method is called. Android creates the application, activities,
 * services and workers itself, which is why they appear here as targets rather than as constructed
 * types.
 */
interface AppComponent2 {
    fun injectApp(target: NRCApp)
    /**
     * Each target type has its own method, so a new class that needs injection needs a new method
     * here.
     */
    fun injectArticle(target: ArticleViewModelFactory)
    fun injectArticleHelper(target: ArticleViewModelFactory2)
    fun injectReaderFragment(target: NRCReaderFragmentV2)
    fun injectGlideModule(target: NRCGlideModule)
    fun injectSettings(target: SettingsViewModelFactory)
    fun injectFavorites(target: FavoritesViewModelFactory)
    fun injectDeepLink(target: DeepLinkViewModelFactory)
    fun injectPlayer(target: PlayerViewModelFactory)
    fun injectWelcome(target: NRCWelcomeActivity)
    fun injectWelcomeHelper(target: WelcomeViewModelFactory)
    fun injectSearch(target: SearchViewModelFactory)
    fun injectHistoryFragment(target: NRCHistoryFragment)
    fun injectHistory(target: HistoryViewModelFactory)
    fun injectHistoryOptions(target: HistoryOptionsViewModelFactory)
    fun injectFavoritesFragment(target: NRCFavoritesFragment)
    fun injectFavoriteEdit(target: FavoriteEditViewModelFactory)
    fun injectFolderEdit(target: FolderEditViewModelFactory)
    fun injectNewsFragment(target: NRCNewsFragment)
    fun injectNews(target: NewsViewModelFactory2)
    fun injectNewsHelper(target: NewsViewModelFactory)
    /**
     * Fully qualified because the FavoritesViewModelFactory from the favorites package already
     * holds that simple name through its import.
     */
    fun injectNewsOptions(target: pinch.nrcnext.ui.news.options.FavoritesViewModelFactory)
    fun injectNewsOptionsHelper(target: ArticleOptionsViewModelFactory)
    fun injectMyArticlesFragment(target: NRCMyArticlesFragment)
    fun injectMyArticles(target: MyArticlesViewModelFactory)
    /**
     * Fully qualified because MyArticlesViewModelFactory is already imported from the my_articles
     * package.
     */
    fun injectMyArticlesOptions(target: pinch.nrcnext.ui.frontpage.my_articles.options.MyArticlesViewModelFactory)
    fun injectAllTopicsHelper(target: TopicsViewModelFactory)
    fun injectTopicsHelper(target: TopicsViewModelFactory2)
    fun injectAllTopics(target: NRCAllTopicsFragment)
    fun injectForYouTopic(target: TopicViewModelFactory)
    fun injectFrontpage(target: FrontpageViewModelFactory)
    fun injectReaderHelper(target: ReaderViewModelFactory)
    fun injectLogin(target: NRCLoginViewModelFactory)
    fun injectLoginActivity(target: NRCLoginActivity)
    fun injectSettingsActivity(target: NRCSettingsActivity)
    fun injectPlayerStreamService(target: PlayerStreamService)
    fun injectFeed(target: NRCFeedFragment)
    fun injectFeedHelper(target: FeedViewModelFactory)
    fun injectWhatsNew(target: NRCWhatsNewViewModelFactory)
    fun injectSplash(target: SplashViewModelFactory)
    fun injectMessagingService(target: MessagingService)
    fun injectAutoDownloadWorker(target: AutoDownloadWorker)

    /**
     * Collects the Context and module instances that build() uses. Every setter returns the
     * builder, so the calls can be chained in any order before build().
     */
    interface ComponentBuilder {

        fun build(): app.inject.AppComponent2

        // The analytics and player providers take a Context parameter. This is the one given to
        // the component.
        fun withContext(context: Context): app.inject.AppComponent2.ComponentBuilder

        fun withDatabaseModule(databaseModule: DatabaseModule): app.inject.AppComponent2.ComponentBuilder

        fun withStorageModule(storageModule: StorageModule): app.inject.AppComponent2.ComponentBuilder

        fun withRepositoryProviders(repositoryProviders: RepositoryProviders): app.inject.AppComponent2.ComponentBuilder

        fun withAnalyticsModule(analyticsModule: AnalyticsModule): app.inject.AppComponent2.ComponentBuilder

        fun withNetworkModule(networkModule: NetworkModule): app.inject.AppComponent2.ComponentBuilder

        fun withPlayerModule(playerModule: PlayerModule): app.inject.AppComponent2.ComponentBuilder

        fun withCoreModule(pushModule: PushModule): app.inject.AppComponent2.ComponentBuilder
    }
}
