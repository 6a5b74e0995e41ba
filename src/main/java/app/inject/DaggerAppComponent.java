/*
 * Builds the application's dependency graph and fills members of objects that Android or callers
 * have already created. builder() hands out a Builder whose build() needs only a Context. The
 * constructor then runs initProviders, which assigns every provider field and uses DelegateFactory
 * placeholders to close the cycles among SessionManager, ApiProvider, IssueFeedRepository,
 * SettingsPreferences and the database. Each public inject method forwards to a private helper
 * that calls get() on the providers its target needs and passes the results to static binding
 * classes. Objects are therefore created during injection, not during build(), and the create*
 * helpers build the few per-injection objects.
 */
package app.inject;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.moshi.Moshi;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import app.di.providers.AnalyticsFactory;
import app.di.providers.AnalyticsModule;
import app.di.providers.AnalyticsTrackerFactory;
import app.di.providers.ApiProvider;
import app.di.providers.ApplicationStoreFactory;
import app.di.providers.AppRepositoryFactory;
import app.di.providers.AuthenticatedClientFactory;
import app.di.providers.AuthenticationStoreFactory;
import app.di.providers.BillingManagerFactory;
import app.di.providers.CacheDatabaseFactory;
import app.di.providers.CacheKeyFactory;
import app.di.providers.ChatRepositoryFactory;
import app.di.providers.DaoProviderFactory;
import app.di.providers.DatabaseFactory;
import app.di.providers.DatabaseModule;
import app.di.providers.DeviceIdFactory;
import app.di.providers.EventTrackerFactory;
import app.di.providers.ExoPlayerFactory;
import app.di.providers.FeedDaoFactory;
import app.di.providers.FileApiFactory;
import app.di.providers.FrontPageModelFactory;
import app.di.providers.HistoryRepositoryFactory;
import app.di.providers.HttpClientFactory;
import app.di.providers.HttpDataSourceFactory;
import app.di.providers.LibraryRepositoryFactory;
import app.di.providers.LookupDaoFactory;
import app.di.providers.MediaSourceFactory;
import app.di.providers.MessagingFactory;
import app.di.providers.MoshiFactory;
import app.di.providers.NetworkClientFactory;
import app.di.providers.NetworkModule;
import app.di.providers.NetworkRepositoryFactory;
import app.di.providers.OpenIssueTrackerFactory;
import app.di.providers.PlaybackRepositoryFactory;
import app.di.providers.PlayerModule;
import app.di.providers.PreferencesFactory;
import app.di.providers.PrefsStoreFactory;
import app.di.providers.ServiceFactory;
import app.di.providers.PushModule;
import app.di.providers.PushNotifierFactory;
import app.di.providers.RepositoryFactory;
import app.di.providers.RepositoryProviders;
import app.di.providers.RetrofitFactory;
import app.di.providers.ServerRepositoryFactory;
import app.di.providers.ServiceProviders;
import app.di.providers.SettingsRepositoryFactory;
import app.di.providers.SettingsStoreFactory;
import app.di.providers.StorageRepoFactory;
import app.di.providers.SyncRepositoryFactory;
import app.di.providers.TopicsRepositoryFactory;
import app.di.providers.UserRepositoryFactory;
import app.di.providers.WhatsNewRepositoryFactory;
import app.repository.ArticleRepository;
import app.repository.FavoriteRepository;
import app.repository.HistoryRepository;
import app.repository.IssueFeedRepository;
import app.repository.NewsRepository;
import app.repository.PodcastRepository;
import app.repository.PurchaseRepository;
import app.repository.SearchRepository;
import app.repository.ServerStatusRepository;
import app.repository.SessionManager;
import app.repository.TopicsRepository;
import app.repository.WeeksRepository;
import app.repository.WelcomeRepository;
import app.repository.WhatsNewRepository;
import app.article.render.ArticleHtmlStore;
import app.content.extract.ContentRepository;
import app.content.extract.IssueDownloadManager;
import app.feed.issues.IssueDateRepository;
import app.session.store.UserSessionStore;
import app.state.IssueStateMachine;
import app.tracking.AnalyticsTracker;

