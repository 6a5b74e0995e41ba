/*
 * Decides where the splash screen leads by running one RxJava chain per refresh and publishing its
 * outcome as LiveData. When no session exists, the chain first tries a login with stored
 * credentials. It then refreshes the issue feed, falling back to stored issues on an IOException,
 * and loads welcome data. Only after that does it re-read the welcome condition to pick a target.
 * Each refresh replaces the single held subscription, which is disposed when the view model is
 * cleared.
 */
package pinch.nrcnext.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.rxjava2.filterNone
import com.gojuno.koptional.toOptional
import app.download.IssueState
import app.resource.Resource
import app.resource.Status
import app.events.BaseViewModel
import app.repository.IssueFeedRepository
import app.repository.SessionManager
import app.repository.WelcomeRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import pinch.nrcnext.model.api.NRCWelcomeData
import pinch.nrcnext.storage.NRCRequiredDataMissingException

class SplashViewModel(
    private val primaryId: Int,
    private val secondaryId: Int,
    private val welcomeRepository: WelcomeRepository,
    private val feedRepository: IssueFeedRepository,
    private val userRepository: SessionManager
) : BaseViewModel() {

    enum class SplashTarget {
        DATA_MISSING,
        SHOW_WELCOME,
        GOTO_FRONTPAGE
    }

    private val _splashState = MutableLiveData<Resource<SplashTarget>>()
    /**
     * Starts disposed so the first refresh can dispose it unconditionally.
     */
    private var refreshSubscription = Disposables.disposed()

    val splashState: LiveData<Resource<SplashTarget>>
        get() = _splashState

    init {
        refreshSplashState()
    }

    override fun onCleared() {
        refreshSubscription.dispose()
        super.onCleared()
    }

    /**
     * Calling this again cancels any refresh still in flight, so only the latest result reaches
     * splashState.
     */
    fun refreshSplashState() {

        _splashState.value = Resource(Status.Idle)
        refreshSubscription.dispose()

        // The welcome page is shown only when it was never shown and nobody is logged in
        val showWelcome: Single<Boolean> = Single.zip(
            userRepository.firstSessionChange(),
            Single.fromCallable(welcomeRepository::isPageShown),
            BOTH_FALSE
        )

        // Any fetch failure becomes None, so missing welcome data never fails the splash chain.
        val welcomeData: Single<Optional<NRCWelcomeData>> = welcomeRepository
            .fetchWelcomeData(primaryId, secondaryId)
            .map(NRCWelcomeData::toOptional)
            .onErrorReturnItem(None)

        // When the welcome page is due, fetchWelcomeData supplies the data; otherwise
        // loadWelcomeData is used.
        val launchWelcomeData: Single<Optional<NRCWelcomeData>> = showWelcome.flatMap { showWelcome ->
            if (showWelcome) {
                welcomeData
            } else {
                Single.just(welcomeRepository.loadWelcomeData().toOptional())
            }
        }

        // Without a current session, try to log in with the stored credentials
        val credentialsAuthenticated = userRepository.observeUserSessionWithSource()
            .firstOrError()
            .filterNone()
            .flatMapCompletable {
                // A successful stored login marks the page shown, so a later evaluation of
                // showWelcome yields false.
                userRepository.loginWithStoredCredentials().doOnSuccess { authenticated ->
                    if (authenticated) welcomeRepository.markPageShown()
                }
                    .flatMapCompletable { authenticated ->
                        if (!authenticated) {
                            // A failed stored login ends in logout, and the chain still continues
                            // to the feed.
                            userRepository.logout()
                        } else {
                            Completable.complete()
                        }
                    }

            }

        // Reused by both feed paths; each subscription clears old issues again and takes only the
        // first emitted list.
        val storedIssues = feedRepository.clearOldIssues()
            .andThen(feedRepository.getIssuesForFeed().firstOrError())

        // The fetched feed value is dropped and the stored list is read instead.
        val issues = credentialsAuthenticated
            .subscribeOn(Schedulers.io())
            .andThen(
                feedRepository.fetchFeed()
                    .flatMap { storedIssues }
                    .onErrorResumeNext { throwable ->
                        // When offline, fall back to the stored issues if there are any
                        if (throwable is IOException) {
                            // An empty stored list makes toSingle fail, which becomes
                            // NRCRequiredDataMissingException; for example, offline with no stored
                            // issues ends in DATA_MISSING.
                            storedIssues
                                .filter(NON_EMPTY_ISSUES)
                                .toSingle()
                                .onErrorResumeNext { Single.error(NRCRequiredDataMissingException(it)) }
                        } else {
                            Single.error(throwable)
                        }
                    }
            )

        // The zipped pair is discarded, and zip only waits for both sources. showWelcome is then
        // subscribed again, so the target reflects any markPageShown done during login.
        refreshSubscription = Single.zip(issues, launchWelcomeData, ZIP_DATA)
            .flatMap { showWelcome }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { showWelcome ->
                    _splashState.value = Resource(
                        Status.Success,
                        if (showWelcome) SplashTarget.SHOW_WELCOME else SplashTarget.GOTO_FRONTPAGE
                    )
                },
                {
                    // Any failure in the chain, including non-IO feed errors, lands here.
                    _splashState.value = Resource(Status.Error(it), SplashTarget.DATA_MISSING)
                }
            )
    }

    private companion object {
        /**
         * True only for (false, false); for example, a page already shown gives false whatever the
         * session state.
         */
        private val BOTH_FALSE = BiFunction<Boolean, Boolean, Boolean> { firstValue, secondValue ->
            !secondValue && !firstValue
        }
        private val ZIP_DATA = BiFunction<List<IssueState>, Optional<NRCWelcomeData>, Pair<List<IssueState>, Optional<NRCWelcomeData>>> { issues, welcomeData ->
            issues to welcomeData
        }
        private val NON_EMPTY_ISSUES = Predicate<List<IssueState>> { !it.isEmpty() }
    }

}
