/*
 * Declares the dependency graph's entry points: one method for each class whose dependencies are
 * filled in from outside, covering the application, view-model factories, fragments, activities,
 * services and a worker. The nested ComponentBuilder assembles the graph from an Android Context
 * and the provider modules.
 */
package app.inject

import android.content.Context
import app.di.providers.AnalyticsModule
import app.di.providers.DatabaseModule
import app.di.providers.NetworkModule
import app.di.providers.PlayerModule
import app.di.providers.PushModule
import app.di.providers.RepositoryProviders
import app.di.providers.ServiceProviders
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
 * Each inject overload is picked by the argument's compile-time type, so a target must be passed
 * as its own class; a supertype reference matches no overload and does not compile.
 */
interface AppComponent {
    /**
     * Unlike the rest, this entry has its own name rather than being an inject overload.
     */
    fun injectApp(target: NRCApp)
    /**
     * ArticleViewModelFactory and ArticleViewModelFactory2 are distinct classes, so each needs its
     * own entry; the same holds for the News and Topics pairs.
     */
    fun inject(target: ArticleViewModelFactory)
    fun inject(target: ArticleViewModelFactory2)
    fun inject(target: NRCReaderFragmentV2)
    fun inject(target: NRCGlideModule)
    fun inject(target: SettingsViewModelFactory)
    fun inject(target: FavoritesViewModelFactory)
    fun inject(target: DeepLinkViewModelFactory)
    fun inject(target: PlayerViewModelFactory)
    fun inject(target: NRCWelcomeActivity)
    fun inject(target: WelcomeViewModelFactory)
    fun inject(target: SearchViewModelFactory)
    fun inject(target: NRCHistoryFragment)
    fun inject(target: HistoryViewModelFactory)
    fun inject(target: HistoryOptionsViewModelFactory)
    fun inject(target: NRCFavoritesFragment)
    fun inject(target: FavoriteEditViewModelFactory)
    fun inject(target: FolderEditViewModelFactory)
    fun inject(target: NRCNewsFragment)
    fun inject(target: NewsViewModelFactory2)
    fun inject(target: NewsViewModelFactory)
    /**
     * Fully qualified because its simple name, FavoritesViewModelFactory, is already imported from
     * the frontpage favorites package.
     */
    fun inject(target: pinch.nrcnext.ui.news.options.FavoritesViewModelFactory)
    fun inject(target: ArticleOptionsViewModelFactory)
    fun inject(target: NRCMyArticlesFragment)
    fun inject(target: MyArticlesViewModelFactory)
    /**
     * Fully qualified for the same reason: MyArticlesViewModelFactory is already imported from the
     * my_articles package.
     */
    fun inject(target: pinch.nrcnext.ui.frontpage.my_articles.options.MyArticlesViewModelFactory)
    fun inject(target: TopicsViewModelFactory)
    fun inject(target: TopicsViewModelFactory2)
    fun inject(target: NRCAllTopicsFragment)
    fun inject(target: TopicViewModelFactory)
    fun inject(target: FrontpageViewModelFactory)
    fun inject(target: ReaderViewModelFactory)
    fun inject(target: NRCLoginViewModelFactory)
    fun inject(target: NRCLoginActivity)
    fun inject(target: NRCSettingsActivity)
    fun inject(target: PlayerStreamService)
    fun inject(target: NRCFeedFragment)
    fun inject(target: FeedViewModelFactory)
    fun inject(target: NRCWhatsNewViewModelFactory)
    fun inject(target: SplashViewModelFactory)
    fun inject(target: MessagingService)
    /**
     * A new class that needs these dependencies gets its own overload here; without one, passing
     * it to inject does not compile.
     */
    fun inject(target: AutoDownloadWorker)

    /**
     * Assembles the component; each with* method returns the builder itself, so the calls can be
     * chained before build.
     */
    interface ComponentBuilder {

        // Ends the chain and returns the assembled component.
        fun build(): app.inject.AppComponent

        // Takes the Android Context into the graph; several providers in this package take a
        // Context parameter.
        fun withContext(context: Context): app.inject.AppComponent.ComponentBuilder

        fun withDatabaseModule(databaseModule: DatabaseModule): app.inject.AppComponent.ComponentBuilder

        fun withServiceProviders(serviceProviders: ServiceProviders): app.inject.AppComponent.ComponentBuilder

        fun withRepositoryProviders(repositoryProviders: RepositoryProviders): app.inject.AppComponent.ComponentBuilder

        // AnalyticsModule, NetworkModule and PlayerModule are Kotlin objects, so the only instance
        // that can be passed is the singleton itself.
        fun withAnalyticsModule(analyticsModule: AnalyticsModule): app.inject.AppComponent.ComponentBuilder

        fun withNetworkModule(networkModule: NetworkModule): app.inject.AppComponent.ComponentBuilder

        fun withPlayerModule(playerModule: PlayerModule): app.inject.AppComponent.ComponentBuilder

        fun withCoreModule(pushModule: PushModule): app.inject.AppComponent.ComponentBuilder
    }
}