import pinch.nrcnext.app.NRCApp;
import pinch.nrcnext.app.NRCAppHelper;
import pinch.nrcnext.app.NRCDeviceId;
import pinch.nrcnext.audioplayer.PlayerStreamService;
import pinch.nrcnext.audioplayer.PlayerStreamServiceHelper;
import pinch.nrcnext.autodownload.AutoDownloadWorker;
import pinch.nrcnext.autodownload.AutoDownloadWorkerHelper;
import pinch.nrcnext.autodownload.OpenIssueTracker;
import pinch.nrcnext.billing.BillingManager;
import pinch.nrcnext.glide.NRCGlideModule;
import pinch.nrcnext.glide.NRCGlideModuleHelper;
import pinch.nrcnext.network.NRCFileApi;
import pinch.nrcnext.push.MessagingBridge;
import pinch.nrcnext.push.MessagingService;
import pinch.nrcnext.push.TokenRepository;
import pinch.nrcnext.push.TokenStore;
import pinch.nrcnext.room.NRCDatabase;
import pinch.nrcnext.room.dao.ArticleDao;
import pinch.nrcnext.room.dao.PodcastDao;
import pinch.nrcnext.room.dao.WeekDao;
import pinch.nrcnext.storage.authentication.CredentialStore;
import pinch.nrcnext.ui.all_topics.AllTopicsViewBindings;
import pinch.nrcnext.ui.all_topics.AllTopicsFragmentBindings;
import pinch.nrcnext.ui.all_topics.TopicsViewModelFactory2;
import pinch.nrcnext.ui.all_topics.NRCAllTopicsFragment;
import pinch.nrcnext.ui.all_topics.AllTopicsBindings;
import pinch.nrcnext.ui.all_topics.TopicsViewModelFactory;
import pinch.nrcnext.ui.article.ArticleFragmentBindings;
import pinch.nrcnext.ui.article.ArticleViewModelFactory2;
import pinch.nrcnext.ui.article.ArticleViewBindings;
import pinch.nrcnext.ui.article.ArticleViewModelFactory;
import pinch.nrcnext.ui.deeplink.DeepLinkViewModelFactory;
import pinch.nrcnext.ui.feed.FeedEventDispatch;
import pinch.nrcnext.ui.feed.FeedFragmentDispatch;
import pinch.nrcnext.ui.feed.FeedViewModelFactory;
import pinch.nrcnext.ui.feed.NRCFeedFragment;
import pinch.nrcnext.ui.frontpage.FrontpageDispatch;
import pinch.nrcnext.ui.frontpage.FrontpageViewModelFactory;
import pinch.nrcnext.ui.frontpage.StartupFlagHolder;
import pinch.nrcnext.ui.frontpage.favorites.FavoritesDispatch;
import pinch.nrcnext.ui.frontpage.favorites.FavoritesFragmentDispatch;
import pinch.nrcnext.ui.frontpage.favorites.FavoritesViewModelFactory;
import pinch.nrcnext.ui.frontpage.favorites.NRCFavoritesFragment;
import pinch.nrcnext.ui.frontpage.favorites.favoriteedit.FavoriteEditDispatch;
import pinch.nrcnext.ui.frontpage.favorites.favoriteedit.FavoriteEditViewModelFactory;
import pinch.nrcnext.ui.frontpage.favorites.folderedit.FolderEditDispatch;
import pinch.nrcnext.ui.frontpage.favorites.folderedit.FolderEditViewModelFactory;
import pinch.nrcnext.ui.frontpage.for_you.topic.TopicDispatch;
import pinch.nrcnext.ui.frontpage.for_you.topic.TopicViewModelFactory;
import pinch.nrcnext.ui.frontpage.history.HistoryDispatch;
import pinch.nrcnext.ui.frontpage.history.HistoryFragmentDispatch;
import pinch.nrcnext.ui.frontpage.history.HistoryViewModelFactory;
import pinch.nrcnext.ui.frontpage.history.NRCHistoryFragment;
import pinch.nrcnext.ui.frontpage.history.options.HistoryOptionsDispatch;
import pinch.nrcnext.ui.frontpage.history.options.HistoryOptionsViewModelFactory;
import pinch.nrcnext.ui.frontpage.my_articles.MyArticlesDispatch;
import pinch.nrcnext.ui.frontpage.my_articles.MyArticlesFragmentDispatch;
import pinch.nrcnext.ui.frontpage.my_articles.MyArticlesViewModelFactory;
import pinch.nrcnext.ui.frontpage.my_articles.NRCMyArticlesFragment;
import pinch.nrcnext.ui.frontpage.my_articles.options.MyArticlesOptionsDispatch;
import pinch.nrcnext.ui.frontpage.reader.NRCReaderFragmentV2;
import pinch.nrcnext.ui.frontpage.reader.ReaderDispatch;
import pinch.nrcnext.ui.frontpage.reader.ReaderFragmentDispatch;
import pinch.nrcnext.ui.frontpage.reader.ReaderViewModelFactory;
import pinch.nrcnext.ui.login.LoginActivityDispatch;
import pinch.nrcnext.ui.login.LoginDispatch;
import pinch.nrcnext.ui.login.NRCLoginActivity;
import pinch.nrcnext.ui.login.NRCLoginViewModelFactory;
import pinch.nrcnext.ui.news.NRCNewsFragment;
import pinch.nrcnext.ui.news.NewsDispatch;
import pinch.nrcnext.ui.news.NewsViewModelFactory;
import pinch.nrcnext.ui.news.NewsFragmentDispatch;
import pinch.nrcnext.ui.news.NewsSubDispatch;
import pinch.nrcnext.ui.news.NewsViewModelFactory2;
import pinch.nrcnext.ui.news.options.ArticleOptionsBindings;
import pinch.nrcnext.ui.news.options.ArticleOptionsViewModelFactory;
import pinch.nrcnext.ui.news.options.NewsOptionsBindings;
import pinch.nrcnext.ui.player.PlayerBindings;
import pinch.nrcnext.ui.player.PlayerViewModelFactory;
import pinch.nrcnext.ui.search.SearchBindings;
import pinch.nrcnext.ui.search.SearchViewModelFactory;
import pinch.nrcnext.ui.settings.NRCSettingsActivity;
import pinch.nrcnext.ui.settings.SettingsActivityDispatch;
import pinch.nrcnext.ui.settings.SettingsBindings;
import pinch.nrcnext.ui.settings.SettingsPreferences;
import pinch.nrcnext.ui.settings.SettingsViewModelFactory;
import pinch.nrcnext.ui.splash.SplashBindings;
import pinch.nrcnext.ui.splash.SplashViewModelFactory;
import pinch.nrcnext.ui.welcome.NRCWelcomeActivity;
import pinch.nrcnext.ui.welcome.WelcomeActivityDispatch;
import pinch.nrcnext.ui.welcome.WelcomeBindings;
import pinch.nrcnext.ui.welcome.WelcomeViewModelFactory;
import pinch.nrcnext.ui.whatsnew.NRCWhatsNewViewModelFactory;
import pinch.nrcnext.ui.whatsnew.WhatsNewBindings;

/**
 * Application-wide Dagger component. The constructor builds every provider, so a component is fully
 * wired once build() returns. Providers wrapped in DoubleCheck create at most one instance per
 * component, on the first get(), and return it from then on. Fields without DoubleCheck
 * (nrcDeviceIdProvider, podcastDaoProvider, articleDaoProvider, weekDaoProvider) call their factory
 * again on every get(). Two components built from separate builders share no instances.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Same object that contextProvider wraps. The create* helpers pass it to their factories directly
   * instead of going through a provider.
   */
  private final Context context;

  /**
   * InstanceFactory returns the builder's Context on every get(). It is what the factories taking
   * Provider<Context> read, and it needs no DoubleCheck because it creates nothing.
   */
  private Provider<Context> contextProvider;

  /**
   * Scoped Moshi read by the ContentRepository, Retrofit, UserSessionStore and ApiProvider
   * factories, so all four share one instance.
   */
  private Provider<Moshi> moshiProvider;

  /**
   * Scoped base client. It is passed to AuthenticatedClientFactory and handed to Glide as a Lazy,
   * so both see the same client object.
   */
  private Provider<OkHttpClient> httpClientProvider;

  /**
   * Always holds the DelegateFactory created in initProviders, never the scoped provider it
   * forwards to. Every consumer captures this delegate, which is why its target can be set last.
   */
  private Provider<SessionManager> sessionManagerProvider;

  /**
   * Built from httpClientProvider plus the SessionManager provider. Retrofit and the ApiProvider
   * use this client; the Glide module gets the plain httpClientProvider instead.
   */
  private Provider<OkHttpClient> authenticatedClientProvider;

  /**
   * DelegateFactory whose target is the scoped NetworkClientFactory provider. Many repository
   * factories read it, so a get() before initProviders finished would fail.
   */
  private Provider<ApiProvider> apiProviderProvider;

  /**
   * DelegateFactory forwarding to the scoped DatabaseFactory provider, so every DAO and repository
   * that reads it shares one NRCDatabase per component.
   */
  private Provider<NRCDatabase> nrcDatabaseProvider;

  /**
   * Read only by the PurchaseRepository and IssueFeedRepository factories. The Settings injection
   * bypasses it and calls createDeviceId instead.
   */
  private Provider<NRCDeviceId> nrcDeviceIdProvider;

  /**
   * Scoped and built from a factory that takes no providers. It goes to the Retrofit, purchase,
   * download and feed factories and to the Settings, worker, reader and feed-helper injections,
   * which therefore share one IssueStateMachine.
   */
  private Provider<IssueStateMachine> issueStateMachineProvider;

  /**
   * Read only by the PurchaseRepository factory, so no injection receives a BillingManager
   * directly.
   */
  private Provider<BillingManager> billingManagerProvider;

  /**
   * Among injections, only FeedViewModelFactory reads it directly. Otherwise it is an input to the
   * IssueFeedRepository factory.
   */
  private Provider<PurchaseRepository> purchaseRepositoryProvider;

  /**
   * An input to the IssueFeedRepository factory. Among injections, only FeedViewModelFactory reads
   * it directly.
   */
  private Provider<IssueDateRepository> issueDateRepositoryProvider;

  /**
   * DelegateFactory. Its consumers include IssueFeedRepository, the ApiProvider, SessionManager,
   * ServerStatusRepository, every OpenIssueTracker and several screens, so changing its factory
   * affects much of the graph.
   */
  private Provider<SettingsPreferences> settingsPreferencesProvider;

  /**
   * DelegateFactory. ContentRepository and IssueDownloadManager capture it before it has a target.
   */
  private Provider<IssueFeedRepository> issueFeedRepositoryProvider;

  private Provider<ContentRepository> contentRepositoryProvider;

  /**
   * Read only by nrcFileApiProvider. No injection receives Retrofit itself.
   */
  private Provider<Retrofit> retrofitProvider;

  private Provider<NRCFileApi> nrcFileApiProvider;

  /**
   * Shared by IssueDownloadManager and ArticleViewModelFactory2, the only injection that reads it
   * directly.
   */
  private Provider<ArticleHtmlStore> articleHtmlStoreProvider;

  /**
   * Built by TopicsRepositoryFactory. Its output feeds IssueFeedRepository and SessionManager, as
   * well as the Settings, reader, feed-helper and worker injections.
   */
  private Provider<IssueDownloadManager> issueDownloadManagerProvider;

  /**
   * Read only by the SessionManager factory, as is userSessionStoreProvider.
   */
  private Provider<CredentialStore> credentialStoreProvider;

  private Provider<UserSessionStore> userSessionStoreProvider;

  /**
   * Read only by the TokenRepository factory.
   */
  private Provider<TokenStore> tokenStoreProvider;

  /**
   * Shared by the SessionManager factory, the app injection and MessagingService.
   */
  private Provider<TokenRepository> tokenRepositoryProvider;

  /**
   * Read only by analyticsTrackerProvider.
   */
  private Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  /**
   * Built only from FirebaseAnalytics and the Context, outside every cycle. An injection that
   * reads just the tracker therefore builds nothing from the ApiProvider or database chain.
   */
  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  private Provider<PodcastDao> podcastDaoProvider;

  /**
   * Scoped, so the player view-model factory, the NewsRepository factory and PlayerStreamService
   * share one PodcastRepository.
   */
  private Provider<PodcastRepository> podcastRepositoryProvider;

  private Provider<NewsRepository> newsRepositoryProvider;

  /**
   * Every injection that reads it (news options, article, favorites, edit screens, search, history
   * options) gets the same FavoriteRepository.
   */
  private Provider<FavoriteRepository> favoriteRepositoryProvider;

  private Provider<ArticleRepository> articleRepositoryProvider;

  private Provider<ArticleDao> articleDaoProvider;

  /**
   * Built from articleDaoProvider rather than from the database delegate directly.
   */
  private Provider<HistoryRepository> historyRepositoryProvider;

  private Provider<TopicsRepository> topicsRepositoryProvider;

  private Provider<WeekDao> weekDaoProvider;

  private Provider<WeeksRepository> weeksRepositoryProvider;

  private Provider<SearchRepository> searchRepositoryProvider;

  private Provider<WelcomeRepository> welcomeRepositoryProvider;

  private Provider<ServerStatusRepository> serverStatusRepositoryProvider;

  /**
   * Scoped wrapper around WhatsNewRepositoryFactory. The Settings, WhatsNew and Reader injections
   * share its instance.
   */
  private Provider<WhatsNewRepository> whatsNewRepositoryProvider;

  /**
   * Read only by the Frontpage injection.
   */
  private Provider<StartupFlagHolder> startupFlagHolderProvider;

  private Provider<ExoTrackSelection.Factory> exoTrackSelectionFactoryProvider;

  /**
   * Built from exoTrackSelectionFactoryProvider and read by createExoPlayer, so every player
   * shares one TrackSelector.
   */
  private Provider<TrackSelector> trackSelectorProvider;

  /**
   * Read only by the PlayerStreamService injection.
   */
  private Provider<DefaultDataSourceFactory> defaultDataSourceFactoryProvider;

  /**
   * Only Builder.build() calls this, and only after it has checked that context is non-null.
   */
  private DaggerAppComponent(Context context) {
    // Stored before initProviders so the create* helpers can read the same Context that
    // contextProvider returns.
    this.context = context;
    // When this returns, every DelegateFactory has a target, so inject methods may be called as
    // soon as the constructor finishes.
    initProviders(context);
  }

  /**
   * Returns a new Builder each time. Its context starts null, so withContext or setContext must be
   * called before build().
   */
  public static AppComponent.ComponentBuilder builder() {
    return new Builder();
  }

  /**
   * Calls the factory directly instead of using nrcDeviceIdProvider, so each call yields a
   * separate result. It is used only for the Settings injection.
   */
  private NRCDeviceId createDeviceId() {
    return DeviceIdFactory.provideDeviceId(context);
  }

  /**
   * Not cached, so each PlayerStreamService injection gets its own result. trackSelectorProvider is
   * scoped, so its instance is shared, and this call creates it if nothing has yet.
   */
  private SimpleExoPlayer createExoPlayer() {
    return ExoPlayerFactory.provideExoPlayer(
        context,
        trackSelectorProvider.get());
  }

  // Delegate factories are created first and filled in later to break dependency cycles.
  private void initProviders(final Context context) {
    // No get() is called anywhere in this method, so wiring creates no objects. The order only
    // decides which fields already exist when they are passed to a factory. A field passed before
    // it is assigned would be captured as null.
    this.contextProvider = InstanceFactory.create(context);
    // Like the plain client below, it has no inputs and can be assigned first. Every later
    // statement reads these fields only after they are set.
    this.moshiProvider = DoubleCheck.provider(MoshiFactory.create());
    // Must come before the authenticated client, whose factory reads this field.
    this.httpClientProvider = DoubleCheck.provider(HttpClientFactory.create());
    // authenticatedClientProvider needs the SessionManager. The real SessionManager provider, set
    // further down, needs apiProviderProvider, and apiProviderProvider needs
    // authenticatedClientProvider. The delegate closes that loop. A get() on it before setDelegate
    // runs throws IllegalStateException.
    DelegateFactory<SessionManager> delegateFactory = new DelegateFactory<>();
    // The field and the local variable are the same object, so later factories and the final
    // setDelegate all refer to this one delegate.
    this.sessionManagerProvider = delegateFactory;
    // DoubleCheck makes the authenticated client, like the plain one, a single object per
    // component, however many factories read it.
    this.authenticatedClientProvider = DoubleCheck.provider(
        AuthenticatedClientFactory.create(
            httpClientProvider,
            delegateFactory));
    // Left empty until NetworkClientFactory can be built, because that factory needs
    // settingsPreferencesProvider, which needs issueFeedRepositoryProvider. PurchaseRepository,
    // IssueDownloadManager, IssueFeedRepository and SettingsPreferences all capture it while it is
    // still empty.
    this.apiProviderProvider = new DelegateFactory<>();
    // DatabaseFactory receives this delegate, that is, a provider of the database it is building.
    // Its target is set right away, so the database is complete before any other factory captures
    // it. The factory must not call get() on it while the database is being created, because that
    // call would re-enter the same DoubleCheck.
    DelegateFactory<NRCDatabase> delegate = new DelegateFactory<>();
    // The field holds the delegate, not the scoped provider. DatabaseFactory and all later
    // consumers therefore hold the same object.
    this.nrcDatabaseProvider = delegate;
    DelegateFactory.setDelegate(
        delegate,
        DoubleCheck.provider(
            DatabaseFactory.create(contextProvider, delegate)));
    // Unscoped, so PurchaseRepository and IssueFeedRepository each trigger their own
    // DeviceIdFactory call.
    this.nrcDeviceIdProvider = DeviceIdFactory.create(contextProvider);
    // Assigned before the purchase, Retrofit, download and IssueFeedRepository factories, all of
    // which read it.
    this.issueStateMachineProvider = DoubleCheck.provider(AnalyticsTrackerFactory.create());
    // Read only by the PurchaseRepository factory in the next statement.
    this.billingManagerProvider = DoubleCheck.provider(BillingManagerFactory.create(contextProvider));
    // Captures apiProviderProvider and sessionManagerProvider while both are still empty. This
    // works only because nothing calls get() until initProviders has returned.
    this.purchaseRepositoryProvider = DoubleCheck.provider(
        ServiceFactory.create(contextProvider, nrcDeviceIdProvider, apiProviderProvider, nrcDatabaseProvider, issueStateMachineProvider, billingManagerProvider, sessionManagerProvider));
    // The IssueFeedRepository target needs it, so it must be assigned before that setDelegate
    // call.
    this.issueDateRepositoryProvider = DoubleCheck.provider(ApplicationStoreFactory.create(contextProvider));
    // settingsPreferencesProvider and issueFeedRepositoryProvider depend on each other:
    // IssueFeedRepository takes settingsPreferencesProvider, and SettingsPreferences takes
    // issueFeedRepositoryProvider. Both therefore start empty and are filled in below.
    this.settingsPreferencesProvider = new DelegateFactory<>();
    this.issueFeedRepositoryProvider = new DelegateFactory<>();
    // Captures the issueFeedRepositoryProvider delegate before it has a target. This is allowed
    // because nothing is resolved until an inject method runs.
    this.contentRepositoryProvider = DoubleCheck.provider(
        RepositoryFactory.create(moshiProvider, nrcDatabaseProvider, issueFeedRepositoryProvider));
    // Retrofit uses the authenticated client, so the first call through retrofitProvider or
    // nrcFileApiProvider also resolves the SessionManager provider.
    this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(moshiProvider, authenticatedClientProvider, issueStateMachineProvider));
    // FileApiFactory takes retrofitProvider, so the first NRCFileApi request also builds Retrofit
    // and the authenticated client.
    this.nrcFileApiProvider = DoubleCheck.provider(FileApiFactory.create(retrofitProvider));
    // Both inputs, contextProvider and the already-filled database delegate, are complete, so no
    // empty delegate is involved.
    this.articleHtmlStoreProvider = DoubleCheck.provider(StorageRepoFactory.create(contextProvider, nrcDatabaseProvider));
    // Three of these nine arguments (apiProviderProvider, issueFeedRepositoryProvider,
    // sessionManagerProvider) are still empty delegates at this point.
    this.issueDownloadManagerProvider = DoubleCheck.provider(
        TopicsRepositoryFactory.create(
            apiProviderProvider,
            nrcFileApiProvider,
            contextProvider,
            nrcDatabaseProvider,
            articleHtmlStoreProvider,
            issueStateMachineProvider,
            issueFeedRepositoryProvider,
            sessionManagerProvider,
            contentRepositoryProvider));
    // The IssueFeedRepository factory takes issueDownloadManagerProvider, which itself takes
    // issueFeedRepositoryProvider. It also takes settingsPreferencesProvider, which is still empty.
    // DelegateFactory.setDelegate accepts only one target per delegate; a second call throws
    // IllegalStateException.
    DelegateFactory.setDelegate(
        issueFeedRepositoryProvider,
        DoubleCheck.provider(
            PreferencesFactory.create(
                contextProvider,
                apiProviderProvider,
                nrcDatabaseProvider,
                nrcDeviceIdProvider,
                issueStateMachineProvider,
                purchaseRepositoryProvider,
                sessionManagerProvider,
                issueDateRepositoryProvider,
                settingsPreferencesProvider,
                contentRepositoryProvider,
                issueDownloadManagerProvider)));
    // The order of these two setDelegate calls does not change what get() later returns. Each
    // factory holds the other delegate object, not its target, and both only need targets before
    // the first get().
    DelegateFactory.setDelegate(
        settingsPreferencesProvider,
        DoubleCheck.provider(
            SettingsStoreFactory.create(contextProvider, apiProviderProvider, issueFeedRepositoryProvider)));
    // After this line apiProviderProvider has a target, so every factory that captured it while it
    // was empty now resolves.
    DelegateFactory.setDelegate(
        apiProviderProvider,
        DoubleCheck.provider(
            NetworkClientFactory.create(moshiProvider, authenticatedClientProvider, settingsPreferencesProvider)));
    // These three stores and the TokenRepository below must exist before the SessionManager
    // setDelegate. Its factory reads the credential, user-session and token-repository fields, and
    // tokenStoreProvider feeds the TokenRepository.
    this.credentialStoreProvider = DoubleCheck.provider(AuthenticationStoreFactory.create(contextProvider));
    this.userSessionStoreProvider = DoubleCheck.provider(NetworkRepositoryFactory.create(contextProvider, moshiProvider));
    this.tokenStoreProvider = DoubleCheck.provider(MessagingFactory.create(contextProvider));
    // Receives the apiProviderProvider delegate, which already has its target at this point.
    this.tokenRepositoryProvider = DoubleCheck.provider(
        PushNotifierFactory.create(apiProviderProvider, tokenStoreProvider));
    // This is the last delegate to be filled. After it, every DelegateFactory created above has a
    // target, and the remaining providers take sessionManagerProvider as a complete provider.
    DelegateFactory.setDelegate(
        sessionManagerProvider,
        DoubleCheck.provider(
            AppRepositoryFactory.create(
                contextProvider,
                apiProviderProvider,
                credentialStoreProvider,
                settingsPreferencesProvider,
                userSessionStoreProvider,
                tokenRepositoryProvider,
                issueDownloadManagerProvider)));
    // Analytics sit outside every cycle, so these two are ordinary scoped providers assigned in
    // dependency order.
    this.firebaseAnalyticsProvider = DoubleCheck.provider(AnalyticsFactory.create(contextProvider));
    this.analyticsTrackerProvider = DoubleCheck.provider(EventTrackerFactory.create(firebaseAnalyticsProvider, contextProvider));
    // Unscoped: every get() asks the database provider for a DAO again. Its only consumer,
    // podcastRepositoryProvider, is scoped, so in practice this runs once.
    this.podcastDaoProvider = LookupDaoFactory.create(nrcDatabaseProvider);
    // Must follow podcastDaoProvider, which it reads, and precede newsRepositoryProvider, which
    // reads it.
    this.podcastRepositoryProvider = DoubleCheck.provider(DaoProviderFactory.create(podcastDaoProvider));
    this.newsRepositoryProvider = DoubleCheck.provider(SyncRepositoryFactory.create(apiProviderProvider, nrcDatabaseProvider, sessionManagerProvider, podcastRepositoryProvider));
    // This and the next repository take the same three inputs and do not read each other, so their
    // order does not matter.
    this.favoriteRepositoryProvider = DoubleCheck.provider(PrefsStoreFactory.create(apiProviderProvider, nrcDatabaseProvider, sessionManagerProvider));
    this.articleRepositoryProvider = DoubleCheck.provider(ChatRepositoryFactory.create(apiProviderProvider, nrcDatabaseProvider, sessionManagerProvider));
    // Unscoped like podcastDaoProvider. Only the scoped historyRepositoryProvider reads it.
    this.articleDaoProvider = FeedDaoFactory.create(nrcDatabaseProvider);
    // Reads articleDaoProvider from the previous statement, not the database delegate.
    this.historyRepositoryProvider = DoubleCheck.provider(HistoryRepositoryFactory.create(apiProviderProvider, articleDaoProvider, sessionManagerProvider));
    // Built by PlaybackRepositoryFactory and shared by the my-articles, topic and both all-topics
    // injections.
    this.topicsRepositoryProvider = DoubleCheck.provider(PlaybackRepositoryFactory.create(contextProvider, apiProviderProvider, nrcDatabaseProvider, sessionManagerProvider));
    // Unscoped. Only the scoped weeksRepositoryProvider reads it.
    this.weekDaoProvider = CacheDatabaseFactory.create(nrcDatabaseProvider);
    // Read only by the History view-model injection.
    this.weeksRepositoryProvider = DoubleCheck.provider(LibraryRepositoryFactory.create(apiProviderProvider, weekDaoProvider, sessionManagerProvider));
    // Unlike its neighbours, it takes no SessionManager, only the ApiProvider and database
    // delegates.
    this.searchRepositoryProvider = DoubleCheck.provider(UserRepositoryFactory.create(apiProviderProvider, nrcDatabaseProvider));
    this.welcomeRepositoryProvider = DoubleCheck.provider(ServerRepositoryFactory.create(contextProvider, apiProviderProvider, sessionManagerProvider));
    // Takes the settings delegate, so its first get() also resolves SettingsPreferences.
    this.serverStatusRepositoryProvider = DoubleCheck.provider(SettingsRepositoryFactory.create(contextProvider, apiProviderProvider, settingsPreferencesProvider));
    // DoubleCheck means RepositoryProviders.createDatabaseRepository runs at most once per
    // component, on the first get() from a Settings, WhatsNew or Reader injection.
    this.whatsNewRepositoryProvider = DoubleCheck.provider(WhatsNewRepositoryFactory.create(nrcDatabaseProvider));
    // Takes no inputs, and only the Frontpage injection reads it.
    this.startupFlagHolderProvider = DoubleCheck.provider(FrontPageModelFactory.create());
    this.exoTrackSelectionFactoryProvider = DoubleCheck.provider(CacheKeyFactory.create());
    // Must follow exoTrackSelectionFactoryProvider, which it reads.
    this.trackSelectorProvider = DoubleCheck.provider(MediaSourceFactory.create(contextProvider, exoTrackSelectionFactoryProvider));
    // The last provider assigned. Nothing in initProviders reads it; only the PlayerStreamService
    // injection does.
    this.defaultDataSourceFactoryProvider = DoubleCheck.provider(HttpDataSourceFactory.create(contextProvider));
  }

  /**
   * The public inject methods fill members of an instance the caller already created; they never
   * construct it. Injecting again hands over the same scoped objects, plus fresh ones from the
   * unscoped helpers.
   */
  @Override
  public void inject(MyArticlesViewModelFactory instance) {
    injectMyArticlesAdapter(instance);
  }

  @Override
  public void inject(pinch.nrcnext.ui.frontpage.my_articles.options.MyArticlesViewModelFactory instance) {
    // Forwards to the options helper, which reads only the article and favorite repositories.
    injectMyArticlesOptionsMembers(instance);
  }

  @Override
  public void inject(NRCMyArticlesFragment instance) {
    injectMyArticlesFragmentMembers(instance);
  }

  @Override
  public void inject(TopicViewModelFactory instance) {
    injectTopicFragment(instance);
  }

  @Override
  public void inject(TopicsViewModelFactory2 instance) {
    injectAllTopicsAdapterMembers(instance);
  }

  @Override
  public void inject(SettingsViewModelFactory instance) {
    injectSettingsFragment(instance);
  }

  @Override
  public void inject(NRCSettingsActivity instance) {
    injectSettingsActivityMembers(instance);
  }

  @Override
  public void inject(NRCLoginViewModelFactory instance) {
    injectLoginFragment(instance);
  }

  @Override
  public void inject(NRCLoginActivity instance) {
    injectLoginActivityMembers(instance);
  }

  @Override
  public void inject(TopicsViewModelFactory instance) {
    injectAllTopicsMembers(instance);
  }

  @Override
  public void inject(NRCAllTopicsFragment instance) {
    injectAllTopicsFragment(instance);
  }

  @Override
  public void inject(AutoDownloadWorker instance) {
    injectAutoDownloadWorkerMembers(instance);
  }

  @Override
  public void inject(NewsViewModelFactory2 instance) {
    injectNewsAdapter(instance);
  }

  @Override
  public void inject(pinch.nrcnext.ui.news.options.FavoritesViewModelFactory instance) {
    injectNewsOptionsSheet(instance);
  }

  @Override
  public void inject(ArticleOptionsViewModelFactory instance) {
    injectNewsOptionsFragmentMembers(instance);
  }

  @Override
  public void inject(NewsViewModelFactory instance) {
    injectNewsViewModelMembers(instance);
  }

  @Override
  public void inject(NRCWhatsNewViewModelFactory instance) {
    injectWhatsNewMembers(instance);
  }

  @Override
  public void inject(NRCReaderFragmentV2 instance) {
    injectReaderFragmentMembers(instance);
  }

  @Override
  public void inject(ReaderViewModelFactory instance) {
    injectReaderMembers(instance);
  }

  @Override
  public void inject(FeedViewModelFactory instance) {
    injectFeedHelperMembers(instance);
  }

  @Override
  public void inject(NRCFeedFragment instance) {
    injectFeedFragment(instance);
  }

  @Override
  public void inject(PlayerViewModelFactory instance) {
    injectPlayerFragment(instance);
  }

  @Override
  public void inject(NRCFavoritesFragment instance) {
    injectFavoritesFragmentMembers(instance);
  }

  @Override
  public void inject(FavoritesViewModelFactory instance) {
    injectFavoritesAdapterMembers(instance);
  }

  @Override
  public void inject(FavoriteEditViewModelFactory instance) {
    injectFavoriteEditMembers(instance);
  }

  @Override
  public void inject(FolderEditViewModelFactory instance) {
    injectFolderEditMembers(instance);
  }

  @Override
  public void inject(NRCNewsFragment instance) {
    injectNewsFragmentMembers(instance);
  }

  @Override
  public void inject(ArticleViewModelFactory instance) {
    injectArticleFragment(instance);
  }

  @Override
  public void inject(ArticleViewModelFactory2 instance) {
    injectArticleHelperMembers(instance);
  }

  @Override
  public void inject(HistoryViewModelFactory instance) {
    injectHistoryAdapter(instance);
  }

  @Override
  public void inject(NRCHistoryFragment instance) {
    injectHistoryFragmentMembers(instance);
  }

  @Override
  public void inject(HistoryOptionsViewModelFactory instance) {
    injectHistoryOptionsMembers(instance);
  }

  @Override
  public void inject(SplashViewModelFactory instance) {
    injectSplashMembers(instance);
  }

  @Override
  public void inject(FrontpageViewModelFactory instance) {
    injectFrontPageMembers(instance);
  }

  @Override
  public void inject(DeepLinkViewModelFactory instance) {
  }

  @Override
  public void inject(SearchViewModelFactory instance) {
    injectSearchMembers(instance);
  }

  @Override
  public void inject(MessagingService instance) {
    injectMessagingServiceMembers(instance);
  }

  @Override
  public void inject(WelcomeViewModelFactory instance) {
    injectWelcomeHelperMembers(instance);
  }

  @Override
  public void inject(NRCWelcomeActivity instance) {
    injectWelcomeMembers(instance);
  }

  @Override
  public void inject(PlayerStreamService instance) {
    injectPlayerStreamServiceMembers(instance);
  }

  @Override
  public void inject(NRCGlideModule instance) {
    injectGlideModuleMembers(instance);
  }

  @Override
  public void injectApp(NRCApp instance) {
    injectAppMembers(instance);
  }

  /**
   * The first injection that touches a scoped provider builds that object, and any not-yet-built
   * dependencies, on the calling thread. DoubleCheck synchronizes that first creation, so
   * concurrent injections still receive one shared instance.
   */
  private MyArticlesViewModelFactory injectMyArticlesAdapter(MyArticlesViewModelFactory instance) {
    // Each get() on a scoped provider returns this component's single instance, so this factory
    // shares its ArticleRepository with the options and article injections.
    MyArticlesDispatch.injectMyArticlesRepo(instance, articleRepositoryProvider.get());
    MyArticlesDispatch.injectTopicsRepo(instance, topicsRepositoryProvider.get());
    // The first get() anywhere creates the scoped SessionManager. Later injections, here or
    // elsewhere, receive that same object.
    MyArticlesDispatch.injectUserRepository(instance, sessionManagerProvider.get());
    return instance;
  }

  private pinch.nrcnext.ui.frontpage.my_articles.options.MyArticlesViewModelFactory injectMyArticlesOptionsMembers(pinch.nrcnext.ui.frontpage.my_articles.options.MyArticlesViewModelFactory instance) {
    MyArticlesOptionsDispatch.injectMyArticlesRepo(instance, articleRepositoryProvider.get());
    // The same FavoriteRepository instance that the news options, search, article and edit
    // injections receive.
    MyArticlesOptionsDispatch.injectFavRepo(instance, favoriteRepositoryProvider.get());
    return instance;
  }

  private NRCMyArticlesFragment injectMyArticlesFragmentMembers(NRCMyArticlesFragment instance) {
    // Reads only the analytics tracker, so this fragment injection creates nothing from the cyclic
    // group.
    MyArticlesFragmentDispatch.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private TopicViewModelFactory injectTopicFragment(TopicViewModelFactory instance) {
    TopicDispatch.injectTopicsRepository(instance, topicsRepositoryProvider.get());
    return instance;
  }

  private TopicsViewModelFactory2 injectAllTopicsAdapterMembers(TopicsViewModelFactory2 instance) {
    AllTopicsViewBindings.injectUserRepo(instance, sessionManagerProvider.get());
    AllTopicsViewBindings.injectTopicsRepo(instance, topicsRepositoryProvider.get());
    return instance;
  }

  private SettingsViewModelFactory injectSettingsFragment(SettingsViewModelFactory instance) {
    // Resolves most of the cyclic group at once (SettingsPreferences, SessionManager,
    // IssueFeedRepository and IssueDownloadManager), so every delegate must already be set before
    // this runs.
    SettingsBindings.injectSettingsManager(instance, settingsPreferencesProvider.get());
    SettingsBindings.injectUserRepo(instance, sessionManagerProvider.get());
    SettingsBindings.injectFeedRepo(instance, issueFeedRepositoryProvider.get());
    // Settings, WhatsNew and Reader all receive this one WhatsNewRepository.
    SettingsBindings.injectWhatsNewRepo(instance, whatsNewRepositoryProvider.get());
    SettingsBindings.injectHistoryRepo(instance, historyRepositoryProvider.get());
    // A freshly built NRCDeviceId on every Settings injection, not one shared with
    // PurchaseRepository.
    SettingsBindings.bindDeviceId(instance, createDeviceId());
    SettingsBindings.bindIssueStateMachine(instance, issueStateMachineProvider.get());
    SettingsBindings.injectAssetRepository(instance, issueDownloadManagerProvider.get());
    SettingsBindings.injectMetaRepository(instance, contentRepositoryProvider.get());
    return instance;
  }

  private NRCSettingsActivity injectSettingsActivityMembers(NRCSettingsActivity instance) {
    SettingsActivityDispatch.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private NRCLoginViewModelFactory injectLoginFragment(NRCLoginViewModelFactory instance) {
    // Login reads two members of the cyclic group. It depends on the constructor having filled
    // every delegate, which it does before returning.
    LoginDispatch.injectUserRepo(instance, sessionManagerProvider.get());
    LoginDispatch.injectFeedRepo(instance, issueFeedRepositoryProvider.get());
    return instance;
  }

  private NRCLoginActivity injectLoginActivityMembers(NRCLoginActivity instance) {
    LoginActivityDispatch.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private TopicsViewModelFactory injectAllTopicsMembers(TopicsViewModelFactory instance) {
    AllTopicsBindings.injectTopicsRepo(instance, topicsRepositoryProvider.get());
    AllTopicsBindings.injectSettingsManager(instance, settingsPreferencesProvider.get());
    return instance;
  }

  private NRCAllTopicsFragment injectAllTopicsFragment(NRCAllTopicsFragment instance) {
    AllTopicsFragmentBindings.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  /**
   * A worker can be injected without any screen having run. The first injection in the process
   * therefore builds IssueDownloadManager and everything it needs here.
   */
  private AutoDownloadWorker injectAutoDownloadWorkerMembers(AutoDownloadWorker instance) {
    AutoDownloadWorkerHelper.bindIssueDownloadManager(instance, issueDownloadManagerProvider.get());
    AutoDownloadWorkerHelper.bindIssueFeedRepository(instance, issueFeedRepositoryProvider.get());
    AutoDownloadWorkerHelper.bindIssueStateMachine(instance, issueStateMachineProvider.get());
    return instance;
  }

  private NewsViewModelFactory2 injectNewsAdapter(NewsViewModelFactory2 instance) {
    // The same NewsRepository that the player, article options and both article injections
    // receive.
    NewsSubDispatch.injectNewsRepo(instance, newsRepositoryProvider.get());
    return instance;
  }

  private pinch.nrcnext.ui.news.options.FavoritesViewModelFactory injectNewsOptionsSheet(pinch.nrcnext.ui.news.options.FavoritesViewModelFactory instance) {
    NewsOptionsBindings.injectFavRepo(instance, favoriteRepositoryProvider.get());
    return instance;
  }

  private ArticleOptionsViewModelFactory injectNewsOptionsFragmentMembers(ArticleOptionsViewModelFactory instance) {
    ArticleOptionsBindings.injectNewsRepo(instance, newsRepositoryProvider.get());
    ArticleOptionsBindings.injectFavRepo(instance, favoriteRepositoryProvider.get());
    return instance;
  }

  private NewsViewModelFactory injectNewsViewModelMembers(NewsViewModelFactory instance) {
    NewsDispatch.injectFeedRepository(instance, issueFeedRepositoryProvider.get());
    return instance;
  }

  private NRCWhatsNewViewModelFactory injectWhatsNewMembers(NRCWhatsNewViewModelFactory instance) {
    WhatsNewBindings.bindWelcomeRepository(instance, welcomeRepositoryProvider.get());
    WhatsNewBindings.bindWhatsNewRepository(instance, whatsNewRepositoryProvider.get());
    return instance;
  }

  private NRCReaderFragmentV2 injectReaderFragmentMembers(NRCReaderFragmentV2 instance) {
    ReaderFragmentDispatch.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private ReaderViewModelFactory injectReaderMembers(ReaderViewModelFactory instance) {
    // The reader reads eight scoped providers plus a new tracker. Its first run can therefore
    // create much of the graph if no earlier injection has.
    ReaderDispatch.injectFeedRepository(instance, issueFeedRepositoryProvider.get());
    ReaderDispatch.injectMetaDataRepository(instance, contentRepositoryProvider.get());
    ReaderDispatch.injectAssetRepository(instance, issueDownloadManagerProvider.get());
    ReaderDispatch.injectWhatsNewRepository(instance, whatsNewRepositoryProvider.get());
    ReaderDispatch.injectNrcStatusRepository(instance, serverStatusRepositoryProvider.get());
    ReaderDispatch.injectSettingsManager(instance, settingsPreferencesProvider.get());
    ReaderDispatch.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    ReaderDispatch.injectStateMachine(instance, issueStateMachineProvider.get());
    // createIssueTracker() is unscoped, so the reader and MessagingService never share an
    // OpenIssueTracker.
    ReaderDispatch.injectAutoDownloadProvider(instance, createIssueTracker());
    return instance;
  }

  private FeedViewModelFactory injectFeedHelperMembers(FeedViewModelFactory instance) {
    FeedEventDispatch.injectUserRepo(instance, sessionManagerProvider.get());
    FeedEventDispatch.injectFeedRepo(instance, issueFeedRepositoryProvider.get());
    // purchaseRepositoryProvider and issueDateRepositoryProvider are read directly only here.
    // Their only other use is as inputs to the IssueFeedRepository factory.
    FeedEventDispatch.injectProductRepo(instance, purchaseRepositoryProvider.get());
    FeedEventDispatch.injectMetaDataRepo(instance, contentRepositoryProvider.get());
    FeedEventDispatch.injectAssetRepo(instance, issueDownloadManagerProvider.get());
    FeedEventDispatch.injectIssueDateRepo(instance, issueDateRepositoryProvider.get());
    FeedEventDispatch.injectServerStatusRepo(instance, serverStatusRepositoryProvider.get());
    FeedEventDispatch.injectStateMachine(instance, issueStateMachineProvider.get());
    return instance;
  }

  private NRCFeedFragment injectFeedFragment(NRCFeedFragment instance) {
    FeedFragmentDispatch.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    FeedFragmentDispatch.injectSettingsManager(instance, settingsPreferencesProvider.get());
    return instance;
  }

  private PlayerViewModelFactory injectPlayerFragment(PlayerViewModelFactory instance) {
    // The same PodcastRepository that PlayerStreamService receives, since the provider is scoped.
    PlayerBindings.injectPodcastRepository(instance, podcastRepositoryProvider.get());
    PlayerBindings.injectNewsRepository(instance, newsRepositoryProvider.get());
    return instance;
  }

  private NRCFavoritesFragment injectFavoritesFragmentMembers(NRCFavoritesFragment instance) {
    FavoritesFragmentDispatch.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private FavoritesViewModelFactory injectFavoritesAdapterMembers(FavoritesViewModelFactory instance) {
    FavoritesDispatch.injectFavRepo(instance, favoriteRepositoryProvider.get());
    FavoritesDispatch.injectUserRepository(instance, sessionManagerProvider.get());
    FavoritesDispatch.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private FavoriteEditViewModelFactory injectFavoriteEditMembers(FavoriteEditViewModelFactory instance) {
    // FavoriteEdit and FolderEdit receive the same FavoriteRepository through separate binding
    // classes.
    FavoriteEditDispatch.injectFavouritesRepository(instance, favoriteRepositoryProvider.get());
    return instance;
  }

  private FolderEditViewModelFactory injectFolderEditMembers(FolderEditViewModelFactory instance) {
    FolderEditDispatch.injectFavouritesRepository(instance, favoriteRepositoryProvider.get());
    return instance;
  }

  private NRCNewsFragment injectNewsFragmentMembers(NRCNewsFragment instance) {
    NewsFragmentDispatch.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private ArticleViewModelFactory injectArticleFragment(ArticleViewModelFactory instance) {
    ArticleFragmentBindings.injectFavRepo(instance, favoriteRepositoryProvider.get());
    ArticleFragmentBindings.injectMyArticlesRepo(instance, articleRepositoryProvider.get());
    // The same HistoryRepository as ArticleViewModelFactory2, the History view-model and options
    // injections, and Settings.
    ArticleFragmentBindings.injectHistoryRepo(instance, historyRepositoryProvider.get());
    ArticleFragmentBindings.injectNewsRepo(instance, newsRepositoryProvider.get());
    ArticleFragmentBindings.injectMetaDataRepository(instance, contentRepositoryProvider.get());
    ArticleFragmentBindings.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private ArticleViewModelFactory2 injectArticleHelperMembers(ArticleViewModelFactory2 instance) {
    ArticleViewBindings.injectFavRepo(instance, favoriteRepositoryProvider.get());
    ArticleViewBindings.injectMyArticlesRepo(instance, articleRepositoryProvider.get());
    ArticleViewBindings.injectHistoryRepo(instance, historyRepositoryProvider.get());
    ArticleViewBindings.injectNewsRepo(instance, newsRepositoryProvider.get());
    // The only injection that reads articleHtmlStoreProvider directly.
    ArticleViewBindings.injectHtmlRepo(instance, articleHtmlStoreProvider.get());
    ArticleViewBindings.injectUserRepo(instance, sessionManagerProvider.get());
    ArticleViewBindings.injectSettingsManager(instance, settingsPreferencesProvider.get());
    ArticleViewBindings.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private HistoryViewModelFactory injectHistoryAdapter(HistoryViewModelFactory instance) {
    HistoryDispatch.injectHistoryRepo(instance, historyRepositoryProvider.get());
    // weeksRepositoryProvider is read only here.
    HistoryDispatch.injectWeeksRepo(instance, weeksRepositoryProvider.get());
    HistoryDispatch.injectUserRepository(instance, sessionManagerProvider.get());
    return instance;
  }

  private NRCHistoryFragment injectHistoryFragmentMembers(NRCHistoryFragment instance) {
    HistoryFragmentDispatch.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private HistoryOptionsViewModelFactory injectHistoryOptionsMembers(HistoryOptionsViewModelFactory instance) {
    HistoryOptionsDispatch.injectHistoryRepo(instance, historyRepositoryProvider.get());
    HistoryOptionsDispatch.injectFavRepo(instance, favoriteRepositoryProvider.get());
    return instance;
  }

  private SplashViewModelFactory injectSplashMembers(SplashViewModelFactory instance) {
    SplashBindings.injectWelcomeRepository(instance, welcomeRepositoryProvider.get());
    SplashBindings.injectFeedRepository(instance, issueFeedRepositoryProvider.get());
    SplashBindings.bindUserRepository(instance, sessionManagerProvider.get());
    return instance;
  }

  private FrontpageViewModelFactory injectFrontPageMembers(FrontpageViewModelFactory instance) {
    // startupFlagHolderProvider is read only here, so the holder is created on the first Frontpage
    // injection.
    FrontpageDispatch.injectStartupFlagsHolder(instance, startupFlagHolderProvider.get());
    FrontpageDispatch.injectSettingsManager(instance, settingsPreferencesProvider.get());
    return instance;
  }

  private SearchViewModelFactory injectSearchMembers(SearchViewModelFactory instance) {
    // searchRepositoryProvider is read only here.
    SearchBindings.bindSearchRepository(instance, searchRepositoryProvider.get());
    SearchBindings.injectFavoritesRepository(instance, favoriteRepositoryProvider.get());
    return instance;
  }

  /**
   * A push can arrive before any UI has been injected. In that case this builds the
   * TokenRepository chain, including the ApiProvider and the authenticated client.
   */
  private MessagingService injectMessagingServiceMembers(MessagingService instance) {
    MessagingBridge.forwardMessage(instance, tokenRepositoryProvider.get());
    MessagingBridge.forwardAutoDownload(instance, createIssueTracker());
    return instance;
  }

  /**
   * Builds a new OpenIssueTracker on every call. settingsPreferencesProvider.get() makes sure
   * SettingsPreferences exists first.
   */
  private OpenIssueTracker createIssueTracker() {
    return OpenIssueTrackerFactory.provideOpenIssueTracker(context, settingsPreferencesProvider.get());
  }

  private WelcomeViewModelFactory injectWelcomeHelperMembers(WelcomeViewModelFactory instance) {
    // Welcome, WhatsNew and Splash share the WelcomeRepository. The scoped provider creates it on
    // whichever of those injections comes first.
    WelcomeBindings.injectWelcomeRepository(instance, welcomeRepositoryProvider.get());
    return instance;
  }

  private NRCWelcomeActivity injectWelcomeMembers(NRCWelcomeActivity instance) {
    WelcomeActivityDispatch.injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private PlayerStreamService injectPlayerStreamServiceMembers(PlayerStreamService instance) {
    // The first argument is new for each service injection. The other two come from scoped
    // providers and are shared with every other consumer.
    PlayerStreamServiceHelper.injectErrorHandler(instance, createExoPlayer());
    PlayerStreamServiceHelper.injectMediaSource(instance, defaultDataSourceFactoryProvider.get());
    PlayerStreamServiceHelper.injectPodcastRepository(instance, podcastRepositoryProvider.get());
    return instance;
  }

  private NRCGlideModule injectGlideModuleMembers(NRCGlideModule instance) {
    // The Lazy delays creating the plain client until Glide first asks for it. Because
    // httpClientProvider is scoped, that Lazy and every other consumer get the same client. Using
    // the plain client means image loading never resolves the SessionManager cycle.
    NRCGlideModuleHelper.setRegistryFactory(instance, DoubleCheck.lazy(httpClientProvider));
    return instance;
  }

  /**
   * Resolves SessionManager, IssueFeedRepository, ContentRepository and TokenRepository eagerly.
   * Injecting the app instance therefore constructs the ApiProvider, database and
   * authenticated-client chain these depend on.
   */
  private NRCApp injectAppMembers(NRCApp instance) {
    NRCAppHelper.injectUserRepository(instance, sessionManagerProvider.get());
    NRCAppHelper.injectFeedRepository(instance, issueFeedRepositoryProvider.get());
    NRCAppHelper.injectMetaDataRepository(instance, contentRepositoryProvider.get());
    // The same scoped TokenRepository that the SessionManager factory and MessagingService
    // receive.
    NRCAppHelper.injectTokenRepository(instance, tokenRepositoryProvider.get());
    return instance;
  }

  /**
   * build() reads only context. The deprecated module setters below reject null and store nothing.
   */
  private static final class Builder implements AppComponent.ComponentBuilder {
    /**
     * Null until withContext or setContext stores a non-null value, which build() checks.
     */
    private Context context;

    @Override
    public AppComponent.ComponentBuilder withContext(Context context) {
      // Forwards to setContext so both entry points share its null check.
      return setContext(context);
    }

    @Override
    @Deprecated
    public AppComponent.ComponentBuilder withCoreModule(PushModule pushModule) {
      return setPushModule(pushModule);
    }

    @Override
    @Deprecated
    public AppComponent.ComponentBuilder withDatabaseModule(DatabaseModule databaseModule) {
      return setDatabaseModule(databaseModule);
    }

    @Override
    @Deprecated
    public AppComponent.ComponentBuilder withNetworkModule(NetworkModule networkModule) {
      return setNetworkModule(networkModule);
    }

    @Override
    @Deprecated
    public AppComponent.ComponentBuilder withServiceProviders(ServiceProviders serviceProviders) {
      return setServiceProviders(serviceProviders);
    }

    @Override
    @Deprecated
    public AppComponent.ComponentBuilder withAnalyticsModule(AnalyticsModule analyticsModule) {
      return setAnalyticsModule(analyticsModule);
    }

    @Override
    @Deprecated
    public AppComponent.ComponentBuilder withRepositoryProviders(RepositoryProviders repositoryProviders) {
      return setRepositoryProviders(repositoryProviders);
    }

    @Override
    @Deprecated
    public AppComponent.ComponentBuilder withPlayerModule(PlayerModule playerModule) {
      return setPlayerModule(playerModule);
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException naming Context if neither withContext nor setContext was
      // called.
      Preconditions.checkBuilderRequirement(context, Context.class);
      // Every call creates a new component with new providers, so two build() calls on one builder
      // also yield graphs that share no instances.
      return new DaggerAppComponent(context);
    }

    public Builder setContext(Context context) {
      // A null argument fails here with NullPointerException, not later in build().
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Deprecated
    public Builder setPushModule(PushModule pushModule) {
      // The argument is only checked for null. Passing a module changes nothing in the built
      // component.
      Preconditions.checkNotNull(pushModule);
      return this;
    }

    @Deprecated
    public Builder setDatabaseModule(DatabaseModule databaseModule) {
      Preconditions.checkNotNull(databaseModule);
      return this;
    }

    @Deprecated
    public Builder setNetworkModule(NetworkModule networkModule) {
      Preconditions.checkNotNull(networkModule);
      return this;
    }

    @Deprecated
    public Builder setServiceProviders(ServiceProviders serviceProviders) {
      Preconditions.checkNotNull(serviceProviders);
      return this;
    }

    @Deprecated
    public Builder setAnalyticsModule(AnalyticsModule analyticsModule) {
      Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    @Deprecated
    public Builder setRepositoryProviders(RepositoryProviders repositoryProviders) {
      Preconditions.checkNotNull(repositoryProviders);
      return this;
    }

    @Deprecated
    public Builder setPlayerModule(PlayerModule playerModule) {
      Preconditions.checkNotNull(playerModule);
      return this;
    }
  }
}
